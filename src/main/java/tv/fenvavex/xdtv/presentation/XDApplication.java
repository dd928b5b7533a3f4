/*
 * Application entry point. attachBaseContext installs MultiDex, records which process is starting
 * and configures the file logger. onCreate then publishes the singleton and runs the startup
 * tasks.
 */
package tv.fenvavex.xdtv.presentation;

import android.app.Application;
import android.content.Context;
import android.support.multidex.MultiDex;
import android.text.TextUtils;
import android.util.Log;

import com.tencent.qqlive.log.LoggerConfig;

import tv.fenvavex.xdtv.presentation.module.lifecycle.task.InitTaskManager;

public class XDApplication extends Application {

    /**
     * Assigned in onCreate, so getInstance returns null during attachBaseContext.
     */
    private static XDApplication instance = null;
    private String processName;

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        InitTaskManager.getInstance().init();
    }

    public static XDApplication getInstance() {
        return instance;
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // MultiDex is installed before any other work so that classes from secondary dex files can
        // load.
        MultiDex.install(this);
        processName = ProcessUtils.getCurrentProcessName(base);
        // The logger is set up only when the package name matches, and it writes VERBOSE logs to
        // file instead of to logcat.
        if (TextUtils.equals(getPackageName(), "tv.fenvavex.xdtv")) {
            LoggerConfig.initLogger(this, null)
                    .setWriteToLogcat(false)
                    .setLogLevel(Log.VERBOSE).setLogFilePrefix("MaoBin-Log");
        }
    }

    public boolean isMainProcess() {
        // Uses the name cached in attachBaseContext rather than querying the running processes
        // again.
        return ProcessUtils.isMainProcess(processName);
    }
}
