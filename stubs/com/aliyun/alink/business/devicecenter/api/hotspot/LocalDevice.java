// Stand-in for the Aliyun device center's device found on the local network; two are equal when productKey and deviceName are.
package com.aliyun.alink.business.devicecenter.api.hotspot;

import android.text.TextUtils;

public class LocalDevice {
    public String productKey;
    public String deviceName;
    public String type;
    public String ip;
    public String cipherType;
    public String random;
    public String token;
    public String awssVer;

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof LocalDevice)) return false;
        LocalDevice other = (LocalDevice) o;
        return TextUtils.equals(productKey, other.productKey) && TextUtils.equals(deviceName, other.deviceName);
    }

    @Override
    public int hashCode() {
        return (productKey == null ? 0 : productKey.hashCode()) * 31 + (deviceName == null ? 0 : deviceName.hashCode());
    }

    @Override
    public String toString() {
        return "LocalDevice{" + productKey + "/" + deviceName + " type=" + type + " ip=" + ip + "}";
    }
}
