/*
 * Counts started activities: onActivityStarted adds one, onActivityStopped removes one, and
 * isForeground is true while the count is above zero. init installs a fresh instance for get to
 * return, and get throws until init has run.
 */
package com.jaldetor.cloudsealandroid.listener;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

/**
 * 记录应用是否在前台: 有页面处于可见(started)状态即为前台
 */
public class ForegroundCallbacks implements Application.ActivityLifecycleCallbacks {

    private static ForegroundCallbacks sInstance;
    private int mStarted;

    public static ForegroundCallbacks init(Application application) {
        // Each call replaces the instance, so a later init starts again from a count of zero.
        sInstance = new ForegroundCallbacks();
        return sInstance;
    }

    public static ForegroundCallbacks get() {
        if (sInstance == null) {
            throw new IllegalStateException("ForegroundCallbacks未初始化, 请先调用init(Application)");
        }
        return sInstance;
    }

    public boolean isForeground() {
        return mStarted > 0;
    }

    @Override
    public void onActivityStarted(Activity activity) {
        mStarted++;
    }

    @Override
    public void onActivityStopped(Activity activity) {
        // The count never drops below zero, even when a stop arrives without a matching start.
        if (mStarted > 0) mStarted--;
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityResumed(Activity activity) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
    }
}
