// Stand-in for the Aliyun device center's device info; two infos are equal when productKey and deviceName are.
package com.aliyun.alink.business.devicecenter.api.add;

import android.text.TextUtils;

import com.aliyun.alink.business.devicecenter.api.hotspot.LocalDevice;

public class DeviceInfo {
    public String productKey;
    public String deviceName;
    public String productId;
    public String id;
    public String regProductKey;
    public String regDeviceName;
    public String productEncryptKey;
    public String securityRandom;
    public String token;
    /** Absolute epoch milliseconds until which the token holds. */
    public String remainTime;
    public String awssVer;

    public static DeviceInfo convertLocalDevice(LocalDevice device) {
        if (device == null) return null;
        DeviceInfo info = new DeviceInfo();
        info.productKey = device.productKey;
        info.deviceName = device.deviceName;
        info.token = device.token;
        info.awssVer = device.awssVer;
        return info;
    }

    public boolean isValid() {
        return !TextUtils.isEmpty(productKey) && !TextUtils.isEmpty(deviceName);
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof DeviceInfo)) return false;
        DeviceInfo other = (DeviceInfo) o;
        return TextUtils.equals(productKey, other.productKey) && TextUtils.equals(deviceName, other.deviceName);
    }

    @Override
    public int hashCode() {
        return (productKey == null ? 0 : productKey.hashCode()) * 31 + (deviceName == null ? 0 : deviceName.hashCode());
    }

    @Override
    public String toString() {
        return "{\"productKey\":\"" + productKey + "\",\"deviceName\":\"" + deviceName + "\",\"productId\":\"" + productId
                + "\",\"regProductKey\":\"" + regProductKey + "\",\"regDeviceName\":\"" + regDeviceName
                + "\",\"hasToken\":" + !TextUtils.isEmpty(token) + "}";
    }
}
