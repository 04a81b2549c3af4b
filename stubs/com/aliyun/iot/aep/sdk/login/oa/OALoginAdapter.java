// Stand-in for the Aliyun IoT login SDK's OpenAccount adapter: sign-in is a host service not available here, so no session is ever held and login results arrive as failures.
package com.aliyun.iot.aep.sdk.login.oa;

import android.content.Context;

import com.alibaba.sdk.android.openaccount.callback.LoginCallback;
import com.aliyun.iot.aep.sdk.login.ILoginCallback;

public class OALoginAdapter {
    public OALoginAdapter(Context context) {
    }

    public void init(String env, String authCode) {
    }

    public boolean isLogin() {
        return false;
    }

    public void login(ILoginCallback callback) {
        if (callback != null) callback.onLoginFailed(-1, "sign-in not available");
    }

    /** Passes an OpenAccount login failure on to the IoT login callback. */
    public static class OALoginCallback implements LoginCallback {
        private final ILoginCallback callback;

        public OALoginCallback(ILoginCallback callback) {
            this.callback = callback;
        }

        @Override
        public void onFailure(int code, String message) {
            if (callback != null) callback.onLoginFailed(code, message);
        }
    }
}
