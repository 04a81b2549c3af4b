// Stand-in for the Aliyun IoT React Native page initializer; React Native pages are not available here, so initializing does nothing.
package com.aliyun.alink.page.rn;

import android.content.Context;

public class InitializationHelper {
    public static void initialize(Context context, String pluginEnv, String env, String language) {
    }
}
