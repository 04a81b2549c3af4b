// Stand-in for the Aliyun IoT credential manager: the IoT token comes from the IoT cloud, a host service not available here, so there is never a token and every refresh fails.
package com.aliyun.iot.aep.sdk.credential.IotCredentialManager;

import android.content.Context;

import com.aliyun.iot.aep.sdk.credential.data.IoTCredentialData;
import com.aliyun.iot.aep.sdk.credential.listener.IoTTokenInvalidListener;

public class IoTCredentialManageImpl implements IoTCredentialManage {
    private static IoTCredentialManageImpl instance;
    private IoTTokenInvalidListener tokenInvalidListener;

    public static synchronized void init(String appKey) {
        if (instance == null) instance = new IoTCredentialManageImpl();
    }

    /** Null until init has run. */
    public static synchronized IoTCredentialManageImpl getInstance(Context context) {
        return instance;
    }

    public void setIotTokenInvalidListener(IoTTokenInvalidListener listener) {
        tokenInvalidListener = listener;
    }

    public String getIoTToken() {
        return null;
    }

    @Override
    public IoTCredentialData getIoTCredential() {
        return null;
    }

    public void asyncRefreshIoTCredential(IoTCredentialListener listener) {
        if (listener != null) listener.onRefreshIoTCredentialFailed(new IoTCredentialManageError(-1, "IoT cloud not available"));
    }
}
