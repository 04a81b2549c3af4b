// Stand-in for the Aliyun gateway MQTT channel: the IoT cloud is not available here, so every request fails.
package com.aliyun.alink.linksdk.channel.gateway.api;

import com.aliyun.alink.linksdk.tools.AError;

import java.util.Map;

public class GatewayChannel implements IGatewayChannel {
    private static final GatewayChannel INSTANCE = new GatewayChannel();

    public static IGatewayChannel getInstance() {
        return INSTANCE;
    }

    @Override
    public void asyncSendRequest(String topic, String method, Map<String, Object> opts, Object data, IGatewayRequestListener listener) {
        if (listener == null) return;
        AError error = new AError();
        error.setCode(-1);
        error.setMsg("gateway channel not connected");
        listener.onFailure(error);
    }
}
