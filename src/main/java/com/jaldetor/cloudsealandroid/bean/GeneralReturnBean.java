/*
 * Pairs rspcode and rspinfo with one strSealapplyid string and no logic.
 */
package com.jaldetor.cloudsealandroid.bean;

public class GeneralReturnBean {

    public int rspcode;
    public String rspinfo;
    public String strSealapplyid;
}
