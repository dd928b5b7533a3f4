package com.tencent.qqlive.mediaplayer.utils;

import android.util.Log;

import com.tencent.qqlive.mediaplayer.api.TVK_SDKMgr;

/**
 * The player SDK's log: a line goes to the app's log listener (TVK_SDKMgr.setOnLogListener) when
 * one is set, else to logcat. Levels as the callers pass them: 10 error, 20 warn, 40 info,
 * 50 debug, anything else verbose.
 */
public class QLogUtil {

    public static void printTag(String fileName, int line, int level, String tag, String msg) {
        String text = "[" + fileName + ":" + line + "] " + msg;
        TVK_SDKMgr.OnLogListener listener = TVK_SDKMgr.getOnLogListener();
        if (listener != null) {
            switch (level) {
                case 10: listener.e(tag, text); break;
                case 20: listener.w(tag, text); break;
                case 40: listener.i(tag, text); break;
                case 50: listener.d(tag, text); break;
                default: listener.v(tag, text); break;
            }
            return;
        }
        switch (level) {
            case 10: Log.e(tag, text); break;
            case 20: Log.w(tag, text); break;
            case 40: Log.i(tag, text); break;
            case 50: Log.d(tag, text); break;
            default: Log.v(tag, text); break;
        }
    }

    public static void printTag(String fileName, int line, int level, String tag, String msg, String extra) {
        printTag(fileName, line, level, tag, msg + extra);
    }

    public static void i(String tag, String msg) {
        printTag("", 0, 40, tag, msg);
    }

    public static void e(String tag, Throwable e) {
        printTag("", 0, 10, tag, Log.getStackTraceString(e));
    }
}
