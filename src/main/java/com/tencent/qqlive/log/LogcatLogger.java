/*
 * An ILogger that sends each message straight to Android logcat and holds no state, so flush, quit
 * and syncFlush have nothing to do.
 */
package com.tencent.qqlive.log;

import android.util.Log;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.util.List;

class LogcatLogger implements ILogger {
    @Override
    public void log(final String file, final String tag, final String logInfo, final int level) {
       // Levels 1 to 4 map to debug, info, warn and error, and any other value logs as verbose.
       switch (level) {
           case 1:
               Log.d(tag, logInfo);
               break;
           case 2:
               Log.i(tag, logInfo);
               break;
           case 3:
               Log.w(tag, logInfo);
               break;
           case 4:
               Log.e(tag, logInfo);
               break;
           default:
               Log.v(tag, logInfo);
               break;
       }
    }

    @Override
    public boolean syncFlush(long timeout) {
        return true;
    }

    @Override
    public void flush() {

    }

    @Override
    public void quit() {

    }

    @Override
    public void packageLog(OutputStream os, boolean includeLogcat, long nSize /* 无效参数 */, List<File> extLogFiles) throws IOException {
        // Always adds logcat, whatever includeLogcat says, with no cached files and no size cap.
        LogUtils.writeLogPackage(os, true, null, 0, extLogFiles);
    }
}
