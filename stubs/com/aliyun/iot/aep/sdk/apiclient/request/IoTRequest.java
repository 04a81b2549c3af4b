// Stand-in for the Aliyun IoT API client's request, as built by IoTRequestBuilder.
package com.aliyun.iot.aep.sdk.apiclient.request;

import com.aliyun.iot.aep.sdk.apiclient.emuns.Scheme;

import java.util.Map;

public class IoTRequest {
    String path, apiVersion, authType;
    Scheme scheme = Scheme.HTTPS;
    Map<String, Object> params;

    public String getPath() { return path; }

    public String getAuthType() { return authType; }

    public Map<String, Object> getParams() { return params; }

    @Override
    public String toString() {
        return "IoTRequest{" + scheme + " " + path + " v" + apiVersion + " auth=" + authType + " params=" + params + "}";
    }
}
