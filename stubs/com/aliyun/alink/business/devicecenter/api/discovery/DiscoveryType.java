// Stand-in for the Aliyun device center's kinds of device discovery.
package com.aliyun.alink.business.devicecenter.api.discovery;

public enum DiscoveryType {
    LOCAL_ONLINE_DEVICE("devices online on the local network"),
    CLOUD_ENROLLEE_DEVICE("devices waiting to join, reported by the cloud"),
    SOFT_AP_DEVICE("devices on the phone's hotspot"),
    BLE_ENROLLEE_DEVICE("Bluetooth devices waiting to join");

    private final String description;

    DiscoveryType(String description) {
        this.description = description;
    }

    public String getDescription() { return description; }
}
