/*
 * Runs first in the main process: stores the application in UserSession, which
 * ApplicationSetupTask later reads back for push binding, then starts a boot update fetch, resets
 * the last-shoot flag and video filter id, logs common properties and constructs a CrashHandler.
 */
package tv.fenvavex.xdtv.presentation.module.lifecycle.task;

import tv.fenvavex.xdtv.library.util.LogWrapper;
import tv.fenvavex.xdtv.presentation.BootUpdateManager;
import tv.fenvavex.xdtv.presentation.CrashHandler;
import tv.fenvavex.xdtv.presentation.UserSession;
import tv.fenvavex.xdtv.presentation.XDApplication;
import tv.fenvavex.xdtv.presentation.module.lifecycle.ProcessScope;

/** 初始化相关
 */
public final class AppInitTask extends SyncInitTask {
	AppInitTask(ProcessScope scope) {
		super(scope);
	}

	@Override
	protected void init() {
		UserSession.setApplication(XDApplication.getInstance());

		BootUpdateManager.fetchBootUpdate();

		configureHost();

		initLogger();

		// Built only for its constructor's effects; the instance is not kept.
		new CrashHandler();
	}

	private void configureHost() {
		UserSession.setLastOpenShoot(false);
		UserSession.setLastVideosFilterId(null);
	}

	private void initLogger() {
		LogWrapper.logCommonProperties();
	}
}
