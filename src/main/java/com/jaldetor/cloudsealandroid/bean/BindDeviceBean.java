/*
 * Pairs rspcode and rspinfo with a single SealInfoBean under sealinfo.
 */
package com.jaldetor.cloudsealandroid.bean;

public class BindDeviceBean {

    public int rspcode;
    public String rspinfo;
    public SealInfoBean sealinfo;

}
