// Stand-in for the QQ Connect SDK (com.tencent.tauth.Tencent) and the QQ app behind it. A sign-in is answered on the
// main thread, as QQ does when it returns, with {"access_token", "openid", "expires_in"} for the account named by
// the system properties "standin.qq.token" / "standin.qq.openid" (defaults "qq-token" / "qq-openid"), or with a
// cancel when "standin.signin.cancel" is "true". A share is passed on to the QQ package (com.tencent.mobileqq) in
// an ACTION_SEND intent and answered with success.
package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONException;
import org.json.JSONObject;

public class Tencent {
    private final String appId;

    private Tencent(String appId) {
        this.appId = appId;
    }

    public static Tencent createInstance(String appId, Context context) {
        return new Tencent(appId);
    }

    public int login(Activity activity, String scope, final IUiListener listener) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override public void run() {
                if (Boolean.getBoolean("standin.signin.cancel")) {
                    listener.onCancel();
                    return;
                }
                JSONObject answer = new JSONObject();
                try {
                    answer.put("access_token", System.getProperty("standin.qq.token", "qq-token"));
                    answer.put("openid", System.getProperty("standin.qq.openid", "qq-openid"));
                    answer.put("expires_in", "7776000");
                } catch (JSONException e) {
                    listener.onError(new UiError(-1, e.getMessage(), null));
                    return;
                }
                listener.onComplete(answer);
            }
        });
        return 0;
    }

    public void shareToQQ(Activity activity, Bundle params, IUiListener listener) {
        share(activity, params, listener, false);
    }

    public void shareToQzone(Activity activity, Bundle params, IUiListener listener) {
        share(activity, params, listener, true);
    }

    private void share(Activity activity, Bundle params, final IUiListener listener, boolean qzone) {
        activity.startActivity(new Intent(Intent.ACTION_SEND).setPackage("com.tencent.mobileqq").setType("text/plain")
                .putExtras(params).putExtra("qzone", qzone));
        if (listener != null) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override public void run() {
                    listener.onComplete(new JSONObject());
                }
            });
        }
    }

    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        return false;
    }

    public static boolean onActivityResultData(int requestCode, int resultCode, Intent data, IUiListener listener) {
        return false;
    }

    public void logout(Context context) {
    }
}
