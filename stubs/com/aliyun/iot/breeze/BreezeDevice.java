// Stand-in for the Aliyun Breeze BLE SDK's connected device: Bluetooth transfers are not available here, so sending a message reports failure (code 0).
package com.aliyun.iot.breeze;

import com.aliyun.iot.breeze.api.IBreezeDevice;
import com.aliyun.iot.breeze.fragment.BreezeMessage;
import com.aliyun.iot.breeze.util.AesCipher;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class BreezeDevice implements IBreezeDevice {
    private final BreezeDeviceDescriptor descriptor;
    private final List<OnMessageCallback> messageCallbacks = new CopyOnWriteArrayList<>();
    private BreezeChannel channel;
    private AesCipher cipher;

    public BreezeDevice(BreezeDeviceDescriptor descriptor) {
        this.descriptor = descriptor;
    }

    public void setChannel(BreezeChannel channel) { this.channel = channel; }

    public void setSecret(byte[] secret) {
        cipher = new AesCipher();
        cipher.init(secret, "AES/CBC/NoPadding");
    }

    public AesCipher getCipher() { return cipher; }

    @Override
    public BreezeMessage newMessage(int cmd, byte[] payload) { return new BreezeMessage(cmd, payload); }

    @Override
    public void sendMessage(BreezeMessage message, ResponseCallback callback) {
        if (callback != null) callback.onResponse(0, null);
    }

    @Override
    public void addOnMessageCallback(OnMessageCallback callback) { messageCallbacks.add(callback); }

    @Override
    public void removeOnMessageCallback(OnMessageCallback callback) { messageCallbacks.remove(callback); }

    @Override
    public String toString() { return "BreezeDevice{" + descriptor + "}"; }
}
