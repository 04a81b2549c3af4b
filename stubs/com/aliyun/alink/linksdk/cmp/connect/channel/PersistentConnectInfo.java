// Stand-in for the Aliyun connect SDK's persistent (MQTT) connection info.
package com.aliyun.alink.linksdk.cmp.connect.channel;

import com.aliyun.alink.linksdk.cmp.core.base.AConnectInfo;

public class PersistentConnectInfo extends AConnectInfo {
    public String productKey;
    public String deviceName;
}
