// Stand-in for the Aliyun device center's handler of device-info notifications on the phone's hotspot: a notification whose params hold a device with a productKey goes to the listener.
package com.aliyun.alink.business.devicecenter;

import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;
import com.aliyun.alink.business.devicecenter.api.hotspot.HotspotHelper;
import com.aliyun.alink.business.devicecenter.api.hotspot.LocalDevice;
import com.aliyun.alink.linksdk.alcs.coap.AlcsCoAPContext;
import com.aliyun.alink.linksdk.alcs.coap.AlcsCoAPRequest;
import com.aliyun.alink.linksdk.alcs.coap.IAlcsCoAPResHandler;

public class ApDiscoveryCallback implements IAlcsCoAPResHandler {
    private final HotspotHelper.IPAPDiscoveryListener listener;

    public ApDiscoveryCallback(HotspotHelper.IPAPDiscoveryListener listener) {
        this.listener = listener;
    }

    @Override
    public void onRecRequest(AlcsCoAPContext context, AlcsCoAPRequest request) {
        try {
            LocalDevice device = JSONObject.parseObject(request.getPayloadString()).getObject("params", LocalDevice.class);
            if (listener != null && device != null && !TextUtils.isEmpty(device.productKey)) listener.onFound(device);
        } catch (Exception e) {
            DeviceCenterLogger.warn("ApDiscoveryCallback", "bad notification " + e);
        }
    }
}
