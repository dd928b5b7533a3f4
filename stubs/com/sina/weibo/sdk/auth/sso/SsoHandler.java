// Stand-in for the Sina Weibo SDK 4.x (com.sina.weibo.sdk.auth.sso.SsoHandler) and the Weibo app behind it. A
// sign-in is answered on the main thread, as Weibo does when it returns, with the token and uid named by the
// system properties "standin.weibo.token" / "standin.weibo.uid" (defaults "wb-token" / "wb-uid"), or with a
// cancel when "standin.signin.cancel" is "true".
package com.sina.weibo.sdk.auth.sso;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.auth.WbAuthListener;

public class SsoHandler {
    public SsoHandler(Activity activity) {
    }

    public void authorize(final WbAuthListener listener) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override public void run() {
                if (Boolean.getBoolean("standin.signin.cancel")) {
                    listener.cancel();
                } else {
                    listener.onSuccess(new Oauth2AccessToken(System.getProperty("standin.weibo.token", "wb-token"),
                            System.getProperty("standin.weibo.uid", "wb-uid")));
                }
            }
        });
    }

    public void authorizeCallBack(int requestCode, int resultCode, Intent data) {
    }
}
