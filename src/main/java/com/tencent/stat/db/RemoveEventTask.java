/*
 * Deletes one event row by its id and lowers the stored counter by the number of rows removed.
 */
package com.tencent.stat.db;

import com.tencent.stat.sdk.internal.util.StatLogUtil;

/**
 * Removes one event.
 */
class RemoveEventTask implements Runnable {

    private final EventStore store;
    private final StatEvent event;

    RemoveEventTask(EventStore store, int sequence, boolean ordered, StatEvent event) {
        this.store = store;
        this.event = event;
    }

    @Override
    public void run() {
        try {
            int n = store.database.delete("events", "event_id = ?", new String[]{String.valueOf(event.getId())});
            store.storedCount.addAndGet(-n);
            // Only an event in status 2 (sending) was counted in sentCount, so only then is that
            // counter lowered as well. A missed row (n = 0) changes neither counter.
            if (n > 0 && event.getStatus() == 2) {
                store.sentCount.addAndGet(-n);
            }
        } catch (Throwable t) {
            StatLogUtil.error("remove event", t);
        }
    }
}
