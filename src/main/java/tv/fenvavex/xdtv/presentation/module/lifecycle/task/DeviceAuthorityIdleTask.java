/*
 * Idle task that only logs. Its type argument makes IdleInitTask resolve activityClass to
 * MainActivity, so it waits for a MainActivity resume, and with priority 2 it ranks ahead of the
 * priority 8 tasks in the idle queue.
 */
package tv.fenvavex.xdtv.presentation.module.lifecycle.task;

import tv.fenvavex.xdtv.library.util.LogWrapper;
import tv.fenvavex.xdtv.presentation.module.lifecycle.ProcessScope;
import tv.fenvavex.xdtv.presentation.module.main.view.MainActivity;

public class DeviceAuthorityIdleTask extends IdleInitTask<MainActivity> {
	DeviceAuthorityIdleTask(ProcessScope scope) {
		super(scope, true, 2);
	}

	@Override
	protected void init() {
		LogWrapper.info("AppUpgradeTask", "DeviceAuthorityIdleTask was executed, current Context is: " + activityClass + " (MainActivity)");

	}
}
