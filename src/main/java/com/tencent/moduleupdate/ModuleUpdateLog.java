/*
 * Sends log messages from the module update code either to a logger installed through setUtils or,
 * when none is set, to the platform log. printTag puts in default file and tag names for empty
 * ones and adds the origin to the message.
 */
package com.tencent.moduleupdate;

import android.text.TextUtils;
import android.util.Log;


public class ModuleUpdateLog {
	public static final int VERBOSE = 2;

	public static final int DEBUG = 3;

	public static final int INFO = 4;

	public static final int WARN = 5;

	public static final int ERROR = 6;

	public static final int ASSERT = 7;
	
	private static final String FILE_NAME = "Utils.java";

	private static final String TAG = "ModuleUpdate";
	
	/**
	 * Static and shared by all callers; while it is null, messages go to the platform log.
	 */
	private static IModuleUpdateLog mUtils = null;
	
	public static void setUtils(IModuleUpdateLog utils) {
		mUtils = utils;
	}

	public static IModuleUpdateLog getUtils() {
		return mUtils;
	}

	/**
	 * Empty messages are dropped. Without an installed logger the level argument is ignored: every
	 * message goes out at INFO, formatted as "[LoadConfig.java:0] text".
	 */
	public static void printTag(String fileName, int line, int level, String tag, String msg) {
		if(!TextUtils.isEmpty(msg)) {
			if (TextUtils.isEmpty(fileName)) {
				fileName = "moduleupdate_default_name";
			}
			if (TextUtils.isEmpty(tag)) {
				tag = "moduleupdate_default_tag";
			}

			if (mUtils != null) {
				mUtils.printLog(fileName, line, level, tag, msg);
			} else {
				try {
					printLog_default(INFO, tag, String.format("[%s:%s] %s", fileName, Integer.toString(line), msg));
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}
	
	/**
	 * VERBOSE, ASSERT and any unknown level print nothing.
	 */
	public static void printLog_default(int level, String tag, String msg){
		switch (level) {
		case VERBOSE:
			
			break;
		case DEBUG:
			Log.d(tag, msg);
			break;
		case INFO:
			Log.i(tag, msg);
			break;
		case WARN:
			Log.w(tag, msg);
			break;
		case ERROR:
			Log.e(tag, msg);
			break;
		default:
			break;
		}
	}
}
