// Stand-in for the Aliyun Breeze BLE SDK's analytics: no analytics service is available here, so events are dropped.
package com.aliyun.iot.breeze;

import java.util.Map;

public class AnalyticsAgent {
    public static void addDeviceParam(BreezeDeviceDescriptor descriptor, Map<String, String> params) {
        if (descriptor != null && descriptor.getBluetoothDevice() != null) params.put("mac", descriptor.getBluetoothDevice().getAddress());
    }

    public static void sendSafely(String event, Map<String, String> params) {
    }
}
