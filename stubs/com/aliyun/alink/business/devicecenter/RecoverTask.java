// Stand-in for the Aliyun device center's task that looks for a device after the phone is back on its Wi-Fi.
package com.aliyun.alink.business.devicecenter;

public interface RecoverTask {
    void start(DeviceDiscoveryAdapter adapter);

    void stop();
}
