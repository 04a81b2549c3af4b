/*
 * Nests one dicSealapply record under rspcode and rspinfo, and that record carries image lists,
 * approvers and seal history as further nested types. Every type in the tree implements
 * Serializable, so the whole object can be put into an Android Intent or Bundle as one value. No
 * type here has behavior. Readers walk from the outer bean down to the lists, each of which stays
 * null until it is filled.
 */
package com.jaldetor.cloudsealandroid.bean;

import java.io.Serializable;
import java.util.List;

public class AccreditResultDetailBean implements Serializable {

    /**
     * A single record here, where AccreditResultDetailBeanBat holds a list under the same name.
     */
    public DicSealapplyBean dicSealapply;
    public int rspcode;
    public String rspinfo;

    public static class DicSealapplyBean implements Serializable {

        /**
         * Most n-prefixed fields are Strings, but nState and nReturntime are ints, so an unset one
         * reads 0 rather than null.
         */
        public int nState;
        public String strSealid;
        public String strSealapplyid;
        public String nStarttime;
        public String nValidcount;
        public String strPurpose;
        public String strOAapplyid;
        public String strLocation;
        public String strNewportflag;
        public String nCreattime;
        public String strReason;
        public String strDepartmentname;
        public String strNeiOA;
        public String nCount;
        public String strSealApplyerId;
        public String strRemark;
        public String nEndtime;
        public int nReturntime;
        public String ntime;
        public String strAppflg;
        public String strAdmin;
        public String strApplicant;
        public String strHastime;
        public String strName;

        public String imageOrder;
        public String strApplyReview;
        /**
         * SealApplyimg and SealReshoot have the same shape, two string lists named arrOriginal and
         * arrThumb, but are declared as separate types.
         */
        public List<SealApplyimgBean> SealApplyimg;
        public List<SealReshootBean> SealReshoot;
        public List<ArrApproverBean> arrApprover;
        public List<ArrSealHistoryBean> arrSealHistory;
        /**
         * Coordinates are primitive doubles, so a record without them reads 0.0 rather than null.
         */
        public double Lngb;
        public double Latb;

        public static class SealApplyimgBean implements Serializable {
            public List<String> arrOriginal;
            public List<String> arrThumb;

        }

        public static class SealReshootBean implements Serializable {
            public List<String> arrOriginal;
            public List<String> arrThumb;

        }

        public static class ArrApproverBean implements Serializable {

            public String nState;
            public String strName;
            public String strRemark;
            public String strDepartmentname;
            public String strUserid;
            public List<String > arrPicturepath;
            public String strApproveflag;
            public String strAdminflag;
            /**
             * nTime is an int in this bean and a long in the batch and MyApproveBean variants.
             */
            public int nTime;

        }

        public static class ArrSealHistoryBean implements Serializable {
            /**
             * In this history entry arrOriginal and arrPicturepath are single objects with chn0
             * and chn1 strings, not the string lists that the batch bean uses.
             */
            public ArrOriginalBean arrOriginal;

            public ArrPicturepathBean arrPicturepath;
            public String strLocation;
            public String createtime;
            public String strUseseal;

            public static class ArrOriginalBean implements Serializable {
                public String chn0;
                public String chn1;
            }

            public static class ArrPicturepathBean implements Serializable {
                public String chn0;
                public String chn1;
            }
        }
    }
}
