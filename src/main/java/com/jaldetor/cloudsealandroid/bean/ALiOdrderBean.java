/*
 * Plain Serializable holder with no logic; rspcode is an int and every other field is a String.
 */
package com.jaldetor.cloudsealandroid.bean;

import java.io.Serializable;

public class ALiOdrderBean implements Serializable {

    public String rspinfo;
    public String strSealid;
    public String strPackid;
    public String order_string;
    public int rspcode;
    public String strOrdernum;


}
