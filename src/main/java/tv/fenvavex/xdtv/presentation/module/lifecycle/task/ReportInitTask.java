/*
 * Sets up reporting in the main process. It calls OmgIdManager's initOmgId, calls
 * ReportDispatcher.getInstance for its side effect, and logs how many milliseconds the two steps
 * took.
 */
package tv.fenvavex.xdtv.presentation.module.lifecycle.task;

import tv.fenvavex.xdtv.library.report.api.ReportDispatcher;
import tv.fenvavex.xdtv.library.event.OmgIdManager;
import tv.fenvavex.xdtv.library.util.Logger2;
import tv.fenvavex.xdtv.presentation.XDApplication;
import tv.fenvavex.xdtv.presentation.module.lifecycle.ProcessScope;

public class ReportInitTask extends SyncInitTask {

	ReportInitTask(ProcessScope scope) {
		super(scope);
	}

	@Override
	protected void init() {
		// Logs whether XDApplication considers this the main process.
		Logger2.info("report", "init: is working " + XDApplication.getInstance().isMainProcess());
		long start = System.currentTimeMillis();
		OmgIdManager.getInstance().initOmgId();
		//init 一下上报的task
		ReportDispatcher.getInstance();
		Logger2.info("profiling", "ReportInitTask [init]:" + (System.currentTimeMillis() - start));
	}
}
