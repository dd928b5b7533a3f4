// Stand-in for the WeChat OpenSDK (com.tencent.mm.opensdk) and the WeChat app behind it. Like WeChat, it answers
// a request by starting the app's <package>.wxapi.WXEntryActivity with the answer in the intent's extras: a
// sign-in gets the auth code for the account named by the system property "standin.wechat.code" (default
// "wx-code"), or a cancel when "standin.signin.cancel" is "true"; a share is passed on to the WeChat package
// (com.tencent.mm) in an ACTION_SEND intent and answered with success.
package com.tencent.mm.opensdk.openapi;

import android.content.Context;
import android.content.Intent;

import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXFileObject;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;

public class IWXAPI {
    private final Context context;

    IWXAPI(Context context, String appId) {
        this.context = context.getApplicationContext();
    }

    public boolean registerApp(String appId) {
        return true;
    }

    public boolean isWXAppInstalled() {
        return true;
    }

    public boolean sendReq(BaseReq req) {
        boolean cancel = Boolean.getBoolean("standin.signin.cancel");
        Intent answer = new Intent().setClassName(context.getPackageName(), context.getPackageName() + ".wxapi.WXEntryActivity")
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                .putExtra("_wxapi_command_type", req.getType())
                .putExtra("_wxapi_baseresp_transaction", req.transaction)
                .putExtra("_wxapi_baseresp_errcode", cancel ? BaseResp.ErrCode.ERR_USER_CANCEL : BaseResp.ErrCode.ERR_OK);
        if (req instanceof SendAuth.Req) {
            answer.putExtra("_wxapi_sendauth_resp_token", System.getProperty("standin.wechat.code", "wx-code"))
                    .putExtra("_wxapi_sendauth_resp_state", ((SendAuth.Req) req).state);
        } else if (req instanceof SendMessageToWX.Req) {
            SendMessageToWX.Req share = (SendMessageToWX.Req) req;
            Intent send = new Intent(Intent.ACTION_SEND).setPackage("com.tencent.mm").setType("text/plain")
                    .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                    .putExtra("scene", share.scene)
                    .putExtra(Intent.EXTRA_TITLE, share.message.title)
                    .putExtra(Intent.EXTRA_SUBJECT, share.message.description);
            if (share.message.mediaObject instanceof WXWebpageObject) {
                send.putExtra(Intent.EXTRA_TEXT, ((WXWebpageObject) share.message.mediaObject).webpageUrl);
            } else if (share.message.mediaObject instanceof WXFileObject) {
                send.putExtra(Intent.EXTRA_TEXT, ((WXFileObject) share.message.mediaObject).filePath);
            }
            context.startActivity(send);
        }
        context.startActivity(answer);
        return true;
    }

    public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
        if (intent == null || !intent.hasExtra("_wxapi_command_type")) return false;
        BaseResp resp;
        if (intent.getIntExtra("_wxapi_command_type", 0) == 1) {
            SendAuth.Resp auth = new SendAuth.Resp();
            auth.code = intent.getStringExtra("_wxapi_sendauth_resp_token");
            auth.state = intent.getStringExtra("_wxapi_sendauth_resp_state");
            resp = auth;
        } else {
            resp = new SendMessageToWX.Resp();
        }
        resp.errCode = intent.getIntExtra("_wxapi_baseresp_errcode", 0);
        resp.transaction = intent.getStringExtra("_wxapi_baseresp_transaction");
        handler.onResp(resp);
        return true;
    }

    public void detach() {
    }
}
