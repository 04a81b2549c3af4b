// Stand-in for the OpenAccount OAuth SDK's provider interface for one third-party platform.
package com.alibaba.sdk.android.oauth;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.alibaba.sdk.android.oauth.callback.OABindCallback;
import com.alibaba.sdk.android.openaccount.callback.LoginCallback;
import com.alibaba.sdk.android.openaccount.callback.LogoutCallback;

public interface OauthServiceProvider {
    void oauth(Activity activity, int oauthPlatform, AppCredential appCredential, LoginCallback callback);

    void bind(Activity activity, int oauthPlatform, AppCredential appCredential, OABindCallback callback);

    void authorizeCallback(int requestCode, int resultCode, Intent data);

    void logout(Context context, LogoutCallback callback);

    void cleanUp();
}
