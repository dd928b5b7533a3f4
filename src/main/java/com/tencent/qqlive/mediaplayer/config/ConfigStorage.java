package com.tencent.qqlive.mediaplayer.config;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Player settings kept on the device: the general config values the SDK records (such as
 * self_player_retry_times) and the user's player choice.
 */
public class ConfigStorage {

    private static final String GENERAL_CONFIG = "tvk_general_config";
    private static final String PLAYER_CHOICE = "tvk_player_choice";
    private static final String DOWN_PROXY_CONFIG = "down_proxy_config";

    public static String getGerenalConfig(Context context, String key) {
        return read(context, GENERAL_CONFIG, key);
    }

    public static String getPlayerChoiceConfig(Context context, String key) {
        return read(context, PLAYER_CHOICE, key);
    }

    /**
     * The download proxy's stored server config (its httpproxy_config JSON), "" when none.
     */
    public static String getDownProxyConfig(Context context) {
        return read(context, GENERAL_CONFIG, DOWN_PROXY_CONFIG);
    }

    public static void setDownProxyConfig(Context context, String config) {
        if (context != null) {
            context.getSharedPreferences(GENERAL_CONFIG, Context.MODE_PRIVATE).edit()
                    .putString(DOWN_PROXY_CONFIG, config).apply();
        }
    }

    private static String read(Context context, String file, String key) {
        if (context == null) {
            return "";
        }
        SharedPreferences sp = context.getSharedPreferences(file, Context.MODE_PRIVATE);
        return sp.getString(key, "");
    }
}
