// Stand-in for the Aliyun device center's logger, writing to android.util.Log.
package com.aliyun.alink.business.devicecenter;

import android.util.Log;

public class DeviceCenterLogger {
    public static void debug(String tag, String msg) { Log.d(tag, String.valueOf(msg)); }

    public static void info(String tag, String msg) { Log.i(tag, String.valueOf(msg)); }

    public static void warn(String tag, String msg) { Log.w(tag, String.valueOf(msg)); }

    public static void error(String tag, String msg) { Log.e(tag, String.valueOf(msg)); }

    public static void info(byte level, String tag, String msg) { log(level, tag, msg); }

    /** level is an android.util.Log priority (3 is DEBUG). */
    public static void log(byte level, String tag, String msg) {
        Log.println(Math.max(Log.VERBOSE, Math.min(Log.ASSERT, level)), tag, String.valueOf(msg));
    }
}
