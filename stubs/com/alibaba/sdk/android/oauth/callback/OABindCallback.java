// Stand-in for the OpenAccount OAuth SDK's account-binding callback.
package com.alibaba.sdk.android.oauth.callback;

public interface OABindCallback {
}
