/*
 * Serializable holder of an error code, a message and a content list of ContentBean records.
 * Unlike the other response beans, it has no status/message wrapper around a DataBean.
 */
package com.jaldetor.cloudsealandroid.macblock.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 操作记录详情bean
 */

public class OperateDetailBean implements Serializable {

    /**
     * Msg :
     * errCode : 0
     */

    public String Msg;
    public int errCode;
    public List<ContentBean> content;

    public static class ContentBean implements Serializable{
        /**
         * amount : ls
         * mainbody : 1607109ddc5a2285ba3f8b6402caada0737cd86e195605e583f126d1995f5481
         * wordlength : 11
         * allnum : 1
         * parenthash : 07ffa9c3034f7ea483be788429be099d9158b753276b0760cd627473d73afc8a
         * lasttime :
         * jheight : 36
         * addtime : 2018-06-21 18:59:51
         * hash : f79381aca8c31fce3adb391328b5c7fa5ebd1dcbe02c98f1fe5a600222072fe8
         */

        public String chianid;
        public String amount;
        public String mainbody;
        /**
         * wordlength and jheight are ints here while allnum and the other fields stay Strings, so
         * the two kinds need different handling.
         */
        public int wordlength;
        public String token;
        public String allnum;
        public String parenthash;
        public String lasttime;
        public int jheight;
        public String addtime;
        public String hash;


    }
}
