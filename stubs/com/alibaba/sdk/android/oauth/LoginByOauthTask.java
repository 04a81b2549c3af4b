// Stand-in for the OpenAccount OAuth SDK's login task: the sign-in server is not available here, so executing it reports failure to the login callback.
package com.alibaba.sdk.android.oauth;

import android.app.Activity;

import com.alibaba.sdk.android.openaccount.callback.LoginCallback;

import java.util.Map;

public class LoginByOauthTask {
    private final LoginCallback callback;

    public LoginByOauthTask(Activity activity, LoginCallback callback, Map<String, Object> extraParams,
                            LoginByOauthRequest request, OauthServiceProvider provider) {
        this.callback = callback;
    }

    public void execute() {
        if (callback != null) callback.onFailure(-1, "sign-in not available");
    }
}
