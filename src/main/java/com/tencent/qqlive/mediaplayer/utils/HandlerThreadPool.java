/*
 * Process-wide pool of started HandlerThreads: obtain takes the newest idle thread and renames it,
 * or starts a new one, while recycle shelves a live thread. Both methods lock the single instance
 * that guards the idle list.
 */
package com.tencent.qqlive.mediaplayer.utils;

import android.os.Handler;
import android.os.HandlerThread;

import java.util.ArrayList;
import java.util.List;

/**
 * Reuses handler threads between player sessions: recycle clears the handler's queue and keeps the
 * thread for the next obtain.
 */
public class HandlerThreadPool {

    private static final HandlerThreadPool sInstance = new HandlerThreadPool();
    private final List<HandlerThread> mIdle = new ArrayList<HandlerThread>();

    public static HandlerThreadPool getInstance() {
        return sInstance;
    }

    public synchronized HandlerThread obtain(String name) {
        // Dead threads popped here are dropped. With an idle list of [A alive, B dead], B is
        // discarded and A is returned.
        while (!mIdle.isEmpty()) {
            HandlerThread thread = mIdle.remove(mIdle.size() - 1);
            if (thread.isAlive()) {
                thread.setName(name);
                return thread;
            }
        }
        HandlerThread thread = new HandlerThread(name);
        thread.start();
        return thread;
    }

    public synchronized void recycle(HandlerThread thread, Handler handler) {
        if (handler != null) {
            // A null token clears every pending message and runnable of this handler only.
            handler.removeCallbacksAndMessages(null);
        }
        if (thread != null && thread.isAlive()) {
            mIdle.add(thread);
        }
    }
}
