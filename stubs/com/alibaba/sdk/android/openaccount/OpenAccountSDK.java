// Stand-in for the OpenAccount SDK: sign-in is a host service not available here; the account service reports every login as failed and the SDK has no Android context.
package com.alibaba.sdk.android.openaccount;

import android.content.Context;

public class OpenAccountSDK {
    private static final OpenAccountService SERVICE = (context, authCode, callback) -> {
        if (callback != null) callback.onFailure(-1, "sign-in not available");
    };

    /** Returns null for any service other than OpenAccountService. */
    public static <T> T getService(Class<T> type) {
        return type == OpenAccountService.class ? type.cast(SERVICE) : null;
    }

    public static Context getAndroidContext() {
        return null;
    }
}
