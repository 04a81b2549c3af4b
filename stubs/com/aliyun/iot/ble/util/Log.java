// Stand-in for the Aliyun BLE SDK's switchable log, writing to android.util.Log.
package com.aliyun.iot.ble.util;

public class Log {
    private static boolean enabled = true;
    private static int level = android.util.Log.VERBOSE;

    public static void enableLog(boolean enable) { enabled = enable; }

    public static void setLevel(int logLevel) { level = logLevel; }

    private static boolean on(int l) { return enabled && l >= level; }

    public static void v(String tag, String msg) { if (on(android.util.Log.VERBOSE)) android.util.Log.v(tag, msg); }

    public static void d(String tag, String msg) { if (on(android.util.Log.DEBUG)) android.util.Log.d(tag, msg); }

    public static void i(String tag, String msg) { if (on(android.util.Log.INFO)) android.util.Log.i(tag, msg); }

    public static void w(String tag, String msg) { if (on(android.util.Log.WARN)) android.util.Log.w(tag, msg); }

    public static void w(String tag, String msg, Throwable t) { if (on(android.util.Log.WARN)) android.util.Log.w(tag, msg, t); }

    public static void e(String tag, String msg) { if (on(android.util.Log.ERROR)) android.util.Log.e(tag, msg); }
}
