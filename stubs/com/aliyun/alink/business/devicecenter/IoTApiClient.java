// Stand-in for the Aliyun device center's IoT API wrapper: sends through the IoT API client and hands back a Future for cancelling; the send has completed when it returns.
package com.aliyun.alink.business.devicecenter;

import com.aliyun.iot.aep.sdk.apiclient.IoTAPIClientFactory;
import com.aliyun.iot.aep.sdk.apiclient.callback.IoTCallback;
import com.aliyun.iot.aep.sdk.apiclient.callback.IoTResponse;
import com.aliyun.iot.aep.sdk.apiclient.request.IoTRequest;

import java.util.concurrent.Future;
import java.util.concurrent.FutureTask;

public class IoTApiClient {
    private static final IoTApiClient INSTANCE = new IoTApiClient();

    protected IoTApiClient() {
    }

    public static IoTApiClient getInstance() {
        return INSTANCE;
    }

    public Future<?> send(IoTRequest request, IoTCallback callback) {
        FutureTask<Void> task = new FutureTask<>(() -> new IoTAPIClientFactory().getClient().send(request, callback), null);
        task.run();
        return task;
    }

    /** The IoT responses here carry no trace id. */
    public String getAlinkId(IoTResponse response) {
        return null;
    }

    public String requestToString(IoTRequest request) {
        return String.valueOf(request);
    }

    public String responseToString(IoTResponse response) {
        return response == null ? "null"
                : "{code=" + response.getCode() + ",message=" + response.getMessage() + ",data=" + response.getData() + "}";
    }
}
