/*
 * Sends the engine's debug and error lines to a logger the app installs, or to android.util.Log
 * while none is installed. The delegate is one static field, so setting it redirects every later
 * call from any caller.
 */
package tv.fenvavex.videocore.log;

import android.util.Log;

/**
 * The engine's log. Lines go to the delegate when one is set, else to android.util.Log.
 */
public class VideoLog {
    /**
     * Null until setLogDelegate is called, and passing null there sends lines back to
     * android.util.Log.
     */
    private static CoreLogger delegate;

    public static void setLogDelegate(CoreLogger logger) {
        delegate = logger;
    }

    public static void d(String tag, String message) {
        if (delegate != null) {
            delegate.d(tag, message);
        } else {
            Log.d(tag, message);
        }
    }

    public static void e(String tag, String message) {
        if (delegate != null) {
            delegate.e(tag, message);
        } else {
            Log.e(tag, message);
        }
    }

    public static void e(String tag, Throwable error) {
        if (delegate != null) {
            delegate.e(tag, error);
        } else {
            // The error's toString becomes the message text, and passing the throwable along makes
            // Log print its stack trace too.
            Log.e(tag, String.valueOf(error), error);
        }
    }
}
