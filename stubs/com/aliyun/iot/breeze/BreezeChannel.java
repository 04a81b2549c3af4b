// Stand-in for the Aliyun Breeze BLE SDK's message channel over one device: Bluetooth transfers are not available here, so every operation fails through its callback.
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

    public void sendMessage(BreezeMessage message, IChannel.OperationCallback callback) { fail(callback); }

    public void enableIndication(boolean enable, BluetoothGattCharacteristic c, IChannel.OperationCallback callback) { fail(callback); }

    public void enableNotification(boolean enable, BluetoothGattCharacteristic c, IChannel.OperationCallback callback) { fail(callback); }

    public void close() { messageCallbacks.clear(); }

    private static void fail(IChannel.OperationCallback callback) {
        if (callback != null) callback.onOpError(-1, "Bluetooth not available");
    }
}
