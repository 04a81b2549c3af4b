/*
 * Groups rspcode and rspinfo with three lists of the top-level UserinfoBean and nested department
 * string lists.
 */
package com.jaldetor.cloudsealandroid.bean;

import java.io.Serializable;
import java.util.List;

public class UserListBean implements Serializable {

    public int rspcode;
    public String rspinfo;
    public List<UserinfoBean> usersinfo;
    public List<UserinfoBean> admininfo;
    public List<List<String>> arrDepartment;
    public List<UserinfoBean> content;

}
