/*
 * Base for tasks handed to the shared executor, so the process scope check in run happens on a
 * worker thread rather than on the caller's thread.
 */
package tv.fenvavex.xdtv.presentation.module.lifecycle.task;

import tv.fenvavex.xdtv.data.executor.ExecutorHolder;
import tv.fenvavex.xdtv.presentation.module.lifecycle.ProcessScope;

public abstract class BackgroundInitTask extends InitTask {
	BackgroundInitTask(ProcessScope scope) {
		super(scope);
	}

	@Override
	final void execute() {
		ExecutorHolder.getInstance().execute(this);
	}
}
