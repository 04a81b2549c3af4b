// Stand-in for the Aliyun BLE SDK's device handle: one remote device reached over BLE (a
// devices.WifiDevice with Bluetooth), its GATT table, the callback that fans its link state out and the
// record of connection events.
package com.aliyun.iot.ble;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattService;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.UUID;

import devices.WifiDevice;

public class BleDevice {
    private final BluetoothDevice device;
    private final WifiDevice remote;
    private final Gatt gatt;
    private final ConnectionRecord connectRecord = new ConnectionRecord();
    private final RootCallback rootCallback = new RootCallback();

    public BleDevice(BluetoothDevice device, WifiDevice remote) {
        this.device = device;
        this.remote = remote;
        this.gatt = new Gatt(Collections.singletonList(remote.gattService()));
    }

    public Gatt getGatt() { return gatt; }

    public WifiDevice getRemote() { return remote; }

    public ConnectionRecord getConnectRecord() { return connectRecord; }

    public RootCallback getRootCallback() { return rootCallback; }

    /** The services the remote device offers. */
    public static class Gatt {
        private final List<BluetoothGattService> services;

        Gatt(List<BluetoothGattService> services) {
            this.services = services;
        }

        public BluetoothGattService getService(UUID uuid) {
            for (BluetoothGattService s : services) if (s.getUuid().equals(uuid)) return s;
            return null;
        }
    }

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
