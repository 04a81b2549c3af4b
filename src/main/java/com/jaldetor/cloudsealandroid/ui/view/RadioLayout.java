/*
 * FrameLayout that keeps a fixed width-to-height ratio. When the side chosen by mRelative arrives
 * with an exact size, it derives the other side from mPicRatio and forces every child to the inner
 * box left after padding. In every other case it measures like a plain FrameLayout. The ratio and
 * the reference side come from XML attributes or from the two setters.
 */
package com.jaldetor.cloudsealandroid.ui.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.jaldetor.cloudsealandroid.R;

/**
 * @desc 需要的是宽高比固定不变的view
 */
public class RadioLayout extends FrameLayout {
    private static final String TAG = "RadioLayout";
    /**
     * Both constructors run the two-argument one, which overwrites this value, so when the
     * attribute is absent the ratio is 1, not 2.42.
     */
    private float mPicRatio = 2.42f; //宽高比
    /**
     * RELATIVE_WIDTH derives the height from the width; RELATIVE_HEITH derives the width from the
     * height.
     */
    private int mRelative = 0;
    public static final int RELATIVE_WIDTH = 0;
    public static final int RELATIVE_HEITH = 1;
public RadioLayout(Context context) {
        this(context, null);
        }

public RadioLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.RadioLayout);
        // Reads the styleable by index: entry 0 is the ratio and entry 1 is the reference side.
        mPicRatio = typedArray.getFloat(0, 1);
        mRelative = typedArray.getInt(1,RELATIVE_WIDTH);
        typedArray.recycle();
        }

/**
 * These values are read only in onMeasure, so a change applies from the next measure pass.
 */
public void setPicRatio(float ratio) {
        this.mPicRatio = ratio;
        }

public void setRelative(int relative) {
        this.mRelative = relative;
        }

@Override
protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthSize = 0;
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int heithMode = MeasureSpec.getMode(heightMeasureSpec);

        if (widthMode == MeasureSpec.EXACTLY && mRelative == RELATIVE_WIDTH) { // 由宽确定高
                        widthSize = MeasureSpec.getSize(widthMeasureSpec);
                        // Rounds to the nearest pixel. Example: width 1080 with ratio 2.42 gives
                        // 1080/2.42 + 0.5 = 446.78, stored as 446.
                        int selfheight = (int) (widthSize / mPicRatio + 0.5f);
                        setMeasuredDimension(widthSize, selfheight);
                        int childWidth = widthSize - getPaddingLeft() - getPaddingRight();
                        int childHieght = selfheight - getPaddingTop() - getPaddingBottom();

                        // Children are sized exactly to the inner box. Example: 1080 by 446 with
                        // 16 pixels of padding on every side gives 1048 by 414.
                        int childWidthMeasureSpec = MeasureSpec.makeMeasureSpec(childWidth, MeasureSpec.EXACTLY);
                        int childHeightMeasureSpec = MeasureSpec.makeMeasureSpec(childHieght, MeasureSpec.EXACTLY);

                        measureChildren(childWidthMeasureSpec, childHeightMeasureSpec);
                }else if(heithMode == MeasureSpec.EXACTLY && mRelative == RELATIVE_HEITH){ // 由高确定宽
                        // Here widthSize holds the exact height. Example: height 200 with ratio
                        // 2.42 gives 200*2.42 + 0.5 = 484.5, cast to a width of 484.
                        widthSize = MeasureSpec.getSize(heightMeasureSpec);
                        int selfWidth = (int) (widthSize * mPicRatio + 0.5f);
                        setMeasuredDimension(selfWidth, widthSize);
                        int childWidth = selfWidth - getPaddingLeft() - getPaddingRight();
                        int childHieght = widthSize - getPaddingTop() - getPaddingBottom();

                        int childWidthMeasureSpec = MeasureSpec.makeMeasureSpec(childWidth, MeasureSpec.EXACTLY);
                        int childHeightMeasureSpec = MeasureSpec.makeMeasureSpec(childHieght, MeasureSpec.EXACTLY);

                        measureChildren(childWidthMeasureSpec, childHeightMeasureSpec);
                }else {
                        // Used when the reference side is not exactly sized, such as under
                        // wrap_content, or when the exact side doesn't match mRelative.
                        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
                }
        }
        }
