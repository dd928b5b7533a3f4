/*
 * Static helpers for typed SharedPreferences access. Writes commit synchronously, clearAll applies
 * asynchronously, and openPrefs opens private files through the application instance.
 */
package tv.fenvavex.xdtv.library.permission;

import android.content.Context;
import android.content.SharedPreferences;

import tv.fenvavex.xdtv.presentation.XDApplication;

public class SharedPrefsUtil {
    public static void clearAll(SharedPreferences preferences) {
        // Unlike the put methods, this uses apply, so the clear may not yet be on disk when the
        // call returns.
        preferences.edit().clear().apply();
    }

    public static void putString(SharedPreferences pref, String key, String value) {
        SharedPreferences.Editor editor = pref.edit();
        editor.putString(key, value);
        editor.commit();
    }

    public static String getString(SharedPreferences pref, String key, String value) {
        return pref.getString(key, value);
    }

    public static void putInt(SharedPreferences pref, String key, int value) {
        SharedPreferences.Editor editor = pref.edit();
        editor.putInt(key, value);
        editor.commit();
    }

    public static int getInt(SharedPreferences pref, String key, int value) {
        return pref.getInt(key, value);
    }

    public static void putLong(SharedPreferences pref, String key, long value) {
        SharedPreferences.Editor editor = pref.edit();
        editor.putLong(key, value);
        editor.commit();
    }

    public static long getLong(SharedPreferences pref, String key, long value) {
        return pref.getLong(key, value);
    }

    public static void putBoolean(SharedPreferences pref, String key, boolean value) {
        SharedPreferences.Editor editor = pref.edit();
        editor.putBoolean(key, value);
        editor.commit();
    }

    public static boolean getBoolean(SharedPreferences pref, String key, boolean value) {
        return pref.getBoolean(key, value);
    }

    /**
     * Opens the named file in MODE_PRIVATE using the application context, so it needs no caller
     * Context.
     */
    public static SharedPreferences openPrefs(String name) {
        return XDApplication.getInstance().getSharedPreferences(name, Context.MODE_PRIVATE);
    }


}
