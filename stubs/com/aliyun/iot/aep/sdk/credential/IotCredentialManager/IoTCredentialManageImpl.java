// Stand-in for the Aliyun IoT credential manager: the IoT token is issued by the IoT cloud stand-in for
// the account's sign-in session (kept by the OpenAccount stand-in). When a refused token cannot be
// renewed, the token-invalid listener is told. One manager for each app start (init).
package com.aliyun.iot.aep.sdk.credential.IotCredentialManager;

import android.content.Context;

import com.alibaba.sdk.android.openaccount.OpenAccountSDK;
import com.aliyun.iot.aep.sdk.credential.data.IoTCredentialData;
import com.aliyun.iot.aep.sdk.credential.listener.IoTTokenInvalidListener;

import iotcloud.IoTCloud;

public class IoTCredentialManageImpl implements IoTCredentialManage {
    private static IoTCredentialManageImpl instance;
    private Context context;
    private IoTTokenInvalidListener tokenInvalidListener;
    private volatile String iotToken;

    public static synchronized void init(String appKey) {
        instance = new IoTCredentialManageImpl();
    }

    /** Null until init has run. */
    public static synchronized IoTCredentialManageImpl getInstance(Context context) {
        if (instance != null && context != null) instance.context = context.getApplicationContext();
        return instance;
    }

    public void setIotTokenInvalidListener(IoTTokenInvalidListener listener) {
        tokenInvalidListener = listener;
    }

    public String getIoTToken() {
        return iotToken;
    }

    @Override
    public IoTCredentialData getIoTCredential() {
        if (iotToken == null) return null;
        IoTCredentialData data = new IoTCredentialData();
        data.iotToken = iotToken;
        return data;
    }

    @Override
    public synchronized String token(boolean renew) {
        if (iotToken == null || renew) {
            iotToken = IoTCloud.get().createIoTToken(OpenAccountSDK.sessionId(context));
            if (iotToken == null && renew && tokenInvalidListener != null) tokenInvalidListener.onIoTTokenInvalid();
        }
        return iotToken;
    }

    public void asyncRefreshIoTCredential(IoTCredentialListener listener) {
        String token = iotToken = IoTCloud.get().createIoTToken(OpenAccountSDK.sessionId(context));
        if (listener == null) return;
        if (token != null) {
            listener.onRefreshIoTCredentialSuccess(getIoTCredential());
        } else {
            listener.onRefreshIoTCredentialFailed(new IoTCredentialManageError(401, "no sign-in session"));
        }
    }
}
