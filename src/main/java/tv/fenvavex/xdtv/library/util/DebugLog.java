/*
 * Thin wrappers over the Android system log: d and e write under the fixed tag or a given one, and
 * the debug, error and tagged variants only forward to them. Each message passes through
 * String.valueOf, so a null message logs as the text "null".
 */
package tv.fenvavex.xdtv.library.util;

import android.util.Log;

/**
 * Short debug logging. Calls without a tag log under "DebugLog"; logWithCaller names the calling
 * class and method.
 */
public final class DebugLog {

    private static final String TAG = "DebugLog";

    private DebugLog() {
    }

    public static void d(String msg) {
        Log.d(TAG, String.valueOf(msg));
    }

    public static void d(String tag, String msg) {
        Log.d(tag, String.valueOf(msg));
    }

    public static void debug(String msg) {
        d(msg);
    }

    public static void debug(String tag, String msg) {
        d(tag, msg);
    }

    public static void debugTagged(String tag, String msg) {
        d(tag, msg);
    }

    public static void e(String msg) {
        Log.e(TAG, String.valueOf(msg));
    }

    public static void error(String msg) {
        e(msg);
    }

    public static void error(String tag, String msg) {
        Log.e(tag, String.valueOf(msg));
    }

    public static void errorTagged(String tag, String msg) {
        error(tag, msg);
    }

    /** Logs "key=value" pairs; an odd trailing element is logged on its own. */
    public static void logKeyValues(String tag, Object... keyValues) {
        StringBuilder sb = new StringBuilder();
        // Walks the arguments in pairs: ("t", "a", 1, "b") logs "a=1, b", since the lone "b" has
        // no partner.
        for (int i = 0; i < keyValues.length; i += 2) {
            if (sb.length() > 0) sb.append(", ");
            sb.append(keyValues[i]);
            if (i + 1 < keyValues.length) sb.append('=').append(keyValues[i + 1]);
        }
        d(tag, sb.toString());
    }

    public static void logWithCaller(String msg) {
        // A fresh Throwable's trace starts at this method, so index 1 is the frame that called it;
        // with no such frame the fixed tag stands in as the location.
        StackTraceElement[] trace = new Throwable().getStackTrace();
        StackTraceElement caller = trace.length > 1 ? trace[1] : null;
        String where = caller != null ? caller.getClassName() + "." + caller.getMethodName() : TAG;
        Log.d(TAG, where + ": " + msg);
    }
}
