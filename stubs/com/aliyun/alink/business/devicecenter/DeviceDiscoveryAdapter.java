// Stand-in for the Aliyun device center's adapter passing discovery results to a listener.
package com.aliyun.alink.business.devicecenter;

import com.aliyun.alink.business.devicecenter.api.add.DeviceInfo;
import com.aliyun.alink.business.devicecenter.api.discovery.DiscoveryType;
import com.aliyun.alink.business.devicecenter.api.discovery.IDeviceDiscoveryListener;

import java.util.List;

public class DeviceDiscoveryAdapter implements IDeviceDiscoveryListener {
    private final IDeviceDiscoveryListener listener;

    public DeviceDiscoveryAdapter(IDeviceDiscoveryListener listener) {
        this.listener = listener;
    }

    @Override
    public void onDeviceFound(DiscoveryType type, List<DeviceInfo> devices) {
        if (listener != null) listener.onDeviceFound(type, devices);
    }
}
