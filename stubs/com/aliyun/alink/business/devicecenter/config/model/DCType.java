// Stand-in for the Aliyun device center's provisioning link types.
package com.aliyun.alink.business.devicecenter.config.model;

public enum DCType {
    AlibabaP2P, AlibabaPhoneAp;

    public String getName() { return name(); }
}
