// Stand-in for the Aliyun BLE SDK's GATT helper: a GATT table here holds no cache to clear.
package com.aliyun.iot.ble.util;

import com.aliyun.iot.ble.BleDevice;

public class BluetoothGattCompat {
    public static boolean refresh(BleDevice.Gatt gatt) {
        return false;
    }
}
