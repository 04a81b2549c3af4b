// Stand-in for the Aliyun anet network SDK's one-shot cloud request.
package com.aliyun.alink.sdk.net.anet.api.transitorynet;

import java.util.HashMap;
import java.util.Map;

public class TransitoryRequest {
    private String method;
    private final Map<String, String> params = new HashMap<>();

    public void setMethod(String method) { this.method = method; }

    public void putParam(String key, String value) { params.put(key, value); }
}
