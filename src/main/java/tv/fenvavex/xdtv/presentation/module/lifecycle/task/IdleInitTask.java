/*
 * Defers a task until an activity has resumed and the main thread's message queue goes idle.
 * execute registers the task as lifecycle callbacks, a matching resume adds it as an idle handler,
 * and queueIdle hands the task to the UI thread or the executor before removing both
 * registrations. The flags registered, queued and done make each step happen once per instance.
 */
package tv.fenvavex.xdtv.presentation.module.lifecycle.task;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.os.Looper;
import android.os.MessageQueue;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

import tv.fenvavex.xdtv.data.executor.ExecutorHolder;
import tv.fenvavex.xdtv.library.util.LogWrapper;
import tv.fenvavex.xdtv.library.util.ThreadUtils;
import tv.fenvavex.xdtv.presentation.XDApplication;
import tv.fenvavex.xdtv.presentation.module.lifecycle.ProcessScope;

public abstract class IdleInitTask<T extends Activity> extends InitTask implements Application.ActivityLifecycleCallbacks, MessageQueue.IdleHandler {
	/**
	 * Resolved from the concrete subclass's generic superclass: DeviceAuthorityIdleTask declares
	 * MainActivity, so it holds MainActivity.class, while a raw subclass such as
	 * ReporterAppStartTask leaves it null, meaning any activity matches.
	 */
	protected Class<T> activityClass = null;
	private boolean registered;
	private boolean queued;
	private boolean done;
	private final boolean runOnUiThread;
	private final int priority;

	@SuppressWarnings("unchecked")
	IdleInitTask(ProcessScope scope, boolean runOnUIThread, int priority) {
		super(scope);
		this.runOnUiThread = runOnUIThread;
		this.priority = priority;
		Type type = getClass().getGenericSuperclass();
		if (type instanceof ParameterizedType) {
			Type[] types = ((ParameterizedType) type).getActualTypeArguments();
			if (types != null && types.length > 0 && types[0] instanceof Class) {
				activityClass = (Class<T>) types[0];
			}
		}
		LogWrapper.debugIfEnabled("IdleInitTask", "" + activityClass);
	}

	@Override
	void execute() {
		XDApplication.getInstance().registerActivityLifecycleCallbacks(this);
	}

	public int getPriority() {
		return priority;
	}

	@Override
	public boolean queueIdle() {
		if (runOnUiThread) {
			ThreadUtils.runOnUiThread(this);
		} else {
			ExecutorHolder.getInstance().execute(this);
		}
		queued = true;
		unregisterIfDone();
		// Returning false tells MessageQueue to drop this handler, so it fires only once.
		return false;
	}

	@Override
	public void onActivityCreated(Activity activity, Bundle savedInstanceState) {

	}

	@Override
	public void onActivityStarted(Activity activity) {

	}

	@Override
	public void onActivityResumed(Activity activity) {
		if (!queued && !registered) {
			// Exact class comparison, so a subclass of activityClass does not match.
			if (activityClass == null || activity.getClass() == activityClass) {
				// Lifecycle callbacks arrive on the main thread, so this is the main looper's
				// queue.
				Looper.myQueue().addIdleHandler(this);
				registered = true;
			}
		}
	}

	@Override
	public void onActivityPaused(Activity activity) {
		// Does nothing until queueIdle has run; a pause before the queue goes idle leaves the idle
		// handler pending.
		unregisterIfDone();
	}

	@Override
	public void onActivityStopped(Activity activity) {

	}

	@Override
	public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

	}

	@Override
	public void onActivityDestroyed(Activity activity) {
		unregisterIfDone();
	}

	private void unregisterIfDone() {
		if (queued && !done) {
			Looper.myQueue().removeIdleHandler(this);
			XDApplication.getInstance().unregisterActivityLifecycleCallbacks(this);
			done = true;
		}
	}
}
