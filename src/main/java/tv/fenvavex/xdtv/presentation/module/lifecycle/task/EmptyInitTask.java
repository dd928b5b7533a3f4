/*
 * Background task with an empty init; it still passes through the executor and the process check.
 */
package tv.fenvavex.xdtv.presentation.module.lifecycle.task;

import tv.fenvavex.xdtv.presentation.module.lifecycle.ProcessScope;

public final class EmptyInitTask extends BackgroundInitTask {
	EmptyInitTask(ProcessScope scope) {
		super(scope);
	}

	@Override
	protected void init() {
	}
}
