// Stand-in for the Aliyun Breeze BLE SDK's message channel over one BLE link: messages go to the
// remote device (devices.WifiDevice) while it is connected; its replies to extension messages (13) come
// back to the message callbacks as command 14. Indication and notification can be enabled on the
// device's characteristics.
package com.aliyun.iot.breeze;

import android.bluetooth.BluetoothGattCharacteristic;

import com.aliyun.iot.ble.BleDevice;
import com.aliyun.iot.ble.IChannel;
import com.aliyun.iot.breeze.fragment.BreezeMessage;
import com.aliyun.iot.breeze.util.AesCipher;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class BreezeChannel {
    private final BleDevice device;
    private final List<Breeze.OnMessageCallback> messageCallbacks = new CopyOnWriteArrayList<>();
    private AesCipher cipher;

    public BreezeChannel(BleDevice device, BreezeMessage.Factory factory) {
        this.device = device;
    }

    public void setCipher(AesCipher cipher) { this.cipher = cipher; }

    public BleDevice.RootCallback getRootCallback() { return device.getRootCallback(); }

    public void addMessageCallback(Breeze.OnMessageCallback callback) { messageCallbacks.add(callback); }

    public void removeMessageCallback(Breeze.OnMessageCallback callback) { messageCallbacks.remove(callback); }

    public void sendMessage(BreezeMessage message, IChannel.OperationCallback callback) {
        List<byte[]> frames = transact(message);
        if (frames == null) {
            fail(callback);
            return;
        }
        if (callback != null) callback.onOpSuccess();
        for (byte[] frame : frames) {
            for (Breeze.OnMessageCallback c : messageCallbacks) c.onMessage(new BreezeMessage(message.getCmd() + 1, frame));
        }
    }

    /** The device's frames for a message (reply first), or null when the link is down. */
    public List<byte[]> transact(BreezeMessage message) {
        return device.getRemote().bleConnected ? device.getRemote().breeze(message.getCmd(), message.getPayload()) : null;
    }

    public void enableIndication(boolean enable, BluetoothGattCharacteristic c, IChannel.OperationCallback callback) { enable(c, callback); }

    public void enableNotification(boolean enable, BluetoothGattCharacteristic c, IChannel.OperationCallback callback) { enable(c, callback); }

    public void close() { messageCallbacks.clear(); }

    private void enable(BluetoothGattCharacteristic c, IChannel.OperationCallback callback) {
        if (c != null && device.getRemote().bleConnected) {
            if (callback != null) callback.onOpSuccess();
        } else {
            fail(callback);
        }
    }

    private static void fail(IChannel.OperationCallback callback) {
        if (callback != null) callback.onOpError(-1, "BLE link down");
    }
}
