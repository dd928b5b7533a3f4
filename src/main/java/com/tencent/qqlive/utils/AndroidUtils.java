/*
 * Static helpers that read the running Application by reflection and compare the device's SDK
 * level against fixed release codes.
 */
package com.tencent.qqlive.utils;

import android.app.Application;
import android.os.Build;

public class AndroidUtils {

    /**
     * The running Application, read from the ActivityThread; null when it can't be read.
     */
    public static Application getCurrentApplication() {
        try {
            // ActivityThread is a hidden framework class, so it is reached by name. Any failure
            // here (class or method absent, access refused, bad cast) lands in the catch and
            // yields null.
            Class<?> activityThread = Class.forName("android.app.ActivityThread");
            return (Application) activityThread.getMethod("currentApplication").invoke(null);
        } catch (Exception e) {
            return null;
        }
    }

    public static boolean hasKitKat() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT;
    }

    public static boolean hasLollipop() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP;
    }

    public static boolean hasMarshmallow() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M;
    }

    public static boolean hasNougat() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.N;
    }
}
