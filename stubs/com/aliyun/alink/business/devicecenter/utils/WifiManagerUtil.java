// Stand-in for the Aliyun device center's Wi-Fi helper: reads the current Wi-Fi and local addresses for real; running a phone hotspot and switching networks are not available here, so those calls report failure (hotspot disabled, enabling false).
package com.aliyun.alink.business.devicecenter.utils;

import android.content.Context;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.InterfaceAddress;
import java.net.NetworkInterface;
import java.util.Collections;

public class WifiManagerUtil {
    public static final int AP_SECURITY_TYPE = 4;
    private static final int WIFI_AP_STATE_DISABLED = 11;
    private final WifiManager wifiManager;

    public enum NetworkType { WLAN, MOBILE }

    public WifiManagerUtil(Context context) {
        wifiManager = context == null ? null : (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
    }

    public WifiInfo getCurrentWifiInfo() {
        return wifiManager == null ? null : wifiManager.getConnectionInfo();
    }

    /** The first IPv4 address of a Wi-Fi (wlan) or other interface, or null. */
    public static InetAddress getLocalIp(NetworkType type) {
        try {
            for (NetworkInterface ni : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                if (ni.isLoopback() || !ni.isUp() || ni.getName().startsWith("wlan") != (type == NetworkType.WLAN)) continue;
                for (InetAddress address : Collections.list(ni.getInetAddresses())) {
                    if (address instanceof Inet4Address) return address;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /** The broadcast address of the subnet holding ip, or null. */
    public static InetAddress getBroadcastAddress(InetAddress ip) {
        try {
            NetworkInterface ni = ip == null ? null : NetworkInterface.getByInetAddress(ip);
            if (ni != null) {
                for (InterfaceAddress address : ni.getInterfaceAddresses()) {
                    if (ip.equals(address.getAddress())) return address.getBroadcast();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    public void acquire() {
    }

    public void release() {
    }

    public boolean isWifiApEnabled() { return false; }

    public int getWifiApState() { return WIFI_AP_STATE_DISABLED; }

    public void saveWifiState() {
    }

    public void restoreWifiState() {
    }

    public WifiConfiguration createWifiApConfig(String ssid, String password, int securityType, boolean hidden) {
        WifiConfiguration config = new WifiConfiguration();
        config.SSID = ssid;
        config.preSharedKey = password;
        config.hiddenSSID = hidden;
        return config;
    }

    public boolean setWifiApEnabled(WifiConfiguration config, boolean enabled) { return false; }

    public void disableWifiAp() {
    }

    public boolean connect(String ssid) { return false; }
}
