// Stand-in for the Aliyun device center's decoder of encoded device info: decoding is not available here, so there is no result (null).
package com.aliyun.alink.business.devicecenter;

public class StringDecoder {
    public static String decode(String encoded) {
        return null;
    }
}
