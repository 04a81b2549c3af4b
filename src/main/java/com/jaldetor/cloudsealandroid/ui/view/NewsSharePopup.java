/*
 * Bottom sheet of share buttons: each child of the container becomes a button that reports its own
 * index to a registered listener, and the sheet's height is capped at 85% of the window.
 */
package com.jaldetor.cloudsealandroid.ui.view;

import android.content.Context;
import android.support.annotation.NonNull;
import android.widget.LinearLayout;

import com.jaldetor.cloudsealandroid.R;
import com.lxj.xpopup.core.BottomPopupView;
import com.lxj.xpopup.util.XPopupUtils;

public class NewsSharePopup extends BottomPopupView {
    private OnItemClickListener mItemClickListener;
    LinearLayout mNewsShareContainer;

    public NewsSharePopup(@NonNull Context context) {
        super(context);
    }

    @Override
    protected int getImplLayoutId() {
        return R.layout.popup_news_share;
    }

    @Override
    protected void initPopupContent() {
        super.initPopupContent();

        mNewsShareContainer = (LinearLayout) findViewById(R.id.ll_news_share_container);
        int childCount = mNewsShareContainer.getChildCount();

        for (int i = 0; i < childCount; i++) {
            int finalI = i;
            // Each child must be a LinearLayout, or this cast throws.
            LinearLayout btnShareChild = (LinearLayout) mNewsShareContainer.getChildAt(i);
            // finalI holds the loop index for the lambda, so tapping the third child sends "2".
            // Taps do nothing until setOnChildClickListener has been called.
            btnShareChild.setOnClickListener(v -> {
                if (mItemClickListener != null) {
                    mItemClickListener.enterShare(String.valueOf(finalI));
                }
            });
        }
    }

    @Override
    protected void onShow() {
        super.onShow();
    }

    @Override
    protected int getMaxHeight() {
        // Example: a window 1920 pixels high caps the sheet at 1632 pixels.
        return (int) (XPopupUtils.getWindowHeight(getContext()) * .85f);
    }

    public void setOnChildClickListener(OnItemClickListener listener) {
        mItemClickListener = listener;
    }

    public interface OnItemClickListener {
        void enterShare(String position);
    }
}
