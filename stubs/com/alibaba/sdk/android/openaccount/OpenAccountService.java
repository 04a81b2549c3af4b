// Stand-in for the OpenAccount SDK's account service.
package com.alibaba.sdk.android.openaccount;

import android.content.Context;

import com.alibaba.sdk.android.openaccount.callback.LoginCallback;

public interface OpenAccountService {
    void authCodeLogin(Context context, String authCode, LoginCallback callback);
}
