/*
 * Static holders for the accepted configuration values. The setters store any value as given,
 * including null, and each getter returns null until its setter has run. StatCore reads these
 * values when it builds an event.
 */
package com.tencent.stat.sdk.internal.config;

/**
 * The values StatConfig (stat2) accepts after its checks: app key, channel, user id and version.
 */
public class StatConfigInternal {

    /**
     * Each field is volatile, so a value set on one thread is visible to the engine's worker
     * threads without locking.
     */
    private static volatile String appKey;
    private static volatile String installChannel;
    private static volatile String customUserId;
    private static volatile String version;

    public static String getAppKey() {
        return appKey;
    }

    public static void setAppKey(String key) {
        appKey = key;
    }

    public static String getInstallChannel() {
        return installChannel;
    }

    public static void setInstallChannel(String channel) {
        installChannel = channel;
    }

    public static String getCustomUserId() {
        return customUserId;
    }

    public static void setCustomUserId(String userId) {
        customUserId = userId;
    }

    public static String getVersion() {
        return version;
    }

    public static void setVersion(String v) {
        version = v;
    }
}
