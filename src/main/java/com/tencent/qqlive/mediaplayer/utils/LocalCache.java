package com.tencent.qqlive.mediaplayer.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Small persistent key/value cache of the player SDK (crash counters of the player core).
 */
public class LocalCache {

    private static LocalCache sInstance;
    private final SharedPreferences mPrefs;

    private LocalCache(Context context) {
        mPrefs = context.getSharedPreferences("tvk_local_cache", Context.MODE_PRIVATE);
    }

    public static synchronized LocalCache get(Context context) {
        if (sInstance == null) {
            sInstance = new LocalCache(context.getApplicationContext());
        }
        return sInstance;
    }

    public void put(String key, int value) {
        mPrefs.edit().putInt(key, value).apply();
    }

    /**
     * The stored Integer, or null when nothing is stored under key.
     */
    public Object getAsObject(String key) {
        return mPrefs.contains(key) ? Integer.valueOf(mPrefs.getInt(key, 0)) : null;
    }
}
