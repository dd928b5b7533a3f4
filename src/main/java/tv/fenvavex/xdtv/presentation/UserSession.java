/*
 * Static session state for the signed-in user. The login token and user profile are cached in
 * memory and backed by the "user" preferences, while per-device settings live in the draft
 * preferences and mode flags live in memory. Reads fall back to the preferences when the memory
 * copy is empty, and writes go to both. Profile updates and card-mode changes are posted on the
 * default EventBus.
 */
package tv.fenvavex.xdtv.presentation;

import android.content.SharedPreferences;
import android.text.TextUtils;

import org.greenrobot.eventbus.EventBus;

import tv.fenvavex.xdtv.data.net.model.UserDetailInfo;
import tv.fenvavex.xdtv.library.permission.Constants;
import tv.fenvavex.xdtv.library.permission.SharedPrefsUtil;
import tv.fenvavex.xdtv.library.util.GsonHelper;
import tv.fenvavex.xdtv.library.util.StringUtils;
import tv.fenvavex.xdtv.presentation.module.card.CardMuteEvent;
import tv.fenvavex.xdtv.presentation.module.userpage.main.UserDetailHolder;

public final class UserSession {

    private static String token;
    private static UserDetailInfo user;
    public static boolean cardMobilePlayConfirmed = false;
    /**
     * Set through setApplication and null until then.
     */
    private static XDApplication application;

    /**
     * guestMode and cardMode are kept in memory only, so they start as false in every new process.
     */
    private static boolean guestMode;
    private static boolean cardMode;

    public static boolean mobilePlayConfirmed;

    public static XDApplication getApplication() {
        return application;
    }

    public static void setApplication(XDApplication application) {
        UserSession.application = application;
    }

    public static boolean isDebugMode() {
        return false;
    }


    private static SharedPreferences getUserPrefs() {
        return SharedPrefsUtil.openPrefs("user");
    }

    private static SharedPreferences getSettingsPrefs() {
        return SharedPrefsUtil.openPrefs(Constants.PrefNames.draftPrefsName);
    }

    public static void clearUserData() {
        SharedPrefsUtil.clearAll(getUserPrefs());
        if (token != null && !token.isEmpty()) {
            token = null;
        }
        // Dropping the memory copy makes the next getUser call read the preferences again.
        user = null;
    }

    public static void setToken(String newToken) {
        token = newToken;
        SharedPrefsUtil.putString(getUserPrefs(), "token", newToken);
    }

    public static String getToken() {
        // Lazy load: a null or empty cached token triggers a read of the stored token, which may
        // itself be null.
        if (TextUtils.isEmpty(token)) {
            token = SharedPrefsUtil.getString(getUserPrefs(), "token", null);
        }
        return token;
    }

    public static String getUid() {
        UserDetailInfo user = getUser();
        return user != null ? user.getUid() : null;
    }

    public static String getUserName() {
        UserDetailInfo user = getUser();
        return user != null ? user.getName() : null;
    }

    public static String getAvatar() {
        UserDetailInfo user = getUser();
        return user != null ? user.getAvatar() : null;
    }

    public static int getUserType() {
        UserDetailInfo user = getUser();
        return user != null ? user.getType() : 0;
    }

    public static int getWatchChannelNum() {
        UserDetailInfo user = getUser();
        return user != null ? user.getWatchChannelNum() : 0;
    }

    /**
     * Synchronized together with setUser, so a load from JSON cannot interleave with a concurrent
     * write.
     */
    public synchronized static UserDetailInfo getUser() {
        if (user == null) {
            String userJson = SharedPrefsUtil.getString(getUserPrefs(), "user_detail", null);
            if (userJson != null) {
                // Parsed from JSON once; later calls return the cached object until setUser or
                // clearUserData replaces it.
                user = GsonHelper.fromJson(userJson, UserDetailInfo.class);
            }
        }
        return user;
    }

    public synchronized static void setUser(UserDetailInfo user) {
        UserSession.user = user;
        // The profile is saved as JSON under user_detail so that getUser can restore it after a
        // restart.
        SharedPrefsUtil.putString(getUserPrefs(), "user_detail", GsonHelper.toJson(user));
    }

    public static boolean isSpecialUser() {
        // Type 9 marks the special user; with no user the type is 0, so this returns false.
        return getUserType() == 9;
    }

    public static boolean isLoggedIn() {
        // Login depends only on a non-empty token, not on whether a profile is stored.
        return !TextUtils.isEmpty(getToken());
    }

    public static void updateUser(UserDetailInfo user) {
        setUser(user);
        // The event is posted only after saving, so subscribers that call getUser see the new
        // profile.
        EventBus.getDefault().post(new UserDetailHolder(user));
    }

    public static void setLastOpenShoot(boolean open) {
        SharedPrefsUtil.putBoolean(getSettingsPrefs(), "is_last_open_shoot", open);
    }

    public static boolean isLastOpenShoot() {
        return SharedPrefsUtil.getBoolean(getSettingsPrefs(), "is_last_open_shoot", false);
    }

    public static void setLastVideosFilterId(String filterId) {
        SharedPrefsUtil.putString(getSettingsPrefs(), "last_videos_filter_id", filterId);
    }

    public static String getLastVideosFilterId() {
        return SharedPrefsUtil.getString(getSettingsPrefs(), "last_videos_filter_id", null);
    }

    public static boolean isWatermarkOn() {
        return SharedPrefsUtil.getBoolean(getSettingsPrefs(), "watermark_on", false);
    }

    public static void setWatermarkOn(boolean isWatermarkOn) {
        SharedPrefsUtil.putBoolean(getSettingsPrefs(), "watermark_on", isWatermarkOn);
    }

    public static boolean isGuestMode() {
        return guestMode;
    }

    public static void setGuestMode(boolean inGuestMode) {
        guestMode = inGuestMode;
    }

    public static boolean isCardMode() {
        return cardMode;
    }

    public static void setCardMode(boolean inCardMode) {
        // Only an actual change posts CardMuteEvent; setting the same value again posts nothing.
        if (cardMode != inCardMode) {
            cardMode = inCardMode;
            EventBus.getDefault().post(new CardMuteEvent());
        }
    }

    public static String getWxOpenId() {
        // With no user this returns an empty string; otherwise the id goes through
        // StringUtils.getNonNullString.
        return getUser() != null ? StringUtils.getNonNullString(getUser().wxOpenId) : "";
    }

    public static String getQqOpenId() {
        return getUser() != null ? StringUtils.getNonNullString(getUser().qqOpenId) : "";
    }
}
