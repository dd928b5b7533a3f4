/*
 * Back end behind Logger: it records log lines, flushes or stops, and writes a package of logs to
 * a stream.
 */
package com.tencent.qqlive.log;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.util.List;

public interface ILogger {

    void log(String file, String tag, String logInfo, int level);

    boolean syncFlush(long timeout);

    void flush();

    void quit();

    void packageLog(OutputStream os, boolean includeLogcat, long nSize, List<File> extLogFiles) throws IOException;
}
