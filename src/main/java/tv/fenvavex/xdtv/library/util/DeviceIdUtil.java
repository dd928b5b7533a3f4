/*
 * Collects device identifiers and keeps each in a static field once found, so later calls return
 * the cached value without querying the system again. getImei and getUuid fall back from values
 * persisted in AppConfigStore, to system identifiers, to random values. getImsi fixes the
 * subscriber ID on first sight by persisting it. loadImsi reads that ID from the telephony service
 * and, if it is empty, from the chain of second-SIM lookups in findSecondSimImsi. getMacAddress
 * asks the Wi-Fi service first and the wlan0 network interface second; the IMEI and MAC getters
 * are synchronized, the IMSI and UUID getters are not.
 */
package tv.fenvavex.xdtv.library.util;

import android.R;
import android.annotation.SuppressLint;
import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import java.lang.reflect.Constructor;
import java.lang.reflect.Method;
import java.math.BigInteger;
import java.net.NetworkInterface;
import java.security.SecureRandom;
import java.util.Collections;
import java.util.Random;

import tv.fenvavex.xdtv.library.permission.AppConfigStore;
import tv.fenvavex.xdtv.presentation.XDApplication;

/**
 * 设备工具类 获取IMEI,Android ID UUID 等
 */
@SuppressLint("MissingPermission") public class DeviceIdUtil {
  private static String imei = null;// IMEI号
  private static String imsiBackup = null;
  private static String imsi = null;
  private static String rawImsi = null;
  private static String secondImsi = null;
  private static String carrierName = null;
  private static long lastCheckTime = 0;

  private static String androidId = null;
  private static String uuid;
  private static String fixedImsi = null;
  private static String userAgent = null;
  private static int checkCount = 0;
  // MAC Address
  private static String macAddress = null;

  //--------------------get function--------------------------
  public static String getVersionName() {
    return "2.0.0";
  }

  /**
   * Empty text and the listed constant both count as missing.
   */
  private static boolean isBlankImei(String imei) {
    return TextUtils.isEmpty(imei) || imei.equals("000000000000000");
  }

  /**
   * 获取手机IMEI号
   */
  synchronized public static String getImei() {
    String rtn_imei = "normal";
    if (null == imei) {
      XDApplication application = XDApplication.getInstance();
      imei = AppConfigStore.getImei();
      if (!isBlankImei(imei)) {
        LogWrapper.info("DeviceIdentitiesUtil", "[System]本机IMEI(cache)号为:" + imei);
        return imei;
      }
      try {
        TelephonyManager tm = (TelephonyManager) XDApplication.getInstance().getApplicationContext()
          .getSystemService(Context.TELEPHONY_SERVICE);
        imei = tm.getDeviceId();
      } catch (Exception e) {
        LogWrapper.error("DeviceIdentitiesUtil", "获取IMEI时出错： " + e.getMessage());
      }

      if (isBlankImei(imei)) {
        String androidId = getAndroidId(application);
        if (!isInvalidAndroidId(androidId)) {
          imei = androidId; // 使用ANDROID_ID
          rtn_imei = "androidID";
        }
      }

      if (isBlankImei(imei)) {
        Random ng = new Random();
        // Concatenates the current epoch milliseconds with a random number below 1,000,000, so its
        // length varies. Nothing in this method persists it, so it lasts only for this process.
        imei = "" + System.currentTimeMillis() + ng.nextInt(1000000);
        rtn_imei = "random";
      }
      LogWrapper.info("DeviceIdentitiesUtil", "[System]本机IMEI(" + rtn_imei + ")号为:" + imei);
    }
    return imei;
  }

  /**
   * Caches the first non-null result. An empty string from a failed read is cached as well, so
   * later calls return it without retrying. rawImsi keeps the primary reading, and secondImsi
   * keeps the second-SIM reading when that one was used.
   */
  public static String loadImsi() {
    if (imsi != null) {
      return imsi;
    }
    Context context = XDApplication.getInstance();
    try {
      TelephonyManager mTelephonyMgr = (TelephonyManager) context
        .getSystemService(Context.TELEPHONY_SERVICE);
      imsi = mTelephonyMgr.getSubscriberId();
    } catch (Exception e) {
      LogWrapper.errorWithThrowable("DeviceIdentitiesUtil", "get Imsi Exception: ", e);
      imsi = "";
    }

    rawImsi = imsi;

    if (TextUtils.isEmpty(imsi)) {
      String imsi2 = findSecondSimImsi(context);
      imsi = secondImsi = imsi2;
    }

    // findSecondSimImsi may return null when every lookup fails; the empty string keeps callers
    // and the history save free of null.
    if (imsi == null) {
      imsi = "";
    }

    try {
      AppConfigStore.saveImsiHistory(imsi);
    } catch (Exception e) {
      LogWrapper.error("saveIMSIHistory", e.getMessage());
    }
    return imsi;
  }

