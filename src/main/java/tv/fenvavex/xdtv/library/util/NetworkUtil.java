/*
 * Static pass-throughs to AppNetworkUtils; isNetworkOpen and isNetworkAvailable make the same
 * call, so they always agree.
 */
package tv.fenvavex.xdtv.library.util;

import com.tencent.qqlive.utils.AppNetworkUtils;

/**
 * Network state for the app's screens, read from AppNetworkUtils.
 */
public final class NetworkUtil {

    private NetworkUtil() {
    }

    public static boolean isWifi() {
        return AppNetworkUtils.isWifi();
    }

    public static boolean isNetworkOpen() {
        return AppNetworkUtils.isNetworkActive();
    }

    public static boolean isNetworkAvailable() {
        return AppNetworkUtils.isNetworkActive();
    }
}
