/*
 * Keeps a static list of live activities in creation order, filled from onActivityCreated and
 * trimmed in onActivityDestroyed, and appends each lifecycle event to an in-memory text log. The
 * last entry of the list is treated as the top activity, which AppSwitchObserver uses through
 * isCurrentActivity to decide background switches. None of this happens until the singleton is
 * registered with the application, which CallbackRegisterTask does.
 */
package tv.fenvavex.xdtv.presentation.module.lifecycle;

import android.app.Activity;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;

import tv.fenvavex.xdtv.library.util.CollectionUtils;
import tv.fenvavex.xdtv.library.util.LogWrapper;
import tv.fenvavex.xdtv.presentation.module.shoot.view.ShootActivity;

public final class ActivityTracker extends ActivityLifecycleAdapter {
	private static ActivityTracker sInstance = null;

	private ActivityTracker() {
	}

	public static ActivityTracker getInstance() {
		synchronized (ActivityTracker.class) {
			if (sInstance == null) {
				sInstance = new ActivityTracker();
			}
			return sInstance;
		}
	}

	/**
	 * Compares by reference with the most recently created live activity, not the most recently
	 * resumed one, and returns false when the list is empty because getTopActivity then yields
	 * null.
	 */
	public static boolean isCurrentActivity(Activity activity) {
		return activity != null && activity == getTopActivity();
	}

	public static Activity getTopActivity() {
		return CollectionUtils.isEmpty(activities) ? null : activities.get(activities.size() - 1);
	}

	/**
	 * Copies the list first so that removals made by onActivityDestroyed while activities finish
	 * cannot modify the list being iterated.
	 */
	public static void finishAll() {
		List<Activity> copyOfActivities = new ArrayList<>();
		for (Activity activity : activities) {
			if (activity != null) {
				copyOfActivities.add(activity);
			}
		}
		for (Activity activity : copyOfActivities) {
			if (activity != null) {
				// ShootActivity instances get their main-tab flag set to false before they finish.
				if (activity instanceof ShootActivity) {
					((ShootActivity) activity).setFromMainTab(false);
				}
				activity.finish();
			}
		}
	}

	/**
	 * Shared by the singleton and the static helpers; only non-null activities are added, and an
	 * activity leaves the list when it is destroyed.
	 */
	private static final List<Activity> activities = new ArrayList<>();
	/**
	 * Each event adds one line of the form activity#event; getLifecycleLog returns the whole text
	 * as a String.
	 */
	private static StringBuilder lifecycleLog = new StringBuilder();

	public synchronized static String getLifecycleLog() {
		return lifecycleLog.toString();
	}

	@Override
	public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
		LogWrapper.info("ActivityLifeCycleCallbacks", "onActivityCreated : " + activity + savedInstanceState);
		lifecycleLog.append(activity).append("#onCreate").append("\n");
		addActivity(activity);
	}

	@Override
	public void onActivityStarted(Activity activity) {
		LogWrapper.info("ActivityLifeCycleCallbacks", "onActivityStarted : " + activity);
		lifecycleLog.append(activity).append("#onStart").append("\n");
	}

	@Override
	public void onActivityResumed(Activity activity) {
		LogWrapper.info("ActivityLifeCycleCallbacks", "onActivityResumed : " + activity);
		lifecycleLog.append(activity).append("#onResume").append("\n");
	}

	@Override
	public void onActivityPaused(Activity activity) {
		LogWrapper.info("ActivityLifeCycleCallbacks", "onActivityPaused : " + activity);
		lifecycleLog.append(activity).append("#onPause").append("\n");
	}

	@Override
	public void onActivityStopped(Activity activity) {
		LogWrapper.info("ActivityLifeCycleCallbacks", "onActivityStopped : " + activity);
		lifecycleLog.append(activity).append("#onStop").append("\n");
	}

	@Override
	public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
		LogWrapper.info("ActivityLifeCycleCallbacks", "onActivitySaveInstanceState : " + activity);
		lifecycleLog.append(activity).append("#onSaveInstanceState").append("\n");
	}

	@Override
	public void onActivityDestroyed(Activity activity) {
		removeActivity(activity);
		lifecycleLog.append(activity).append("#onDestroy").append("\n");
	}

	private synchronized void addActivity(Activity activity) {
		if (activity != null) {
			activities.add(activity);
		}
	}

	private synchronized void removeActivity(Activity activity) {
		activities.remove(activity);
	}
}
