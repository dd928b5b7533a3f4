/*
 * Chooses the splash screen's destination: login when there is no session, the main screen
 * otherwise. Either way it waits one second, starts the target activity, finishes the splash, and
 * swaps in a fade transition.
 */
package tv.fenvavex.xdtv.presentation.module.splash;

import android.os.Bundle;

import tv.fenvavex.xdtv.library.util.ThreadUtils;
import tv.fenvavex.xdtv.presentation.UserSession;
import tv.fenvavex.xdtv.presentation.module.base.presenter.BasePresenter;
import tv.fenvavex.xdtv.presentation.module.login.LoginActivity;
import tv.fenvavex.xdtv.presentation.module.main.view.MainActivity;

class SplashPresenter extends BasePresenter<SplashActivity> {
  public SplashPresenter(SplashActivity view) {
    super(view);
  }

  @Override public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    // The login state is read once, when onCreate runs, not when the one-second delay ends.
    if (!UserSession.isLoggedIn()) {
      ThreadUtils.runDelayed(new Runnable() {
        @Override public void run() {
          // The view is checked for null when the delayed task fires, since a second has passed
          // since it was posted.
          if (view != null) {
            LoginActivity.start(view);

            view.finish();
            // This is called right after finish() so the fade-in and fade-out apply to leaving the
            // splash screen.
            view.overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
          }
        }
      }, 1000L);
    } else {
      ThreadUtils.runDelayed(new Runnable() {
        @Override public void run() {
          if (view != null) {
            MainActivity.start(view);

            view.finish();
            view.overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
          }
        }
      }, 1000L);
    }
  }
}
