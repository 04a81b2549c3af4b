// Stand-in for the index library's IndexBar: draws the index letters; touching one shows it in the hint view and
// scrolls the list to the first item with that tag. Setting the source data fills each bean's tag from pinyin and sorts it.
package com.mcxtzhang.indexlib.IndexBar.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.mcxtzhang.indexlib.IndexBar.bean.BaseIndexPinyinBean;

import net.sourceforge.pinyin4j.PinyinHelper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class IndexBar extends View {
    private static final List<String> DEFAULT_INDEX = Arrays.asList("A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K",
            "L", "M", "N", "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z", "#");

    private List<String> mIndexDatas = DEFAULT_INDEX;
    private List<? extends BaseIndexPinyinBean> mSourceDatas;
    private boolean isNeedRealIndex;
    private TextView mPressedShowTextView;
    private LinearLayoutManager mLayoutManager;
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int mPressedIndex = -1;

    public IndexBar(Context context) {
        this(context, null);
    }

    public IndexBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        mPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 12, getResources().getDisplayMetrics()));
        mPaint.setColor(Color.GRAY);
        mPaint.setTextAlign(Paint.Align.CENTER);
    }

    public IndexBar setmPressedShowTextView(TextView textView) {
        mPressedShowTextView = textView;
        return this;
    }

    public IndexBar setNeedRealIndex(boolean needRealIndex) {
        isNeedRealIndex = needRealIndex;
        updateIndexDatas();
        return this;
    }

    public IndexBar setmLayoutManager(LinearLayoutManager layoutManager) {
        mLayoutManager = layoutManager;
        return this;
    }

    /** Fills the tag of each bean that needs pinyin, then sorts the list in place: own-tag items first, A-Z, then '#'. */
    public IndexBar setmSourceDatas(List<? extends BaseIndexPinyinBean> sourceDatas) {
        mSourceDatas = sourceDatas;
        if (sourceDatas != null) {
            for (BaseIndexPinyinBean bean : sourceDatas) {
                if (!bean.isNeedToPinyin()) continue;
                String pinyin = toPinyin(bean.getTarget());
                bean.setBaseIndexPinyin(pinyin);
                char first = pinyin.isEmpty() ? '#' : pinyin.charAt(0);
                bean.setBaseIndexTag(first >= 'A' && first <= 'Z' ? String.valueOf(first) : "#");
            }
            Collections.sort(sourceDatas, (a, b) -> {
                int ra = rank(a), rb = rank(b);
                return ra != rb ? ra - rb : ra == 0 ? 0 : a.getBaseIndexPinyin().compareTo(b.getBaseIndexPinyin());
            });
        }
        updateIndexDatas();
        return this;
    }

    private static int rank(BaseIndexPinyinBean bean) {
        return !bean.isNeedToPinyin() ? 0 : "#".equals(bean.getBaseIndexTag()) ? 2 : 1;
    }

    private static String toPinyin(String target) {
        StringBuilder sb = new StringBuilder();
        if (target != null) {
            for (char c : target.toCharArray()) {
                String[] py = PinyinHelper.toHanyuPinyinStringArray(c);
                sb.append(py != null && py.length > 0 ? py[0].replaceAll("[^a-zA-Z]", "") : String.valueOf(c));
            }
        }
        return sb.toString().toUpperCase();
    }

    private void updateIndexDatas() {
        if (!isNeedRealIndex || mSourceDatas == null) {
            mIndexDatas = DEFAULT_INDEX;
            return;
        }
        List<String> tags = new ArrayList<>();
        for (BaseIndexPinyinBean bean : mSourceDatas) {
            String tag = bean.getBaseIndexTag();
            if (!TextUtils.isEmpty(tag) && !tags.contains(tag)) tags.add(tag);
        }
        mIndexDatas = tags;
    }

    private float gapHeight() {
        int h = getHeight() - getPaddingTop() - getPaddingBottom();
        return mIndexDatas.isEmpty() ? 0 : (float) h / mIndexDatas.size();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float gap = gapHeight();
        Paint.FontMetrics fm = mPaint.getFontMetrics();
        for (int i = 0; i < mIndexDatas.size(); i++) {
            float centerY = getPaddingTop() + gap * i + gap / 2;
            canvas.drawText(mIndexDatas.get(i), getWidth() / 2f, centerY - (fm.ascent + fm.descent) / 2, mPaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_MOVE:
                float gap = gapHeight();
                if (gap <= 0) return true;
                int index = Math.max(0, Math.min(mIndexDatas.size() - 1, (int) ((event.getY() - getPaddingTop()) / gap)));
                if (index != mPressedIndex) {
                    mPressedIndex = index;
                    onIndexPressed(mIndexDatas.get(index));
                }
                return true;
            default:
                mPressedIndex = -1;
                if (mPressedShowTextView != null) mPressedShowTextView.setVisibility(GONE);
                return true;
        }
    }

    private void onIndexPressed(String text) {
        if (mPressedShowTextView != null) {
            mPressedShowTextView.setVisibility(VISIBLE);
            mPressedShowTextView.setText(text);
        }
        if (mLayoutManager == null || mSourceDatas == null) return;
        for (int i = 0; i < mSourceDatas.size(); i++) {
            if (text.equals(mSourceDatas.get(i).getBaseIndexTag())) {
                mLayoutManager.scrollToPositionWithOffset(i, 0);
                return;
            }
        }
    }
}
