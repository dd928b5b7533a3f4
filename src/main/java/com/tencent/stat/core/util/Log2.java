/*
 * Static logging helpers that share one fixed tag. Debug lines are written only while StatConfig's
 * debug switch is on, and warnings and errors are always written.
 */
package com.tencent.stat.core.util;

import android.util.Log;

import com.tencent.stat.StatConfig;

public class Log2 {

    private static final String TAG = "MtaSDK";

    public static void debug(String msg) {
        if (StatConfig.getDebugEnable()) {
            Log.d(TAG, msg);
        }
    }

    public static void warn(String msg) {
        Log.w(TAG, msg);
    }

    public static void error(String msg) {
        Log.e(TAG, msg);
    }

    public static void exception(String msg, Throwable e) {
        Log.e(TAG, msg, e);
    }
}
