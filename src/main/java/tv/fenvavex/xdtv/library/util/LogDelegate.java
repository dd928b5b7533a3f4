/*
 * Singleton adapter that lets the video core library log through the app: each CoreLogger call is
 * passed unchanged to the matching LogWrapper method.
 */
package tv.fenvavex.xdtv.library.util;

import tv.fenvavex.videocore.log.CoreLogger;

public class LogDelegate implements CoreLogger {

    private final static LogDelegate INSTANCE = new LogDelegate();

    private LogDelegate() {
    }

    public static LogDelegate getInstance() {
        return INSTANCE;
    }

    @Override
    public void d(String tag, String message) {
        LogWrapper.debug(tag, message);
    }

    @Override
    public void e(String tag, String errorMessage) {
        LogWrapper.error(tag, errorMessage);
    }

    @Override
    public void e(String tag, Throwable error) {
        LogWrapper.errorWithThrowable(tag, error);
    }
}
