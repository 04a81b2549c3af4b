/*
 * Keeps the signed-in user as JSON text under the "user_info" key in SPUtils preferences.
 * setLocalUserInfo stores the raw string, and getLocalUserInfo parses it back into a
 * UserCacheBean.
 */
package com.jaldetor.cloudsealandroid.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.jaldetor.cloudsealandroid.bean.UserCacheBean;
import com.jaldetor.mybase.utils.GsonUtils;
import com.jaldetor.mybase.utils.SPUtils;


public class EnitureSPUtils extends SPUtils {

    public static UserCacheBean getLocalUserInfo(Context context) {
        return getLocalUserInfo(context, "user_info", "");
    }

    /**
     * Missing or empty text and JSON that fails to parse both give null, so callers need only one
     * null check.
     */
    public static UserCacheBean getLocalUserInfo(Context context, String key, String defaultValue) {
        String userJson = getPreferences(context).getString(key, defaultValue);
        try {
            return TextUtils.isEmpty(userJson) ? null : GsonUtils.parseJson(userJson, UserCacheBean.class);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    public static void setLocalUserInfo(Context context, String userJson) {
        SharedPreferences sp = getPreferences(context);
        SharedPreferences.Editor edit = sp.edit();
        edit.putString("user_info", userJson);
        // apply updates the in-memory value at once and writes it to disk in the background.
        edit.apply();
    }


}
