// Stand-in for the Aliyun mobile channel's connect settings.
package com.aliyun.alink.linksdk.channel.mobile.api;

public class MobileConnectConfig {
    public String appkey;
    public String securityGuardAuthcode;
    public boolean autoSelectChannelHost;
}
