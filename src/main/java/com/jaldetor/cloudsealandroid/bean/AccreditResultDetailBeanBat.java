/*
 * Mirrors AccreditResultDetailBean but holds dicSealapply as a list of records, each with its own
 * approvers, seal history and picture groups. Every nested type is Serializable, and none has
 * logic.
 */
package com.jaldetor.cloudsealandroid.bean;

import java.io.Serializable;
import java.util.List;

public class AccreditResultDetailBeanBat implements Serializable {

    public int rspcode;
    public String rspinfo;
    /**
     * Null until set and possibly empty, so code that iterates it must check both cases.
     */
    public List<DicSealapplyBean> dicSealapply;

    public static class DicSealapplyBean implements Serializable {

        public double Latb;
        public double Lngb;
        public String strAdmin;
        public String imageOrder;
        public String strApplyReview;
        public String strSealapplyid;
        public String strNeiOA;
        public String strDepartmentname;
        public String strPurpose;
        public String strOAapplyid;
        public String strLocation;
        public String strNewportflag;
        public String strRemark;
        public String nStarttime;
        public String nEndtime;
        public String strApplicant;
        public String strName;
        public String ntime;
        public String nValidcount;
        public int nReturntime;
        public String nCreattime;
        public String strAppflg;
        public int nState;
        public String nCount;
        public String strHastime;
        public String strSealid;
        public String strReason;
        public List<ArrSealHistoryBean> arrSealHistory;
        public List<ArrApproverBean> arrApprover;
        /**
         * A list of lists: each inner list groups ArrPicturepathBean entries, and each entry has
         * its own arrOriginal and arrThumb string lists. Reaching one thumbnail therefore takes
         * two indexes and a field, as in arrPicturepath.get(0).get(1).arrThumb.
         */
        public List<List<ArrPicturepathBean>> arrPicturepath;


        public static class ArrSealHistoryBean implements Serializable {


            public String createtime;
            public String strLocation;
            /**
             * Here history images are plain string lists, unlike the chn0/chn1 objects in
             * AccreditResultDetailBean.
             */
            public List<String> arrOriginal;
            public List<String> arrPicturepath;
        }


        public static class ArrPicturepathBean implements Serializable {

            public List<String> arrOriginal;
            public List<String> arrThumb;

        }

        public static class ArrApproverBean implements Serializable {

            public String strDepartmentname;
            public String strName;
            public String strApproveflag;
            public String strUserid;
            public String strRemark;
            public String nState;
            /**
             * A long here, so it holds values beyond the int range that the single-record bean's
             * int nTime allows.
             */
            public long nTime;
            public List<String> arrPicturepath;
        }
    }
}
