/*
 * Produces one device identifier per process and caches it in a static field. It first reads an id
 * saved in a shared preference file, using another installed package's preferences when its
 * context can be opened and this app's own otherwise. If none is saved, it derives an id from
 * device properties, hashes it and writes it back so later readers get the same value.
 */
package com.tencent.ads.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.wifi.WifiManager;
import android.provider.Settings;
import android.telephony.TelephonyManager;

public class DeviceIdentifier {
    /**
     * null means not yet resolved; an empty string means resolution threw.
     */
    private static String deviceId;

    // Shares the id through the OpenUDID package's preferences when that package is installed.
    private static void loadOpenUdid() {
        if (AdUtils.appContext != null) {
            Context friendCtx = null;
            try {
                // Flag 2 is Context.CONTEXT_IGNORE_SECURITY.
                friendCtx = AdUtils.appContext.createPackageContext("net.openudid.android", 2);
            } catch (Throwable e) {
                // Falls back to the app's own context when that package is absent, so the same
                // preference name is then read from this app.
                friendCtx = AdUtils.appContext;
            }
            SharedPreferences sPrefs = friendCtx.getSharedPreferences("openudid_prefs", Context.MODE_PRIVATE);
            String udId = sPrefs.getString("openudid", null);
            if (udId == null) {
                // resolveId ends with a random-UUID fallback when the other sources give nothing,
                // and that result is stored for later readers.
                resolveId(friendCtx);
                SharedPreferences.Editor editor = sPrefs.edit();
                editor.putString("openudid", deviceId);
                editor.commit();
                return;
            }
            deviceId = udId;
        }
    }

    /**
     * Synchronized so concurrent first callers resolve and store only once.
     */
    public static synchronized String getOpenUdid() {
        if (deviceId == null) {
            try {
                loadOpenUdid();
            } catch (Throwable e) {
                // Any failure caches an empty id, so later calls return "" without retrying.
                deviceId = "";
            }
        }
        return deviceId;
    }

    // Tries the Wi-Fi MAC, then the Android id, then the IMEI, then a random UUID.
    private static void resolveId(Context context) {
        String androidId;
        readWifiMac(context);
        if (deviceId == null) {
            androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
            // Rejects a missing id, one of 14 characters or fewer, and one listed value; a
            // 16-character id that is not the listed value passes.
            if (androidId == null || androidId.length() <= 14 || androidId.equals("9774d56d682e549c")) {
                deviceId = null;
                readImei(context);
                if (deviceId == null) {
                    // A random UUID differs on each fresh resolution, but once stored it stays
                    // stable while the stored value remains.
                    deviceId = AdUtils.md5(AdUtils.generateUuid());
                    return;
                }
                return;
            }
            // Each source gets its own prefix before hashing, so equal raw values from different
            // sources give different ids.
            deviceId = AdUtils.md5(new StringBuilder("ANDROID:").append(androidId).toString());
        }
    }

    private static void readImei(Context context) {
        try {
            String imei = ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).getDeviceId();
            // An IMEI shorter than 3 characters throws in substring and is ignored by the catch;
            // one starting with 000 is skipped.
            if (imei != null && !imei.substring(0, 3).equals("000")) {
                deviceId = AdUtils.md5(new StringBuilder("IMEI:").append(imei).toString());
            }
        } catch (Exception e) {
        }
    }

    private static void readWifiMac(Context context) {
        try {
            String mac = ((WifiManager) context.getSystemService(Context.WIFI_SERVICE)).getConnectionInfo().getMacAddress();
            // A listed placeholder address is skipped, and any exception, such as a missing
            // permission, leaves the id unset for the next source.
            if (mac != null && !mac.equals("02:00:00:00:00:00")) {
                deviceId = AdUtils.md5(new StringBuilder("WIFIMAC:").append(mac).toString());
            }
        } catch (Exception e) {
        }
    }
}
