// Stand-in for the OpenAccount SDK's login callback; only failures occur here.
package com.alibaba.sdk.android.openaccount.callback;

public interface LoginCallback {
    void onFailure(int code, String message);
}
