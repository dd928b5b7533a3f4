/*
 * Installs itself as the process-wide handler for uncaught exceptions while keeping the previous
 * one. On a crash it finishes all tracked activities and logs the crash details along with the
 * activity lifecycle trail. It then hands the exception to the previous handler.
 */
package tv.fenvavex.xdtv.presentation;

import tv.fenvavex.xdtv.library.util.LogWrapper;
import tv.fenvavex.xdtv.presentation.module.lifecycle.ActivityTracker;

/**
 * 捕获处理未捕获的异常
 */

public class CrashHandler implements Thread.UncaughtExceptionHandler {

    private Thread.UncaughtExceptionHandler defaultHandler;

    public CrashHandler() {
        defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler(this);
    }

    @Override
    public void uncaughtException(Thread t, Throwable e) {
        ActivityTracker.finishAll();
        reportCrash(t, e);
        // Delegation comes last, after the logging, so the previous handler's behaviour still
        // applies.
        defaultHandler.uncaughtException(t, e);
    }

    private void reportCrash(Thread t, Throwable e) {
        LogWrapper.error("UncaughtException: ", e.getClass().toString());
        LogWrapper.logCommonProperties();
        LogWrapper.logSection("CriticalPath", ActivityTracker.getLifecycleLog());
        LogWrapper.errorWithThrowable("CustomCrashHandler", e);
        LogWrapper.syncFlush(500);
    }
}
