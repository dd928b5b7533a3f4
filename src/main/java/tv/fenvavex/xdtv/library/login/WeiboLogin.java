/*
 * Weibo sign-in through an SsoHandler that is made on the first start and reused afterwards, so
 * forwarded activity results reach the handler that began the authorization. A valid token object,
 * not a string, goes to the callback with platform type 3. Of the ActivityCallbacks hooks, only
 * onActivityResult does work; the rest are empty or return false.
 */
package tv.fenvavex.xdtv.library.login;

import android.app.Activity;
import android.content.Intent;

import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.auth.WbAuthListener;
import com.sina.weibo.sdk.auth.WbConnectErrorMessage;
import com.sina.weibo.sdk.auth.sso.SsoHandler;

import tv.fenvavex.xdtv.library.lifecycle.ActivityCallbacks;
import tv.fenvavex.xdtv.library.login.base.Login;

/**
 * Weibo sign-in. Weibo answers with an access token, which goes on as the result. The activity's
 * results reach the SDK through ActivityCallbacks. A cancel reports nothing.
 */
public class WeiboLogin extends Login implements WbAuthListener, ActivityCallbacks {
    private SsoHandler ssoHandler;

    public WeiboLogin(Activity activity, Callback callback) {
        super(activity, callback);
    }

    @Override public void start() {
        if (ssoHandler == null) ssoHandler = new SsoHandler(activity);
        ssoHandler.authorize(this);
    }

    @Override public void onSuccess(Oauth2AccessToken token) {
        // A null token, or one whose session is not valid, is reported as an error instead of
        // being passed on.
        if (token != null && token.isSessionValid()) {
            callback.onAuthSuccess(token, 3);
        } else {
            callback.onLoginError(new IllegalStateException("invalid Weibo token"));
        }
    }

    @Override public void cancel() {
    }

    @Override public void onFailure(WbConnectErrorMessage errorMessage) {
        callback.onLoginError(new Exception(errorMessage.getErrorMessage()));
    }

    @Override public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results that arrive before start has made the handler are dropped.
        if (ssoHandler != null) ssoHandler.authorizeCallBack(requestCode, resultCode, data);
    }

    @Override public boolean canHandleBack() {
        return false;
    }

    @Override public boolean canFinish() {
        return false;
    }

    @Override public void onStop() {
    }

    @Override public void onPause() {
    }

    @Override public void onDestroy() {
    }

    @Override public void onNewIntent(Intent intent) {
    }

    @Override public void onResume() {
    }
}
