package tv.fenvavex.xdtv.library.util;

import android.os.Build;
import android.util.Log;

import java.util.Locale;

/**
 * The app's log front: debug, info and error lines go to the system log under the caller's tag.
 * debugIfEnabled logs only while debug logging is enabled for the tag.
 */
public final class LogWrapper {

    private LogWrapper() {
    }

    public static void debug(String tag, String msg) {
        Log.d(tag, String.valueOf(msg));
    }

    public static void debugIfEnabled(String tag, String msg) {
        if (Log.isLoggable(tag, Log.DEBUG)) {
            debug(tag, msg);
        }
    }

    public static void info(String tag, String msg) {
        Log.i(tag, String.valueOf(msg));
    }

    public static void error(String tag, String msg) {
        Log.e(tag, String.valueOf(msg));
    }

    public static void e(String tag, String msg) {
        error(tag, msg);
    }

    public static void errorWithCause(String tag, String msg, Throwable cause) {
        Log.e(tag, String.valueOf(msg), cause);
    }

    public static void errorWithThrowable(String tag, Throwable error) {
        Log.e(tag, Log.getStackTraceString(error));
    }

    public static void errorWithThrowable(String tag, String msg, Throwable error) {
        Log.e(tag, msg + Log.getStackTraceString(error));
    }

    public static void logFormatted(String tag, String format, Object... args) {
        debug(tag, String.format(Locale.US, format, args));
    }

    /** Writes a titled block, one log line per line of the text. */
    public static void logSection(String title, String text) {
        info(title, "---- " + title + " ----");
        if (text != null) {
            for (String line : text.split("\n")) {
                info(title, line);
            }
        }
    }

    /** Device and build facts that every log file starts with. */
    public static void logCommonProperties() {
        info("CommonProperties", "model=" + Build.MODEL + ", brand=" + Build.BRAND
                + ", sdk=" + Build.VERSION.SDK_INT + ", release=" + Build.VERSION.RELEASE);
    }

    /**
     * Lines go straight to the system log, which keeps no buffer of its own here, so they are
     * written by the time this returns.
     */
    public static boolean syncFlush(long timeoutMillis) {
        return true;
    }
}
