/*
 * Pairs one SealInfoBean with a deviceinfo that holds only strVersion, under rspcode and rspinfo.
 */
package com.jaldetor.cloudsealandroid.bean;

import java.io.Serializable;

public class SealLockStateBean implements Serializable {

    public int rspcode;
    public String rspinfo;
    public SealInfoBean sealinfo;
    public DeviceinfoBean deviceinfo;

    public static class DeviceinfoBean {

        public String strVersion;

    }
}
