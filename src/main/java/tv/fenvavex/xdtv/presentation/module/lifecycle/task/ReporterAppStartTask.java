/*
 * Idle task that initialises AppLaunchReporter and reports the app start on the UI thread, logging
 * the elapsed milliseconds. As a raw IdleInitTask it has no activity filter, so the first resumed
 * activity of any type schedules it.
 */
package tv.fenvavex.xdtv.presentation.module.lifecycle.task;

import tv.fenvavex.xdtv.library.report.AppLaunchReporter;
import tv.fenvavex.xdtv.library.util.Logger2;
import tv.fenvavex.xdtv.presentation.module.lifecycle.ProcessScope;

public class ReporterAppStartTask extends IdleInitTask {

	ReporterAppStartTask(ProcessScope scope) {
		super(scope, true, 8);
	}

	@Override
	protected void init() {
		long start = System.currentTimeMillis();
		AppLaunchReporter.init();
		AppLaunchReporter.reportAppStart();
		Logger2.info("profiling", "ReporterAppStartTask [init]:" + (System.currentTimeMillis() - start));
	}
}
