// Stand-in for the OpenAccount OAuth SDK's third-party app credential.
package com.alibaba.sdk.android.oauth;

public class AppCredential {
}
