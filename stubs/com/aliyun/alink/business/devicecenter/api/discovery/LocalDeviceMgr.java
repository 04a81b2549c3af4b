// Stand-in for the Aliyun device center's local device manager. Discovery: devices online on the local
// network (devices.WifiDevice), those already online and each that comes online until stopDiscovery;
// for a signed-in account, devices waiting near a router as the IoT cloud reports them (kept in the
// first commit's EnrolleeDeviceCache). A device's bind token is the one kept for a device that this
// process provisioned (ProvisionTokenCache) or else the one the device announces, asked for every
// interval until the timeout, with the result on the main thread.
package com.aliyun.alink.business.devicecenter.api.discovery;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.aliyun.alink.business.devicecenter.ContextProvider;
import com.aliyun.alink.business.devicecenter.EnrolleeDeviceCache;
import com.aliyun.alink.business.devicecenter.ProvisionTokenCache;
import com.aliyun.alink.business.devicecenter.ThreadRunner;
import com.aliyun.alink.business.devicecenter.api.add.DeviceInfo;
import com.aliyun.alink.business.devicecenter.discover.CloudEnrolleeDeviceModel;
import com.aliyun.iot.aep.sdk.apiclient.IoTAPIClientFactory;
import com.aliyun.iot.aep.sdk.apiclient.callback.IoTCallback;
import com.aliyun.iot.aep.sdk.apiclient.callback.IoTResponse;
import com.aliyun.iot.aep.sdk.apiclient.request.IoTRequest;
import com.aliyun.iot.aep.sdk.apiclient.request.IoTRequestBuilder;
import com.aliyun.iot.aep.sdk.login.LoginBusiness;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.EnumSet;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Consumer;

import devices.WifiDevice;

public class LocalDeviceMgr {
    private static final LocalDeviceMgr INSTANCE = new LocalDeviceMgr();
    private final List<Consumer<WifiDevice>> listening = new CopyOnWriteArrayList<>();

    public static LocalDeviceMgr getInstance() {
        return INSTANCE;
    }

    /** A device's announcement on the local network as the SDK hands it on. */
    public static DeviceInfo announced(WifiDevice device) {
        DeviceInfo info = new DeviceInfo();
        info.productKey = device.productKey;
        info.deviceName = device.deviceName;
        info.token = device.announcedToken();
        info.remainTime = String.valueOf(device.remainTime());
        return info;
    }

    public void startDiscovery(Context context, EnumSet<DiscoveryType> types, Map<String, Object> params, IDeviceDiscoveryListener listener) {
        ContextProvider.getInstance().setContext(context);
        if (listener == null) return;
        if (types.contains(DiscoveryType.LOCAL_ONLINE_DEVICE)) {
            for (WifiDevice device : WifiDevice.nearby) {
                if (device.isOnline() && !"router".equals(device.type)) found(listener, device);
            }
            Consumer<WifiDevice> onLine = device -> found(listener, device);
            listening.add(onLine);
            WifiDevice.online.add(onLine);
        }
        if (types.contains(DiscoveryType.CLOUD_ENROLLEE_DEVICE) && LoginBusiness.isLogin()) {
            IoTRequest request = new IoTRequestBuilder().setPath("/awss/enrollee/list").setApiVersion("1.0.2").setAuthType("iotAuth").build();
            new IoTAPIClientFactory().getClient().send(request, new IoTCallback() {
                @Override
                public void onFailure(IoTRequest request, Exception e) {
                }

                @Override
                public void onResponse(IoTRequest request, IoTResponse response) {
                    if (response.getCode() == 200) enrollees((JSONArray) response.getData(), listener);
                }
            });
        }
    }

    public void stopDiscovery() {
        WifiDevice.online.removeAll(listening);
        listening.clear();
    }

    private static void found(IDeviceDiscoveryListener listener, WifiDevice device) {
        listener.onDeviceFound(DiscoveryType.LOCAL_ONLINE_DEVICE, Collections.singletonList(announced(device)));
    }

    private static void enrollees(JSONArray list, IDeviceDiscoveryListener listener) {
        List<CloudEnrolleeDeviceModel> models = new ArrayList<>();
        List<DeviceInfo> infos = new ArrayList<>();
        for (int i = 0; i < list.length(); i++) {
            JSONObject e = list.optJSONObject(i);
            CloudEnrolleeDeviceModel model = new CloudEnrolleeDeviceModel();
            DeviceInfo info = new DeviceInfo();
            model.regProductKey = info.regProductKey = e.optString("regProductKey");
            model.regDeviceName = info.regDeviceName = e.optString("regDeviceName");
            model.enrolleeProductKey = info.productKey = e.optString("enrolleeProductKey");
            model.enrolleeDeviceName = info.deviceName = e.optString("enrolleeDeviceName");
            models.add(model);
            infos.add(info);
        }
        EnrolleeDeviceCache.getInstance().updateCache(models);
        listener.onDeviceFound(DiscoveryType.CLOUD_ENROLLEE_DEVICE, infos);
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
