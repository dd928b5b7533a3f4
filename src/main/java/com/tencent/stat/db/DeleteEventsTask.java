/*
 * Deletes the rows the server accepted, brings both of the store's counters down to match, and
 * then asks the store to send its next unsent batch.
 */
package com.tencent.stat.db;

import com.tencent.stat.sdk.internal.util.StatLogUtil;

import java.util.List;

/**
 * Deletes the events the server took, then sends what is still unsent.
 */
class DeleteEventsTask implements Runnable {

    private final EventStore store;
    private final String selection;
    private final List events;

    DeleteEventsTask(EventStore store, int sequence, boolean ordered, String selection, List events) {
        this.store = store;
        this.selection = selection;
        this.events = events;
    }

    @Override
    public void run() {
        try {
            int n = store.database.delete("events", selection, null);
            store.storedCount.addAndGet(-n);
            // sentCount drops by the size of the sent list, not by the number of rows deleted,
            // because every event in the list was counted as in flight.
            store.sentCount.addAndGet(-events.size());
            // Clamped at zero, so a counter that has drifted (for example, rows that were already
            // gone) never goes negative.
            if (store.sentCount.get() < 0) {
                store.sentCount.set(0);
            }
            store.recoverUnsentEvents();
        } catch (Throwable t) {
            StatLogUtil.error("delete events", t);
        }
    }
}
