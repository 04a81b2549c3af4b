// Stand-in for the Aliyun device center's background thread pool.
package com.aliyun.alink.business.devicecenter;

import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

public class ThreadRunner {
    private static final ScheduledExecutorService EXECUTOR = Executors.newScheduledThreadPool(2, r -> {
        Thread t = new Thread(r, "devicecenter");
        t.setDaemon(true);
        return t;
    });

    public static void execute(Runnable task) { EXECUTOR.execute(task); }

    public static Future<?> submit(Runnable task) { return EXECUTOR.submit(task); }

    public static ScheduledFuture<?> schedule(Runnable task, long delay, TimeUnit unit) { return EXECUTOR.schedule(task, delay, unit); }

    public static ScheduledFuture<?> scheduleAtFixedRate(Runnable task, long initialDelay, long period, TimeUnit unit) {
        return EXECUTOR.scheduleAtFixedRate(task, initialDelay, period, unit);
    }
}
