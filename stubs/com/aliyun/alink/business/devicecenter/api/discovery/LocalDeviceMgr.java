// Stand-in for the Aliyun device center's local device manager: a discovery finds no devices here; a
// device's bind token is the one kept for a device that this process provisioned (the first commit's
// ProvisionTokenCache) or else the one the device announces on the local network (devices.WifiDevice),
// asked for every interval until the timeout, with the result on the main thread.
package com.aliyun.alink.business.devicecenter.api.discovery;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.aliyun.alink.business.devicecenter.ContextProvider;
import com.aliyun.alink.business.devicecenter.ProvisionTokenCache;
import com.aliyun.alink.business.devicecenter.ThreadRunner;
import com.aliyun.alink.business.devicecenter.api.add.DeviceInfo;

import java.util.EnumSet;
import java.util.Map;

import devices.WifiDevice;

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
        Handler main = new Handler(Looper.getMainLooper());
        ThreadRunner.execute(() -> {
            long end = System.currentTimeMillis() + timeoutMillis;
            DeviceInfo cached = ProvisionTokenCache.getInstance().getCache(productKey, deviceName);
            String token = cached == null ? null : cached.token;
            while (token == null && System.currentTimeMillis() < end) {
                for (WifiDevice device : WifiDevice.nearby) {
                    if (device.productKey.equals(productKey) && device.deviceName.equals(deviceName)) token = device.announcedToken();
                }
                if (token == null) {
                    try {
                        Thread.sleep(intervalMillis);
                    } catch (InterruptedException e) {
                        break;
                    }
                }
            }
            String found = token;
            if (listener != null) {
                main.post(() -> {
                    if (found != null) listener.onSuccess(found);
                    else listener.onFail("no device token for " + productKey + "/" + deviceName);
                });
            }
        });
    }
}
