// Stand-in for the Aliyun IoT login SDK: login, the session and logout go through the registered adapter.
package com.aliyun.iot.aep.sdk.login;

import android.content.Context;

import com.aliyun.iot.aep.sdk.login.oa.OALoginAdapter;

public class LoginBusiness {
    private static OALoginAdapter adapter;

    public static void init(Context context, OALoginAdapter loginAdapter, String env) {
        adapter = loginAdapter;
    }

    public static boolean isLogin() {
        return adapter != null && adapter.isLogin();
    }

    public static void login(ILoginCallback callback) {
        if (adapter != null) {
            adapter.login(callback);
        } else if (callback != null) {
            callback.onLoginFailed(-1, "login not initialized");
        }
    }

    public static void logout(ILogoutCallback callback) {
        if (adapter != null) {
            adapter.logout(callback);
        } else if (callback != null) {
            callback.onLogoutFailed(-1, "login not initialized");
        }
    }
}
