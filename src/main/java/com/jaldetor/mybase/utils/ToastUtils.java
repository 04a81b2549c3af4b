/*
 * Shows short toasts. Every variant except showOldInfo uses the application context, and
 * showSuccess and showFail display exactly like showInfo.
 */
package com.jaldetor.mybase.utils;

import android.content.Context;
import android.widget.Toast;

import com.jaldetor.mybase.base.BaseApplication;

public class ToastUtils {

    public static void showOldInfo(Context context, String msg) {
        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
    }

    public static void showInfo(String msg) {
        showOldInfo(BaseApplication.getContext(), msg);
    }

    public static void showSuccess(String msg) {
        showInfo(msg);
    }

    public static void showFail(String msg) {
        showInfo(msg);
    }
}
