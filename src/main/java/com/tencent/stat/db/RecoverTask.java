/*
 * Runs one send round over stored events. It reads up to a batch of unsent rows, marks them
 * sending, and sends their formatted contents together. If the send succeeds, the rows are
 * deleted. If it fails, each event's send count goes up and the event is either put back to unsent
 * or removed once its retries are used up.
 */
package com.tencent.stat.db;

import com.tencent.stat.sdk.internal.core.impl.StatCore;
import com.tencent.stat.sdk.internal.sender.StatEventSender;
import com.tencent.stat.sdk.internal.util.StatLogUtil;
import com.tencent.stat2.StatConfig;

import java.util.ArrayList;
import java.util.List;

/**
 * Sends one batch of unsent events: marks them sending, sends them, then deletes them, or puts them
 * back to unsent while they have retries left.
 */
class RecoverTask implements Runnable {

    private final EventStore store;

    RecoverTask(EventStore store) {
        this.store = store;
    }

    @Override
    public void run() {
        try {
            // At most getMaxBatchReportCount rows are read. An empty result ends the round with no
            // marking or sending.
            List events = store.queryUnsentEvents(StatConfig.getMaxBatchReportCount());
            if (events.isEmpty()) {
                return;
            }
            // Marked before the network call, so another round does not pick up the same rows
            // while they are in flight.
            store.markEventsSending(events);
            List<String> contents = new ArrayList<>();
            for (Object o : events) {
                contents.add(((StatEvent) o).getFormattedContent());
            }
            // The batch succeeds or fails as a whole. On success, every row is deleted.
            if (StatEventSender.sendEvents(StatCore.getContext(), contents)) {
                store.deleteEvents(events);
            } else {
                for (Object o : events) {
                    StatEvent event = (StatEvent) o;
                    // Status 2 is set so that UpdateEventTask and RemoveEventTask lower sentCount
                    // for this event.
                    event.setStatus(2);
                    event.setSendCount(event.getSendCount() + 1);
                    // Example: with a retry limit of 3 and a stored count of 0, failures 1 to 3
                    // keep the row as unsent, and the 4th failure removes it.
                    if (event.getSendCount() > StatConfig.getMaxSendRetryCount()) {
                        store.removeEvent(event);
                    } else {
                        store.updateEvent(event);
                    }
                }
            }
        } catch (Throwable t) {
            StatLogUtil.error("send stored events", t);
        }
    }
}
