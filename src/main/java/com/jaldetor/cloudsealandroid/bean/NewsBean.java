/*
 * Carries two sets of result fields, rspcode with rspinfo and code with error, plus record_count
 * and a data list of news items whose fields are all Strings.
 */
package com.jaldetor.cloudsealandroid.bean;

import java.io.Serializable;
import java.util.List;

public class NewsBean implements Serializable {

    public int rspcode;
    public String rspinfo;
    public String code;
    public int record_count;
    public String error;
    public List<DataBean> data;

    public static class DataBean implements Serializable {

        public String dataId;
        public String strTypeName;
        public String keywords;
        public String nType;
        public String strTitle;
        public String strAuthor;
        public String strDetail;
        public String strDetailURL;
        public String strPicURL;
        public String createTime;
    }
}
