/*
 * Endpoint strings for web requests. Most are complete addresses spread over three hosts. INDEX
 * and SOURCEDETAIL end in a query parameter name followed by '=', so the caller appends the value.
 * The last three are slash-wrapped path fragments that have to be joined to a base address before
 * use.
 */
package com.jaldetor.cloudsealandroid.macblock.inter;

public interface MacblockInter {
    String INDEX = "http://platform.example/home/Index/index?macToken=";

    String AUTHORIZLIST = "http://platform.example/api/Chapterusedata/authorizList";

    String SOURCEDETAILS = "http://platform.example/api/Chapterusedata/sourceDetails";

    String SOURCEDETAIL = "http://platform.example/home/Index/sourceDetail?hash=";

    String ADDFILEBLOCKYZ = "http://chain.example/?ADDFILEBLOCKYZ.cgi";

    String HASHGETCONTENT = "http://chain.example/?HASHGETCONTENT.cgi";

    String FDECRYPT = "http://chain.example/?FDECRYPT.cgi";

    String GETINTEGRAL = "http://platform.example/api/Integral/getIntegral";

    String TRACEFORHASH = "http://trace.example/maccnt/AffGo/?TraceForhash.cgi";

    String TRACSOURCEDATA = "http://platform.example/api/Chapterusedata/tracSourceData";
    // 获取积分规则
    String INTEGRALRULE = "http://platform.example/home/Index/integralRule";

    String GET_MACWT = "/get_macwt/";
    String CLEAR_MACWT = "/clear_macwt/";
    String GET_LOCATIONS = "/get_locations/";

}
