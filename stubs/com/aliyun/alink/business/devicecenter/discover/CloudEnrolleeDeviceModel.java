// Stand-in for the Aliyun device center's enrollee device reported by the cloud.
package com.aliyun.alink.business.devicecenter.discover;

public class CloudEnrolleeDeviceModel {
    public String regProductKey;
    public String regDeviceName;
    public String enrolleeProductKey;
    public String enrolleeDeviceName;
}
