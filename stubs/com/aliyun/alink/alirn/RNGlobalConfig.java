// Stand-in for the Aliyun IoT React Native container's global config; React Native is not available here, so added packages are only kept.
package com.aliyun.alink.alirn;

import java.util.ArrayList;
import java.util.List;

public class RNGlobalConfig {
    private static final List<Object> bizPackages = new ArrayList<>();

    public static void addBizPackage(Object reactPackage) {
        bizPackages.add(reactPackage);
    }
}
