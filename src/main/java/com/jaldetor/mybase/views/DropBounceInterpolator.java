/*
 * Returns each input fraction unchanged, so any animation using it advances at a constant rate.
 */
package com.jaldetor.mybase.views;

import android.view.animation.Interpolator;

public class DropBounceInterpolator implements Interpolator {

    /**
     * 线性插值，直接返回输入值
     */
    @Override
    public float getInterpolation(float input) {

        return input;
    }
}
