/*
 * Contract for a share channel. share sends ShareContent, onActivityResult receives the result the
 * hosting activity forwards from the third-party app, and release frees the channel. ShareCallback
 * reports only failure or cancellation.
 */
package tv.fenvavex.xdtv.library.share.base;

import android.content.Intent;

import tv.fenvavex.xdtv.library.share.content.ShareContent;

public interface Presenter {

    /**
     * 分享
     */
    void share(ShareContent shareContent);

    void release();


    /**
     *  thirdpart 返回
     */
    void onActivityResult(int requestCode, int resultCode, Intent data);

    /**
     * 分享回调
     */
    interface ShareCallback {

        void onFail(String result);

        void onCancel();
    }
}
