/*
 * Finds the name of the current process, first by matching this pid against ActivityManager's
 * running process list and, when that yields nothing, by reading the first line of the kernel's
 * cmdline file for the pid. Neither path returns null, so ProcessScope can call equals on the
 * result directly.
 */
package tv.fenvavex.xdtv.presentation.module.lifecycle;

import android.app.ActivityManager;
import android.content.Context;
import android.text.TextUtils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.util.List;

import tv.fenvavex.xdtv.presentation.XDApplication;

public class ProcessNameUtil {

	public static String getProcessName() {
		String procName = getRunningProcessName();
		if (procName.length() == 0) {
			// Fall back to /proc/<pid>/cmdline when ActivityManager does not list this process
			BufferedReader reader = null;
			try {
				File file = new File("/proc/" + android.os.Process.myPid() + "/" + "cmdline");
				reader = new BufferedReader(new FileReader(file));
				String readLine = reader.readLine();
				if (!TextUtils.isEmpty(readLine)) {
					// trim also strips the trailing NUL characters that separate arguments in
					// cmdline, since String.trim removes every character up to U+0020.
					procName = readLine.trim();
				}
			} catch (Throwable t) {
				t.printStackTrace();
			} finally {
				try {
					if (reader != null) {
						reader.close();
					}
				} catch (Exception ignored) {
				}
			}
		}
		return procName;
	}

	private static String getRunningProcessName() {
		int pid = android.os.Process.myPid();
		ActivityManager manager = (ActivityManager) (XDApplication.getInstance()
				.getSystemService(Context.ACTIVITY_SERVICE));
		// The result is an empty string when this list is null, has no entry for this pid, or that
		// entry has no name.
		List<ActivityManager.RunningAppProcessInfo> infolist = manager.getRunningAppProcesses();
		if (infolist != null) {
			for (ActivityManager.RunningAppProcessInfo info : infolist) {
				if (info.pid == pid) {
					if (info.processName != null)
						return info.processName;
					return "";
				}
			}
		}
		return "";
	}
}
