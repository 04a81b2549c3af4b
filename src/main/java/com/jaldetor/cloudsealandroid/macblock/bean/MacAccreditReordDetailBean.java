/*
 * Serializable response holder in which status and message wrap a DataBean. The DataBean carries
 * an error code, a message, a count, a remark and three lists of MacDetailContentBean records.
 */
package com.jaldetor.cloudsealandroid.macblock.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 授权记录详情bean
 */

public class MacAccreditReordDetailBean implements Serializable{


    /**
     * status : 0
     * message :
     * data : {"Msg":"","errCode":0,"allnum":"","remark":"","Content1":[],"Content2":[],"Content3":[]}
     */
    public int status;
    public String message;
    public DataBean data;


    public static class DataBean implements Serializable{
        /**
         * Msg :
         * errCode : 0
         * allnum :
         * remark :
         * Content1 : []
         * Content2 : []
         * Content3 : []
         */
        public String Msg;
        public int errCode;
        /**
         * allnum is a String, not a number, so any arithmetic or comparison on it needs an
         * explicit parse.
         */
        public String allnum;
        public String remark;
        public List<MacDetailContentBean> Content1;
        public List<MacDetailContentBean> Content2;
        public List<MacDetailContentBean> Content3;


    }
}
