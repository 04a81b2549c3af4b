// Stand-in for the Aliyun thing model SDK entry point.
package com.aliyun.alink.linksdk.tmp;

import android.content.Context;

import com.aliyun.alink.linksdk.tmp.api.DeviceManager;
import com.aliyun.alink.linksdk.tmp.api.TmpInitConfig;

public class TmpSdk {
    private static final DeviceManager deviceManager = new DeviceManager();

    /**
     * Does nothing with either argument in this stub, unlike the SDK's init, which sets up the
     * thing model SDK.
     */
    public static void init(Context context, TmpInitConfig config) {
    }

    public static DeviceManager getDeviceManager() {
        return deviceManager;
    }
}
