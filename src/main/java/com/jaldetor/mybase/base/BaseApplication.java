/*
 * Holds process-wide state set in onCreate: the application context, a Handler on the main thread
 * for posting work there, and ActivityManager registered as the lifecycle listener.
 */
package com.jaldetor.mybase.base;

import android.app.Application;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.jaldetor.mybase.ui.ActivityManager;

public class BaseApplication extends Application {

    /**
     * Application context, not an activity, so holding it statically keeps no screen alive; null
     * before onCreate.
     */
    public static Context mContext;

    private static Handler mHandler;

    @Override
    public void onCreate() {
        super.onCreate();
        mContext = getApplicationContext();
        // Bound to the main looper, so posted runnables run on the UI thread whatever thread posts
        // them.
        mHandler = new Handler(Looper.getMainLooper());
        // Every activity is tracked from here, so ActivityManager can finish them by class.
        registerActivityLifecycleCallbacks(ActivityManager.getInstance());
    }

    public static Context getContext() {
        return mContext;
    }

    /**
     * 主线程Handler
     */
    public static Handler getHandler() {
        return mHandler;
    }
}
