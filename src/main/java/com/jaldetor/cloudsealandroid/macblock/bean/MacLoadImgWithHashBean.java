/*
 * Serializable response holder nested three levels deep: status and message at the top, an error
 * code and message in DataBean, and a Content list of ContentBean records. Each ContentBean keeps
 * every field as a String, including the numeric-looking ones.
 */
package com.jaldetor.cloudsealandroid.macblock.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 影像hash十六进制查询响应bean
 */

public class MacLoadImgWithHashBean implements Serializable{


    /**
     * status : 0
     * message :
     */

    public int status;
    public String message;
    public DataBean data;

    public static class DataBean implements Serializable{
        /**
         * errCode : 0
         * Msg :
         */

        public int errCode;
        public String Msg;
        /**
         * Content holds ContentBean records rather than MacDetailContentBean, so
         * RVSourceListAdapter, typed to the latter, cannot bind them directly.
         */
        public List<ContentBean> Content;

        public static class ContentBean implements Serializable{
            /**
             * chianid : 5
             * imageorder : 0
             * amount : ls
             * hash : left_e76e0aec57042c9547446f25a538d2d4b756ec164a2c21a769cca08e6f49eb99
             * wordlength : 36
             * ntime : 2018-06-22 22:48:45
             * findexes : 44
             * location : abc123
             * content : 95503135
             * type : 1
             * jheight : 59
             * addtime : 2018-07-06 12:45:59
             */

            public String chianid;
            /**
             * imageorder, wordlength, findexes and jheight are kept as strings, so sorting or
             * arithmetic on them needs an explicit parse.
             */
            public String imageorder;
            public String amount;
            public String token;
            public String hash;
            public String wordlength;
            public String ntime;
            public String findexes;
            public String location;
            public String deviceid;
            public String content;
            public String dappid;
            public String type;
            public String jheight;
            public String addtime;
            public String img;
        }
    }
}
