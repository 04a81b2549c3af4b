// Stand-in for the Aliyun device center's router provisioning event.
package com.aliyun.alink.business.devicecenter.config.model;

public class RouterAwssEventWrapper {
    public String eventType;
}
