/*
 * Deletes the events rows that match a ready-made selection, whatever their status, and lowers the
 * store's stored-row counter by the number of rows actually deleted.
 */
package com.tencent.stat.db;

import com.tencent.stat.sdk.internal.util.StatLogUtil;

/**
 * Deletes a batch of events, whatever their status.
 */
class DeleteEventsBatchTask implements Runnable {

    private final EventStore store;
    private final String selection;
    private final int count;

    DeleteEventsBatchTask(EventStore store, int sequence, boolean ordered, String selection, int count) {
        this.store = store;
        this.selection = selection;
        this.count = count;
    }

    @Override
    public void run() {
        try {
            // The selection is passed with null arguments, so it must already hold its values.
            int n = store.database.delete("events", selection, null);
            store.storedCount.addAndGet(-n);
            // A count mismatch is only logged. storedCount has already moved by the real number
            // deleted, not by the expected count.
            if (n != count) {
                StatLogUtil.warn("deleteEventsBatch: " + n + " of " + count);
            }
        } catch (Throwable t) {
            StatLogUtil.error("delete events batch", t);
        }
    }
}
