// Stand-in for the Aliyun IoT login SDK's JS bridge plugin for user accounts; the bridge is not available here, so the class is only registered.
package com.aliyun.iot.aep.sdk.login.plugin;

public class BoneUserAccountPlugin {
}
