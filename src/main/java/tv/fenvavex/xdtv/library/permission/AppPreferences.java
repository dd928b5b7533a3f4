/*
 * Lazily created singleton over three preference files: update, draft and permission. Each setter
 * commits synchronously through private helpers.
 */
package tv.fenvavex.xdtv.library.permission;

import android.content.Context;
import android.content.SharedPreferences;

import tv.fenvavex.xdtv.presentation.UserSession;

public class AppPreferences {

    /**
     * Taken from UserSession once, when the holder class first builds the instance on the first
     * getInstance call.
     */
    private Context mContext = UserSession.getApplication();

    private static class InstanceHolder {
        private final static AppPreferences instance = new AppPreferences();
    }

    private AppPreferences() {
    }

    public static AppPreferences getInstance() {
        return InstanceHolder.instance;
    }

    public String getVersionName() {
        return getString(getUpdatePrefs(), "version_name", "");
    }

    public void setVersionName(String versionName) {
        putString(getUpdatePrefs(), "version_name", versionName);
    }

    public boolean isDraftClear() {
        return getBoolean2(getDraftPrefs(), "draft_clear", false);
    }

    public void setDraftClear(boolean isClear) {
        putBoolean(getDraftPrefs(), "draft_clear", isClear);
    }

    /**
     * Reads false for any permission that has never been recorded.
     */
    public boolean isPermissionGranted(String permission) {
        return getPermissionPrefs().getBoolean(permission, false);
    }

    /**
     * Only ever records true. Nothing here clears a granted flag.
     */
    public void setPermissionGranted(String permission) {
        putBoolean(getPermissionPrefs(), permission, true);
    }

    private void putString(SharedPreferences pref, String key, String value) {
        SharedPreferences.Editor editor = pref.edit();
        editor.putString(key, value);
        editor.commit();
    }

    private String getString(SharedPreferences pref, String key, String value) {
        return pref.getString(key, value);
    }

    private void putBoolean(SharedPreferences pref, String key, boolean value) {
        SharedPreferences.Editor editor = pref.edit();
        editor.putBoolean(key, value);
        editor.commit();
    }

    private boolean getBoolean2(SharedPreferences pref, String key, boolean value) {
        return pref.getBoolean(key, value);
    }

    private SharedPreferences getPermissionPrefs() {
        return openPrefs("permission");
    }

    private SharedPreferences getDraftPrefs() {
        // The draft file name comes from a string resource in Constants.
        return openPrefs(Constants.PrefNames.draftPrefsName);
    }

    private SharedPreferences getUpdatePrefs() {
        return openPrefs("update");
    }

    private SharedPreferences openPrefs(String name) {
        return mContext.getSharedPreferences(name, Context.MODE_PRIVATE);
    }
}
