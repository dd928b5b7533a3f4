package com.tencent.qqlive.mediaplayer.api;

import android.content.Context;

import com.tencent.httpproxy.api.TencentDownloadProxy;
import com.tencent.qqlive.mediaplayer.auth.AppKeyManager;
import com.tencent.qqlive.mediaplayer.config.TencentVideo;
import com.tencent.qqlive.mediaplayer.report.ReportOptions;
import com.tencent.qqlive.mediaplayer.wrapper.MediaPlayerFactory;

import java.util.List;

/**
 * Entry of the player SDK: initialisation with the app key, the factory of players and views, and
 * the log listener the SDK writes to.
 */
public class TVK_SDKMgr {

    public interface OnLogListener {
        int v(String tag, String msg);

        int d(String tag, String msg);

        int i(String tag, String msg);

        int w(String tag, String msg);

        int e(String tag, String msg);
    }

    /**
     * Answer of a network request the SDK made through the host's NetworkUtilsListener.
     */
    public interface NetworkResponseCallback {
        void onResponse(int errCode, Object response);
    }

    /**
     * The host's network channel for the SDK's JCE requests.
     */
    public interface NetworkUtilsListener {
        void onCancelRequest(List<NetworkResponseCallback> callbacks);
    }

    private static OnLogListener sOnLogListener;

    /**
     * Keeps the application context and the app key for the SDK's parts, and sets up the
     * player's reports.
     */
    public static void initSdk(Context context, String appKey, String uin) {
        TencentVideo.setApplicationContext(context);
        AppKeyManager.setAppKey(appKey);
        ReportOptions.init(context);
        TencentDownloadProxy.init(context, uin, null, null);
    }

    public static TVK_IProxyFactory getProxyFactory() {
        return MediaPlayerFactory.getProxyFactoryInstance();
    }

    public static void setOnLogListener(OnLogListener listener) {
        sOnLogListener = listener;
    }

    public static OnLogListener getOnLogListener() {
        return sOnLogListener;
    }
}
