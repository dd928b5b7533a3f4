package tv.fenvavex.xdtv.presentation.module.settings.develop;

import android.content.SharedPreferences;

import tv.fenvavex.xdtv.library.permission.SharedPrefsUtil;

/**
 * Developer flags kept in the "develop" preferences file. It is opened on first access and cached
 * statically.
 */
public class DevelopPrefs {

  private static SharedPreferences prefs;

  private static SharedPreferences getPrefs() {
    if (prefs == null) {
      prefs = SharedPrefsUtil.openPrefs("develop");
    }
    return prefs;
  }

  /**
   * 0 is the default server; DevelopActivity toggles this between 0 and 1.
   */
  public static int getServerType() {
    return SharedPrefsUtil.getInt(getPrefs(), "dev_server_type", 0);
  }

  public static void setServerType(int serverType) {
    SharedPrefsUtil.putInt(getPrefs(), "dev_server_type", serverType);
  }

  /**
   * The address of the server the app talks to, e.g. "http://127.0.0.1:8080/" for the local server
   * stand-in. When nothing is stored it is the system property "xdtv.server", and when that is
   * unset too it is empty, which keeps the address written in RetrofitClient and UploadApiClient.
   */
  public static String getServerUrl() {
    return SharedPrefsUtil.getString(getPrefs(), "dev_server_url", System.getProperty("xdtv.server", ""));
  }

  public static void setServerUrl(String serverUrl) {
    SharedPrefsUtil.putString(getPrefs(), "dev_server_url", serverUrl);
  }

  public static boolean isMobileNetworkEnabled() {
    return SharedPrefsUtil.getBoolean(getPrefs(), "dev_mobile_network", false);
  }

  public static void setMobileNetworkEnabled(boolean enabled) {
    SharedPrefsUtil.putBoolean(getPrefs(), "dev_mobile_network", enabled);
  }

  public static boolean isVideoDefEnabled() {
    return SharedPrefsUtil.getBoolean(getPrefs(), "dev_video_def", false);
  }

  public static void setVideoDefEnabled(boolean enabled) {
    SharedPrefsUtil.putBoolean(getPrefs(), "dev_video_def", enabled);
  }

  /**
   * LeakCanary defaults to on when nothing is stored, unlike the other flags.
   */
  public static boolean isLeakCanaryEnabled() {
    return SharedPrefsUtil.getBoolean(getPrefs(), "dev_leak_canary_status", true);
  }

  public static void setLeakCanaryEnabled(boolean enabled) {
    SharedPrefsUtil.putBoolean(getPrefs(), "dev_leak_canary_status", enabled);
  }
}
