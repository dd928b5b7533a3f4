package tv.fenvavex.xdtv.presentation.module.prefs;

import android.content.SharedPreferences;

import tv.fenvavex.xdtv.library.permission.SharedPrefsUtil;

/**
 * Static accessors over the "user" preferences file: what the user has already done once.
 */
public class UserPreferences {
    private static SharedPreferences prefs;

    private static SharedPreferences getPrefs() {
        if (prefs == null) {
            prefs = SharedPrefsUtil.openPrefs("user");
        }
        return prefs;
    }

    private static final String VIEW_VIDEO_PULL_COUNT = "view_video_pull_count";

    /**
     * How many times the video screen was closed by pulling it down.
     */
    public static int getViewVideoPullCount() {
        return SharedPrefsUtil.getInt(getPrefs(), VIEW_VIDEO_PULL_COUNT, 0);
    }

    public static void setViewVideoPullCount(int count) {
        SharedPrefsUtil.putInt(getPrefs(), VIEW_VIDEO_PULL_COUNT, count);
    }
}
