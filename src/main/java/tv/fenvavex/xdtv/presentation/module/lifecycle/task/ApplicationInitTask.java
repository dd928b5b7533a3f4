/*
 * The only synchronous task with ALL scope, so it is the one that also runs in sub-processes; it
 * just calls XDApplication.getInstance.
 */
package tv.fenvavex.xdtv.presentation.module.lifecycle.task;

import tv.fenvavex.xdtv.presentation.XDApplication;
import tv.fenvavex.xdtv.presentation.module.lifecycle.ProcessScope;

public class ApplicationInitTask extends SyncInitTask{
	ApplicationInitTask(ProcessScope scope) {
		super(scope);
	}

	@Override
	protected void init() {
		XDApplication.getInstance();
	}
}
