/*
 * Receives WeChat's callback intents. onCreate and onNewIntent hand the intent to the WeChat API,
 * which calls onResp with the answer, and the screen then finishes. Sign-in answers are posted to
 * EventBus unchanged and share answers wrapped in WXResponse; other answers and every request are
 * dropped.
 */
package tv.fenvavex.xdtv.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import org.greenrobot.eventbus.EventBus;

import tv.fenvavex.xdtv.library.login.WeChatLogin;
import tv.fenvavex.xdtv.presentation.module.common.share.wechat.WXResponse;

/**
 * WeChat comes back here with its answer: a sign-in answer is posted as it is for WeChatLogin, a
 * share answer as WXResponse. The screen closes at once.
 */
public class WXEntryActivity extends Activity implements IWXAPIEventHandler {
    private IWXAPI api;

    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Created with the sign-in app id and with signature checking turned on.
        api = WXAPIFactory.createWXAPI(this, WeChatLogin.APP_ID, true);
        api.handleIntent(getIntent(), this);
        finish();
    }

    @Override protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Keeps getIntent in step with the newest callback.
        setIntent(intent);
        api.handleIntent(intent, this);
        finish();
    }

    @Override public void onReq(BaseReq req) {
    }

    @Override public void onResp(BaseResp resp) {
        if (resp instanceof SendAuth.Resp) {
            // Posted as the SDK's own SendAuth.Resp object, not wrapped.
            EventBus.getDefault().post(resp);
        } else if (resp instanceof SendMessageToWX.Resp) {
            EventBus.getDefault().post(new WXResponse((SendMessageToWX.Resp) resp));
        }
    }
}
