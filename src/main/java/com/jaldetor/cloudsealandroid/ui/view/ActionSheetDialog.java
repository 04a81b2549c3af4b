/*
 * Builds a bottom action sheet entirely in code. builder() creates the root layout, the rounded
 * item block, the cancel button and the Dialog. setCancelable, setCanceledOnTouchOutside and show
 * all use mDialog or mLlContent, so builder() must come first. addSheetItem only records items.
 * show() rebuilds the item block from the recorded list each time and then shows the dialog.
 * Tapping any item, or the cancel button, dismisses the dialog.
 */
package com.jaldetor.cloudsealandroid.ui.view;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * iOS-style sheet sliding up from the bottom: the added items stacked in one rounded block and a
 * separate "取消" button below. Call builder() first, then add items and show().
 */
public class ActionSheetDialog {

    private Context mContext;
    private Dialog mDialog;
    private LinearLayout mLlContent;
    /**
     * Kept in the order items were added and never cleared, so a later show() displays every item
     * added so far.
     */
    private List<SheetItem> mSheetItemList = new ArrayList<>();

    public ActionSheetDialog(Context context) {
        mContext = context;
    }

    public ActionSheetDialog builder() {
        LinearLayout root = new LinearLayout(mContext);
        root.setOrientation(LinearLayout.VERTICAL);
        // The same 8dp is used for the padding around the sheet and for the gap above the cancel
        // button.
        int margin = dp2px(8);
        root.setPadding(margin, margin, margin, margin);

        mLlContent = new LinearLayout(mContext);
        mLlContent.setOrientation(LinearLayout.VERTICAL);
        mLlContent.setBackground(roundBg());
        root.addView(mLlContent, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        // The cancel button is not in mSheetItemList, so it never counts toward the 1-based
        // indexes passed to listeners.
        TextView tvCancel = createItemView("取消", 18, Color.parseColor(SheetItemColor.Blue.getName()));
        tvCancel.setBackground(roundBg());
        // Cancel only dismisses the dialog; it calls no item listener.
        tvCancel.setOnClickListener(v -> mDialog.dismiss());
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, dp2px(45));
        lp.topMargin = margin;
        root.addView(tvCancel, lp);

        mDialog = new Dialog(mContext);
        // requestWindowFeature has to come before setContentView, or the Dialog throws.
        mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        mDialog.setContentView(root);
        Window window = mDialog.getWindow();
        if (window != null) {
            // A transparent window background leaves only the two rounded white blocks visible
            // over the dimmed screen.
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            window.setGravity(Gravity.LEFT | Gravity.BOTTOM);
            // Stretches the sheet to the full screen width; its height follows the content.
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        return this;
    }

    public ActionSheetDialog setCancelable(boolean cancel) {
        mDialog.setCancelable(cancel);
        return this;
    }

    public ActionSheetDialog setCanceledOnTouchOutside(boolean cancel) {
        mDialog.setCanceledOnTouchOutside(cancel);
        return this;
    }

    /**
     * @param textSize text size in sp
     * @param listener may be null (e.g. a gray hint line); the dialog still closes on a tap
     */
    public ActionSheetDialog addSheetItem(String strItem, int textSize, SheetItemColor color, OnSheetItemClickListener listener) {
        mSheetItemList.add(new SheetItem(strItem, textSize, color, listener));
        return this;
    }

    /**
     * Lays the items out in the order they were added. The listener gets the 1-based place of
     * its item in the sheet, counting every added item (hint lines included).
     */
    public ActionSheetDialog show() {
        // Clears the views from any earlier show() so repeated calls do not duplicate rows.
        mLlContent.removeAllViews();
        for (int i = 1; i <= mSheetItemList.size(); i++) {
            final int index = i;
            final SheetItem sheetItem = mSheetItemList.get(i - 1);
            // A 1px line goes before each item except the first, so n items get n-1 dividers.
            if (i > 1) {
                View line = new View(mContext);
                line.setBackgroundColor(Color.parseColor("#DDDDDD"));
                mLlContent.addView(line, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1));
            }
            // A null colour falls back to Blue.
            SheetItemColor color = sheetItem.color == null ? SheetItemColor.Blue : sheetItem.color;
            TextView textView = createItemView(sheetItem.name, sheetItem.textSize, Color.parseColor(color.getName()));
            textView.setOnClickListener(v -> {
                // The dialog is dismissed before the listener runs.
                mDialog.dismiss();
                if (sheetItem.itemClickListener != null) {
                    sheetItem.itemClickListener.onClick(index);
                }
            });
            // Each item row is 45dp tall, the same height as the cancel button.
            mLlContent.addView(textView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, dp2px(45)));
        }
        mDialog.show();
        return this;
    }

    private TextView createItemView(String text, int textSize, int textColor) {
        TextView textView = new TextView(mContext);
        textView.setText(text);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);
        textView.setTextColor(textColor);
        textView.setGravity(Gravity.CENTER);
        return textView;
    }

    private GradientDrawable roundBg() {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setColor(Color.WHITE);
        drawable.setCornerRadius(dp2px(10));
        return drawable;
    }

    private int dp2px(float dp) {
        // Adding 0.5 before the int cast rounds to the nearest pixel. At density 1.5, 8dp gives
        // 12.0 and becomes 12; at density 2.625, 45dp gives 118.125 + 0.5 and becomes 118.
        return (int) (TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, mContext.getResources().getDisplayMetrics()) + 0.5f);
    }

    public interface OnSheetItemClickListener {
        void onClick(int which);
    }

    private static class SheetItem {
        String name;
        int textSize;
        SheetItemColor color;
        OnSheetItemClickListener itemClickListener;

        SheetItem(String name, int textSize, SheetItemColor color, OnSheetItemClickListener itemClickListener) {
            this.name = name;
            this.textSize = textSize;
            this.color = color;
            this.itemClickListener = itemClickListener;
        }
    }

    /**
     * Item text colours: Blue and Gray are the plain ones, the other three follow the build
     * flavours chosen in EnitureFunctionUtils.
     */
    public enum SheetItemColor {
        /**
         * Each constant holds a hex colour string, which builder() and show() turn into a colour
         * with Color.parseColor.
         */
        Blue("#318ADC"), Gray("#8F8F8F"), Xinhua("#D81E06"), Xianchuang("#1AAD19"), Lenovo("#E2231A");

        private String name;

        SheetItemColor(String name) {
            this.name = name;
        }

        public String getName() {
            return name;
        }
    }
}
