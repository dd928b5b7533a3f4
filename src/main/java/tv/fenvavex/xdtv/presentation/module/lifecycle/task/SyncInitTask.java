/*
 * Base for tasks that run at once on the thread calling execute, which InitTaskManager does in
 * list order.
 */
package tv.fenvavex.xdtv.presentation.module.lifecycle.task;

import tv.fenvavex.xdtv.presentation.module.lifecycle.ProcessScope;

public abstract class SyncInitTask extends InitTask {
	SyncInitTask(ProcessScope scope) {
		super(scope);
	}

	@Override
	protected final void execute() {
		run();
	}
}
