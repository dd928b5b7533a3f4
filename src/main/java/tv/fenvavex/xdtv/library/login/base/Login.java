package tv.fenvavex.xdtv.library.login.base;

import android.app.Activity;

/**
 * One platform sign-in. start() asks the platform for an auth result, which comes back through
 * the Callback with the platform's type code (2 WeChat, 3 Weibo, 5 QQ).
 */
public abstract class Login {
    public interface Callback {
        void onAuthSuccess(Object result, int platformType);

        void onLoginError(Throwable exception);
    }

    protected final Activity activity;
    protected final Callback callback;

    public Login(Activity activity, Callback callback) {
        this.activity = activity;
        this.callback = callback;
    }

    public abstract void start();

    public boolean isAvailable() {
        return true;
    }

    public void release() {
    }
}
