package com.tencent.qqlive.mediaplayer.utils;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;

import java.util.Map;

/**
 * Small helpers of the player SDK: lenient number parsing, definition names and levels, and
 * handler messages.
 */
public class Utils {

    /** Definitions from lowest to highest. */
    private static final String[] DEFN_ORDER = {"msd", "sd", "mp4", "hd", "shd", "fhd", "uhd"};

    public static int optInt(String value, int defValue) {
        try {
            return Integer.parseInt(value.trim());
        } catch (Exception e) {
            return defValue;
        }
    }

    public static long optLong(String value, long defValue) {
        try {
            return Long.parseLong(value.trim());
        } catch (Exception e) {
            return defValue;
        }
    }

    public static float optFloat(String value, float defValue) {
        try {
            return Float.parseFloat(value.trim());
        } catch (Exception e) {
            return defValue;
        }
    }

    public static double optDouble(String value, double defValue) {
        try {
            return Double.parseDouble(value.trim());
        } catch (Exception e) {
            return defValue;
        }
    }

    /**
     * Level of a definition name in DEFN_ORDER, -1 when unknown or empty.
     */
    public static int defnLevel(String defn) {
        if (TextUtils.isEmpty(defn)) {
            return -1;
        }
        for (int i = 0; i < DEFN_ORDER.length; i++) {
            if (DEFN_ORDER[i].equalsIgnoreCase(defn)) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Positive when def1 is a higher definition than def2, 0 when equal, negative when lower.
     */
    public static int defLevelCompare(String def1, String def2) {
        return defnLevel(def1) - defnLevel(def2);
    }

    /**
     * The server's definition name as shown to the user, e.g. "超清;(720P)" becomes "超清".
     */
    public static String convertDefnName(String name) {
        if (TextUtils.isEmpty(name)) {
            return name;
        }
        int end = name.indexOf(';');
        return end > 0 ? name.substring(0, end) : name;
    }

    /** The activity a view was made in, or null when its context leads to none. */
    public static Activity getActivity(View view) {
        Context context = view == null ? null : view.getContext();
        while (context instanceof ContextWrapper) {
            if (context instanceof Activity) {
                return (Activity) context;
            }
            context = ((ContextWrapper) context).getBaseContext();
        }
        return null;
    }

    public static void sendMessage(Handler handler, int what, int arg1, int arg2, Object obj) {
        sendMessageDelay(handler, what, arg1, arg2, obj, 0);
    }

    public static void sendMessageDelay(Handler handler, int what, int arg1, int arg2, Object obj, long delayMillis) {
        if (handler == null) {
            return;
        }
        Message msg = handler.obtainMessage(what, arg1, arg2, obj);
        handler.sendMessageDelayed(msg, delayMillis);
    }

    /**
     * The map's value for key as a number, or def when it is missing or not a number.
     */
    public static int getMapValueInteger(Map<?, ?> map, String key, int def) {
        Object v = map == null ? null : map.get(key);
        return v == null ? def : optInt(String.valueOf(v), def);
    }

    public static long getMapValueLong(Map<?, ?> map, String key, long def) {
        Object v = map == null ? null : map.get(key);
        return v == null ? def : optLong(String.valueOf(v), def);
    }

    public static String getMapValueString(Map<?, ?> map, String key, String def) {
        Object v = map == null ? null : map.get(key);
        return v == null ? def : String.valueOf(v);
    }

    /**
     * The app version of a version name "major.minor.patch.build": its first three parts, e.g.
     * "5.3.0.1234" gives "5.3.0"; a name with fewer parts is kept whole.
     */
    public static String getAppVersion(String versionName) {
        if (TextUtils.isEmpty(versionName)) {
            return "";
        }
        String[] parts = versionName.split("\\.");
        return parts.length <= 3 ? versionName : parts[0] + "." + parts[1] + "." + parts[2];
    }

    /**
     * The build number of a version name "major.minor.patch.build", e.g. 1234 for "5.3.0.1234";
     * 0 when it has none.
     */
    public static int getBuildNumber(String versionName) {
        if (TextUtils.isEmpty(versionName)) {
            return 0;
        }
        String[] parts = versionName.split("\\.");
        return parts.length > 3 ? optInt(parts[3], 0) : 0;
    }

    /**
     * Lower-case hex MD5 of the text's UTF-8 bytes, "" for null.
     */
    public static String getMd5(String text) {
        if (text == null) {
            return "";
        }
        try {
            byte[] digest = java.security.MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"));
            StringBuilder hex = new StringBuilder();
            for (byte b : digest) {
                hex.append(String.format("%02x", b & 0xff));
            }
            return hex.toString();
        } catch (Exception e) {
            return "";
        }
    }
}
