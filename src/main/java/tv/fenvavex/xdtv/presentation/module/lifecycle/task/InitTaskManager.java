/*
 * Holds the startup task lists and starts them in three stages: synchronous tasks run one after
 * another on the calling thread in list order, background tasks go to the executor, and idle tasks
 * only register lifecycle callbacks that schedule them later. The lists are static, so their
 * tasks, and CallbackRegisterTask's static block, are created when this class is first loaded.
 */
package tv.fenvavex.xdtv.presentation.module.lifecycle.task;

import java.util.ArrayList;
import java.util.List;
import java.util.PriorityQueue;

import tv.fenvavex.xdtv.presentation.module.lifecycle.ProcessScope;

public final class InitTaskManager {
	private static InitTaskManager sInstance = null;

	public static InitTaskManager getInstance() {
		synchronized (InitTaskManager.class) {
			if (sInstance == null) {
				sInstance = new InitTaskManager();
			}
			return sInstance;
		}
	}

	/**
	 * Order matters: AppInitTask stores the application in UserSession before ApplicationSetupTask
	 * reads it, and CallbackRegisterTask comes last.
	 */
	private static List<SyncInitTask> initTasks = new ArrayList<SyncInitTask>(8) {
		{
			add(new AppInitTask(ProcessScope.MAIN)); // 应用的初始化
			add(new ReportInitTask(ProcessScope.MAIN)); // 上报SDK的初始化
			add(new ApplicationSetupTask(ProcessScope.MAIN)); // 其他三方库的初始化
			add(new ApplicationInitTask(ProcessScope.ALL));
			add(new CallbackRegisterTask(ProcessScope.MAIN)); // ActivityCallback的注册
		}
	};

	private static List<BackgroundInitTask> backgroundTasks = new ArrayList<BackgroundInitTask>(8) {
		{
			add(new EmptyInitTask(ProcessScope.MAIN));
		}
	};

	/**
	 * The comparator subtracts priorities, so lower values rank first; DeviceAuthorityIdleTask at
	 * 2 against AppUpgradeTask at 8 gives -6 and heads the queue.
	 */
	private static PriorityQueue<IdleInitTask> idleTasks = new PriorityQueue<IdleInitTask>(4, (first, second) -> first.getPriority() - second.getPriority()) {
		{
			add(new AppUpgradeTask(ProcessScope.MAIN));
			add(new DeviceAuthorityIdleTask(ProcessScope.MAIN));
			add(new ReporterAppStartTask(ProcessScope.MAIN));
		}
	};

	public void init() {
		executeInitTasks();
		executeBackgroundTasks();
		executeIdleTasks();
	}

	private void executeInitTasks() {
		for (SyncInitTask eachTask : initTasks) {
			eachTask.execute();
		}
	}

	private void executeBackgroundTasks() {
		for (BackgroundInitTask eachTask : backgroundTasks) {
			eachTask.execute();
		}
	}

	private void executeIdleTasks() {
		for (IdleInitTask eachTask : idleTasks) {
			eachTask.execute();
		}
	}
}
