// Stand-in for the Aliyun Breeze BLE SDK's device-info query: asks the device over Breeze (extension
// message 13, TLV 5) and hands its productKey and deviceName to the callback, or null without a reply.
package com.aliyun.iot.breeze.biz;

import com.aliyun.iot.breeze.TLV;
import com.aliyun.iot.breeze.api.IBreezeDevice;

import java.nio.charset.StandardCharsets;
import java.util.Collections;

public class BreezeHelper {
    public static void getDeviceInfo(IBreezeDevice device, IDeviceInfoCallback callback) {
        byte[] ask = TLV.toPayload(Collections.singletonList(new TLV.Element((byte) 5, null)));
        device.sendMessage(device.newMessage(13, ask), (code, data) -> {
            DeviceInfo info = null;
            if (code == 1) {
                info = new DeviceInfo();
                for (TLV.Element e : TLV.parse(data)) {
                    if (e.type == 1) info.productKey = new String(e.value, StandardCharsets.UTF_8);
                    if (e.type == 2) info.deviceName = new String(e.value, StandardCharsets.UTF_8);
                }
            }
            if (callback != null) callback.onDeviceInfo(info);
        });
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
