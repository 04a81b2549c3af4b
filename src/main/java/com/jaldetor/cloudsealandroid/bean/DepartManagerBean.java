/*
 * Wraps one usersinfo record under rspcode and rspinfo. That record names a company and holds
 * three lists: a flat organize-structure list that mixes company and department fields, a
 * department list and a company list. Every nested type is Serializable, and only
 * OrganizeStructureBean has a method, its toString.
 */
package com.jaldetor.cloudsealandroid.bean;

import java.io.Serializable;
import java.util.List;

public class DepartManagerBean implements Serializable {

    public int rspcode;
    public String rspinfo;
    public UsersinfoBean usersinfo;

    public static class UsersinfoBean implements Serializable {

        public String strCompanycode;
        public String strCompanyid;
        public String strCompanyname;
        /**
         * An entry here can hold company and department fields in one object, alongside a String
         * mItemType.
         */
        public List<OrganizeStructureBean> arrOrganizeStructure;
        public List<StrarrdepartBean> strarrdepart;
        public List<ArrcompanyBean> arrcompany;

        public static class OrganizeStructureBean implements Serializable {

            public String strCompanycode;
            public String strCompanyid;
            public String strCompanyname;
            public String strPhone;
            /**
             * strUsercount is text in all three lists, so counts need parsing before they are used
             * as numbers.
             */
            public String strUsercount;
            public String strDepartmentid;
            public String strDepartmentname;
            public String mItemType;

            /**
             * Concatenates every field into one line; null fields print as the text null, as Java
             * string concatenation does.
             */
            @Override
            public String toString() {
                return "OrganizeStructureBean{" +
                        "mItemType='" + mItemType + '\'' +
                        ", strCompanycode='" + strCompanycode + '\'' +
                        ", strCompanyid='" + strCompanyid + '\'' +
                        ", strCompanyname='" + strCompanyname + '\'' +
                        ", strPhone='" + strPhone + '\'' +
                        ", strUsercount='" + strUsercount + '\'' +
                        ", strDepartmentid='" + strDepartmentid + '\'' +
                        ", strDepartmentname='" + strDepartmentname + '\'' +
                        ", strUsercount='" + strUsercount + '\'' +
                        '}';
            }
        }

        public static class StrarrdepartBean implements Serializable {

            public String strDepartmentid;
            public String strUsercount;
            public String strDepartmentname;
        }

        public static class ArrcompanyBean implements Serializable {

            public String strUsercount;
            public String strCompanyname;
            public String strCompanyid;
            public String strPhone;
            public String strCompanycode;
        }

    }
}
