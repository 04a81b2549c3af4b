/*
 * Builds styled text piece by piece. The builder holds one pending piece and its optional color,
 * and applyLast appends that piece to the result and spans the color over exactly its characters.
 * append and create both flush the pending piece first, so a color set between two appends applies
 * only to the piece added just before it.
 */
package com.jaldetor.mybase.utils;

import android.support.annotation.ColorInt;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;

/**
 * 分段设置样式的文字：getBuilder("a").append("b").setForegroundColor(c).create()，样式作用于最近一段
 */
public class SpannableStringUtils {

    public static Builder getBuilder(CharSequence text) {
        return new Builder(text);
    }

    public static class Builder {

        private final SpannableStringBuilder mBuilder = new SpannableStringBuilder();
        private CharSequence mText;
        private int mForegroundColor;
        private boolean mHasForegroundColor;

        private Builder(CharSequence text) {
            mText = text;
        }

        public Builder append(CharSequence text) {
            applyLast();
            mText = text;
            return this;
        }

        public Builder setForegroundColor(@ColorInt int color) {
            mForegroundColor = color;
            mHasForegroundColor = true;
            return this;
        }

        public SpannableStringBuilder create() {
            applyLast();
            return mBuilder;
        }

        private void applyLast() {
            // After a flush mText is null, so a second create appends nothing and returns the same
            // builder.
            if (mText == null) {
                return;
            }
            int start = mBuilder.length();
            mBuilder.append(mText);
            if (mHasForegroundColor) {
                // Example: getBuilder("ab").setForegroundColor(red).append("cd") puts red over
                // characters 0 to 2, and "cd" stays plain unless a color follows it.
                mBuilder.setSpan(new ForegroundColorSpan(mForegroundColor), start, mBuilder.length(),
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            mText = null;
            mHasForegroundColor = false;
        }
    }
}
