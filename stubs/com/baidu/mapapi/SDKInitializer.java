// Stand-in for the Baidu map SDK initializer: the map is a host service not available here; nothing is initialized.
package com.baidu.mapapi;

import android.content.Context;

public class SDKInitializer {

    public static void initialize(Context context) {
    }

    public static void setCoordType(CoordType coordType) {
    }
}
