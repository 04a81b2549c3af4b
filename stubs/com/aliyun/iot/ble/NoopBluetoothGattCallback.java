// Stand-in for the Aliyun BLE SDK's GATT callback that does nothing unless overridden.
package com.aliyun.iot.ble;

import android.bluetooth.BluetoothGattCallback;

public class NoopBluetoothGattCallback extends BluetoothGattCallback {
}
