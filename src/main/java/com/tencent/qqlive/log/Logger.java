package com.tencent.qqlive.log;

/**
 * Holds the logger in use; LogcatLogger until another is set.
 */
public final class Logger {

    private static final Logger sInstance = new Logger();

    private volatile ILogger mILogger = new LogcatLogger();

    private Logger() {
    }

    public static Logger getInstance() {
        return sInstance;
    }

    public void setILogger(ILogger logger) {
        if (logger != null) {
            mILogger = logger;
        }
    }

    public ILogger getILogger() {
        return mILogger;
    }
}
