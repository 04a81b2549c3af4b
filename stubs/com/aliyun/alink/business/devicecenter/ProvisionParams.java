// Stand-in for the Aliyun device center's provisioning parameters base class.
package com.aliyun.alink.business.devicecenter;

import com.aliyun.alink.business.devicecenter.config.model.DCType;

import java.util.Map;

public class ProvisionParams {
    public DCType dcType;
    public String ssid;
    public String password;
    public Map<String, Object> extra;
}
