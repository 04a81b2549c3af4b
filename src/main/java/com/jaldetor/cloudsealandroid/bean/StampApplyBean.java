/*
 * Uses a different envelope from the rspcode beans: currentTime, msg, status and sign are Strings
 * around a data object.
 */
package com.jaldetor.cloudsealandroid.bean;

import java.io.Serializable;
import java.util.List;

public class StampApplyBean implements Serializable {

    public String currentTime;
    public String msg;

    public DataBean data;
    public String status;
    public String sign;

    /**
     * The paging counters are ints that read 0 when missing; datas holds the page's items, each
     * made only of strings.
     */
    public static class DataBean {
        public int endSize;
        public int pageSize;
        public int totalRows;
        public int currentPage;
        public int startSize;

        public List<DatasBean> datas;

        public static class DatasBean {
            public String nstatus;
            public String nauthor;
            public String url;
            public String ndate;
            public String nid;
            public String ntypes;
            public String ntitlecn;
            public String videourl;
            public String iscenternews;
            public String ncontentcn;
        }
    }
}
