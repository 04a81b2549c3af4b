// Stand-in for the Aliyun device center's IPv4 formatter (address in little-endian byte order, as DhcpInfo gives it).
package com.aliyun.alink.business.devicecenter;

public class IpConverter {
    public static String longToIp(long ip) {
        return (ip & 0xFF) + "." + (ip >> 8 & 0xFF) + "." + (ip >> 16 & 0xFF) + "." + (ip >> 24 & 0xFF);
    }
}
