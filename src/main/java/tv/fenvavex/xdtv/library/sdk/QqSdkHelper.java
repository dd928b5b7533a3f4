package tv.fenvavex.xdtv.library.sdk;

import com.tencent.tauth.Tencent;

import tv.fenvavex.xdtv.presentation.UserSession;

/**
 * Holds the one QQ SDK instance that login and share use.
 */
public class QqSdkHelper {
    public static final String APP_ID = "YOUR_QQ_APP_ID";
    private static Tencent tencent;

    public static synchronized Tencent getTencent() {
        if (tencent == null) {
            tencent = Tencent.createInstance(APP_ID, UserSession.getApplication());
        }
        return tencent;
    }
}
