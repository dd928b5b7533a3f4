/*
 * Tracks the device's network state and answers connectivity questions for the app. A cached
 * NetInfo snapshot is built lazily by getNetInfo(), which also registers a connectivity-change
 * receiver. refreshNetwork() rebuilds the snapshot, compares it with the previous one and reports
 * connect, disconnect or change events to NetworkMonitor. Helpers that take a Context, such as
 * isConnected and isMobileNetwork, skip the cache and ask ConnectivityManager directly.
 * convertIPV6Url rewrites IP-literal hosts for URLs, using a NAT64 prefix cache that every refresh
 * clears.
 */
package com.tencent.qqlive.utils;

import android.app.Application;
import android.content.Context;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Proxy;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.provider.Settings;
import android.text.TextUtils;


import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.UnknownHostException;
import java.util.Enumeration;

public class AppNetworkUtils
{
  /**
   * Resolved only by getNat64Prefix, so the prefix can be read off the address returned for it.
   */
  private static final String DEFAULT_HOST = "www.weixin.com";
  private static final String NAT64_PREFIX_KEY = "::";
  private static final String TAG = "AppNetworkUtils";
  /**
   * Set at most once by setAppContext and used by every path that builds a snapshot or registers
   * the receiver.
   */
  private static Context sAppContext = null;
  /**
   * Latest snapshot, made volatile so the unlocked null check in getNetInfo() sees a fully built
   * object.
   */
  private static volatile NetInfo sLastNetInfo;
  private static NetworkMonitorReceiver sNetworkMonitorReceiver;
  /**
   * Empty means not yet known. convertIPV6Url fills it, and every refreshNetwork call resets it.
   */
  private static String sNat64Prefix = "";

  // True when the device has non-local IPv6 addresses and no non-local IPv4 address.
  private static boolean isIPV6OnlyNetwork()
  {
    boolean ipv6Only;
    try
    {
      Enumeration<NetworkInterface> networkInterfaces = NetworkInterface.getNetworkInterfaces();
      ipv6Only = false;
      while ((networkInterfaces != null) && (networkInterfaces.hasMoreElements()))
      {
        Enumeration<InetAddress> inetAddresses = networkInterfaces.nextElement().getInetAddresses();
        while (inetAddresses.hasMoreElements())
        {
          InetAddress address = inetAddresses.nextElement();
          String hostAddress = address.getHostAddress();
          // Loopback and link-local addresses are skipped because they do not show which routable
          // address family the network offers.
          if ((!address.isLoopbackAddress()) && (!address.isLinkLocalAddress()))
          {
            if (IPAddressUtil.isValidIPv4Address(hostAddress))
              return false;
            if (IPAddressUtil.isIPv6LiteralAddress(hostAddress))
              ipv6Only = true;
          }
        }
      }
    }
    catch (Exception e)
    {
      // Any failure while listing interfaces counts as not IPv6-only.
      ipv6Only = false;
    }
    return ipv6Only;
  }

  public static boolean isWifi()
  {
    return getNetInfo().isWiFi();
  }

  /**
   * Treats the connection as WAP whenever a non-empty system default proxy host is set.
   */
  public static boolean isWap()
  {
    return !TextUtils.isEmpty(Proxy.getDefaultHost());
  }

  /**
   * Buckets the current RSSI into five steps, giving 0 to 4. Returns -1 when there is no
   * WifiManager, no connection info, or the query throws.
   */
  public static int getWifiSignalStrength(Context context)
  {
    WifiManager wifiManager = getWiFiManager(context);
    if (wifiManager != null)
      try
      {
        WifiInfo connectionInfo = wifiManager.getConnectionInfo();
        if (connectionInfo != null)
          return WifiManager.calculateSignalLevel(connectionInfo.getRssi(), 5);
      }
      catch (Throwable e)
      {
        e.printStackTrace();
      }
    return -1;
  }

  /**
   * The first stored context wins and later calls do nothing. A non-Application context is swapped
   * for its application context, and nothing is stored if that comes back null.
   */
  public static void setAppContext(Context context)
  {
    if (sAppContext == null)
    {
      if (context instanceof Application)
      {
        sAppContext = context;
      }
      else
      {
        Context applicationContext = context.getApplicationContext();
        if (applicationContext != null)
          sAppContext = applicationContext;
      }
    }
  }

  /**
   * Only a cached unavailable snapshot is re-checked before answering, so a stale offline state
   * clears at once. A cached available snapshot is trusted until the next refresh.
   */
  public static boolean isNetworkActive()
  {
    if ((sLastNetInfo != null) && (!sLastNetInfo.isAvailable()))
      refreshNetwork();
    return getNetInfo().isAvailable();
  }

  public static boolean isMobile()
  {
    return getNetInfo().isMobile();
  }

  public static boolean isAirModeOn(Context context)
  {
    // Reads the global airplane-mode setting, treating a missing value as 0 (off).
    int airplaneMode = Settings.System.getInt(context.getContentResolver(), Settings.System.AIRPLANE_MODE_ON, 0);
    return airplaneMode == 1;
  }

