/*
 * Finds the current process name by matching this process's id against the running app processes.
 * The package's own process is reported under the fixed label "mainProcess", which is the label
 * isMainProcess compares against.
 */
package tv.fenvavex.xdtv.presentation;

import android.app.ActivityManager;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import java.util.List;

/**
 * 获取当前进程信息.
 *
 */
public class ProcessUtils {

    /**
     * 获取当前进程名称
     */
    public static String getCurrentProcessName(Context applicationContext) {
        // This is the default result: if no process matches, the list is empty or the lookup
        // throws, the caller is treated as the main process.
        String process = "mainProcess";
        try {
            ActivityManager am = (ActivityManager) applicationContext.getSystemService(Context.ACTIVITY_SERVICE);
            List<ActivityManager.RunningAppProcessInfo> appProcesses = am.getRunningAppProcesses();

            if (appProcesses != null && appProcesses.size() > 0) {
                for (ActivityManager.RunningAppProcessInfo appProcess : appProcesses) {
                    if (android.os.Process.myPid() == appProcess.pid) {
                        String processName = appProcess.processName;
                        Log.i("XDProcessManager", "getCurrentProcessName, processName:" + processName);
                        if (TextUtils.equals(processName, applicationContext.getPackageName())) {
                            process = "mainProcess";
                        } else {
                            // A secondary process, for example one named with the package plus
                            // ":remote", keeps its full name, so isMainProcess returns false for
                            // it.
                            process = processName;
                        }
                        break;
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return process;
    }

    public static boolean isMainProcess(String processName) {
        return TextUtils.equals(processName, "mainProcess");
    }
}
