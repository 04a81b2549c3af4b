/*
 * Lists location points under rspcode and rspinfo, with no logic.
 */
package com.jaldetor.cloudsealandroid.bean;

import java.io.Serializable;
import java.util.List;

public class HistoryPathBean implements Serializable {

    public int rspcode;
    public String rspinfo;
    public List<ResultBean> result;

    public static class ResultBean {

        public double Latb;
        public double Lngb;
        /**
         * strLocationid and createtime are ints despite their prefixes; the coordinates are
         * doubles that read 0.0 when unset.
         */
        public int strLocationid;
        public int createtime;
        public String strLocation;
    }
}
