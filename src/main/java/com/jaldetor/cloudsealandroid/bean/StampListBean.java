/*
 * Holds three SealInfoBean lists, a dicSealtype list of string lists and an original string.
 */
package com.jaldetor.cloudsealandroid.bean;

import java.util.List;

public class StampListBean {

    public int rspcode;
    public String rspinfo;
    public String original;
    public List<SealInfoBean> deviceinfo;
    public List<List<String>> dicSealtype;
    public List<SealInfoBean> sealinfo;
    public List<SealInfoBean> devices;

}
