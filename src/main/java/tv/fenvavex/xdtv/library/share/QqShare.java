/*
 * Builds a QQ share bundle from the content's title, description, link and optional local image
 * path. It hands the bundle to the shared Tencent instance for a QQ or Qzone share, with itself as
 * listener. The outcome arrives through onActivityResult, which passes it to Tencent so that one
 * of the three listener methods runs.
 */
package tv.fenvavex.xdtv.library.share;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import tv.fenvavex.xdtv.library.sdk.QqSdkHelper;
import tv.fenvavex.xdtv.library.share.base.ActivityPresenter;
import tv.fenvavex.xdtv.library.share.content.ShareContent;

/**
 * Shares a link to QQ, or to Qzone (isQzone).
 */
public class QqShare extends ActivityPresenter implements IUiListener {
    private final boolean isQzone;

    public QqShare(Activity act, ShareCallback cb, boolean isQzone) {
        super(act, cb);
        this.isQzone = isQzone;
    }

    @Override public void share(ShareContent shareContent) {
        Bundle params = new Bundle();
        params.putString("title", shareContent.getTitle());
        params.putString("summary", shareContent.getDesc());
        params.putString("targetUrl", shareContent.getLink());
        // The image key is set only when the content has a file, and its path is used as it is.
        if (shareContent.getFile() != null) params.putString("imageLocalUrl", shareContent.getFile().getPath());
        if (isQzone) {
            QqSdkHelper.getTencent().shareToQzone(activity, params, this);
        } else {
            QqSdkHelper.getTencent().shareToQQ(activity, params, this);
        }
    }

    @Override public void release() {
    }

    @Override public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Tencent reads the activity result and calls back this listener.
        Tencent.onActivityResultData(requestCode, resultCode, data, this);
    }

    @Override public void onComplete(Object response) {
        if (callback != null) callback.onCancel();
    }

    @Override public void onError(UiError error) {
        // The callback is optional, so each listener method checks it. QQ's error message goes on
        // as the failure text.
        if (callback != null) callback.onFail(error.errorMessage);
    }

    @Override public void onCancel() {
        if (callback != null) callback.onCancel();
    }
}
