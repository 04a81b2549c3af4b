/*
 * Serializable response holder for a monitor record list, in which status and message wrap a
 * DataBean. Its Content reuses MacDetailContentBean, so these records can feed the same list
 * adapter as the other detail beans.
 */
package com.jaldetor.cloudsealandroid.macblock.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 监控记录列表bean
 */

public class MacMonitorReordListBean implements Serializable{


    /**
     * status : 0
     * message :
     * data : {"Msg":"","errCode":0,"Content":[{"imageOrder":"5","allnum":"2","hash1":"ls","addtime":"客户","ntime":"监控一般"},{"imageOrder":"5","allnum":"6","hash1":"87","addtime":"测试","ntime":"严重"},{"imageOrder":"5","allnum":"1","hash1":"9097","addtime":"86","ntime":"严重"},{"imageOrder":"7","allnum":"2","hash1":"eremhu","addtime":"test ","ntime":"ff"},{"imageOrder":"10","allnum":"2","hash1":"8899","addtime":"223","ntime":"一般"},{"imageOrder":"11","allnum":"2","hash1":"8877","addtime":"番茄饭","ntime":"333"},{"imageOrder":"13","allnum":"2","hash1":"hz_999","addtime":"测试","ntime":"很严重"},{"imageOrder":"12","allnum":"2","hash1":"hg","addtime":"yghg","ntime":"绝对绝对"}]}
     */

    public int status;
    public String message;
    public DataBean data;

    public static class DataBean implements Serializable{
        /**
         * Msg :
         * errCode : 0
         * Content : [{"imageOrder":"5","allnum":"2","hash1":"ls","addtime":"客户","ntime":"监控一般"},{"imageOrder":"5","allnum":"6","hash1":"87","addtime":"测试","ntime":"严重"},{"imageOrder":"5","allnum":"1","hash1":"9097","addtime":"86","ntime":"严重"},{"imageOrder":"7","allnum":"2","hash1":"eremhu","addtime":"test ","ntime":"ff"},{"imageOrder":"10","allnum":"2","hash1":"8899","addtime":"223","ntime":"一般"},{"imageOrder":"11","allnum":"2","hash1":"8877","addtime":"番茄饭","ntime":"333"},{"imageOrder":"13","allnum":"2","hash1":"hz_999","addtime":"测试","ntime":"很严重"},{"imageOrder":"12","allnum":"2","hash1":"hg","addtime":"yghg","ntime":"绝对绝对"}]
         */

        public String Msg;
        /**
         * errCode is a primitive int, so it reads 0 until something assigns it.
         */
        public int errCode;
        /**
         * allnum is a String kept at DataBean level, and MacDetailContentBean has no allnum field
         * of its own.
         */
        public String allnum;
        /**
         * Content is typed to the shared MacDetailContentBean, so the list can serve as
         * RVSourceListAdapter item data without conversion.
         */
        public List<MacDetailContentBean> Content;

    }
}
