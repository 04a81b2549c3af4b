// Stand-in for the Aliyun Breeze BLE SDK's factory: hands out the first commit's BreezeImpl.
package com.aliyun.iot.breeze.api;

import android.content.Context;

import com.aliyun.iot.breeze.impl.BreezeImpl;

public class Factory {
    public static IBreeze createBreeze(Context context) {
        return new BreezeImpl(context);
    }
}
