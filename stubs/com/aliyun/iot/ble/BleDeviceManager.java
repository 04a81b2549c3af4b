// Stand-in for the Aliyun BLE SDK's device manager: Bluetooth connections are not available here, so open never connects (the caller's own timeout reports the failure) and close reports the device as disconnected.
package com.aliyun.iot.ble;

import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.os.Handler;

public class BleDeviceManager implements IBleDeviceManager {
    public BleDeviceManager(Context context, Handler handler) {
    }

    @Override
    public void open(BluetoothDevice device, DeviceStateCallback callback) {
    }

    @Override
    public void close(String mac, DeviceStateCallback callback) {
        if (callback != null) callback.onDeviceStateChanged(0, 0, null);
    }
}
