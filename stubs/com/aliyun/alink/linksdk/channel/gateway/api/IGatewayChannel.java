// Stand-in for the Aliyun gateway channel interface.
package com.aliyun.alink.linksdk.channel.gateway.api;

import java.util.Map;

public interface IGatewayChannel {
    void asyncSendRequest(String topic, String method, Map<String, Object> opts, Object data, IGatewayRequestListener listener);
}
