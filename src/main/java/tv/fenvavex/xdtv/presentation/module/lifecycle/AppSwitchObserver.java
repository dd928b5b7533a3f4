/*
 * Detects when the app as a whole moves between foreground and background and notifies registered
 * SwitchListener instances. A static flag starts as background, so the first resumed activity
 * fires onSwitchToFront. A stop counts as a background switch only when the stopped activity is
 * ActivityTracker's top one and the system's top task activity belongs to another package. The
 * flag flips inside onSwitchFront and onSwitchBackground, so each direction fires once per
 * transition.
 */
package tv.fenvavex.xdtv.presentation.module.lifecycle;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;

import com.tencent.qqlive.utils.ListenerMgr;

import java.util.List;

import tv.fenvavex.xdtv.library.util.LogWrapper;

public class AppSwitchObserver extends ActivityLifecycleAdapter {
	private static AppSwitchObserver sInstance = null;
	private ListenerMgr<SwitchListener> mListenerMgr = new ListenerMgr<>();
	/**
	 * Starts true so the first onActivityResumed after registration reports a switch to front.
	 */
	private static boolean isBeenBackground = true;

	private AppSwitchObserver() {
	}

	public static AppSwitchObserver getInstance() {
		synchronized (AppSwitchObserver.class) {
			if (sInstance == null) {
				sInstance = new AppSwitchObserver();
			}
			return sInstance;
		}
	}

	public void addListener(SwitchListener listener) {
		mListenerMgr.register(listener);
	}

	private void onSwitchFront() {
		LogWrapper.debug("AppSwitchObserver", "onSwitchFront");
		mListenerMgr.startNotify(SwitchListener::onSwitchToFront);
		// Cleared after notifying, so listeners run while the state still reads as background;
		// onSwitchBackground sets it before notifying instead.
		isBeenBackground = false;
	}

	private void onSwitchBackground() {
		isBeenBackground = true;
		LogWrapper.debug("AppSwitchObserver", "onSwitchBackground");
		mListenerMgr.startNotify(SwitchListener::onSwitchToBackground);
	}

	/**
	 * 应用是否显示在前台
	 */
	public boolean isAppOnForeground(Context context) {
		if (context == null) {
			return false;
		}
		try {
			ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
			if (manager == null)
				return false;
			String packageName = context.getPackageName();
			// Only the first task's top activity is checked; a package name that merely starts
			// with this app's package name also counts, and any exception, including a null top
			// activity, yields false.
			List<ActivityManager.RunningTaskInfo> runningTaskInfo = manager.getRunningTasks(10);
			if (runningTaskInfo != null && runningTaskInfo.size() > 0) {
				ComponentName topActivity = runningTaskInfo.get(0).topActivity;
				if (topActivity.getPackageName().startsWith(packageName)) {
					return true;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return false;
	}

	@Override
	public void onActivityResumed(Activity activity) {
		super.onActivityResumed(activity);
		if (isBeenBackground) {
			onSwitchFront();
		}
	}

	@Override
	public void onActivityStopped(Activity activity) {
		super.onActivityStopped(activity);
		// For example, when activity A starts activity B, A stops after B was created, so A is no
		// longer ActivityTracker's top activity and no switch is reported.
		if (!isBeenBackground && ActivityTracker.isCurrentActivity(activity) && !isAppOnForeground(activity)) {
			onSwitchBackground();
		}
	}
}
