// Stand-in for the Aliyun BLE SDK's utilities.
package com.aliyun.iot.ble.util;

import android.content.Context;
import android.location.LocationManager;

public class Util {
    public static boolean locationServiceEnabled(Context context) {
        LocationManager lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        return lm != null && (lm.isProviderEnabled(LocationManager.GPS_PROVIDER) || lm.isProviderEnabled(LocationManager.NETWORK_PROVIDER));
    }
}
