package tv.fenvavex.videocore.log;

/**
 * Receives the engine's log lines; the app plugs in its own logger through VideoLog.setLogDelegate.
 */
public interface CoreLogger {
    void d(String tag, String message);

    void e(String tag, String errorMessage);

    void e(String tag, Throwable error);
}
