/*
 * Static helpers: password hashing is handed to SignUtils, a dialog gets its layout and a width of
 * 80% of the screen, and times are either formatted as text through one private format method or
 * given as Unix timestamps in seconds or milliseconds.
 */
package com.jaldetor.cloudsealandroid.utils;

import android.app.Dialog;
import android.util.DisplayMetrics;
import android.view.Window;
import android.view.WindowManager;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 密码加密, 弹框装饰和时间格式化
 */
public class MeUtils {

    /**
     * 604,800,000 ms.
     */
    private static final long WEEK_MILLIS = 7L * 24 * 60 * 60 * 1000;

    /**
     * 提交给服务器的密码: 加随机盐的双层MD5 (SignUtils.macPwdEncode)
     */
    public static String getMePwd(String pwd) {
        return SignUtils.macPwdEncode(pwd);
    }

    /**
     * 给弹框设置布局, 宽度为屏幕的80%
     *
     * @param cancelable 能否点返回键或弹框外取消
     */
    public static Dialog zhuangShiDialog(Dialog dialog, int layoutId, boolean cancelable) {
        // Content is set first; the window attributes are changed afterwards.
        dialog.setContentView(layoutId);
        dialog.setCancelable(cancelable);
        dialog.setCanceledOnTouchOutside(cancelable);
        Window window = dialog.getWindow();
        // getWindow can return null; then only the content and cancel behaviour are set.
        if (window != null) {
            DisplayMetrics dm = dialog.getContext().getResources().getDisplayMetrics();
            WindowManager.LayoutParams params = window.getAttributes();
            // E.g. a 1080 px wide screen gives 864 px; the cast truncates any fraction.
            params.width = (int) (dm.widthPixels * 0.8);
            params.height = WindowManager.LayoutParams.WRAP_CONTENT;
            window.setAttributes(params);
        }
        // The same dialog is returned so calls can be chained.
        return dialog;
    }

    /**
     * @param time 毫秒
     * @return yyyy-MM-dd HH:mm:ss
     */
    public static String getDate(long time) {
        return format("yyyy-MM-dd HH:mm:ss", time);
    }

    /**
     * @return yyyy-MM-dd  HH:mm (与时间选择器显示的格式一致)
     */
    public static String getDateNoSecond(long time) {
        return format("yyyy-MM-dd  HH:mm", time);
    }

    /**
     * @return yyyy-MM-dd
     */
    public static String getDateNoHour(long time) {
        return format("yyyy-MM-dd", time);
    }

    /**
     * @return yyyy-MM
     */
    public static String getDateNoDay(long time) {
        return format("yyyy-MM", time);
    }

    /**
     * 今天的日期 yyyy-MM-dd
     */
    public static String getToday() {
        return getDateNoHour(System.currentTimeMillis());
    }

    /**
     * 当前时间戳(秒)
     */
    public static String getDateLong() {
        // Integer division drops the milliseconds, e.g. 12345678 ms gives "12345".
        return String.valueOf(System.currentTimeMillis() / 1000);
    }

    /**
     * 当前时间戳(毫秒)
     */
    public static String getDateLongMillis() {
        return String.valueOf(System.currentTimeMillis());
    }

    /**
     * 一周前的时间戳(秒)
     */
    public static String getDateLongWeekAgo() {
        // The week is subtracted in milliseconds before converting, so the result is 604,800
        // seconds below getDateLong when both read the same clock.
        return String.valueOf((System.currentTimeMillis() - WEEK_MILLIS) / 1000);
    }

    private static String format(String pattern, long time) {
        // A new SimpleDateFormat on each call, since that class is not thread-safe; the device's
        // default time zone applies.
        return new SimpleDateFormat(pattern, Locale.CHINA).format(new Date(time));
    }
}
