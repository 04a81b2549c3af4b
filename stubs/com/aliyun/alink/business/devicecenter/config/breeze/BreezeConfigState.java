// Stand-in for the Aliyun device center's Bluetooth provisioning steps.
package com.aliyun.alink.business.devicecenter.config.breeze;

public enum BreezeConfigState {
    BLE_IDLE, BLE_SCANNING, BLE_CONNECTING, BLE_CONNECTED, BLE_DISCONNECTED, BLE_CLOSE_CONNECTION, BLE_SUCCESS
}
