package com.tencent.stat.db;

import com.tencent.stat.sdk.internal.util.StatLogUtil;

/**
 * Drops the oldest events once the store is over its limit.
 */
class ClearOverTask implements Runnable {

    private final EventStore store;

    ClearOverTask(EventStore store, int sequence, boolean ordered) {
        this.store = store;
    }

    @Override
    public void run() {
        try {
            store.clearOverDataSync();
        } catch (Throwable t) {
            StatLogUtil.error("clear over data", t);
        }
    }
}
