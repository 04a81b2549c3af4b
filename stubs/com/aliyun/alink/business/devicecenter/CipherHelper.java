// Stand-in for the Aliyun device center's Wi-Fi password cipher: the device cipher is not available here, so encrypting fails.
package com.aliyun.alink.business.devicecenter;

public class CipherHelper {
    public static String encryptPassword(String password, String random, String aesKey) {
        throw new IllegalStateException("device cipher not available");
    }
}