  /**
   * Double-checked lazy init on the class monitor, the same lock that the synchronized
   * refreshNetwork holds. Concurrent first calls therefore register the receiver and build the
   * first snapshot in only one thread.
   */
  public static NetInfo getNetInfo()
  {
    if (sLastNetInfo == null)
    {
      synchronized (AppNetworkUtils.class)
      {
        if (sLastNetInfo == null)
        {
          initReceiver();
          refreshNetwork();
        }
      }
    }
    return sLastNetInfo;
  }

  /**
   * Available with the active network's type when it reports available, and unavailable with type
   * -1 when there is no active network. If the query throws, the result is available with type -1,
   * so isWiFi and isMobile both return false.
   */
  private static NetInfo getNetInfo(Context context)
  {
    int type = -1;
    NetworkInfo info = null;
    boolean available;
    try
    {
      ConnectivityManager connectivityManager = (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);
      if (connectivityManager != null)
        info = connectivityManager.getActiveNetworkInfo();
      else
        info = null;
      if ((info != null) && (info.isAvailable()))
      {
        type = info.getType();
        available = true;
      }
      else
      {
        available = false;
      }
    }
    catch (Exception e)
    {
      e.printStackTrace();
      type = -1;
      available = true;
    }
    String ssid = null;
    String bssid = null;
    // SSID and BSSID are read only for an available Wi-Fi network.
    if ((available) && (type == ConnectivityManager.TYPE_WIFI))
    {
      WifiManager wifiManager = getWiFiManager(getAppContext());
      if (wifiManager != null)
        try
        {
          WifiInfo connectionInfo = wifiManager.getConnectionInfo();
          if (connectionInfo != null)
          {
            bssid = connectionInfo.getBSSID();
            ssid = connectionInfo.getSSID();
          }
        }
        catch (Throwable e)
        {
          e.printStackTrace();
          // On failure ssid is left null, and the NetInfo constructor turns that into an empty
          // string.
          ssid = null;
        }
    }
    return new NetInfo(available, type, ssid, bssid, info);
  }

  /**
   * Prefers the application context for the Wi-Fi service and falls back to the given context when
   * there is none.
   */
  private static WifiManager getWiFiManager(Context context)
  {
    if (!(context instanceof Application))
    {
      Context applicationContext = context.getApplicationContext();
      if (applicationContext != null)
        context = applicationContext;
    }
    return (WifiManager)context.getSystemService(Context.WIFI_SERVICE);
  }

  public static boolean isMobileNetwork(Context context)
  {
    try
    {
      ConnectivityManager connectivityManager = (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);
      if (connectivityManager != null)
      {
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        if ((activeNetworkInfo != null) && (activeNetworkInfo.isConnected()))
        {
          // TYPE_MOBILE and its MMS, SUPL, DUN and HIPRI variants count. All other types,
          // including Wi-Fi, are not mobile.
          switch (activeNetworkInfo.getType())
          {
          case ConnectivityManager.TYPE_MOBILE:
          case ConnectivityManager.TYPE_MOBILE_MMS:
          case ConnectivityManager.TYPE_MOBILE_SUPL:
          case ConnectivityManager.TYPE_MOBILE_DUN:
          case ConnectivityManager.TYPE_MOBILE_HIPRI:
            return true;
          default:
            return false;
          }
        }
      }
    }
    catch (Exception e)
    {
      e.printStackTrace();
    }
    return false;
  }

  /**
   * True only when the active network is connected, not merely present; any exception gives false.
   */
  public static boolean isConnected(Context context)
  {
    try
    {
      ConnectivityManager connectivityManager = (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);
      if (connectivityManager != null)
      {
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        return (activeNetworkInfo != null) && (activeNetworkInfo.isConnected());
      }
    }
    catch (Exception e)
    {
      e.printStackTrace();
    }
    return false;
  }

  /**
   * Registers at most one CONNECTIVITY_ACTION receiver. The field is set only after registration
   * succeeds, so a failed attempt leaves it null.
   */
  private static void initReceiver()
  {
    if (sNetworkMonitorReceiver == null)
      try
      {
        NetworkMonitorReceiver receiver = new NetworkMonitorReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        getAppContext().registerReceiver(receiver, filter);
        sNetworkMonitorReceiver = receiver;
      }
      catch (Exception e)
      {
        e.printStackTrace();
      }
  }

  /**
   * Can be null when the cached snapshot had no active network or its query threw before one was
   * read.
   */
  public static NetworkInfo getNetworkInfo()
  {
    return getNetInfo().networkInfo;
  }

