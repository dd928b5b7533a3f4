package com.tencent.httpproxy.vinfo;

/**
 * Stops the video-info requests of a play or download: the requests queued under its id are
 * dropped and its extra parameters forgotten.
 */
public class CGIManager {

    private static CGIManager sInstance = null;

    public static synchronized CGIManager getInstance() {
        if (sInstance == null) {
            sInstance = new CGIManager();
        }
        return sInstance;
    }

    public void stopCgiRequest(String requestId) {
        VideoServiceUtil.getInstance().getRequestQueue().cancelAll(requestId);
        CGIConfig.getInstance().setRequestExtParam(requestId, null);
    }
}
