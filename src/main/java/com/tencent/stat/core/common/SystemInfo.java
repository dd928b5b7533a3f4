/*
 * Most methods ask one system service and catch any Throwable. A missing service, a missing
 * permission or a null result becomes a fallback value ("", "UNKNOWN", the package name or 0). The
 * methods share no state and can be called in any order.
 */
package com.tencent.stat.core.common;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Environment;
import android.os.StatFs;
import android.os.Process;
import android.app.ActivityManager;
import android.telephony.TelephonyManager;

import java.util.List;
import java.util.Locale;

/**
 * Device facts the statistics reports carry: MAC, operator, country, network type, process, free ROM.
 */
public class SystemInfo {

    public static String getMacAddress(Context context) {
        try {
            // The WiFi service is taken from the application context, not from the given one.
            WifiManager wm = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
            WifiInfo info = wm == null ? null : wm.getConnectionInfo();
            String mac = info == null ? null : info.getMacAddress();
            return mac == null ? "" : mac;
        } catch (Throwable t) {
            return "";
        }
    }

    public static String getOperator(Context context) {
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            // getSimOperator gives the MCC plus MNC digits of the SIM's operator.
            String op = tm == null ? null : tm.getSimOperator();
            return op == null ? "" : op;
        } catch (Throwable t) {
            return "";
        }
    }

    public static String getCountry(Context context) {
        // Only the default locale is read; the context is unused. The result may be empty for a
        // locale with no country.
        return Locale.getDefault().getCountry();
    }

    /**
     * "WIFI", the mobile subtype name, or "UNKNOWN" when offline.
     */
    public static String getNetworkType(Context context) {
        try {
            ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
            // Any connected network that is not WiFi, not only mobile, falls through to
            // getSubtypeName.
            if (info == null || !info.isConnected()) {
                return "UNKNOWN";
            }
            if (info.getType() == ConnectivityManager.TYPE_WIFI) {
                return "WIFI";
            }
            return info.getSubtypeName();
        } catch (Throwable t) {
            return "UNKNOWN";
        }
    }

    public static String getProcessName(Context context) {
        try {
            ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            List<ActivityManager.RunningAppProcessInfo> list = am == null ? null : am.getRunningAppProcesses();
            if (list != null) {
                for (ActivityManager.RunningAppProcessInfo info : list) {
                    // Processes are matched by this process's pid. A list without it, or a
                    // failure, falls through to the package name, which is Android's default
                    // process name.
                    if (info.pid == Process.myPid()) {
                        return info.processName;
                    }
                }
            }
        } catch (Throwable t) {
            // falls back to the package name
        }
        return context.getPackageName();
    }

    /**
     * Free bytes of the data partition.
     */
    public static long getAvailableRomSize() {
        try {
            // StatFs.getAvailableBytes needs API 18. On older releases, or on any other failure,
            // the catch returns 0.
            StatFs fs = new StatFs(Environment.getDataDirectory().getPath());
            return fs.getAvailableBytes();
        } catch (Throwable t) {
            return 0;
        }
    }
}
