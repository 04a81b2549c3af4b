// Stand-in for the Aliyun thing model SDK's JS bridge plugin BoneSubDeviceService; the bridge is not available here, so the class is only registered.
package com.aliyun.alink.linksdk.tmp.extbone;

public class BoneSubDeviceService {
}
