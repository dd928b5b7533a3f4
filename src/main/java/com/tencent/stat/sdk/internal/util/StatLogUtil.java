package com.tencent.stat.sdk.internal.util;

import android.util.Log;

import com.tencent.stat2.StatConfig;

/**
 * Log output of the player's statistics engine; debug and info only while StatConfig's debug switch is on.
 */
public class StatLogUtil {

    private static final String TAG = "PlayerMta";

    public static void debug(String msg) {
        if (StatConfig.isDebugEnable()) {
            Log.d(TAG, msg);
        }
    }

    public static void info(String msg) {
        if (StatConfig.isDebugEnable()) {
            Log.i(TAG, msg);
        }
    }

    public static void warn(String msg) {
        Log.w(TAG, msg);
    }

    public static void error(String msg) {
        Log.e(TAG, msg);
    }

    public static void error(String msg, Throwable t) {
        Log.e(TAG, msg, t);
    }
}
