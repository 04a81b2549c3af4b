// Stand-in for the Aliyun device center's local device manager: local discovery is not available here, so a discovery finds no devices; a device token is only known for a device this process provisioned (the first commit's ProvisionTokenCache), otherwise getting it fails.
package com.aliyun.alink.business.devicecenter.api.discovery;

import android.content.Context;
import android.text.TextUtils;

import com.aliyun.alink.business.devicecenter.ContextProvider;
import com.aliyun.alink.business.devicecenter.ProvisionTokenCache;
import com.aliyun.alink.business.devicecenter.api.add.DeviceInfo;

import java.util.EnumSet;
import java.util.Map;

public class LocalDeviceMgr {
    private static final LocalDeviceMgr INSTANCE = new LocalDeviceMgr();

    public static LocalDeviceMgr getInstance() {
        return INSTANCE;
    }

    public void startDiscovery(Context context, EnumSet<DiscoveryType> types, Map<String, Object> params, IDeviceDiscoveryListener listener) {
        ContextProvider.getInstance().setContext(context);
    }

    public void getDeviceToken(Context context, String productKey, String deviceName, long timeoutMillis, long intervalMillis,
                               IOnDeviceTokenGetListener listener) {
        ContextProvider.getInstance().setContext(context);
        DeviceInfo info = ProvisionTokenCache.getInstance().getCache(productKey, deviceName);
        if (listener == null) return;
        if (info != null && !TextUtils.isEmpty(info.token)) {
            listener.onSuccess(info.token);
        } else {
            listener.onFail("no device token for " + productKey + "/" + deviceName);
        }
    }
}
