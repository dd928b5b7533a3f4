package com.tencent.mars.xlog;

/**
 * Stand-in for Mars xlog, a native (device-level) log writer that no registry serves.
 * It keeps the two switches the app sets; the in-tree LogcatLogger does the logging.
 */
public class Xlog {

    private static boolean sConsoleLogOpen = true;
    private static int sLogLevel;

    public static void setConsoleLogOpen(boolean isOpen) {
        sConsoleLogOpen = isOpen;
    }

    public static void setLogLevel(int logLevel) {
        sLogLevel = logLevel;
    }
}
