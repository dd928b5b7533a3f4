package com.tencent.stat.sdk.internal.config;

/**
 * Limits of the event store: a database call slower than this is reported; at most this many events are in flight.
 */
public class StatLimits {

    public static long getSlowThresholdMillis() {
        return 3000L;
    }

    public static int getMaxSendingCount() {
        return 1000;
    }
}
