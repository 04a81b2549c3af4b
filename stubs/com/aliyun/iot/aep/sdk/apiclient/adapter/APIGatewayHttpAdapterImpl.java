// Stand-in for the Aliyun IoT API gateway HTTP adapter: the app key is kept by the security guard, which is not available here, so there is no key (null).
package com.aliyun.iot.aep.sdk.apiclient.adapter;

import android.content.Context;

public class APIGatewayHttpAdapterImpl {
    public static String getAppKey(Context context, String authCode) {
        return null;
    }
}
