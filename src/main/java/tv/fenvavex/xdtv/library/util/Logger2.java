/*
 * Wrappers over android.util.Log that write only when the static DEBUG flag is true. The flag
 * starts false and nothing in this class changes it, so every call here returns without logging.
 */
package tv.fenvavex.xdtv.library.util;

import android.util.Log;

public class Logger2 {


    private static boolean DEBUG = false;

    /**
     * The one-argument form logs at debug level under a fixed default tag.
     */
    public static void debug(String info) {
        if (DEBUG) {
            Log.d("MaoBing", info);
        }
    }

    public static void debug(String tag, String info) {
        if (DEBUG) {
            Log.d(tag, info);
        }
    }

    public static void verbose(String tag, String info) {
        if (DEBUG) {
            Log.v(tag, info);
        }
    }

    public static void warn(String tag, String info) {
        if (DEBUG) {
            Log.w(tag, info);
        }
    }

    public static void error(String tag, String info) {
        if (DEBUG) {
            Log.e(tag, info);
        }
    }

    public static void error(String tag, String info, Throwable e) {
        if (DEBUG) {
            Log.e(tag, info, e);
        }
    }

    public static void info(String tag, String info) {
        if (DEBUG) {
            Log.i(tag, info);
        }
    }
}
