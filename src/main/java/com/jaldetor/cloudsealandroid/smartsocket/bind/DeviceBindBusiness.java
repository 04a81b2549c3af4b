/*
 * Wraps two IoT platform API calls for a provisioned device. Both build their parameter map from
 * the device's pk and dn fields and go through send, which wraps them in an iotAuth request with
 * the given path and API version. queryProductInfo only logs the answer. bindDevice posts its
 * result to the main thread and reports it to the listener. groupId, set beforehand through
 * setGroupId, is the only state kept between calls, and it adds a one-element group list to every
 * later bind.
 */
package com.jaldetor.cloudsealandroid.smartsocket.bind;

import android.text.TextUtils;

import com.aliyun.iot.aep.sdk.apiclient.IoTAPIClientFactory;
import com.aliyun.iot.aep.sdk.apiclient.callback.IoTCallback;
import com.aliyun.iot.aep.sdk.apiclient.callback.IoTResponse;
import com.aliyun.iot.aep.sdk.apiclient.request.IoTRequest;
import com.aliyun.iot.aep.sdk.apiclient.request.IoTRequestBuilder;
import com.aliyun.iot.aep.sdk.threadpool.ThreadPool;
import com.jaldetor.cloudsealandroid.smartsocket.Device;
import com.orhanobut.logger.Logger;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 设备绑定: 通过物联网平台接口查询产品信息, 并把配网后的设备绑定到当前账号 (可指定分组)
 */
public class DeviceBindBusiness {
    /**
     * Optional target group for bindDevice. Null or empty means no groupIds parameter is sent.
     */
    private String groupId;

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }

    public void queryProductInfo(Device device) {
        Map<String, Object> maps = new HashMap<>();
        maps.put("productKey", device.pk);
        send("/thing/productInfo/get", "1.1.2", maps, new IoTCallback() {
            @Override
            public void onFailure(IoTRequest request, Exception e) {
                Logger.e("queryProductInfo failed---" + e);
            }

            @Override
            public void onResponse(IoTRequest request, IoTResponse response) {
                Logger.e("queryProductInfo---" + response.getCode() + "---" + response.getData());
            }
        });
    }

    public void bindDevice(Device device, final OnBindDeviceCompletedListener listener) {
        Map<String, Object> maps = new HashMap<>();
        maps.put("productKey", device.pk);
        maps.put("deviceName", device.dn);
        // The token is added only when it is non-empty; otherwise the key is left out of the map
        // entirely.
        if (!TextUtils.isEmpty(device.token)) {
            maps.put("token", device.token);
        }
        if (!TextUtils.isEmpty(groupId)) {
            List<String> groupIds = new ArrayList<>(1);
            groupIds.add(groupId);
            maps.put("groupIds", groupIds);
        }
        send("/awss/enrollee/user/bind", "1.0.2", maps, new IoTCallback() {
            @Override
            public void onFailure(IoTRequest request, final Exception e) {
                // The SDK callback is reposted to the main thread, so the listener can touch UI
                // directly.
                ThreadPool.MainThreadHandler.getInstance().post(() -> listener.onFailed(e));
            }

            @Override
            public void onResponse(IoTRequest request, final IoTResponse response) {
                ThreadPool.MainThreadHandler.getInstance().post(() -> {
                    // Success needs both code 200 and String data, and that string is passed to
                    // onSuccess. A 200 reply carrying non-String data is reported as a failure
                    // with the response's code and messages.
                    if (200 == response.getCode() && response.getData() instanceof String) {
                        listener.onSuccess((String) response.getData());
                    } else {
                        listener.onFailed(response.getCode(), response.getMessage(), response.getLocalizedMsg());
                    }
                });
            }
        });
    }

    private void send(String path, String apiVersion, Map<String, Object> maps, IoTCallback callback) {
        IoTRequest request = new IoTRequestBuilder()
                .setPath(path)
                .setApiVersion(apiVersion)
                .setAuthType("iotAuth")
                .setParams(maps)
                .build();
        // A new client is taken from the factory for every request.
        new IoTAPIClientFactory().getClient().send(request, callback);
    }
}
