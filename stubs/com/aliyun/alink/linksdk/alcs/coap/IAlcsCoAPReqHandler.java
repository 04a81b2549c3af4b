// Stand-in for the Aliyun ALCS CoAP handler of a reply to a sent request.
package com.aliyun.alink.linksdk.alcs.coap;

public interface IAlcsCoAPReqHandler {
    void onReqComplete(AlcsCoAPContext context, int code, AlcsCoAPResponse response);
}
