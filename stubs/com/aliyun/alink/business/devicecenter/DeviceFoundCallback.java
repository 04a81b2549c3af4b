// Stand-in for the Aliyun device center's callback for a device that reports itself after provisioning; onDeviceFound is the call, onLocalDeviceFound the older name it hands on to.
package com.aliyun.alink.business.devicecenter;

import com.aliyun.alink.business.devicecenter.api.add.DeviceInfo;

public interface DeviceFoundCallback {
    default void onDeviceFound(DeviceInfo deviceInfo) { onLocalDeviceFound(deviceInfo); }

    default void onLocalDeviceFound(DeviceInfo deviceInfo) { }
}
