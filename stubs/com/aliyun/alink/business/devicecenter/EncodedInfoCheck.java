// Stand-in for the Aliyun device center's check for encoded device info: encoded info is not supported here, so info is always taken as plain.
package com.aliyun.alink.business.devicecenter;

public class EncodedInfoCheck {
    public static boolean isEncoded(String awssVer) {
        return false;
    }
}
