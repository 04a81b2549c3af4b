/*
 * Serializable subset of user fields (token, name, type, job, company, department and sign values)
 * kept in public fields. The only logic is toString. hiddenPay is an int here, while UserinfoBean
 * holds it as a String.
 */
package com.jaldetor.cloudsealandroid.bean;

import java.io.Serializable;

public class UserCacheBean implements Serializable {

    public String strUsertoken;
    public String interfaceControlTypes;
    public String strName;
    public int nUsertype;
    public String strJob;
    public String strCompanyname;
    public String strCompanycode;
    public int hiddenPay;
    public String strDepartmentname;
    public String strUsermtsign;
    public String strCompanymtoken;
    public String strCompanymtsign;

    @Override
    public String toString() {
        // Prints seven fields: hiddenPay, company code, department, name, job, company name and
        // interfaceControlTypes; the token and sign fields are left out.
        return "UserCacheBean{" +
                ", hiddenPay=" + hiddenPay +
                ", strCompanycode='" + strCompanycode + '\'' +
                ", strDepartmentname='" + strDepartmentname + '\'' +
                ", strName='" + strName + '\'' +
                ", strJob='" + strJob + '\'' +
                ", strCompanyname='" + strCompanyname + '\'' +
                ", interfaceControlTypes='" + interfaceControlTypes + '\'' +
                '}';
    }
}
