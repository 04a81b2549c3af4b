/*
 * Holds organization data in two forms. The first is a flat arrOrganizeStructure list whose
 * entries carry both company and department fields. The second is a pair of separate lists,
 * arrCompany and arrDepartment. Every type is Serializable and has no logic beyond one toString.
 */
package com.jaldetor.cloudsealandroid.bean;

import java.io.Serializable;
import java.util.List;

public class DepartListBean implements Serializable {

    public int rspcode;
    public String rspinfo;
    public List<OrganizeStructureBean> arrOrganizeStructure;
    public List<ArrCompanyBean> arrCompany;
    public List<ArrDepartmentBean> arrDepartment;

    public static class OrganizeStructureBean implements Serializable {
        /**
         * Builds one readable line from seven fields. strPhone is left out, so two entries that
         * differ only by phone print alike.
         */
        @Override
        public String toString() {
            return "OrganizeStructureBean{" +
                    "mItemType='" + mItemType + '\'' +
                    ", strCompanycode='" + strCompanycode + '\'' +
                    ", strCompanyid='" + strCompanyid + '\'' +
                    ", strCompanyname='" + strCompanyname + '\'' +
                    ", strDeptId='" + strDeptId + '\'' +
                    ", strDeptName='" + strDeptName + '\'' +
                    ", strDeptcount='" + strDeptcount + '\'' +
                    '}';
        }

        public String strDeptcount;
        public String strDeptName;
        public String strDeptId;
        /**
         * mItemType is a String here, unlike the int item types of the adapter-facing beans.
         */
        public String mItemType;
        public String strCompanycode;
        public String strCompanyid;
        public String strCompanyname;
        public String strPhone;
    }

    public static class ArrCompanyBean implements Serializable {

        public String strCompanyname;
        public String strPhone;
        public String strCompanycode;
        public String strCompanyid;
    }

    public static class ArrDepartmentBean implements Serializable {

        /**
         * strDeptcount is a String, so it must be parsed before any arithmetic; strCompanyid is
         * the field it shares with ArrCompanyBean.
         */
        public String strDeptcount;
        public String strDeptName;
        public String strDeptId;
        public String strCompanyid;
    }
}
