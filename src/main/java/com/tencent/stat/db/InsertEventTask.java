/*
 * Inserts one event row. When the store's counters show enough rows are waiting, it starts a batch
 * send. In flush mode it sends the event at once and deletes its row if the send succeeds.
 * Otherwise it hands the row to UpdateEventTask, which puts it back to unsent so a later batch can
 * retry it.
 */
package com.tencent.stat.db;

import com.tencent.stat.sdk.internal.core.impl.StatCore;
import com.tencent.stat.sdk.internal.sender.StatEventSender;
import com.tencent.stat.sdk.internal.util.StatLogUtil;
import com.tencent.stat2.StatConfig;

import android.content.ContentValues;

/**
 * Stores one event. A flushed event is sent at once and its row removed once the server took it;
 * otherwise the queue is sent when it holds a batch.
 */
class InsertEventTask implements Runnable {

    private final EventStore store;
    private final int sequence;
    private final String content;
    private final ContentValues values;
    private final boolean flush;

    /**
     * Only store, sequence, content, values and flush are kept from the constructor arguments.
     */
    InsertEventTask(EventStore store, int sequence, boolean ordered, String content, ContentValues values,
                    boolean flush, String rawContent) {
        this.store = store;
        this.sequence = sequence;
        this.content = content;
        this.values = values;
        this.flush = flush;
    }

    @Override
    public void run() {
        try {
            // Before the database is opened, the event is dropped without logging.
            if (store.database == null) {
                return;
            }
            // Old rows are trimmed before the insert, so the row being added is not yet present
            // when the limit is applied.
            store.clearOverDataSync();
            long id = store.database.insert("events", null, values);
            // SQLiteDatabase.insert returns -1 on failure. In that case neither counter is
            // touched.
            if (id < 0) {
                StatLogUtil.error("insert event failed, seq " + sequence);
                return;
            }
            store.storedCount.incrementAndGet();
            if (flush) {
                // In-flight count for the immediate send. It is undone on success here, and by
                // UpdateEventTask on failure.
                store.sentCount.incrementAndGet();
                boolean ok = StatEventSender.sendEvent(StatCore.getContext(), content);
                // Status 2 makes UpdateEventTask lower sentCount. A send count of 1 records this
                // first attempt in the row.
                StatEvent event = new StatEvent(id, null, 2, 1, 0);
                if (ok) {
                    store.database.delete("events", "event_id = ?", new String[]{String.valueOf(id)});
                    store.storedCount.decrementAndGet();
                    store.sentCount.decrementAndGet();
                } else {
                    // run() is called directly, so the update happens on this thread, before
                    // anything else.
                    new UpdateEventTask(store, sequence, false, event).run();
                }
            } else if (store.storedCount.get() >= StatConfig.getMaxBatchReportCount()) {
                store.recoverUnsentEvents();
            }
        } catch (Throwable t) {
            StatLogUtil.error("insert event", t);
        }
    }
}
