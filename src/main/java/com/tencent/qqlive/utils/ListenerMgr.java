/*
 * Holds listeners in a copy-on-write list. startNotify therefore walks a snapshot, and a listener
 * may register or unregister others during a callback without breaking the loop.
 */
package com.tencent.qqlive.utils;

import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Keeps registered listeners and notifies each of them in turn.
 */
public class ListenerMgr<T> {

    public interface INotifyCallback<T> {
        void onNotify(T listener);
    }

    private final CopyOnWriteArrayList<T> mListeners = new CopyOnWriteArrayList<>();

    public void register(T listener) {
        if (listener != null) {
            // addIfAbsent drops duplicates, so a listener added twice is notified once.
            mListeners.addIfAbsent(listener);
        }
    }

    public void unregister(T listener) {
        mListeners.remove(listener);
    }

    public int size() {
        return mListeners.size();
    }

    public void startNotify(INotifyCallback<T> callback) {
        for (T listener : mListeners) {
            callback.onNotify(listener);
        }
    }
}
