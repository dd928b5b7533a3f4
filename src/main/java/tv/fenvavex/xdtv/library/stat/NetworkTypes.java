/*
 * Gathers device context for statistics: the location as text, the login type, and a numeric
 * network class. getNetworkType reads the active connection and, for mobile links, looks up the
 * radio subtype in a table that is built once on first use and then shared by all callers.
 */
package tv.fenvavex.xdtv.library.stat;

import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.util.SparseArray;

import com.tencent.qqlive.utils.AppNetworkUtils;

import tv.fenvavex.xdtv.account.LoginManager;
import tv.fenvavex.xdtv.library.location.LocationData;
import tv.fenvavex.xdtv.library.location.LocationManager2;
import tv.fenvavex.xdtv.library.event.BossReporter;
import tv.fenvavex.xdtv.library.util.Logger2;
import tv.fenvavex.xdtv.library.util.StringUtils;

public class NetworkTypes {

    /**
     * Formats longitude before latitude with six decimals, e.g. (1.500000,2.250000); with no
     * location it returns an empty string.
     */
    public static String getLocationString() {
        LocationData locationData = LocationManager2.getInstance().getLocation();
        return (locationData == null) ? ""
                : StringUtils.safeFormat("(%.6f,%.6f)", "", Double.valueOf(locationData.longitude), Double.valueOf(locationData.latitude));
    }


    /**
     * Logs the login type on each call, then returns it unchanged.
     */
    public static int getMainLoginType() {
        int info = LoginManager.getInstance().getLoginType();
        Logger2.info("logintype", "getMainLoginType: " + info);
        return info;
    }


    /**
     * No connection, or a type other than wifi or mobile, keeps 5. For mobile, subtype LTE gives 4
     * and HSPA gives 3; a subtype missing from the table also gives 5.
     */
    public static int getNetworkType() {
        // 5: 未知, 1: wifi
        int result = 5;
        NetworkInfo currentNetworkInfo = AppNetworkUtils.getNetworkInfo();
        if (currentNetworkInfo != null) {
            if (currentNetworkInfo.getType() == ConnectivityManager.TYPE_WIFI) {
                result = 1;
            } else if (currentNetworkInfo.getType() == ConnectivityManager.TYPE_MOBILE) {
                result = getNetworkTypeInfo(currentNetworkInfo.getSubtype()).type;
            }
        }
        return result;
    }


    /**
     * 手机网络类型统计
     */
    public static class NetworkTypeInfo {
        /**
         * Returned for subtypes missing from the table; its type 5 matches the unknown code in
         * getNetworkType.
         */
        public final static NetworkTypeInfo UNKNOWN = new NetworkTypeInfo(5, "unknown");

        public final int type;
        public final String desc;

        NetworkTypeInfo(int type, String desc) {
            this.type = type;
            this.desc = desc;
        }
    }

    /**
     * Double-checked locking: the unlocked null check skips the lock once the table exists, and
     * the second check inside the lock stops two threads from both building it. The lock is
     * BossReporter's class object, shared with any other code that locks on it.
     */
    private static NetworkTypeInfo getNetworkTypeInfo(int subtype) {
        if (typeCache == null) {
            synchronized (BossReporter.class) {
                if (typeCache == null) {
                    initTypeCache();
                }
            }
        }

        NetworkTypeInfo result = typeCache.get(subtype, NetworkTypeInfo.UNKNOWN);
        return result;
    }

    // 2: 2G, 3: 3G, 4: 4G
    private static void initTypeCache() {
        // The table is filled in a local variable and only then assigned to the volatile field, so
        // a reader that sees a non-null table sees it fully populated.
        SparseArray<NetworkTypeInfo> typeCache = new SparseArray<>();
        typeCache.put(TelephonyManager.NETWORK_TYPE_GPRS, new NetworkTypeInfo(2, "GPRS"));
        typeCache.put(TelephonyManager.NETWORK_TYPE_EDGE, new NetworkTypeInfo(2, "EDGE"));
        typeCache.put(TelephonyManager.NETWORK_TYPE_CDMA, new NetworkTypeInfo(2, "CDMA"));
        typeCache.put(TelephonyManager.NETWORK_TYPE_1xRTT, new NetworkTypeInfo(2, "1xRTT"));
        typeCache.put(TelephonyManager.NETWORK_TYPE_IDEN, new NetworkTypeInfo(2, "IDEN"));
        typeCache.put(TelephonyManager.NETWORK_TYPE_UMTS, new NetworkTypeInfo(3, "UMTS"));
        typeCache.put(TelephonyManager.NETWORK_TYPE_EVDO_0, new NetworkTypeInfo(3, "EVDO_0"));
        typeCache.put(TelephonyManager.NETWORK_TYPE_EVDO_A, new NetworkTypeInfo(3, "EVDO_A"));
        typeCache.put(TelephonyManager.NETWORK_TYPE_HSDPA, new NetworkTypeInfo(3, "HSDPA"));
        typeCache.put(TelephonyManager.NETWORK_TYPE_HSUPA, new NetworkTypeInfo(3, "HSUPA"));
        typeCache.put(TelephonyManager.NETWORK_TYPE_HSPA, new NetworkTypeInfo(3, "HSPA"));
        typeCache.put(TelephonyManager.NETWORK_TYPE_EVDO_B, new NetworkTypeInfo(3, "EVDO_B"));
        typeCache.put(TelephonyManager.NETWORK_TYPE_EHRPD, new NetworkTypeInfo(3, "EHRPD"));
        typeCache.put(TelephonyManager.NETWORK_TYPE_HSPAP, new NetworkTypeInfo(3, "HSPAP"));
        typeCache.put(TelephonyManager.NETWORK_TYPE_LTE, new NetworkTypeInfo(4, "LTE"));
        // These three entries exist only on N_MR1 or newer; on older devices their subtypes fall
        // back to UNKNOWN.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N_MR1) {
            typeCache.put(TelephonyManager.NETWORK_TYPE_GSM, new NetworkTypeInfo(2, "GSM"));
            typeCache.put(TelephonyManager.NETWORK_TYPE_TD_SCDMA, new NetworkTypeInfo(3, "TD_SCDMA"));
            typeCache.put(TelephonyManager.NETWORK_TYPE_IWLAN, new NetworkTypeInfo(4, "IWLAN"));
        }
        NetworkTypes.typeCache = typeCache;
    }

    /**
     * Written only by initTypeCache; volatile makes the finished table visible to other threads.
     */
    private static volatile SparseArray<NetworkTypeInfo> typeCache;
}
