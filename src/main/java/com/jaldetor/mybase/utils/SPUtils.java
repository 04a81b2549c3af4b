/*
 * Reads and writes string values in one private SharedPreferences file named by SP_NAME, reopened
 * through getPreferences on every call.
 */
package com.jaldetor.mybase.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * SharedPreferences工具类，所有数据保存在同一个文件中
 */
public class SPUtils {

    private static final String SP_NAME = "config";

    protected static SharedPreferences getPreferences(Context context) {
        return context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
    }

    public static String getString(Context context, String key) {
        // A missing key reads as an empty string, not null.
        return getString(context, key, "");
    }

    public static String getString(Context context, String key, String defValue) {
        return getPreferences(context).getString(key, defValue);
    }

    public static void setString(Context context, String key, String value) {
        // apply updates the in-memory copy at once and writes to disk in the background, so a
        // following getString already sees the new value.
        getPreferences(context).edit().putString(key, value).apply();
    }
}
