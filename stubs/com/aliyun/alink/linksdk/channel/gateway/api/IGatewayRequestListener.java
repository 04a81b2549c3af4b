// Stand-in for the Aliyun gateway channel's request listener.
package com.aliyun.alink.linksdk.channel.gateway.api;

import com.aliyun.alink.linksdk.tools.AError;

public interface IGatewayRequestListener {
    void onSuccess(String data);

    void onFailure(AError error);
}
