// Stand-in for the Aliyun Breeze BLE SDK's device-info query: Bluetooth transfers are not available here, so the callback gets null (no info).
package com.aliyun.iot.breeze.biz;

import com.aliyun.iot.breeze.api.IBreezeDevice;

public class BreezeHelper {
    public static void getDeviceInfo(IBreezeDevice device, IDeviceInfoCallback callback) {
        if (callback != null) callback.onDeviceInfo(null);
    }

    public interface IDeviceInfoCallback {
        void onDeviceInfo(DeviceInfo deviceInfo);
    }

    public static class DeviceInfo {
        public String productKey;
        public String deviceName;

        @Override
        public String toString() { return "DeviceInfo{" + productKey + ", " + deviceName + "}"; }
    }
}
