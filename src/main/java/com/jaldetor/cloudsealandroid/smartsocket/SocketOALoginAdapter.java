/*
 * Signs in to the IoT account service using the app's stored "token" preference as an
 * authorization code, passing it to OpenAccountService. The SDK's OALoginCallback wraps the
 * caller's callback to carry the result back.
 */
package com.jaldetor.cloudsealandroid.smartsocket;

import android.content.Context;
import android.text.TextUtils;

import com.jaldetor.mybase.utils.SPUtils;
import com.alibaba.sdk.android.openaccount.OpenAccountSDK;
import com.alibaba.sdk.android.openaccount.OpenAccountService;
import com.aliyun.iot.aep.sdk.login.ILoginCallback;
import com.aliyun.iot.aep.sdk.login.oa.OALoginAdapter;
import com.orhanobut.logger.Logger;

public class SocketOALoginAdapter extends OALoginAdapter {

    private final Context context;

    public SocketOALoginAdapter(Context context) {
        super(context);
        this.context = context;
    }

    @Override
    public void login(final ILoginCallback iLoginCallback) {

        String authCode = SPUtils.getString(context, "token");

        Logger.e("插座登录---");
        // With no stored token the method returns without calling iLoginCallback, so neither
        // success nor failure is reported.
        if(!TextUtils.isEmpty(authCode)){
            OpenAccountService service = OpenAccountSDK.getService(OpenAccountService.class);
            service.authCodeLogin(context, authCode, new OALoginAdapter.OALoginCallback(iLoginCallback));
        }

    }
}
