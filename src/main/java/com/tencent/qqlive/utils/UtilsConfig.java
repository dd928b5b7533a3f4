/*
 * Keeps the application context in a volatile static, falling back to the ActivityThread's
 * Application when none was set. The package's version code and name are read through that
 * context.
 */
package com.tencent.qqlive.utils;

import android.content.Context;
import android.content.pm.PackageInfo;

/**
 * The application context and version that the utilities read.
 */
public class UtilsConfig {

    private static volatile Context sAppContext;

    public static void setAppContext(Context context) {
        // Only the application context is kept, so an Activity passed in is not held.
        sAppContext = context == null ? null : context.getApplicationContext();
    }

    public static Context getAppContext() {
        if (sAppContext == null) {
            sAppContext = AndroidUtils.getCurrentApplication();
        }
        return sAppContext;
    }

    public static int getVersionCode() {
        PackageInfo info = getPackageInfo();
        // Gives 0 when the package info can't be read, including when no context is known.
        // getVersionName falls back to "" the same way.
        return info == null ? 0 : info.versionCode;
    }

    public static String getVersionName() {
        PackageInfo info = getPackageInfo();
        return info == null ? "" : info.versionName;
    }

    private static PackageInfo getPackageInfo() {
        try {
            Context context = getAppContext();
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (Exception e) {
            return null;
        }
    }
}
