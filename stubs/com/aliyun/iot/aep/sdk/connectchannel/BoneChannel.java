// Stand-in for the Aliyun IoT connect channel's JS bridge plugin; the bridge is not available here, so the class is only registered.
package com.aliyun.iot.aep.sdk.connectchannel;

public class BoneChannel {
}
