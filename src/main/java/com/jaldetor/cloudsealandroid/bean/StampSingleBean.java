/*
 * Public-field holder pairing rspcode and rspinfo with one SealInfoBean.
 */
package com.jaldetor.cloudsealandroid.bean;

public class StampSingleBean {
    public int rspcode;
    public String rspinfo;
    public SealInfoBean sealinfo;
}
