// Stand-in for the Aliyun BLE SDK's device handle: one remote device, its GATT (none here, as Bluetooth connections are not available) and the record of connection events.
package com.aliyun.iot.ble;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;

import java.util.ArrayList;
import java.util.List;

public class BleDevice {
    private final BluetoothDevice device;
    private final ConnectionRecord connectRecord = new ConnectionRecord();
    private final RootCallback rootCallback = new RootCallback();

    public BleDevice(BluetoothDevice device) {
        this.device = device;
    }

    /** Always null: no GATT connection is made here. */
    public BluetoothGatt getGatt() { return null; }

    public ConnectionRecord getConnectRecord() { return connectRecord; }

    public RootCallback getRootCallback() { return rootCallback; }

    /** The GATT callback that fans events out to the callbacks added to it. */
    public static class RootCallback extends BluetoothGattCallback {
        private final List<BluetoothGattCallback> callbacks = new ArrayList<>();

        public synchronized void addCallback(BluetoothGattCallback callback) { callbacks.add(callback); }

        public synchronized void removeCallback(BluetoothGattCallback callback) { callbacks.remove(callback); }

        @Override
        public void onConnectionStateChange(BluetoothGatt gatt, int status, int newState) {
            for (BluetoothGattCallback c : snapshot()) c.onConnectionStateChange(gatt, status, newState);
        }

        private synchronized List<BluetoothGattCallback> snapshot() { return new ArrayList<>(callbacks); }
    }

    public static class ConnectionRecord {
        public final List<String> events = new ArrayList<>();
        public boolean success;

        public synchronized void addEvent(String event) { events.add(event); }

        public synchronized ConnectionRecord copy() {
            ConnectionRecord record = new ConnectionRecord();
            record.events.addAll(events);
            record.success = success;
            return record;
        }

        @Override
        public synchronized String toString() { return String.join(",", events); }
    }
}
