/*
 * Posts runnables to run later on the main thread, through one Handler bound to the main looper.
 */
package com.tencent.qqlive.utils;

import android.os.Handler;
import android.os.Looper;

public class HandlerUtils {

    private static final Handler sMainHandler = new Handler(Looper.getMainLooper());

    public static void post(Runnable runnable) {
        sMainHandler.post(runnable);
    }
}
