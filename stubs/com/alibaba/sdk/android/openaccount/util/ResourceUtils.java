// Stand-in for the OpenAccount SDK's resource helper: looks a string resource up by name in the SDK's context, and returns the name itself when there is no context or no such resource.
package com.alibaba.sdk.android.openaccount.util;

import android.content.Context;

import com.alibaba.sdk.android.openaccount.OpenAccountSDK;

public class ResourceUtils {
    public static String getString(String name) {
        Context context = OpenAccountSDK.getAndroidContext();
        int id = context == null ? 0 : context.getResources().getIdentifier(name, "string", context.getPackageName());
        return id == 0 ? name : context.getString(id);
    }
}
