// Stand-in for the Aliyun Breeze BLE SDK's description of a scanned device.
package com.aliyun.iot.breeze;

import android.bluetooth.BluetoothDevice;

public class BreezeDeviceDescriptor {
    private final BluetoothDevice device;
    private final BreezeScanRecord scanRecord;

    public BreezeDeviceDescriptor(BluetoothDevice device, BreezeScanRecord scanRecord) {
        this.device = device;
        this.scanRecord = scanRecord;
    }

    public BluetoothDevice getBluetoothDevice() { return device; }

    public BreezeScanRecord getBreezeScanRecord() { return scanRecord; }

    @Override
    public String toString() { return "BreezeDeviceDescriptor{" + (device == null ? null : device.getAddress()) + "}"; }
}
