package tv.fenvavex.xdtv.library.login;

import android.app.Activity;

import com.tencent.tauth.IUiListener;
import com.tencent.tauth.UiError;

import org.json.JSONObject;

import tv.fenvavex.xdtv.library.login.base.Login;
import tv.fenvavex.xdtv.library.sdk.QqSdkHelper;

/**
 * QQ sign-in. QQ answers with a JSON object; its access token goes on as the result. A cancel
 * reports nothing, so the user stays on the login screen.
 */
public class QqLogin extends Login implements IUiListener {
    public QqLogin(Activity activity, Callback callback) {
        super(activity, callback);
    }

    @Override public void start() {
        QqSdkHelper.getTencent().login(activity, "all", this);
    }

    @Override public void release() {
        QqSdkHelper.getTencent().logout(activity);
    }

    @Override public void onComplete(Object response) {
        String token = response instanceof JSONObject ? ((JSONObject) response).optString("access_token") : null;
        if (token == null || token.isEmpty()) {
            callback.onLoginError(new IllegalStateException("no QQ access token"));
        } else {
            callback.onAuthSuccess(token, 5);
        }
    }

    @Override public void onError(UiError error) {
        callback.onLoginError(new Exception(error.errorMessage));
    }

    @Override public void onCancel() {
    }
}
