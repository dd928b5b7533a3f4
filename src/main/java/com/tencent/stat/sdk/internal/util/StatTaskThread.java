/*
 * Wraps a single-thread executor whose one thread has a fixed name and a daemon flag. Tasks posted
 * to it run one at a time, in the order they were posted.
 */
package com.tencent.stat.sdk.internal.util;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * One named worker thread running posted tasks in order.
 */
public class StatTaskThread {

    private final ExecutorService executor;

    public StatTaskThread(final String name, final boolean daemon) {
        // Every thread this factory makes gets the given name and daemon flag.
        executor = Executors.newSingleThreadExecutor(r -> {
            Thread t = new Thread(r, name);
            t.setDaemon(daemon);
            return t;
        });
    }

    public void post(Runnable task) {
        // Posted tasks queue behind any running task and never run in parallel.
        executor.execute(task);
    }
}
