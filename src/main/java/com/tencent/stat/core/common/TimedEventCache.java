package com.tencent.stat.core.common;

/**
 * Limit of timed events kept while they run.
 */
public class TimedEventCache {

    private static volatile int sMaxParallelTimingEvents = 1024;

    public static void setMaxParallelTimingEvents(int max) {
        sMaxParallelTimingEvents = max;
    }

    public static int getMaxParallelTimingEvents() {
        return sMaxParallelTimingEvents;
    }
}
