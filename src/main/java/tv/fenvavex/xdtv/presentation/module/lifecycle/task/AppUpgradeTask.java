/*
 * Idle task that only logs. It extends IdleInitTask as a raw type, so activityClass stays null and
 * the first resumed activity of any type schedules it, on the UI thread with priority 8.
 */
package tv.fenvavex.xdtv.presentation.module.lifecycle.task;

import tv.fenvavex.xdtv.library.util.LogWrapper;
import tv.fenvavex.xdtv.presentation.module.lifecycle.ProcessScope;

public class AppUpgradeTask extends IdleInitTask {
	AppUpgradeTask(ProcessScope scope) {
		super(scope, true, 8);
	}

	@Override
	protected void init() {
		LogWrapper.info("AppUpgradeTask", "AppUpgradeTask was executed, current Context is: " + activityClass + " (NULL)");
	}
}