  /**
   * Publishes the new snapshot before notifying, so getNetInfo() read during a callback returns
   * the new state. Old null or unavailable to available fires notifyConnected, and available to
   * unavailable fires notifyDisconnected. Available to a different available state fires
   * notifyChanged. Null to unavailable, or an equal snapshot, fires nothing.
   */
  public static synchronized void refreshNetwork()
  {
    NetInfo oldNetInfo = sLastNetInfo;
    NetInfo newNetInfo = getNetInfo(getAppContext());
    sLastNetInfo = newNetInfo;
    if ((oldNetInfo == null) || (!oldNetInfo.equals(newNetInfo)))
    {
      if ((oldNetInfo != null) && (oldNetInfo.isAvailable()))
      {
        if (!newNetInfo.isAvailable())
          NetworkMonitor.getInstance().notifyDisconnected(oldNetInfo);
        else
          NetworkMonitor.getInstance().notifyChanged(oldNetInfo, newNetInfo);
      }
      else if (newNetInfo.isAvailable())
      {
        NetworkMonitor.getInstance().notifyConnected(newNetInfo);
      }
    }
    // Cleared on every refresh, changed or not, so the next IPv4 conversion re-checks IPv6-only
    // status and the prefix.
    sNat64Prefix = "";
  }

  /**
   * Falls back to the current Application from AndroidUtils when no context is stored. Returns
   * null if neither source gives one.
   */
  static Context getAppContext()
  {
    if (sAppContext != null)
      return sAppContext;
    Application application = AndroidUtils.getCurrentApplication();
    if (application != null)
      setAppContext(application);
    return sAppContext;
  }

  // Wraps IPv6 literals in brackets; on an IPv6-only network IPv4 literals get the NAT64 prefix.
  public static synchronized String convertIPV6Url(String url)
  {
    if (!TextUtils.isEmpty(url))
    {
      // Once a prefix is cached, the interface scan is skipped until refreshNetwork clears the
      // prefix.
      boolean hasPrefix = !Utils.isEmpty(sNat64Prefix);
      if ((IPAddressUtil.isIPv4LiteralAddress(url)) && ((hasPrefix) || (isIPV6OnlyNetwork())))
      {
        if (!hasPrefix)
          sNat64Prefix = getNat64Prefix();
        url = "[" + sNat64Prefix + url + "]";
      }
      else if (IPAddressUtil.isIPv6LiteralAddress(url))
      {
        url = "[" + url + "]";
      }
    }
    return url;
  }

  // Derives the NAT64 prefix from the synthesized address of a known host, falling back to the well-known prefix.
  private static String getNat64Prefix()
  {
    try
    {
      String hostAddress = InetAddress.getByName(DEFAULT_HOST).getHostAddress();
      // The prefix runs up to and including the first '::', so a resolved 2001:db8:64::c000:201
      // gives 2001:db8:64::. An IPv4 result, no '::', '::' at index 0 or a lookup failure falls
      // through to the well-known 64:ff9b:: prefix.
      int index = hostAddress.indexOf(NAT64_PREFIX_KEY);
      if (index > 0)
        return hostAddress.substring(0, index + NAT64_PREFIX_KEY.length());
    }
    catch (UnknownHostException e)
    {
    }
    return "64:ff9b::";
  }

  /**
   * One network state, with fields written by the constructors; the no-argument form gives
   * unavailable, type -1 and empty names.
   */
  public static class NetInfo
  {
    boolean isAvailable;
    String ssid;
    String bssid;
    int networkInfoType;
    NetworkInfo networkInfo;

    NetInfo()
    {
      this(false, -1, "", "", null);
    }

    NetInfo(boolean isAvailable, int networkInfoType, String ssid, String bssid, NetworkInfo networkInfo)
    {
      this.isAvailable = isAvailable;
      this.networkInfoType = networkInfoType;
      // Null names become empty strings so equals compares them consistently.
      this.ssid = (ssid == null) ? "" : ssid;
      this.bssid = (bssid == null) ? "" : bssid;
      this.networkInfo = networkInfo;
    }

    public boolean isAvailable()
    {
      return this.isAvailable;
    }

    public boolean isWiFi()
    {
      return (isAvailable()) && (this.networkInfoType == ConnectivityManager.TYPE_WIFI);
    }

    /**
     * Counts only TYPE_MOBILE, so the MMS, SUPL, DUN and HIPRI types that isMobileNetwork accepts
     * give false here.
     */
    public boolean isMobile()
    {
      return (isAvailable()) && (this.networkInfoType == ConnectivityManager.TYPE_MOBILE);
    }

    public String getSSID()
    {
      return this.ssid;
    }

    public String getBSSID()
    {
      return this.bssid;
    }

    /**
     * networkInfo is left out of the comparison. Two snapshots that differ only in their
     * NetworkInfo are equal, and refreshNetwork sends no event for them.
     */
    @Override
    public boolean equals(Object o)
    {
      if (o == this)
        return true;
      if (!(o instanceof NetInfo))
        return false;
      NetInfo other = (NetInfo)o;
      return (this.isAvailable == other.isAvailable) && (this.networkInfoType == other.networkInfoType)
          && (TextUtils.equals(this.ssid, other.ssid)) && (TextUtils.equals(this.bssid, other.bssid));
    }

    @Override
    public int hashCode()
    {
      return super.hashCode();
    }
  }
}
