/*
 * Static UI helpers built on the application context from BaseApplication: unit conversion,
 * placeholder views for lists, keyboard hiding and a one-minute countdown on a verification-code
 * button. Colour lookup and the double-click check are handed to the base library's UiUtils, which
 * keeps the shared click time.
 */
package com.jaldetor.cloudsealandroid.utils;

import android.content.Context;
import android.content.res.Resources;
import android.os.CountDownTimer;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

import com.jaldetor.cloudsealandroid.R;
import com.jaldetor.mybase.base.BaseApplication;

/**
 * 界面相关的工具类
 */
public class UiUtils {

    public static Context getContext() {
        // Null until BaseApplication.onCreate has run, so getResources and dip2px need the
        // application started.
        return BaseApplication.getContext();
    }

    public static Resources getResources() {
        return getContext().getResources();
    }

    public static int getColor(int colorId) {
        return com.jaldetor.mybase.utils.UiUtils.getColor(colorId);
    }

    public static int dip2px(int dip) {
        // Adding 0.5 before the cast rounds to nearest: 10 dip at density 2.75 gives 27.5 + 0.5 =
        // 28 px.
        return (int) (dip * getResources().getDisplayMetrics().density + 0.5f);
    }

    /**
     * 两次点击间隔小于500ms时返回true (与基础库共用一个点击时间)
     */
    public static boolean isFastDouleClick() {
        return com.jaldetor.mybase.utils.UiUtils.isFastDouleClick();
    }

    /**
     * 列表无数据时显示的View
     */
    public static View getEmptyView(Context context) {
        return inflate(context, R.layout.view_base_empty);
    }

    /**
     * 列表加载失败时显示的View
     */
    public static View getErrorView(Context context) {
        return inflate(context, R.layout.view_base_error);
    }

    /**
     * 列表没有更多数据时的底部View
     */
    public static View getFooterView(Context context) {
        return inflate(context, R.layout.view_base_footer);
    }

    private static View inflate(Context context, int layoutId) {
        // Inflating with a null root leaves the root view without layout params.
        View view = View.inflate(context, layoutId, null);
        if (view.getLayoutParams() == null) {
            // Gives the placeholder the full width and its own height wherever it is added.
            view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
        }
        return view;
    }

    public static void hideSoftKeyboard(View view) {
        InputMethodManager imm = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            // Uses the token of the view's window, so any view in that window can close the
            // keyboard.
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    /**
     * 验证码 一分钟倒计时
     */
    public static void countdownOneMin(final TextView textView) {
        // Stays disabled for the whole countdown, so no second code can be requested until
        // onFinish.
        textView.setEnabled(false);
        // 60100 ms with 1 s ticks: the first tick fires at once and still shows 60 after a few ms
        // have passed, then it counts down to 1 before onFinish.
        new CountDownTimer(60100, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                textView.setText("( " + millisUntilFinished / 1000 + " s )");
            }

            @Override
            public void onFinish() {
                textView.setText("发送验证码");
                textView.setEnabled(true);
            }
        }.start();
    }
}
