package com.tencent.qqlive.mediaplayer.auth;

/**
 * Holds the app key given to TVK_SDKMgr.initSdk. Platform, sdtfrom, channel, config and ad ids are
 * carried inside the key, which the SDK's native library reads; nothing here decodes it, so these
 * values stay empty and the callers use their own defaults for empty values.
 */
public class AppKeyManager {

    private static String sAppKey = "";

    public static void setAppKey(String appKey) {
        sAppKey = appKey == null ? "" : appKey;
    }

    public static String getAppKey() {
        return sAppKey;
    }

    public static String getPlatform() {
        return "";
    }

    public static String getSdtfrom() {
        return "";
    }

    public static String getChannelId() {
        return "";
    }

    public static String getConfigId() {
        return "";
    }

    public static String getAdChid() {
        return "";
    }
}
