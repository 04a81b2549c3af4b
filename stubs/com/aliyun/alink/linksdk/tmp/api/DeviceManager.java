// Stand-in for the Aliyun thing model SDK's device manager: local device discovery is not available here, so a discovery finds nothing.
package com.aliyun.alink.linksdk.tmp.api;

public class DeviceManager {
    public void discoverDevices(Object filter, long timeoutMillis, Object listener) {
    }
}
