/*
 * Turns a string into a lowercase hex digest. md5 and sha256 only choose the algorithm name and
 * pass it to encryption, which hashes the UTF-8 bytes and renders them through toHex.
 */
package com.jaldetor.cloudsealandroid.utils;

import android.os.Build;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

public class EncryptUtils {
    private static final char[] HEX_CHARS = "0123456789ABCDEF".toCharArray();

    public static String md5(String key) {
        return encryption(key, "MD5");
    }

    public static String sha256(String str) {
        return encryption(str, "SHA-256");
    }

    public static String encryption(String input, String algorithm) {
        try {
            MessageDigest messageDigest = MessageDigest.getInstance(algorithm);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                messageDigest.update(input.getBytes(StandardCharsets.UTF_8));
            }

            byte[] result = messageDigest.digest();
            String encodeStr = toHex(result);
            encodeStr = encodeStr.toLowerCase();
            return encodeStr;
        } catch (Exception e) {
            // Any failure, such as an unknown algorithm name, comes out as an unchecked exception.
            throw new RuntimeException("MD5------Encryption failed", e);
        }
    }

    /**
     * Each byte becomes two uppercase digits, high nibble first. Masking with 0x0f drops the sign
     * extension, so the byte -89 (0xA7) gives 'A' then '7', which the caller lowercases to "a7".
     */
    private static String toHex(byte[] bytes) {
        StringBuilder ret = new StringBuilder(bytes.length * 2);
        for (byte b : bytes) {
            ret.append(HEX_CHARS[(b >> 4) & 0x0f]);
            ret.append(HEX_CHARS[b & 0x0f]);
        }
        return ret.toString();
    }
}
