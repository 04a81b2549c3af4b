// Stand-in for the Aliyun Breeze BLE SDK's AES cipher: the Breeze link encryption is not available here, so decrypting fails.
package com.aliyun.iot.breeze.util;

public class AesCipher {
    private byte[] key;
    private String transformation;

    public void init(byte[] key, String transformation) {
        this.key = key;
        this.transformation = transformation;
    }

    public byte[] decrypt(byte[] data, int length) {
        throw new IllegalStateException("Breeze cipher not available");
    }
}
