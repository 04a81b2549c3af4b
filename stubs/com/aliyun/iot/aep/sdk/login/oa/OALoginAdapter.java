// Stand-in for the Aliyun IoT login SDK's OpenAccount adapter: signed in while the OpenAccount stand-in
// holds a session; its own login (the SDK's login pages) is not available here, so it reports failure;
// logout ends the session.
package com.aliyun.iot.aep.sdk.login.oa;

import android.content.Context;

import com.alibaba.sdk.android.openaccount.OpenAccountSDK;
import com.alibaba.sdk.android.openaccount.OpenAccountSession;
import com.alibaba.sdk.android.openaccount.callback.LoginCallback;
import com.aliyun.iot.aep.sdk.login.ILoginCallback;
import com.aliyun.iot.aep.sdk.login.ILogoutCallback;

public class OALoginAdapter {
    private final Context context;

    public OALoginAdapter(Context context) {
        this.context = context;
    }

    public void init(String env, String authCode) {
    }

    public boolean isLogin() {
        return OpenAccountSDK.sessionId(context) != null;
    }

    public void login(ILoginCallback callback) {
        if (callback != null) callback.onLoginFailed(-1, "login pages not available");
    }

    public void logout(ILogoutCallback callback) {
        if (!isLogin()) {
            if (callback != null) callback.onLogoutFailed(-1, "no session");
            return;
        }
        OpenAccountSDK.setSessionId(context, null);
        if (callback != null) callback.onLogoutSuccess();
    }

    /** Passes an OpenAccount login result on to the IoT login callback. */
    public static class OALoginCallback implements LoginCallback {
        private final ILoginCallback callback;

        public OALoginCallback(ILoginCallback callback) {
            this.callback = callback;
        }

        @Override
        public void onSuccess(OpenAccountSession session) {
            if (callback != null) callback.onLoginSuccess();
        }

        @Override
        public void onFailure(int code, String message) {
            if (callback != null) callback.onLoginFailed(code, message);
        }
    }
}
