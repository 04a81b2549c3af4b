// Stand-in for the Aliyun Breeze BLE SDK's cipher reply ({code, data: {secret}}).
package com.aliyun.iot.breeze.entity;

public class EnhancedCipherResult {
    public int code;
    public Data data;

    public static class Data {
        public String secret;
    }
}
