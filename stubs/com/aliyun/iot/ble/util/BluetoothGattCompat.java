// Stand-in for the Aliyun BLE SDK's GATT helper: clearing the GATT cache is not available here.
package com.aliyun.iot.ble.util;

import android.bluetooth.BluetoothGatt;

public class BluetoothGattCompat {
    public static boolean refresh(BluetoothGatt gatt) {
        return false;
    }
}
