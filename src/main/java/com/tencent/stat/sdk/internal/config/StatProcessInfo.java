/*
 * Finds and caches the current process's name by matching this process's pid against the running
 * app processes. If no match is found, it falls back to the package name. After the first call,
 * the cached name is returned without querying again.
 */
package com.tencent.stat.sdk.internal.config;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Process;

import java.util.List;

/**
 * The name of the running process, so that each process keeps its own event database.
 */
public class StatProcessInfo {

    private static String processName;

    public static String getProcessName(Context context) {
        // Once a name is stored, later calls skip the lookup entirely.
        if (processName == null) {
            try {
                ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
                List<ActivityManager.RunningAppProcessInfo> list = am == null ? null : am.getRunningAppProcesses();
                if (list != null) {
                    for (ActivityManager.RunningAppProcessInfo info : list) {
                        // Matched by pid. If several entries matched, the last one would win.
                        if (info.pid == Process.myPid()) {
                            processName = info.processName;
                        }
                    }
                }
            } catch (Throwable ignored) {
            }
            // Example: if the query fails or lists no matching pid, the package name is used and
            // cached.
            if (processName == null) {
                processName = context.getPackageName();
            }
        }
        return processName;
    }
}
