/*
 * Lists approval records under rspcode and rspinfo. Each DicSealapplyBean holds its own images,
 * approvers and seal history, and every type is Serializable.
 */
package com.jaldetor.cloudsealandroid.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class MyApproveBean implements Serializable {

    public int rspcode;
    public String rspinfo;
    public List<DicSealapplyBean> dicSealapply;

    public static class DicSealapplyBean implements Serializable {

        public double Latb;
        public double Lngb;
        public List<ArrSealHistoryBean> arrSealHistory;
        public int nState;
        public String strSealid;
        public String strSealapplyid;
        /**
         * nStarttime, nValidcount, nCount and nEndtime are ints here, where
         * AccreditResultDetailBean keeps them as Strings; unset ones read 0.
         */
        public int nStarttime;
        public int nValidcount;
        public String strPurpose;
        public String strLocation;
        public String nCreattime;
        public String strReason;
        public String strDepartmentname;
        public int nCount;
        public String strRemark;
        public String imageOrder;
        public int nEndtime;
        public int nReturntime;
        public String ntime;
        public String strAppflg;
        public String strAdmin;
        public String strApplicant;
        public String strHastime;
        public String strName;
        /**
         * Declared as ArrayList rather than List, so the assigned value must be an ArrayList;
         * arrPicturepath below is a list of string lists.
         */
        public ArrayList<String> arrOriginal;
        public List<List<String>> arrPicturepath;
        public List<ArrApproverBean> arrApprover;

        public static class ArrSealHistoryBean implements Serializable {

            public String strLocation;
            /**
             * createtime is a long here, and the approver nTime below is a long as well.
             */
            public long createtime;
            public List<String> arrPicturepath;

        }

        public static class ArrApproverBean implements Serializable {

            public long nTime;
            public String strDepartmentname;
            public String strUserid;
            public String nState;
            public String strName;
            public String strRemark;
            public List<String> arrPicturepath;
            public String strApproveflag;


        }
    }
}
