// Stand-in for the Aliyun device center's Wi-Fi list reply from a device.
package com.aliyun.alink.business.devicecenter.config.phoneap;

import com.aliyun.alink.business.devicecenter.api.hotspot.WiFiModel;

import java.util.List;

public class WiFiModelWrapper {
    public List<WiFiModel> wifiList;
}
