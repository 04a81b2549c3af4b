// Stand-in for the Aliyun device center's device kinds as devices report them.
package com.aliyun.alink.business.devicecenter.base;

public enum DeviceType {
    DEV_ROUTER("router");

    private final String value;

    DeviceType(String value) {
        this.value = value;
    }

    public String valueString() { return value; }
}
