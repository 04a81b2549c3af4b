// Stand-in for the Aliyun connect SDK: the persistent MQTT connection of this app as one device of the
// IoT cloud stand-in (iotcloud.IoTCloud). Registering it connects when the cloud knows the device; a
// publish then goes to the cloud, and an RPC publish gets the cloud's reply as the response's data.
// Unconnected, every send fails.
package com.aliyun.alink.linksdk.cmp.api;

import android.content.Context;

import com.aliyun.alink.linksdk.cmp.connect.channel.MqttPublishRequest;
import com.aliyun.alink.linksdk.cmp.connect.channel.PersistentConnectInfo;
import com.aliyun.alink.linksdk.cmp.core.base.AConnectInfo;
import com.aliyun.alink.linksdk.cmp.core.base.ARequest;
import com.aliyun.alink.linksdk.cmp.core.base.AResponse;
import com.aliyun.alink.linksdk.cmp.core.base.ConnectState;
import com.aliyun.alink.linksdk.cmp.core.listener.IConnectSendListener;
import com.aliyun.alink.linksdk.tools.AError;

import org.json.JSONException;

import iotcloud.IoTCloud;

public class ConnectSDK {
    private static final ConnectSDK INSTANCE = new ConnectSDK();
    private static final String PERSISTENT_ID = "LINK_PERSISTENT";
    private PersistentConnectInfo info;

    public static ConnectSDK getInstance() {
        return INSTANCE;
    }

    /** Connects as the device that info names; true once connected. */
    public boolean registerPersistentConnect(Context context, PersistentConnectInfo info) {
        this.info = IoTCloud.get().knows(info.productKey, info.deviceName) ? info : null;
        return this.info != null;
    }

    public String getPersistentConnectId() {
        return info == null ? null : PERSISTENT_ID;
    }

    public ConnectState getConnectState(String connectId) {
        return info != null && PERSISTENT_ID.equals(connectId) ? ConnectState.CONNECTED : ConnectState.DISCONNECTED;
    }

    public AConnectInfo getConnectInfo(String connectId) {
        return PERSISTENT_ID.equals(connectId) ? info : null;
    }

    public void send(ARequest request, IConnectSendListener listener) {
        if (info == null || !(request instanceof MqttPublishRequest)) {
            if (listener == null) return;
            AError error = new AError();
            error.setCode(-1);
            error.setMsg("not connected");
            listener.onFailure(request, error);
            return;
        }
        MqttPublishRequest publish = (MqttPublishRequest) request;
        AResponse response = new AResponse();
        try {
            String reply = IoTCloud.get().publish(publish.topic, String.valueOf(publish.payloadObj));
            if (publish.isRPC) response.data = reply;
        } catch (JSONException e) {
            response.data = null;
        }
        if (listener != null) listener.onResponse(request, response);
    }
}
