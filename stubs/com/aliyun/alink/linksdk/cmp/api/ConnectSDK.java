// Stand-in for the Aliyun connect SDK: the persistent MQTT connection to the IoT cloud is not available here, so it is never connected, has no id or info, and every send fails.
package com.aliyun.alink.linksdk.cmp.api;

import com.aliyun.alink.linksdk.cmp.core.base.AConnectInfo;
import com.aliyun.alink.linksdk.cmp.core.base.ARequest;
import com.aliyun.alink.linksdk.cmp.core.base.ConnectState;
import com.aliyun.alink.linksdk.cmp.core.listener.IConnectSendListener;
import com.aliyun.alink.linksdk.tools.AError;

public class ConnectSDK {
    private static final ConnectSDK INSTANCE = new ConnectSDK();

    public static ConnectSDK getInstance() {
        return INSTANCE;
    }

    public String getPersistentConnectId() {
        return null;
    }

    public ConnectState getConnectState(String connectId) {
        return ConnectState.DISCONNECTED;
    }

    public AConnectInfo getConnectInfo(String connectId) {
        return null;
    }

    public void send(ARequest request, IConnectSendListener listener) {
        if (listener == null) return;
        AError error = new AError();
        error.setCode(-1);
        error.setMsg("connection not available");
        listener.onFailure(request, error);
    }
}
