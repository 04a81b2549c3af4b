// Stand-in for the Aliyun Breeze BLE SDK's permission check.
package com.aliyun.iot.breeze.util;

import android.content.Context;
import android.content.pm.PackageManager;

public class PermissionChecker {
    public static boolean hasPermission(Context context, String permission) {
        return context.checkCallingOrSelfPermission(permission) == PackageManager.PERMISSION_GRANTED;
    }
}
