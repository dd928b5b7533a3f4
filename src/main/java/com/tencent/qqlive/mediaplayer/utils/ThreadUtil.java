package com.tencent.qqlive.mediaplayer.utils;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.Executor;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * The player SDK's shared worker pool for reports and disk work.
 */
public class ThreadUtil {

    public static final Executor THREAD_POOL_EXECUTOR = new ThreadPoolExecutor(2, 4, 30, TimeUnit.SECONDS,
            new LinkedBlockingQueue<Runnable>());

    private static ScheduledExecutorService sScheduledExecutor;

    /**
     * The SDK's one scheduled pool, for work that runs later or in turn (the module updater).
     */
    public static synchronized ScheduledExecutorService getScheduledExecutorServiceInstance() {
        if (sScheduledExecutor == null) {
            sScheduledExecutor = Executors.newScheduledThreadPool(2);
        }
        return sScheduledExecutor;
    }

    private static Handler sMainHandler;

    /** Runs the runnable on the main looper, after what is already queued there. */
    public static synchronized void postRunnableOnMainThread(Runnable runnable) {
        if (sMainHandler == null) {
            sMainHandler = new Handler(Looper.getMainLooper());
        }
        sMainHandler.post(runnable);
    }
}
