// Stand-in for the Aliyun IoT API client's request builder.
package com.aliyun.iot.aep.sdk.apiclient.request;

import com.aliyun.iot.aep.sdk.apiclient.emuns.Scheme;

import java.util.HashMap;
import java.util.Map;

public class IoTRequestBuilder {
    private final IoTRequest request = new IoTRequest();
    private final Map<String, Object> params = new HashMap<>();

    public IoTRequestBuilder setPath(String path) { request.path = path; return this; }

    public IoTRequestBuilder setApiVersion(String apiVersion) { request.apiVersion = apiVersion; return this; }

    public IoTRequestBuilder setAuthType(String authType) { request.authType = authType; return this; }

    public IoTRequestBuilder setScheme(Scheme scheme) { request.scheme = scheme; return this; }

    public IoTRequestBuilder addParam(String key, Object value) { params.put(key, value); return this; }

    public IoTRequestBuilder setParams(Map<String, Object> map) {
        params.clear();
        if (map != null) params.putAll(map);
        return this;
    }

    public IoTRequest build() {
        request.params = new HashMap<>(params);
        return request;
    }
}
