// Stand-in for the Aliyun device center's CoAP request body ({id, version, method, params} as JSON), built with its inner Builder in either naming style.
package com.aliyun.alink.business.devicecenter.channel.coap.request;

import com.alibaba.fastjson.JSON;

import java.util.Map;

public class CoapRequestPayload {
    public String id = String.valueOf(System.currentTimeMillis());
    public String version;
    public String method;
    public Object params;

    @Override
    public String toString() {
        return JSON.toJSONString(this);
    }

    public class Builder {
        public Builder version(String v) { version = v; return this; }

        public Builder method(String m) { method = m; return this; }

        public Builder params(Map p) { params = p; return this; }

        public Builder setVersion(String v) { return version(v); }

        public Builder setMethod(String m) { return method(m); }

        public Builder setParams(Map p) { return params(p); }

        public CoapRequestPayload build() { return CoapRequestPayload.this; }
    }
}
