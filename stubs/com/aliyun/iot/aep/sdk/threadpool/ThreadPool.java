// Stand-in for the Aliyun IoT SDK's thread pool helper: only its main-thread handler is used.
package com.aliyun.iot.aep.sdk.threadpool;

import android.os.Handler;
import android.os.Looper;

public class ThreadPool {
    public static class MainThreadHandler extends Handler {
        private static MainThreadHandler instance;

        private MainThreadHandler() {
            super(Looper.getMainLooper());
        }

        public static synchronized MainThreadHandler getInstance() {
            if (instance == null) instance = new MainThreadHandler();
            return instance;
        }
    }
}
