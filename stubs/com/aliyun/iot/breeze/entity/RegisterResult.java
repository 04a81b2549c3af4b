// Stand-in for the Aliyun Breeze BLE SDK's sub-device register reply ({code, data: [{deviceSecret}]}).
package com.aliyun.iot.breeze.entity;

import java.util.List;

public class RegisterResult {
    public int code;
    public List<Item> data;

    public static class Item {
        public String deviceSecret;
    }
}
