/*
 * WeChat sign-in. start registers on EventBus and sends an auth request tagged with a timestamp
 * state. onAuthResp accepts only the response carrying that state and reports its code with
 * platform type 2. release ends the EventBus registration and detaches the API.
 */
package tv.fenvavex.xdtv.library.login;

import android.app.Activity;

import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import tv.fenvavex.xdtv.library.login.base.Login;

/**
 * WeChat sign-in. WeChat answers through WXEntryActivity, which posts the SendAuth.Resp on
 * EventBus; its code goes on as the result. A cancel reports nothing.
 */
public class WeChatLogin extends Login {
    public static final String APP_ID = "YOUR_WECHAT_APP_ID";
    private final IWXAPI api;
    private String state;

    public WeChatLogin(Activity activity, Callback callback) {
        super(activity, callback);
        api = WXAPIFactory.createWXAPI(activity, APP_ID, true);
        api.registerApp(APP_ID);
    }

    @Override public boolean isAvailable() {
        return api.isWXAppInstalled();
    }

    @Override public void start() {
        // EventBus throws on a second register of the same object, so repeated start calls check
        // first.
        if (!EventBus.getDefault().isRegistered(this)) EventBus.getDefault().register(this);
        SendAuth.Req req = new SendAuth.Req();
        req.scope = "snsapi_userinfo";
        req.state = state = String.valueOf(System.currentTimeMillis());
        api.sendReq(req);
    }

    @Subscribe public void onAuthResp(SendAuth.Resp resp) {
        // State is cleared on the first match, so any later response with that state is ignored
        // and each request is handled once.
        if (state == null || !state.equals(resp.state)) return;
        state = null;
        if (resp.errCode == BaseResp.ErrCode.ERR_OK) {
            callback.onAuthSuccess(resp.code, 2);
        } else if (resp.errCode != BaseResp.ErrCode.ERR_USER_CANCEL) {
            callback.onLoginError(new Exception(resp.errStr));
        }
    }

    @Override public void release() {
        if (EventBus.getDefault().isRegistered(this)) EventBus.getDefault().unregister(this);
        api.detach();
    }
}
