/*
 * Logging callbacks at six levels, where error and fatal also receive a throwable.
 */
package com.tencent.stat2;

/**
 * 自定义logger接口
 */
public interface StatLogger {
	
	void debug(String TAG, String msg);
	void warn(String TAG, String msg);
	void info(String TAG, String msg);
	void error(String TAG, String msg, Throwable t);
	void verbose(String TAG, String msg);
	void fatal(String TAG, String msg, Throwable t);

}
