// Stand-in for the Aliyun mobile MQTT channel: the IoT cloud is not available here, so connecting reports CONNECTFAIL, there is no client id and binding an account fails.
package com.aliyun.alink.linksdk.channel.mobile.api;

import android.content.Context;

import com.aliyun.alink.linksdk.channel.core.base.AError;

public class MobileChannel {
    private static final MobileChannel INSTANCE = new MobileChannel();

    public static MobileChannel getInstance() {
        return INSTANCE;
    }

    public void startConnect(Context context, MobileConnectConfig config, IMobileConnectListener listener) {
        if (listener != null) listener.onConnectStateChange(MobileConnectState.CONNECTFAIL);
    }

    public void bindAccount(String iotToken, IMobileRequestListener listener) {
        if (listener != null) listener.onFailure(new AError(-1, "mobile channel not connected"));
    }

    public String getClientId() {
        return null;
    }
}
