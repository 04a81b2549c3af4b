// Stand-in for SmartRefreshLayout's ClassicsHeader: a title line for the pull/refresh state and a last-update line.
package com.scwang.smartrefresh.layout.header;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.scwang.smartrefresh.layout.api.RefreshHeader;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.constant.RefreshState;
import com.scwang.smartrefresh.layout.constant.SpinnerStyle;

/**
 * Shows the refresh state as a title line plus a last-update line that stays hidden until text is
 * set; unlike the library's ClassicsHeader, it draws no arrow or progress image.
 */
public class ClassicsHeader extends LinearLayout implements RefreshHeader {
    public static String REFRESH_HEADER_PULLING = "Pull Down To Refresh";
    public static String REFRESH_HEADER_REFRESHING = "Refreshing...";
    public static String REFRESH_HEADER_LOADING = "Loading...";
    public static String REFRESH_HEADER_RELEASE = "Release To Refresh";
    public static String REFRESH_HEADER_FINISH = "Refresh Finish";
    public static String REFRESH_HEADER_FAILED = "Refresh Failed";

    protected TextView mTitleText, mLastUpdateText;
    /**
     * Only stored: nothing here reads it, whereas the library's layout places the header by this
     * style.
     */
    protected SpinnerStyle mSpinnerStyle = SpinnerStyle.Translate;

    public ClassicsHeader(Context context) {
        this(context, null);
    }

    public ClassicsHeader(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER);
        int pad = (int) (12 * getResources().getDisplayMetrics().density);
        setPadding(0, pad, 0, pad);
        addView(mTitleText = new TextView(context));
        addView(mLastUpdateText = new TextView(context));
        mTitleText.setText(REFRESH_HEADER_PULLING);
        mLastUpdateText.setTextSize(12);
        mLastUpdateText.setVisibility(GONE);
    }

    public ClassicsHeader setSpinnerStyle(SpinnerStyle style) {
        mSpinnerStyle = style;
        return this;
    }

    public ClassicsHeader setTextSizeTime(float sizeSp) {
        mLastUpdateText.setTextSize(TypedValue.COMPLEX_UNIT_SP, sizeSp);
        return this;
    }

    public ClassicsHeader setTextTimeMarginTop(float dp) {
        LayoutParams lp = (LayoutParams) mLastUpdateText.getLayoutParams();
        lp.topMargin = (int) (dp * getResources().getDisplayMetrics().density);
        mLastUpdateText.setLayoutParams(lp);
        return this;
    }

    public ClassicsHeader setLastUpdateText(CharSequence text) {
        mLastUpdateText.setText(text);
        mLastUpdateText.setVisibility(text == null || text.length() == 0 ? GONE : VISIBLE);
        return this;
    }

    @Override
    public View getView() {
        return this;
    }

    @Override
    public void setPrimaryColors(int... colors) {
        if (colors.length > 0) setBackgroundColor(colors[0]);
        if (colors.length > 1) {
            mTitleText.setTextColor(colors[1]);
            mLastUpdateText.setTextColor(colors[1]);
        }
    }

    @Override
    public void onStateChanged(RefreshLayout refreshLayout, RefreshState oldState, RefreshState newState) {
        switch (newState) {
            case None:
            case PullDownToRefresh:
                mTitleText.setText(REFRESH_HEADER_PULLING);
                break;
            case ReleaseToRefresh:
                mTitleText.setText(REFRESH_HEADER_RELEASE);
                break;
            case Refreshing:
                mTitleText.setText(REFRESH_HEADER_REFRESHING);
                break;
            default:
                break;
        }
    }

    /**
     * Returns nothing, unlike the library, where onFinish returns how many milliseconds the finish
     * text stays shown.
     */
    @Override
    public void onFinish(RefreshLayout refreshLayout, boolean success) {
        mTitleText.setText(success ? REFRESH_HEADER_FINISH : REFRESH_HEADER_FAILED);
    }
}
