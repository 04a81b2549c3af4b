/*
 * Small UI helpers: a color lookup through the application context, a centered gray placeholder
 * view for empty lists, and a click throttle kept in one static timestamp.
 */
package com.jaldetor.mybase.utils;

import android.content.Context;
import android.graphics.Color;
import android.os.SystemClock;
import android.support.v4.content.ContextCompat;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.jaldetor.mybase.base.BaseApplication;

public class UiUtils {

    private static final long FAST_CLICK_INTERVAL = 500;
    /**
     * This timestamp is shared by every caller, so a tap on one button can make a tap on another
     * within 500 ms count as fast.
     */
    private static long lastClickTime;

    public static int getColor(int colorId) {
        return ContextCompat.getColor(BaseApplication.getContext(), colorId);
    }

    /**
     * 列表无数据时显示的View
     */
    public static View getEmptyView(Context context) {
        TextView emptyView = new TextView(context);
        emptyView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        emptyView.setGravity(Gravity.CENTER);
        emptyView.setTextSize(15);
        emptyView.setTextColor(Color.GRAY);
        emptyView.setText("暂无数据");
        return emptyView;
    }

    /**
     * 两次点击间隔小于500ms时返回true
     */
    public static synchronized boolean isFastDouleClick() {
        // elapsedRealtime is monotonic, so changes to the wall clock do not affect the interval.
        long time = SystemClock.elapsedRealtime();
        if (lastClickTime != 0 && time - lastClickTime < FAST_CLICK_INTERVAL) {
            return true;
        }
        // The timestamp moves only on an accepted click, so rapid taps are measured from the last
        // accepted one: taps at 1000, 1300 and 1600 ms give false, true, false.
        lastClickTime = time;
        return false;
    }
}
