// Stand-in for the OpenAccount SDK: the account service signs in with an auth code at the IoT cloud
// stand-in (which checks it with the account server) and keeps the session in the app's preferences,
// as the SDK keeps it; results come back on the main thread. The SDK has no Android context here.
package com.alibaba.sdk.android.openaccount;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.aliyun.iot.aep.sdk.apiclient.callback.IoTResponse;

import iotcloud.IoTCloud;

public class OpenAccountSDK {
    private static final OpenAccountService SERVICE = (context, authCode, callback) -> new Thread(() -> {
        IoTResponse answer = IoTCloud.get().authCodeLogin(authCode);
        new Handler(Looper.getMainLooper()).post(() -> {
            if (answer.getCode() == 200) {
                setSessionId(context, (String) answer.getData());
                if (callback != null) callback.onSuccess(new OpenAccountSession((String) answer.getData()));
            } else if (callback != null) {
                callback.onFailure(answer.getCode(), answer.getLocalizedMsg());
            }
        });
    }).start();

    /** Returns null for any service other than OpenAccountService. */
    public static <T> T getService(Class<T> type) {
        return type == OpenAccountService.class ? type.cast(SERVICE) : null;
    }

    /**
     * Always null here, unlike the OpenAccount SDK, which returns the context it was initialized
     * with.
     */
    public static Context getAndroidContext() {
        return null;
    }

    /** The signed-in session's id, or null. */
    public static String sessionId(Context context) {
        return context == null ? null : context.getSharedPreferences("openaccount", Context.MODE_PRIVATE).getString("sid", null);
    }

    public static void setSessionId(Context context, String sid) {
        context.getSharedPreferences("openaccount", Context.MODE_PRIVATE).edit().putString("sid", sid).apply();
    }
}
