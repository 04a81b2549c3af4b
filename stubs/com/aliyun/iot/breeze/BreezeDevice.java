// Stand-in for the Aliyun Breeze BLE SDK's connected device: a message goes over its channel on the
// Breeze work thread; the device's reply comes to the response callback (code 1, or 0 with none) and
// its further frames to the message callbacks.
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
        Breeze.runOnWorkHandler(() -> {
            List<byte[]> frames = channel == null ? null : channel.transact(message);
            boolean replied = frames != null && !frames.isEmpty();
            if (callback != null) callback.onResponse(replied ? 1 : 0, replied ? frames.get(0) : null);
            for (int i = 1; replied && i < frames.size(); i++) {
                for (OnMessageCallback c : messageCallbacks) c.onMessage(frames.get(i));
            }
        });
    }

    @Override
    public void addOnMessageCallback(OnMessageCallback callback) { messageCallbacks.add(callback); }

    @Override
    public void removeOnMessageCallback(OnMessageCallback callback) { messageCallbacks.remove(callback); }

    @Override
    public String toString() { return "BreezeDevice{" + descriptor + "}"; }
}
