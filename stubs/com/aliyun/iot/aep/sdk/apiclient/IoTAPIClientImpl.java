// Stand-in for the Aliyun IoT API client: init starts a fresh IoT cloud stand-in (iotcloud.IoTCloud),
// and each request goes to it off the calling thread, signed by the auth provider registered for its
// auth type; a request the cloud refuses as unauthorized is signed anew once. The callback runs on the
// client's thread, as the SDK's does.
package com.aliyun.iot.aep.sdk.apiclient;

import android.content.Context;

import com.aliyun.iot.aep.sdk.apiclient.callback.IoTCallback;
import com.aliyun.iot.aep.sdk.apiclient.callback.IoTResponse;
import com.aliyun.iot.aep.sdk.apiclient.emuns.Env;
import com.aliyun.iot.aep.sdk.apiclient.hook.IoTAuthProvider;
import com.aliyun.iot.aep.sdk.apiclient.request.IoTRequest;
import com.aliyun.iot.aep.sdk.apiclient.tracker.LogTracker;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import iotcloud.IoTCloud;

public class IoTAPIClientImpl implements IoTAPIClient {
    private static final IoTAPIClientImpl INSTANCE = new IoTAPIClientImpl();
    private static final ExecutorService EXECUTOR = Executors.newSingleThreadExecutor(r -> {
        Thread t = new Thread(r, "iot-api");
        t.setDaemon(true);
        return t;
    });
    private final Map<String, IoTAuthProvider> authProviders = new ConcurrentHashMap<>();
    private InitializeConfig config;

    public static IoTAPIClientImpl getInstance() {
        return INSTANCE;
    }

    public void init(Context context, InitializeConfig config) {
        this.config = config;
        authProviders.clear();
        IoTCloud.start();
    }

    public void registerTracker(LogTracker tracker) {
    }

    public void registerIoTAuthProvider(String authType, IoTAuthProvider provider) {
        authProviders.put(authType, provider);
    }

    @Override
    public void send(IoTRequest request, IoTCallback callback) {
        EXECUTOR.execute(() -> {
            IoTAuthProvider auth = request.getAuthType() == null ? null : authProviders.get(request.getAuthType());
            IoTResponse response = IoTCloud.get().answer(request.getPath(), request.getParams(), auth == null ? null : auth.token(false));
            if (response.getCode() == 401 && auth != null) {
                response = IoTCloud.get().answer(request.getPath(), request.getParams(), auth.token(true));
            }
            if (callback != null) callback.onResponse(request, response);
        });
    }

    public static class InitializeConfig {
        public String host;
        public Env apiEnv;
        public String authCode;
    }
}
