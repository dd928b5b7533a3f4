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

    public static String getGerenalConfig(Context context, String key) {
        return read(context, GENERAL_CONFIG, key);
    }

    public static String getPlayerChoiceConfig(Context context, String key) {
        return read(context, PLAYER_CHOICE, key);
    }

    private static String read(Context context, String file, String key) {
        if (context == null) {
            return "";
        }
        SharedPreferences sp = context.getSharedPreferences(file, Context.MODE_PRIVATE);
        return sp.getString(key, "");
    }
}
