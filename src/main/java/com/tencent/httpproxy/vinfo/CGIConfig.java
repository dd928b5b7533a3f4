package com.tencent.httpproxy.vinfo;

import java.util.HashMap;
import java.util.Map;

/**
 * Settings of the video-info requests (from the server config's httpproxy_config: timeout, retries,
 * https) and the extra request parameters kept for each play or download id.
 */
public class CGIConfig {

    private static CGIConfig sInstance = null;

    private int mCgiTimeoutMS = 10000;
    private int mCgiRetryTime = 2;
    private boolean mEnableHttps = false;
    private boolean mVinfoEnableHttps = false;
    private boolean mVkeyEnableHttps = false;
    private final Map<String, Map<String, String>> mRequestExtParams = new HashMap<String, Map<String, String>>();

    public static synchronized CGIConfig getInstance() {
        if (sInstance == null) {
            sInstance = new CGIConfig();
        }
        return sInstance;
    }

    public void setCgiTimeoutMS(int timeoutMS) {
        mCgiTimeoutMS = timeoutMS;
    }

    public int getCgiRetryTime() {
        return mCgiRetryTime;
    }

    public void setCgiRetryTime(int retryTime) {
        mCgiRetryTime = retryTime;
    }

    public boolean isEnableHttps() {
        return mEnableHttps;
    }

    public void setEnableHttps(boolean enable) {
        mEnableHttps = enable;
    }

    public boolean isVinfoEnableHttps() {
        return mVinfoEnableHttps;
    }

    public void setVinfoEnableHttps(boolean enable) {
        mVinfoEnableHttps = enable;
    }

    public void setVkeyEnableHttps(boolean enable) {
        mVkeyEnableHttps = enable;
    }

    /**
     * Keeps the map under the id; a null map drops what was kept.
     */
    public synchronized void setRequestExtParam(String requestId, Map<String, String> params) {
        if (params == null) {
            mRequestExtParams.remove(requestId);
        } else {
            mRequestExtParams.put(requestId, params);
        }
    }

    public synchronized Map<String, String> getRequestExtParam(String requestId) {
        return mRequestExtParams.get(requestId);
    }
}
