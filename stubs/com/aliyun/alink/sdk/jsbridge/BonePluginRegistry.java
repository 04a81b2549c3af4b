// Stand-in for the Aliyun IoT JS bridge's plugin registry: records plugin classes by name; no JS bridge runs here.
package com.aliyun.alink.sdk.jsbridge;

import java.util.HashMap;
import java.util.Map;

public class BonePluginRegistry {
    private static final Map<String, Class<?>> plugins = new HashMap<>();

    public static void register(String name, Class<?> pluginClass) {
        plugins.put(name, pluginClass);
    }
}
