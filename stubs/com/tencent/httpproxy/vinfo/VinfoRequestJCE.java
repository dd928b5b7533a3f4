package com.tencent.httpproxy.vinfo;

import android.os.Handler;
import android.os.Looper;

import com.tencent.qqlive.mediaplayer.api.TVK_SDKMgr;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the remote video-info service in its JCE form (GetInfo request through the host's
 * network listener). It always refuses: each request's callback gets the error code 403 and no
 * response, on the main looper. The pending callbacks are kept by play id, as PlayManager
 * registers them for stopPlay.
 */
public class VinfoRequestJCE {

    private static final Map<String, TVK_SDKMgr.NetworkResponseCallback> sCallbacks =
            new HashMap<String, TVK_SDKMgr.NetworkResponseCallback>();

    private final Handler mHandler = new Handler(Looper.getMainLooper());

    public void request(VideoRequestParas paras, String previd, String flowId, Map<String, String> extParams,
                        final TVK_SDKMgr.NetworkResponseCallback callback) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (callback != null) {
                    callback.onResponse(403, null);
                }
            }
        });
    }

    public static synchronized void addResponseCallBack(String playId, TVK_SDKMgr.NetworkResponseCallback callback) {
        sCallbacks.put(playId, callback);
    }

    public static synchronized TVK_SDKMgr.NetworkResponseCallback getResponseCallBack(String playId) {
        return sCallbacks.get(playId);
    }

    public static synchronized void deleteResponseCallBack(String playId) {
        sCallbacks.remove(playId);
    }
}
