package com.tencent.stat.db;

import com.tencent.stat.sdk.internal.util.StatLogUtil;

/**
 * Opens the database (a broken file is deleted and made anew), puts rows left "sending" back to unsent,
 * counts the stored rows and starts sending them.
 */
class DbInitTask implements Runnable {

    private final EventStore store;

    DbInitTask(EventStore store) {
        this.store = store;
    }

    @Override
    public void run() {
        try {
            store.initDbHelper(store.appContext);
            if (!store.checkDbStatus(false)) {
                store.resetDatabase(store.appContext);
                store.initDbHelper(store.appContext);
                if (!store.checkDbStatus(false)) {
                    store.enabled = false;
                    return;
                }
            }
            store.recoverSendingEvents();
            store.storedCount.set(store.countEvents());
            store.recoverUnsentEvents();
        } catch (Throwable t) {
            StatLogUtil.error("db init", t);
            store.enabled = false;
        }
    }
}
