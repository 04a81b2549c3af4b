// Stand-in for the Aliyun ALCS CoAP response.
package com.aliyun.alink.linksdk.alcs.coap;

public class AlcsCoAPResponse {
    private String payload;

    public String getPayloadString() { return payload; }
}
