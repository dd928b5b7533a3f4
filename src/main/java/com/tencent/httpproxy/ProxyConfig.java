package com.tencent.httpproxy;

import com.tencent.httpproxy.api.TencentDownloadProxy;
import com.tencent.httpproxy.apiinner.DownloadProxyConfig;
import com.tencent.qqlive.mediaplayer.logic.PlayerStrategy;
import com.tencent.qqlive.mediaplayer.utils.VcSystemInfo;

import java.util.HashMap;
import java.util.Map;

/**
 * The proxy's process-wide settings: the login cookie, the user data copied from setUserData, and
 * what the video-info requests are signed and tagged with.
 */
public class ProxyConfig {

    private static ProxyConfig sInstance = null;

    private String mCookie = "";
    private final Map<String, Object> mUserData = new HashMap<String, Object>();

    private ProxyConfig() {
    }

    public static synchronized ProxyConfig getInstance() {
        if (sInstance == null) {
            sInstance = new ProxyConfig();
        }
        return sInstance;
    }

    /**
     * Whether playing is authorised. Only the SDK's own check of the app key given to
     * TVK_SDKMgr.initSdk grants it, and that check is not in this build, so nothing grants it here.
     */
    public boolean isAuthorized() {
        return false;
    }

    public synchronized String getCookie() {
        return mCookie;
    }

    public synchronized void setCookie(String cookie) {
        mCookie = cookie == null ? "" : cookie;
    }

    public synchronized void setUserData(String key, Object value) {
        mUserData.put(key, value);
    }

    /**
     * A user-data value as a string, "" when it was never set.
     */
    public synchronized String getUserData(String key) {
        Object value = mUserData.get(key);
        return value == null ? "" : value.toString();
    }

    /**
     * The ckey version the server config gives (httpproxy_config.ckey_version).
     */
    public int getEncryptVer() {
        return DownloadProxy.getCkeyVer();
    }

    /**
     * The device's id, sent as the GUID.
     */
    public String getStaGuid() {
        String guid = VcSystemInfo.getDeviceID(TencentDownloadProxy.getApplicationContext());
        return guid == null ? "" : guid;
    }

    /**
     * The host's proxy config (its httpproxy_config), as DownloadProxyConfig keeps it.
     */
    public String getHostConfig() {
        return DownloadProxyConfig.getInstance().getServerConfig();
    }

    public String getPlatfrom() {
        return PlayerStrategy.getPlatform();
    }

    public String getOnlineSdtfrom() {
        return PlayerStrategy.getSdtfrom();
    }
}
