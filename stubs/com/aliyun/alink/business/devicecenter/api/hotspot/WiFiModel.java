// Stand-in for the Aliyun device center's Wi-Fi network as a device reports it.
package com.aliyun.alink.business.devicecenter.api.hotspot;

public class WiFiModel {
    public String ssid;
    public String xssid;
    public String bssid;
    public int rssi;
    public int auth;

    @Override
    public String toString() {
        return "WiFiModel{ssid=" + ssid + ", bssid=" + bssid + ", rssi=" + rssi + "}";
    }
}
