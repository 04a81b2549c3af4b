// Stand-in for the Aliyun device center's JS bridge plugin BoneAddDeviceBiz; the bridge is not available here, so the class is only registered.
package com.aliyun.alink.business.devicecenter.extbone;

public class BoneAddDeviceBiz {
}
