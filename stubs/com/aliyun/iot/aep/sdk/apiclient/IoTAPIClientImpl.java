// Stand-in for the Aliyun IoT API client: the IoT cloud is a host service not available here, so every request fails with an IOException passed to the callback's onFailure.
package com.aliyun.iot.aep.sdk.apiclient;

import android.content.Context;

import com.aliyun.iot.aep.sdk.apiclient.callback.IoTCallback;
import com.aliyun.iot.aep.sdk.apiclient.emuns.Env;
import com.aliyun.iot.aep.sdk.apiclient.hook.IoTAuthProvider;
import com.aliyun.iot.aep.sdk.apiclient.request.IoTRequest;
import com.aliyun.iot.aep.sdk.apiclient.tracker.LogTracker;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

public class IoTAPIClientImpl implements IoTAPIClient {
    private static final IoTAPIClientImpl INSTANCE = new IoTAPIClientImpl();
    private final Map<String, IoTAuthProvider> authProviders = new HashMap<>();
    private InitializeConfig config;

    public static IoTAPIClientImpl getInstance() {
        return INSTANCE;
    }

    public void init(Context context, InitializeConfig config) {
        this.config = config;
    }

    public void registerTracker(LogTracker tracker) {
    }

    public void registerIoTAuthProvider(String authType, IoTAuthProvider provider) {
        authProviders.put(authType, provider);
    }

    @Override
    public void send(IoTRequest request, IoTCallback callback) {
        if (callback != null) {
            callback.onFailure(request, new IOException("IoT cloud not available: " + (request == null ? null : request.getPath())));
        }
    }

    public static class InitializeConfig {
        public String host;
        public Env apiEnv;
        public String authCode;
    }
}