  /**
   * The persisted value wins, but loadImsi still runs so the live value and history are refreshed.
   * The live value is stored only when nothing was persisted and it is non-empty, so the first
   * non-empty IMSI stays fixed afterwards. If fixedImsi is still null at the end, the next call
   * repeats the whole lookup.
   */
  public static String getImsi() {

    if (fixedImsi == null) {
      fixedImsi = AppConfigStore.getImsi();

      loadImsi();
      if (TextUtils.isEmpty(fixedImsi) && !TextUtils.isEmpty(imsi)) {
        fixedImsi = imsi;
        AppConfigStore.setImsi(fixedImsi);
        LogWrapper.info("TENCENT", "[System]FIXIMSI发生变化，重启Push进程:" + fixedImsi);
      }
      LogWrapper.info("DeviceIdentitiesUtil", "[System]本机FIXIMSI号为:" + fixedImsi);
    }

    return fixedImsi;
  }

  /**
   * 获取手机第二张卡的IMSI
   */
  @SuppressWarnings({ "unchecked", "rawtypes" }) @android.annotation.SuppressLint("NewApi")
  private static String findSecondSimImsi(Context context) {

    // Tries four lookups in turn and returns the first non-empty result. The order is: a telephony
    // service registered under a suffixed name, a vendor dual-SIM class's getDualSubscriberId(2),
    // the hidden getSubscriberIdGemini(1) on the standard manager, and a multi-SIM manager's
    // getSubscriberId(1). Each lookup is wrapped separately, so a missing class or method just
    // moves on to the next one. If all fail, the last value tried is returned, which may be null
    // or empty.
    String imsi2 = null;
    TelephonyManager tm = null;
    try {
      tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE + "2");
      imsi2 = tm.getSubscriberId();
      if (!TextUtils.isEmpty(imsi2)) {
        return imsi2;
      }
    } catch (Exception e1) {
      LogWrapper.error("DeviceIdentitiesUtil", "checkSecondImsi error: " + e1.getMessage());
    }

    try {
      Class<?> cptmClass =
        Class.forName("com.yulong.android.telephony.CPTelephonyManager");
      if (cptmClass != null) {
        Constructor m = cptmClass.getConstructor(Context.class);

        if (m != null) {
          Object cpTeleMgr = m.newInstance(context);
          Method mtdGetDualSubscriberId =
            cptmClass.getDeclaredMethod("getDualSubscriberId", int.class);
          if (mtdGetDualSubscriberId != null) {

            mtdGetDualSubscriberId.setAccessible(true);
            Object dualSubscriberIdObject = mtdGetDualSubscriberId.invoke(cpTeleMgr, 2);
            // Only String or Integer results are accepted; any other return type leaves imsi2
            // unchanged.
            if (dualSubscriberIdObject instanceof String
              || dualSubscriberIdObject instanceof Integer) {
              imsi2 = dualSubscriberIdObject.toString();
            }
          }
        }
      }
      if (!TextUtils.isEmpty(imsi2)) {
        return imsi2;
      }
    } catch (Exception e1) {
      LogWrapper.errorWithThrowable("DeviceIdentitiesUtil", e1);
    }

