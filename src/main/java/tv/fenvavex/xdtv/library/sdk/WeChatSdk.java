package tv.fenvavex.xdtv.library.sdk;

import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import tv.fenvavex.xdtv.library.login.WeChatLogin;
import tv.fenvavex.xdtv.presentation.UserSession;

/**
 * Asks the WeChat SDK whether the WeChat app is on the device.
 */
public class WeChatSdk {

    public static boolean isInstalled() {
        return WXAPIFactory.createWXAPI(UserSession.getApplication(), WeChatLogin.APP_ID, true).isWXAppInstalled();
    }
}
