/*
 * WeChat share. The constructor registers the API and subscribes to EventBus. share and shareFile
 * build a WXMediaMessage, which send wraps in a request for a chat or for Moments. WeChat's
 * answer, posted as a WXResponse, becomes a callback. release ends the subscription; until then
 * the default bus keeps a reference to this object.
 */
package tv.fenvavex.xdtv.library.share;

import android.app.Activity;
import android.content.Intent;

import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXFileObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import tv.fenvavex.xdtv.library.login.WeChatLogin;
import tv.fenvavex.xdtv.library.share.base.ActivityPresenter;
import tv.fenvavex.xdtv.library.share.content.ShareContent;
import tv.fenvavex.xdtv.presentation.module.common.share.wechat.WXResponse;

/**
 * Shares a link to a WeChat chat or to Moments (isTimeline), or a file to a chat. WeChat answers
 * through WXEntryActivity as a WXResponse.
 */
public class WeChatShare extends ActivityPresenter {
    private final IWXAPI api;
    private final boolean isTimeline;

    public WeChatShare(Activity act, ShareCallback cb, boolean isTimeline) {
        super(act, cb);
        this.isTimeline = isTimeline;
        api = WXAPIFactory.createWXAPI(act, WeChatLogin.APP_ID, true);
        api.registerApp(WeChatLogin.APP_ID);
        // The subscription starts here rather than in share, so responses are received for the
        // whole life of the object, until release.
        EventBus.getDefault().register(this);
    }

    @Override public void share(ShareContent shareContent) {
        WXMediaMessage message = new WXMediaMessage(new WXWebpageObject(shareContent.getLink()));
        message.title = shareContent.getTitle();
        message.description = shareContent.getDesc();
        send(message);
    }

    /**
     * Shares a file by its path, or by its bytes when there is no path.
     */
    public void shareFile(byte[] bytes, String path, String title) {
        WXFileObject file = new WXFileObject();
        file.fileData = bytes;
        file.filePath = path;
        WXMediaMessage message = new WXMediaMessage(file);
        message.title = title;
        send(message);
    }

    private void send(WXMediaMessage message) {
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        // A millisecond timestamp serves as the transaction id of each request.
        req.transaction = String.valueOf(System.currentTimeMillis());
        req.message = message;
        // isTimeline, fixed at construction, picks Moments; otherwise the message goes to a chat.
        req.scene = isTimeline ? SendMessageToWX.Req.WXSceneTimeline : SendMessageToWX.Req.WXSceneSession;
        api.sendReq(req);
    }

    @Subscribe public void onResponse(WXResponse response) {
        // With no callback the response is dropped. Error codes other than OK and user cancel
        // report errStr as the failure.
        if (callback == null) return;
        if (response.resp.errCode == BaseResp.ErrCode.ERR_OK || response.resp.errCode == BaseResp.ErrCode.ERR_USER_CANCEL) {
            callback.onCancel();
        } else {
            callback.onFail(response.resp.errStr);
        }
    }

    @Override public void release() {
        // The check keeps EventBus from being asked to unregister an object it does not hold, so
        // release can be called again.
        if (EventBus.getDefault().isRegistered(this)) EventBus.getDefault().unregister(this);
        api.detach();
    }

    @Override public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }
}
