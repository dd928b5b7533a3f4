/*
 * Provides static entry points for the statistics library. init stores the app key and channel
 * through StatConfig and creates the StatManager singleton. The lifecycle and event methods
 * forward to that singleton only while event tracking is enabled in StatConfig.
 */
package com.tencent.stat;

import android.content.Context;
import android.text.TextUtils;

import com.tencent.stat.core.service.impl.StatManager;

import java.util.Map;
import java.util.Properties;
import java.util.concurrent.ConcurrentHashMap;

public class StatService {
  private static volatile Map eventPropertiesMap = new ConcurrentHashMap();

  public static void onResume(Context context) {
    if (StatConfig.getEventTrackEnabled()) {
      StatManager.getInstance(context).onResume(context);
    }
  }

  public static void onPause(Context context) {
    if (StatConfig.getEventTrackEnabled()) {
      StatManager.getInstance(context).onPause(context);
    }
  }

  /**
   * Always returns true, even when StatConfig's setters rejected the app key or channel and only
   * logged it.
   */
  public static boolean init(Context context, String appkey, String installChannel) {
    StatConfig.setAppKey(appkey);
    StatConfig.setInstallChannel(installChannel);
    
    // The result is discarded; the call is made so the StatManager singleton exists once init
    // returns.
    StatManager.getInstance(context);
    return true;
  }

  public static void trackEvent(Context context, String eventId, Properties attributes) {
    if (StatConfig.getEventTrackEnabled()) {
      StatManager.getInstance(context).trackEvent(context, eventId, null, attributes);
    }
  }
  
  /**
   * A null or empty id yields a new empty Properties, but an unknown non-empty id yields null from
   * the map, so callers can see either result for "no properties".
   */
  public static Properties getEventProperties(String eventId) {
    if (TextUtils.isEmpty(eventId)) {
      return new Properties();
    }
    return (Properties) eventPropertiesMap.get(eventId);
  }
}
