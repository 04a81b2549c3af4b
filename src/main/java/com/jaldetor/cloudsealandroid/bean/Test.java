/*
 * Public-field holder for a token, rspcode, rspinfo and a nested user record. The nested
 * UserinfoBean is a static inner class, separate from the top-level
 * com.jaldetor.cloudsealandroid.bean.UserinfoBean. Inside this file the name refers to the inner
 * class. That class has its own field set; for example, nSex is an int here rather than a String.
 */
package com.jaldetor.cloudsealandroid.bean;

import java.io.Serializable;
import java.util.List;

public class Test implements Serializable {

    public int rspcode;
    public String rspinfo;

    public String token;
    public UserinfoBean userinfo;

    public static class UserinfoBean {
        public String strUserid;
        public String strUsertoken;
        public String interfaceControlTypes;
        public String strName;
        public int nUsertype;
        public String strPhone;
        public String strJob;
        public String strEmail;
        public String strCompanyname;
        public String strCompanycode;
        public String hiddenPay;
        public String strDepartmentkey;
        public String strLocation;
        public int nSex;
        public String strAddress;
        public String strDepartmentname;
        public String strUsermtsign;
        public String device_keeper;
        public String strCompanymtoken;
        public String strCompanymtsign;

        public List<List<String>> arrDepartment;
    }
}
