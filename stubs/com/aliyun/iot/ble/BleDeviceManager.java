// Stand-in for the Aliyun BLE SDK's device manager: open connects to the device with that address
// within reach (devices.WifiDevice with Bluetooth) and reports its services found (state 1001) on the
// manager's handler; a device out of reach gives no answer (the caller's timeout reports it). close
// drops the link and reports it disconnected (state 0).
package com.aliyun.iot.ble;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothProfile;
import android.content.Context;
import android.os.Handler;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import devices.WifiDevice;

public class BleDeviceManager implements IBleDeviceManager {
    private final Handler handler;
    private final Map<String, BleDevice> links = new ConcurrentHashMap<>();

    public BleDeviceManager(Context context, Handler handler) {
        this.handler = handler;
    }

    @Override
    public void open(BluetoothDevice device, DeviceStateCallback callback) {
        for (WifiDevice remote : WifiDevice.nearby) {
            if (device.getAddress().equalsIgnoreCase(remote.mac) && !remote.bleConnected) {
                remote.bleConnected = true;
                BleDevice link = new BleDevice(device, remote);
                links.put(remote.mac.toUpperCase(), link);
                link.getConnectRecord().addEvent("CONNECTED");
                handler.post(() -> callback.onDeviceStateChanged(0, 1001, link));
                return;
            }
        }
    }

    @Override
    public void close(String mac, DeviceStateCallback callback) {
        BleDevice link = links.remove(mac.toUpperCase());
        if (link != null) {
            link.getRemote().bleConnected = false;
            link.getConnectRecord().addEvent("DISCONNECTED");
            link.getRootCallback().onConnectionStateChange(null, 0, BluetoothProfile.STATE_DISCONNECTED);
        }
        if (callback != null) callback.onDeviceStateChanged(0, 0, link);
    }
}
