/*
 * Sets up third-party libraries in the main process in a fixed order: push, Realm, crash reporting
 * through initLibraries, then the video core's log delegate. It runs after AppInitTask in
 * InitTaskManager's list, so the application that initPush reads back from UserSession has already
 * been stored.
 */
package tv.fenvavex.xdtv.presentation.module.lifecycle.task;

import android.app.Application;

import io.realm.Realm;
import tv.fenvavex.videocore.log.VideoLog;
import tv.fenvavex.xdtv.library.crash.BuglyManager;
import tv.fenvavex.xdtv.library.push.PushHelper;
import tv.fenvavex.xdtv.library.util.LogDelegate;
import tv.fenvavex.xdtv.presentation.UserSession;
import tv.fenvavex.xdtv.presentation.XDApplication;
import tv.fenvavex.xdtv.presentation.module.lifecycle.ProcessScope;

public class ApplicationSetupTask extends SyncInitTask {
	ApplicationSetupTask(ProcessScope scope) {
		super(scope);
	}

	@Override
	protected void init() {
		XDApplication application = XDApplication.getInstance();
		initPush(application);
		initRealm(application);
		initCache(application);
		initImageLoader(application);

		initLibraries();
		initAnalytics(application);
		initVideoCore();
	}


	private void initPush(Application application) {
		PushHelper.init(application, UserSession.isDebugMode());
		// The alias is bound to the user id only for a logged-in session; otherwise the push
		// library is only initialised, in debug or release mode according to UserSession.
		if (UserSession.isLoggedIn()) {
			PushHelper.bindAlias(UserSession.getApplication(), UserSession.getUid());
		}
	}

	private void initRealm(Application application) {
		Realm.init(application);
	}

	private void initCache(Application application) {

	}

	private void initLibraries() {
		BuglyManager.init();
	}

	private void initImageLoader(Application context) {

	}

	private void initAnalytics(Application context) {

	}

	private void initVideoCore() {
		VideoLog.setLogDelegate(LogDelegate.getInstance());
	}

}
