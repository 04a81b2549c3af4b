// Stand-in for the Aliyun Breeze BLE SDK's product key reply.
package com.aliyun.iot.breeze.entity;

public class ProductKeyResult {
    public String productKey;
}
