/*
 * Static store and lookups for the identifiers stamped on statistics events. The app key and
 * channel live in volatile fields set by the host. The mid is generated once and persisted in
 * private preferences. The other getters query system services and turn failures into empty
 * strings.
 */
package com.tencent.stat.core.common;

import android.content.Context;
import android.content.SharedPreferences;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import com.tencent.stat.StatConfig;

import java.util.UUID;

/**
 * The app key, install channel and device id (mid) of the statistics SDK.
 */
public class DeviceUtil {

    private static final String PREFS = "mta_device";
    private static volatile String sAppKey;
    private static volatile String sInstallChannel;

    /**
     * The context is not read. The result is whatever setAppKey stored last, and null before that.
     */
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
        // Without a context there is nowhere to persist the id, so an empty string is returned and
        // nothing is stored.
        if (context == null) {
            return "";
        }
        SharedPreferences sp = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        String mid = sp.getString("mid", null);
        if (mid == null) {
            // A random UUID with its dashes removed gives 32 hex characters, and apply writes it
            // in the background. The method's lock keeps two concurrent first calls in this
            // process from making two different ids.
            mid = UUID.randomUUID().toString().replace("-", "");
            sp.edit().putString("mid", mid).apply();
        }
        return mid;
    }

    public static String getAndroidId(Context context) {
        try {
            String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
            return id == null ? "" : id;
        } catch (Throwable t) {
            return "";
        }
    }

    /**
     * The device id, empty without the phone-state permission.
     */
    public static String getImei(Context context) {
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            String imei = tm == null ? null : tm.getDeviceId();
            return imei == null ? "" : imei;
        } catch (Throwable t) {
            return "";
        }
    }

    /**
     * The version set through StatConfig.setAppVersion, else the package's version name.
     */
    public static String getAppVersion(Context context) {
        String version = StatConfig.getAppVersion();
        // Only a null from StatConfig, not an empty string, triggers the package lookup. With a
        // null context, the null is returned as is.
        if (version == null && context != null) {
            try {
                version = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
            } catch (Exception e) {
                version = "";
            }
        }
        return version;
    }
}
