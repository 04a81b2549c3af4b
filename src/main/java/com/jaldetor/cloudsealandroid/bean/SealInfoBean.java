/*
 * Flat record for one seal, reused by BindDeviceBean, OrderDetailBean, SealLockStateBean and
 * StampListBean. Most values, including state, power and times, are Strings, so numeric checks
 * need parsing first. Only the coordinates are doubles, and three flags are booleans.
 */
package com.jaldetor.cloudsealandroid.bean;

import java.io.Serializable;
import java.util.List;

public class SealInfoBean implements Serializable {

    public String nState;
    public String strVersion;
    public String strModelRule;
    public String strSignal;
    public String strNoNetingWorking;
    public String Statusid;
    public String nRunningstate;
    public String strSealtype;
    public String strSealid;
    public boolean bOnlinewarn;
    public boolean bPowerwarn;
    public String nSealwarn;
    public String nPower;
    public String PlatOperator;
    public String PaltContact;
    public String strMainflag;
    public String hiddenPay;
    public String strAdmin;
    public String strLocation;
    public String strIccid;
    /**
     * strSealapprove, arrUserinfo and arrApprover all hold UserinfoBean lists and stay null until
     * set.
     */
    public List<UserinfoBean> strSealapprove;
    public String strKeyword;
    public double Lngb;
    public double Latb;
    public String strName;
    public String strSealname;
    public String strApplyflag;
    public String strCountlocal;
    public String strDiscount;
    public String strFirmwareVer;
    public String upgrade;

    public String strUserid;
    public String strUserName;
    public String strApplyReview;
    public String strRemark;
    public String strJoinapprove;
    public String strSealdepartname;
    public String strSealdepartid;
    public String strDeadline;

    /**
     * The only field with an explicit initializer; false is also the language default, so a new
     * bean starts unchecked either way.
     */
    public boolean isChecked=false;

    public String operateType;

    public String nEndtime;
    public String nStarttime;
    public String nLockState;
    public String nUsagetype;

    public List<UserinfoBean> arrUserinfo;
    public List<UserinfoBean> arrApprover;
}
