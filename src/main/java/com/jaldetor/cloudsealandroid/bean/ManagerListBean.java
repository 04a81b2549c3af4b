/*
 * Groups four ManagerInfoBean lists, strAdminlist, strDepartapprove, strDevicelist and userinfo,
 * with rspcode, rspinfo and a strJoinapprove string.
 */
package com.jaldetor.cloudsealandroid.bean;

import java.io.Serializable;
import java.util.List;

public class ManagerListBean implements Serializable {

    public int rspcode;
    public String rspinfo;
    public String strJoinapprove;
    public List<ManagerInfoBean> strAdminlist;
    public List<ManagerInfoBean> strDepartapprove;
    public List<ManagerInfoBean> strDevicelist;
    public List<ManagerInfoBean> userinfo;


}
