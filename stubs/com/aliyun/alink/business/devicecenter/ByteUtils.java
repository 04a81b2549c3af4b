// Stand-in for the Aliyun device center's byte and string helpers.
package com.aliyun.alink.business.devicecenter;

import java.security.SecureRandom;

public class ByteUtils {
    private static final SecureRandom RANDOM = new SecureRandom();
    private static final String CHARS = "0123456789abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ";

    /** True when both are null or both are equal. */
    public static boolean isEqual(String a, String b) { return a == null ? b == null : a.equals(b); }

    public static boolean stringEquals(String a, String b) { return isEqual(a, b); }

    public static boolean equalsSafe(String a, String b) { return isEqual(a, b); }

    public static String toHexString(byte[] bytes) {
        if (bytes == null) return "null";
        StringBuilder sb = new StringBuilder();
        for (byte b : bytes) sb.append(String.format("%02X", b));
        return sb.toString();
    }

    /** Hex digits to bytes; null for odd length or non-hex text. */
    public static byte[] hexToBytes(String hex) {
        if (hex == null || hex.length() % 2 != 0) return null;
        byte[] out = new byte[hex.length() / 2];
        for (int i = 0; i < out.length; i++) {
            int hi = Character.digit(hex.charAt(2 * i), 16), lo = Character.digit(hex.charAt(2 * i + 1), 16);
            if (hi < 0 || lo < 0) return null;
            out[i] = (byte) (hi << 4 | lo);
        }
        return out;
    }

    /** "AA:BB:CC:DD:EE:FF" to 6 bytes; null if it is not such a MAC. */
    public static byte[] macToBytes(String mac) {
        return mac == null || !mac.matches("([0-9a-fA-F]{2}:){5}[0-9a-fA-F]{2}") ? null : hexToBytes(mac.replace(":", ""));
    }

    public static String randomHexString(int length) { return random(length, 16); }

    public static String randomString(int length) { return random(length, CHARS.length()); }

    private static String random(int length, int alphabet) {
        StringBuilder sb = new StringBuilder(length);
        for (int i = 0; i < length; i++) sb.append(CHARS.charAt(RANDOM.nextInt(alphabet)));
        return sb.toString();
    }
}
