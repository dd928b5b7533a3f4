package com.tencent.stat.core.common;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

/**
 * The app key, install channel and device id (mid) of the statistics SDK.
 */
public class DeviceUtil {

    private static final String PREFS = "mta_device";
    private static volatile String sAppKey;
    private static volatile String sInstallChannel;

    public static String getAppKey(Context context) {
        return sAppKey;
    }

    public static void setAppKey(String appKey) {
        sAppKey = appKey;
    }

    public static String getInstallChannel(Context context) {
        return sInstallChannel;
    }

    public static void setInstallChannel(String channel) {
        sInstallChannel = channel;
    }

    /**
     * A random id made once and kept in the app's preferences.
     */
    public static synchronized String getMid(Context context) {
        if (context == null) {
            return "";
        }
        SharedPreferences sp = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        String mid = sp.getString("mid", null);
        if (mid == null) {
            mid = UUID.randomUUID().toString().replace("-", "");
            sp.edit().putString("mid", mid).apply();
        }
        return mid;
    }
}
