/*
 * Registers ActivityTracker and AppSwitchObserver as activity lifecycle callbacks, the tracker
 * ahead of the observer that queries it. The static block runs when InitTaskManager first creates
 * this task, so CommonSwitchListener is added to the observer in every process, while the
 * registration in init only happens where the MAIN scope matches.
 */
package tv.fenvavex.xdtv.presentation.module.lifecycle.task;

import java.util.ArrayList;
import java.util.List;

import tv.fenvavex.xdtv.presentation.XDApplication;
import tv.fenvavex.xdtv.presentation.module.lifecycle.ActivityLifecycleAdapter;
import tv.fenvavex.xdtv.presentation.module.lifecycle.ActivityTracker;
import tv.fenvavex.xdtv.presentation.module.lifecycle.AppSwitchObserver;
import tv.fenvavex.xdtv.presentation.module.lifecycle.CommonSwitchListener;
import tv.fenvavex.xdtv.presentation.module.lifecycle.ProcessScope;

public final class CallbackRegisterTask extends SyncInitTask {
	private static List<ActivityLifecycleAdapter> callbackTargets = new ArrayList<>(2);

	static {
		callbackTargets.add(ActivityTracker.getInstance());
		callbackTargets.add(AppSwitchObserver.getInstance());
		AppSwitchObserver.getInstance().addListener(CommonSwitchListener.getInstance());
	}

	CallbackRegisterTask(ProcessScope scope) {
		super(scope);
	}

	@Override
	protected void init() {
		for (ActivityLifecycleAdapter target : callbackTargets) {
			XDApplication.getInstance().registerActivityLifecycleCallbacks(target);
		}
	}
}
