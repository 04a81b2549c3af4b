// Stand-in for the Aliyun ALCS CoAP handler of requests that arrive from devices.
package com.aliyun.alink.linksdk.alcs.coap;

public interface IAlcsCoAPResHandler {
    void onRecRequest(AlcsCoAPContext context, AlcsCoAPRequest request);
}
