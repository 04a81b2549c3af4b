// Stand-in for the Aliyun Breeze BLE SDK's hook for an app that fetches device keys itself.
package com.aliyun.iot.breeze.api;

import java.util.Map;

public interface IAuthCallback {
    void requestDeviceSessionKey(Map<String, String> params, IAuthResultHandler handler);

    void requestProductSessionKey(Map<String, String> params, IAuthResultHandler handler);

    interface IAuthResultHandler {
        void onResultComplete(boolean result, String data);
    }
}
