// Stand-in for the Aliyun Breeze BLE SDK's GATT UUIDs (service 0xFEB3, the Bluetooth SIG number assigned to Alibaba).
package com.aliyun.iot.breeze;

import java.util.UUID;

public class BreezeUuids {
    public static final UUID SERVICE_ALI = UUID.fromString("0000feb3-0000-1000-8000-00805f9b34fb");
    public static final UUID CHARACTERISTIC_INDICATE = UUID.fromString("0000fed6-0000-1000-8000-00805f9b34fb");
    public static final UUID CHARACTERISTIC_NOTIFY = UUID.fromString("0000fed8-0000-1000-8000-00805f9b34fb");
}
