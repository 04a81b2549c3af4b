/*
 * Bottom-anchored dialog, built entirely in code, that offers a WeChat row, an Alipay row and a
 * cancel row. Each row is a 50dp full-width TextView. A click first dismisses the dialog and then,
 * if a listener was given, passes that row's pay-way constant to it. The cancel row carries no
 * listener, so tapping it only closes the dialog.
 */
package com.jaldetor.apppaylib.view;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * 底部选择支付方式的弹窗（视图在代码中创建）
 */
public class PayBottomDialog extends Dialog {
    public static final int PAY_WAY_WECHAT = 0;
    public static final int PAY_WAY_ALIPAY = 1;

    public interface OnPayWayClickListener {
        void onPayWayClick(int payWay);
    }

    public PayBottomDialog(Context context, OnPayWayClickListener listener) {
        super(context);
        // The title feature must be dropped before setContentView, otherwise the default dialog
        // title bar would sit above the rows.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        LinearLayout content = new LinearLayout(context);
        content.setOrientation(LinearLayout.VERTICAL);
        content.setBackgroundColor(Color.WHITE);
        addItem(content, "微信支付", PAY_WAY_WECHAT, listener);
        addItem(content, "支付宝支付", PAY_WAY_ALIPAY, listener);
        addItem(content, "取消", -1, null);
        setContentView(content);
        Window window = getWindow();
        if (window != null) {
            window.setGravity(Gravity.BOTTOM);
            // Set after setContentView so it applies to this dialog's window: full screen width,
            // with height wrapping the three 50dp rows.
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
    }

    private void addItem(LinearLayout content, String text, final int payWay, final OnPayWayClickListener listener) {
        TextView item = new TextView(getContext());
        // 50dp converted to pixels for the current screen density, e.g. 150 px at a density of
        // 3.0.
        int height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 50, getContext().getResources().getDisplayMetrics());
        item.setText(text);
        item.setGravity(Gravity.CENTER);
        item.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        item.setTextColor(Color.BLACK);
        item.setOnClickListener(v -> {
            // Dismissing before the callback means the dialog is already closed when the listener
            // acts on the chosen pay way.
            dismiss();
            if (listener != null) {
                listener.onPayWayClick(payWay);
            }
        });
        content.addView(item, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height));
    }
}