    try {
      tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
      Method mtdGetSubscriberId =
        TelephonyManager.class.getDeclaredMethod("getSubscriberIdGemini", int.class);
      imsi2 = (String) mtdGetSubscriberId.invoke(tm, 1);
      if (!TextUtils.isEmpty(imsi2)) {
        return imsi2;
      }
    } catch (Exception e1) {
    }
    try {
      Class<?> cptmClass = Class.forName("android.telephony.MSimTelephonyManager");
      if (cptmClass != null) {
        Constructor m = cptmClass.getConstructor(Context.class);
        if (m != null) {
          Object mSimManager = m.newInstance(context);
          Method mtdGetSubscriberId =
            cptmClass.getDeclaredMethod("getSubscriberId", int.class);
          imsi2 = (String) mtdGetSubscriberId.invoke(mSimManager, 1);
        }
      }
      if (!TextUtils.isEmpty(imsi2)) {
        return imsi2;
      }
    } catch (Exception e1) {
      LogWrapper.errorWithThrowable("DeviceIdentitiesUtil", e1);
    }
    return imsi2;
  }

  /**
   * 获取UUID， ANDROID_ID无效时，生成一个伪UUID
   */
  @SuppressLint("TrulyRandom") public static String getUuid() {
    // A persisted value is reused only if it passes isInvalidAndroidId. Otherwise ANDROID_ID is
    // tried, then 64 random bits, and whichever wins is written back. The random form is 16
    // characters, above the 15-character minimum, so it is accepted when read back later.
    if (TextUtils.isEmpty(uuid)) {
      uuid = AppConfigStore.getGlobalUuid();
      if (isInvalidAndroidId(uuid)) {
        uuid = getAndroidId(XDApplication.getInstance());

        if (isInvalidAndroidId(uuid)) {
          SecureRandom ng = new SecureRandom();
          // Hex padded with leading zeros to exactly 16 characters.
          uuid = String.format("%016x", new BigInteger(64, ng));
        }
        AppConfigStore.setGlobalUuid(uuid);
      }
    }
    return uuid;
  }

  /**
   * Rejects null, one listed constant, and anything shorter than 15 characters.
   */
  private static boolean isInvalidAndroidId(String androidId) {
    return androidId == null || androidId.equals("9774d56d682e549c")
      || androidId.length() < 15;
  }

  /** ANDROID-ID 手机出厂时第一次启动生成的 */
  private static String getAndroidId(Context context) {
    // Reads Settings.Secure once per process; an empty result is not kept, so the next call reads
    // again.
    if (TextUtils.isEmpty(androidId)) {
      androidId = Settings.Secure
        .getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }
    return androidId;
  }

  /**
   * 获取Mac地址
   */
  synchronized public static String getMacAddress() {
    // Both "mac unknown" outcomes are stored in the field, so once any value is set the lookups
    // are never repeated.
    if (macAddress == null) {
      try {
        WifiManager wifiManager = (WifiManager) XDApplication.getInstance()
          .getApplicationContext()
          .getSystemService(Context.WIFI_SERVICE);
        WifiInfo info = wifiManager.getConnectionInfo();
        if (info != null) {
          macAddress = info.getMacAddress();
        }
        // 取不到有效MAC时从网络接口读取
        if ((macAddress == null) || macAddress.equals("") || "02:00:00:00:00:00"
          .equals(macAddress)) {
          macAddress = getWlanMacFromInterfaces();
          if (!TextUtils.isEmpty(macAddress)) {
            Logger2.info("DeviceIdentitiesUtil", "[System]本机MAC(AndroidM)为:" + macAddress);
            return macAddress;
          }
          macAddress = "mac unknown";
        } else {
          Logger2.info("DeviceIdentitiesUtil", "[System]本机MAC为:" + macAddress);
        }
      } catch (Exception e) {
        macAddress = "mac unknown";
      }
    }
    return macAddress;
  }

  /**
   * Looks for an interface named wlan0, ignoring case. Returns an empty string if there is none,
   * if it has no hardware address, or on any exception.
   */
  public static String getWlanMacFromInterfaces() {
    try {
      if (null != NetworkInterface.getNetworkInterfaces()) {
        for (NetworkInterface nif : Collections
          .list(NetworkInterface.getNetworkInterfaces())) {

          if (nif.getName().equalsIgnoreCase("wlan0")) {
            byte[] macBytes = nif.getHardwareAddress();
            if (macBytes == null) {
              return "";
            }

            StringBuilder res1 = new StringBuilder();
            for (byte b : macBytes) {
              // A byte formatted with %02X prints as two unsigned hex digits. A six-byte address
              // therefore becomes 17 characters once the trailing colon is removed, for example
              // AB:CD:EF:01:23:45.
              res1.append(String.format("%02X:", b));
            }

            if (res1.length() > 0) {
              res1.deleteCharAt(res1.length() - 1);
            }
            return res1.toString();
          }
        }
      }
    } catch (Exception e) {
    }
    return "";
  }
}
