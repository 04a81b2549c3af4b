/*
 * Keeps a list of live activities in creation order by listening to the activity lifecycle:
 * onActivityCreated adds, onActivityDestroyed removes, and finishActivity finishes every listed
 * activity of one class. The list fills only after BaseApplication registers the single instance.
 */
package com.jaldetor.mybase.ui;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;

/**
 * 管理打开的Activity，由BaseApplication注册为生命周期回调
 */
public class ActivityManager implements Application.ActivityLifecycleCallbacks {

    /**
     * Created on the first getInstance; synchronized keeps two threads from making two instances.
     */
    private static ActivityManager sInstance;

    private final List<Activity> mActivities = new ArrayList<>();

    private ActivityManager() {
    }

    public static synchronized ActivityManager getInstance() {
        if (sInstance == null) {
            sInstance = new ActivityManager();
        }
        return sInstance;
    }

    /**
     * 关闭该类的所有Activity
     */
    public void finishActivity(Class<?> cls) {
        // Iterates over a copy, so removing from mActivities inside the loop throws no
        // ConcurrentModificationException.
        for (Activity activity : new ArrayList<>(mActivities)) {
            // Exact class match; subclasses of cls are left open.
            if (activity.getClass().equals(cls)) {
                // Removed at once rather than on destroy; the later removal in onActivityDestroyed
                // then finds nothing.
                mActivities.remove(activity);
                // Skips activities already finishing, so finish is not called twice.
                if (!activity.isFinishing()) {
                    activity.finish();
                }
            }
        }
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        mActivities.add(activity);
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        mActivities.remove(activity);
    }

    /**
     * This and the callbacks below are required by the interface and do nothing.
     */
    @Override
    public void onActivityStarted(Activity activity) {
    }

    @Override
    public void onActivityResumed(Activity activity) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }
}
