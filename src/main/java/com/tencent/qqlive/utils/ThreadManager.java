/*
 * One shared cached thread pool for background I/O work. execIo hands the runnable to the pool,
 * which reuses idle threads or starts new ones, with no upper bound on the thread count.
 */
package com.tencent.qqlive.utils;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Runs background work off the main thread.
 */
public class ThreadManager {

    private static final ThreadManager INSTANCE = new ThreadManager();

    private final ExecutorService mIoExecutor = Executors.newCachedThreadPool();

    public static ThreadManager getInstance() {
        return INSTANCE;
    }

    public void execIo(Runnable runnable) {
        mIoExecutor.execute(runnable);
    }
}
