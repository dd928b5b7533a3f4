package com.tencent.stat.core.common;

/**
 * Limit of events that may be timed at once.
 */
public class EventCache {

    private static volatile int sMaxParallelTimingEvents = 1024;

    public static void setMaxParallelTimingEvents(int max) {
        sMaxParallelTimingEvents = max;
    }

    public static int getMaxParallelTimingEvents() {
        return sMaxParallelTimingEvents;
    }
}
