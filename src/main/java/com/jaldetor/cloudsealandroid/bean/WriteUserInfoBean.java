/*
 * Plain holder of editable profile fields: company code, name, sex, email, photo, company name,
 * address, location and department key. It has no behavior.
 */
package com.jaldetor.cloudsealandroid.bean;

public class WriteUserInfoBean {
    public String strCompanyCode;
    public String strName;
    public String nSex; //0 为未知 1为男 2 为女
    public String strEmail;
    public String strPhoto;
    public String strCompanyname;
    public String strAddress;
    public String strLocation;
    public String strDepartmentkey;

}
