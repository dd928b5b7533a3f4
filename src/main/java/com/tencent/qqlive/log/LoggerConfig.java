/*
 * Holds the logger settings for the whole process in static fields and exposes them through a
 * singleton whose setters return it for chaining. The application context comes from initLogger
 * or, failing that, from AndroidUtils on first use. The log folders are either set by initLogger
 * or derived lazily from that context. The log level and console output go straight to Xlog, while
 * the file prefix is kept here for other classes in the package.
 */
package com.tencent.qqlive.log;

import android.app.Application;
import android.content.Context;
import android.util.Log;

import com.tencent.mars.xlog.Xlog;
import com.tencent.qqlive.utils.AndroidUtils;

public final class LoggerConfig {

    private volatile static Context sApplicationContext;
    private volatile static String sCacheLogFolder;
    private volatile static String sLogFolder;
    private volatile static String sLogFilePrefix = "QQLiveLog";
    private static LoggerConfig sInstance = new LoggerConfig();
    private static OnConfigChangeListener sOnConfigChangeListener = null;

    //禁止使用new创建LoggerConfig对象
    private LoggerConfig() {

    }

    public static LoggerConfig getInstance() {
        return sInstance;
    }

    /**
     * Both folders are derived only while sLogFolder is null. After initLogger has set sLogFolder,
     * the cache folder is not filled in here.
     */
    private static void initLogFolders() {
        if (sLogFolder == null) {
            Context context = getContext();
            if (context != null) {
                sCacheLogFolder = context.getFilesDir() + "/log/";
                sLogFolder = context.getExternalFilesDir("") + "/log/";
            }
        }
    }

    public static String getLogFolder() {
        initLogFolders();
        return sLogFolder;
    }

    public static String getCacheLogFolder() {
        initLogFolders();
        return sCacheLogFolder;
    }

    static Context getContext() {
        if (sApplicationContext == null) {
            sApplicationContext = AndroidUtils.getCurrentApplication();
        }
        return sApplicationContext;
    }

    static String getLogFilePrefix() {
        return sLogFilePrefix;
    }

	/**
	 * Stores the Application context where one is available, so a passed Activity is not held by
	 * the static field. The listener fires only if sLogFolder was null before this call, so an
	 * earlier getLogFolder that derived a folder stops it from firing.
	 */
	public static LoggerConfig initLogger(Context context, String folder) {
		if (context instanceof Application) {
			sApplicationContext = context;
		} else if(context.getApplicationContext() != null) {
            sApplicationContext = context.getApplicationContext();
        } else {
            Log.w("QQLiveLogConfig", "initLogger(context=" + context + ", logFolder=" + folder + ") may cause context leak!!!");
			sApplicationContext = context;
		}
        boolean isFolderNull = sLogFolder == null;
		sLogFolder = folder;
        if (isFolderNull && sOnConfigChangeListener != null) {
            sOnConfigChangeListener.onChange();
        }
		return getInstance();
	}

    public LoggerConfig setWriteToLogcat(boolean enable) {
        Xlog.setConsoleLogOpen(enable);
        return this;
    }

    public LoggerConfig setLogFilePrefix(String logFilePrefix) {
        // A null prefix is ignored and the current one is kept.
        if (logFilePrefix != null) {
            sLogFilePrefix = logFilePrefix;
        }
        return this;
    }

    public LoggerConfig setLogLevel(int level) {
        Xlog.setLogLevel(level);
        return this;
    }

    public void setILogger(ILogger logger) {
        Logger.getInstance().setILogger(logger);
    }

    public static void setOnConfigChangeListener(OnConfigChangeListener onConfigChangeListener) {
        sOnConfigChangeListener = onConfigChangeListener;
    }

    public interface OnConfigChangeListener {
        void onChange();
    }

}
