/*
 * Weibo share. The constructor registers the app with a WbShareHandler. share posts a text object
 * with the title and link, and the link doubles as the action URL. The result intent, forwarded
 * through onActivityResult, is parsed into a call to one of the three WbShareCallback methods.
 */
package tv.fenvavex.xdtv.library.share;

import android.app.Activity;
import android.content.Intent;

import com.sina.weibo.sdk.api.TextObject;
import com.sina.weibo.sdk.api.WeiboMultiMessage;
import com.sina.weibo.sdk.share.WbShareCallback;
import com.sina.weibo.sdk.share.WbShareHandler;

import tv.fenvavex.xdtv.library.share.base.ActivityPresenter;
import tv.fenvavex.xdtv.library.share.content.ShareContent;

/**
 * Shares the title and link as a Weibo post.
 */
public class WeiboShare extends ActivityPresenter implements WbShareCallback {
    private final WbShareHandler handler;

    public WeiboShare(Activity act, ShareCallback cb) {
        super(act, cb);
        handler = new WbShareHandler(act);
        handler.registerApp();
    }

    @Override public void share(ShareContent shareContent) {
        TextObject text = new TextObject();
        text.title = shareContent.getTitle();
        text.text = shareContent.getTitle() + " " + shareContent.getLink();
        text.actionUrl = shareContent.getLink();
        WeiboMultiMessage message = new WeiboMultiMessage();
        message.textObject = text;
        handler.shareMessage(message, false);
    }

    @Override public void release() {
    }

    @Override public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The handler reads the result intent and calls back this object, so the activity has to
        // forward its results here.
        handler.doResultIntent(data, this);
    }

    @Override public void onWbShareSuccess() {
        if (callback != null) callback.onCancel();
    }

    @Override public void onWbShareCancel() {
        if (callback != null) callback.onCancel();
    }

    @Override public void onWbShareFail() {
        // Weibo gives no failure text, so onFail gets null.
        if (callback != null) callback.onFail(null);
    }
}
