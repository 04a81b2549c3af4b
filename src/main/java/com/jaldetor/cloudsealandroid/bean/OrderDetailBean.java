/*
 * Wraps one orderinfo record under rspcode and rspinfo. That record keeps its payment fields as
 * Strings and lists its devices as SealInfoBean entries.
 */
package com.jaldetor.cloudsealandroid.bean;

import java.io.Serializable;
import java.util.List;

public class OrderDetailBean implements Serializable {

    public int rspcode;
    public String rspinfo;
    public OrderinfoBean orderinfo;



    public static class OrderinfoBean {

        public String strPaytime;
        public String strTotal;
        public String strPaymode;
        public String strPaystatus;
        public String strPeriod;
        public String strOrderstatus;
        /**
         * An int despite its prefix, reading 0 when absent.
         */
        public int strCreatetime;
        public List<SealInfoBean> deviceinfo;

    }
}
