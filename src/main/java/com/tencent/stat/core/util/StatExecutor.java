package com.tencent.stat.core.util;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;

/**
 * The statistics part's one background thread: timed reports are scheduled on it, sends run on it.
 */
public class StatExecutor {

    public static final ScheduledExecutorService scheduler = Executors.newSingleThreadScheduledExecutor();

    public static void execute(Runnable task) {
        scheduler.execute(task);
    }
}
