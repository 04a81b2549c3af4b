// Stand-in for the Aliyun BLE SDK's global settings.
package com.aliyun.iot.ble;

public class Config {
    public static int CONNECT_TIMEOUT_MILLIS = 20000;
}
