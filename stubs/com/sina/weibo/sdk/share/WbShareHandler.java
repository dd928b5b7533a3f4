// Stand-in for the Sina Weibo SDK 4.x (com.sina.weibo.sdk.share.WbShareHandler) and the Weibo app behind it. A
// share is passed on to the Weibo package (com.sina.weibo) in an ACTION_SEND intent; doResultIntent answers
// with success.
package com.sina.weibo.sdk.share;

import android.app.Activity;
import android.content.Intent;

import com.sina.weibo.sdk.api.WeiboMultiMessage;

public class WbShareHandler {
    private final Activity activity;

    public WbShareHandler(Activity activity) {
        this.activity = activity;
    }

    public boolean registerApp() {
        return true;
    }

    public void shareMessage(WeiboMultiMessage message, boolean clientOnly) {
        Intent send = new Intent(Intent.ACTION_SEND).setPackage("com.sina.weibo").setType("text/plain");
        if (message.textObject != null) {
            send.putExtra(Intent.EXTRA_TITLE, message.textObject.title)
                    .putExtra(Intent.EXTRA_TEXT, message.textObject.text);
        }
        activity.startActivity(send);
    }

    public void doResultIntent(Intent intent, WbShareCallback callback) {
        if (callback != null) callback.onWbShareSuccess();
    }
}
