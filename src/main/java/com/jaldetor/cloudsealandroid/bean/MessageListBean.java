/*
 * Lists messages under rspcode and rspinfo, with no logic.
 */
package com.jaldetor.cloudsealandroid.bean;

import java.io.Serializable;
import java.util.List;

public class MessageListBean implements Serializable {

    public int rspcode;
    public String rspinfo;
    public List<ResultBean> result;

    /**
     * Every field, times and status included, is a String, so sorting by sendtime compares text
     * unless the values are parsed first.
     */
    public static class ResultBean {

        public String content;
        public String sendtime;
        public String createtime;
        public String status;
        public String pushtype;
        public String strMsgid;
        public String title;
        public String type;
    }
}
