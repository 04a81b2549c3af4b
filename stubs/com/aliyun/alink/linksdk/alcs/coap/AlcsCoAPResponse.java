// Stand-in for the Aliyun ALCS CoAP response.
package com.aliyun.alink.linksdk.alcs.coap;

public class AlcsCoAPResponse {
    private final String payload;

    public AlcsCoAPResponse(String payload) {
        this.payload = payload;
    }

    public String getPayloadString() { return payload; }
}
