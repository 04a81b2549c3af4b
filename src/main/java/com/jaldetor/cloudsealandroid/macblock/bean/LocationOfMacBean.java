package com.jaldetor.cloudsealandroid.macblock.bean;

/**
 * MAC地址地图响应结果bean
 */

public class LocationOfMacBean {


    /**
     * rspcode : 0
     * rspinfo :
     * strLocation : latb="31.243469"/lngb="121.493762"
     * latb : 31.243469
     * lngb : 121.493762
     */

    public int rspcode;
    public String rspinfo;
    public String strLocation;
    /**
     * latb and lngb are primitive doubles, so a missing key leaves 0.0, not null.
     */
    public double latb;
    public double lngb;


}
