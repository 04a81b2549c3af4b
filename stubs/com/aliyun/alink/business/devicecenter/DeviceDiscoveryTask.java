// Stand-in for the Aliyun device center's discovery task: runs a LocalDeviceMgr discovery of the devices online on the local network.
package com.aliyun.alink.business.devicecenter;

import com.aliyun.alink.business.devicecenter.api.discovery.DiscoveryType;
import com.aliyun.alink.business.devicecenter.api.discovery.LocalDeviceMgr;

import java.util.EnumSet;

public class DeviceDiscoveryTask implements RecoverTask {
    private final boolean recover;

    public DeviceDiscoveryTask(boolean recover) {
        this.recover = recover;
    }

    @Override
    public void start(DeviceDiscoveryAdapter adapter) {
        LocalDeviceMgr.getInstance().startDiscovery(ContextProvider.getInstance().getContext(),
                EnumSet.of(DiscoveryType.LOCAL_ONLINE_DEVICE), null, adapter);
    }

    @Override
    public void stop() {
        LocalDeviceMgr.getInstance().stopDiscovery();
    }
}
