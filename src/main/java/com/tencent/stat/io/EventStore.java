/*
 * Process-wide singleton that holds report strings in an in-memory list. The list is guarded by
 * the instance lock and is lost when the process ends.
 */
package com.tencent.stat.io;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps the IO-statistics reports made while the device is offline.
 */
class EventStore {

    /**
     * Volatile, so the double-checked creation in getInstance publishes a fully built instance to
     * other threads.
     */
    private static volatile EventStore instance;
    private final List<String> events = new ArrayList<>();

    private EventStore() {
    }

    /**
     * The context argument is not used to build the store.
     */
    static EventStore getInstance(Context context) {
        if (instance == null) {
            synchronized (EventStore.class) {
                if (instance == null) {
                    instance = new EventStore();
                }
            }
        }
        return instance;
    }

    /**
     * Synchronized with getEventCount, so adds and counts from different threads do not
     * interleave.
     */
    synchronized void storeEvent(String content) {
        events.add(content);
    }

    synchronized int getEventCount() {
        return events.size();
    }
}
