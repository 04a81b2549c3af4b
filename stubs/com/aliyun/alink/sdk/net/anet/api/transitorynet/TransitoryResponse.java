// Stand-in for the Aliyun anet network SDK's one-shot cloud response.
package com.aliyun.alink.sdk.net.anet.api.transitorynet;

public class TransitoryResponse {
    public Object data;
}
