// Stand-in for the Aliyun Breeze BLE SDK's per-connection settings.
package com.aliyun.iot.breeze.api;

public class ConnectConfig {
    public int connectRetryCount;
    public long connectTimeout;
    public boolean dispatchConnectionStateWhenClose;
}
