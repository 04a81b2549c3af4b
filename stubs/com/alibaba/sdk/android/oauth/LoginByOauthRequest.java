// Stand-in for the OpenAccount OAuth SDK's login-by-OAuth request.
package com.alibaba.sdk.android.oauth;

public class LoginByOauthRequest {
    public String accessToken;
    public String openId;
    public String userData;
    public int oauthPlateform;
}
