// Stand-in for the Aliyun Breeze BLE SDK's connected device interface.
package com.aliyun.iot.breeze.api;

import com.aliyun.iot.breeze.fragment.BreezeMessage;

public interface IBreezeDevice {
    BreezeMessage newMessage(int cmd, byte[] payload);

    void sendMessage(BreezeMessage message, ResponseCallback callback);

    void addOnMessageCallback(OnMessageCallback callback);

    void removeOnMessageCallback(OnMessageCallback callback);

    interface OnMessageCallback {
        void onMessage(byte[] data);
    }

    interface ResponseCallback {
        void onResponse(int code, byte[] data);
    }
}
