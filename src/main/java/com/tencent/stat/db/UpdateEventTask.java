/*
 * Writes an event's row back to status 1 (unsent) with its current send count, so a later batch
 * can pick it up again.
 */
package com.tencent.stat.db;

import android.content.ContentValues;

import com.tencent.stat.sdk.internal.util.StatLogUtil;

/**
 * Puts an event that was not sent back to unsent (status 1), keeping its send count.
 */
class UpdateEventTask implements Runnable {

    private final EventStore store;
    private final StatEvent event;

    UpdateEventTask(EventStore store, int sequence, boolean ordered, StatEvent event) {
        this.store = store;
        this.event = event;
    }

    @Override
    public void run() {
        try {
            ContentValues cv = new ContentValues();
            cv.put("status", Integer.valueOf(1));
            // The send count comes from the in-memory event, so a count raised by the caller is
            // what gets saved.
            cv.put("send_count", Integer.valueOf(event.getSendCount()));
            int n = store.database.update("events", cv, "event_id = ?", new String[]{String.valueOf(event.getId())});
            // The event left status 2 (sending), so the in-flight counter drops by the number of
            // rows changed.
            if (n > 0 && event.getStatus() == 2) {
                store.sentCount.addAndGet(-n);
            }
            // Keeps the in-memory event matching the row, so a second update does not lower
            // sentCount again.
            event.setStatus(1);
        } catch (Throwable t) {
            StatLogUtil.error("update event", t);
        }
    }
}
