/*
 * Logging abstraction with one method per level, each taking a tag and a message; error and fatal
 * also take a Throwable.
 */
package com.tencent.stat;

public interface StatLogger {

  void verbose(String tag, String msg);

  void info(String tag, String msg);

  void debug(String tag, String msg);

  void error(String tag, String msg, Throwable tr);

  void warn(String tag, String msg);

  void fatal(String tag, String msg, Throwable tr);
}
