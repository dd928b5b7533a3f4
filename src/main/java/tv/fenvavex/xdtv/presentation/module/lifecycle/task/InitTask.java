/*
 * Base for startup tasks: each subclass decides through execute when and on which thread it runs,
 * and every path ends in run, which calls init only if the task's ProcessScope allows the current
 * process. For example, a MAIN task in a sub-process fails ifInitInSubProc and is skipped, with a
 * log line naming both processes.
 */
package tv.fenvavex.xdtv.presentation.module.lifecycle.task;

import tv.fenvavex.xdtv.library.util.LogWrapper;
import tv.fenvavex.xdtv.presentation.module.lifecycle.ProcessScope;

/**
 * 初始化相关Task
 */
public abstract class InitTask implements Runnable {
	private ProcessScope processScope;

	InitTask(ProcessScope processScope) {
		this.processScope = processScope;
	}

	@Override
	public final void run() {
		LogWrapper.debugIfEnabled("InitTask", "Current thread is: " + Thread.currentThread());
		if (isProcessMatched()) {
			LogWrapper.debugIfEnabled("InitTask", "current init task executed, " + getClass() + ", current process is " + ProcessScope.currentProcess());
			init();
		} else {
			LogWrapper.debugIfEnabled("InitTask", "The process is not matched, " + getClass() + ", current process is " + ProcessScope.currentProcess() + ", needed " +
					"process is " + processScope.name());
		}
	}

	private boolean isProcessMatched() {
		if (processScope == null) {
			return false;
		} else {
			return ProcessScope.isSubProcess() ? processScope.ifInitInSubProc() : processScope.ifInitInMainProc();
		}
	}

	protected abstract void init();

	abstract void execute();
}
