// Stand-in for the OpenAccount SDK's login callback.
package com.alibaba.sdk.android.openaccount.callback;

import com.alibaba.sdk.android.openaccount.OpenAccountSession;

public interface LoginCallback {
    void onSuccess(OpenAccountSession session);

    void onFailure(int code, String message);
}
