/*
 * Holds process-wide static settings for the statistics library: report endpoints, session
 * timeout, batching, retry limits and I/O statistics sampling. Most setters check the argument
 * against a fixed inclusive range and keep the previous value when it falls outside. Some of them
 * log an error or warning on rejection, while the batch cycle, statistics cycle and scale setters
 * drop bad values silently. The app key and install channel are not kept in fields here but passed
 * to DeviceUtil. Report strategy and stored-event count are delegated to StatStrategyStore, so
 * those getters reflect the other classes' state.
 */
package com.tencent.stat;

import android.content.Context;
import android.text.TextUtils;

import com.tencent.stat.core.common.DeviceUtil;
import com.tencent.stat.core.common.EventCache;
import com.tencent.stat.core.common.StatStrategyStore;
import com.tencent.stat.core.common.TimedEventCache;
import com.tencent.stat.core.util.Log2;

public class StatConfig {

  private static String mtraceUrl = "http://mtrace.qq.com/mkvcollect";
  
  private static volatile String btraceUrl = "https://btrace.qq.com/kvcollect";
  
  /**
   * Session timeout in milliseconds (30 * 1000 = 30 s); no setter writes it, so it keeps this
   * value.
   */
  private static int sessionTimeout = 30 * 1000; // 30 seconds

  private static boolean sendEnabled = true;

  private static boolean autoExceptionReport = true;

  private static int maxStoreEventCount = 100000;

  private static int maxBatchReportCount = 30; // max count of batch report

  private static int sessionLimitSeconds = 3 * 60;
  
  private static boolean debugEnable = false;
  
  private static int maxSendRetryCount = 10;
  
  private static boolean eventTrackEnabled = true;
  
  private static int maxParallelTimingEvents = 0;

  private static int maxEventBatch = 20;

  private static boolean crashReportEnabled = false;
  
  private static volatile String appVersion = null;
  
  private static volatile String installChannel = null;
  
  private static volatile int maxRetryCount = 3;
  
  private static boolean reportOnStart = true;
  
  private static int batchSendCycle = 200;
    
  private static String configUrl = "https://mtrace.qq.com/mkvcfg";
  
  private static boolean statisticsEventReportEnabled = false;
  
  /**
   * Report interval for I/O statistics in milliseconds (180 * 1000 = 3 minutes); IoStatCollector
   * and IoStatReporter read it each time they schedule a report.
   */
  private static int statisticsCycle = 180 * 1000;
  
  private static int statisticsScale = 100;
  
  public static String getMtraceUrl() {
	  return mtraceUrl;
  }
  
  public static String getBtraceUrl() {
	  return btraceUrl;
  }
  
  public static String getAppKey(Context context) {
    return DeviceUtil.getAppKey(context);
  }

  /**
   * Null, empty, or longer than 256 as counted by String.length() is logged and dropped, leaving
   * DeviceUtil's current key unchanged.
   */
  public static void setAppKey(String appkey) {
    if (TextUtils.isEmpty(appkey) || appkey.length() > 256) {
      Log2.error("appkey in StatConfig.setAppKey() is null or exceed 256 bytes");
      return;
    }
    DeviceUtil.setAppKey(appkey);
  }

  public static int getSessionTimeout() {
    return sessionTimeout;
  }

  public static boolean getSendEnabled() {
    return sendEnabled;
  }

  public static void setSendEnabled(boolean enable) {
    sendEnabled = enable;
  }

  public static int getMaxStoreEventCount() {
    return maxStoreEventCount;
  }

  /**
   * Accepts 5000 to 100000 inclusive; for example 4999 is logged as an error and the previous
   * value, 100000 by default, remains.
   */
  public static void setMaxStoreEventCount(int maxStoreEventCount) {
    if (maxStoreEventCount >= 5000 && maxStoreEventCount <= 100000) {
      StatConfig.maxStoreEventCount = maxStoreEventCount;
    } else {
      Log2.error("setMaxStoreEventCount can not exceed the range of [5000, 100000].");
    }
  }

  public static int getMaxBatchReportCount() {
    return maxBatchReportCount;
  }

  /**
   * Accepts 2 to 50 inclusive; out-of-range values only log a warning and leave the default 30 or
   * the last accepted value.
   */
  public static void setMaxBatchReportCount(int maxBatchReportCount) {
    if (maxBatchReportCount >= 2 && maxBatchReportCount <= 50) {
      StatConfig.maxBatchReportCount = maxBatchReportCount;
    } else {
      Log2.warn("setMaxBatchReportCount can not exceed the range of [2,50].");
    }
  }

  public static boolean getDebugEnable() {
    return debugEnable;
  }
  
  public static void setDebugEnable(boolean debug) {
    debugEnable = debug;
  }
  
  /**
   * Accepts 1 to 1000 inclusive and writes maxSendRetryCount, which is separate from the
   * maxRetryCount returned by getMaxRetryCount.
   */
  public static void setMaxSendRetryCount(int maxRetryCount) {
    if (maxRetryCount >= 1 && maxRetryCount <= 1000) {
      StatConfig.maxSendRetryCount = maxRetryCount;
    } else {
      Log2.error("setMaxSendRetryCount can not exceed the range of [1,1000].");
    }
  }
  
  /**
   * Stores nothing in this class; the same accepted value is pushed into both EventCache and
   * TimedEventCache, so the two limits are set together.
   */
  public static void setMaxParallelTimingEvents(int maxParallelTimingEvents) {
    if (maxParallelTimingEvents >= 1 && maxParallelTimingEvents <= 4096) {
      EventCache.setMaxParallelTimingEvents(maxParallelTimingEvents);
      TimedEventCache.setMaxParallelTimingEvents(maxParallelTimingEvents);
    } else {
      Log2.error("setMaxParallelTimmingEvents can not exceed the range of [1, 4096].");
    }
  }
  
  public static String getChannel(Context context) {
    return DeviceUtil.getInstallChannel(context);
  }
  
  /**
   * Null or empty is ignored without a log; a non-empty value longer than 128 is logged and
   * dropped instead of being truncated.
   */
  public static void setInstallChannel(String channel) {
    if (!TextUtils.isEmpty(channel)) {
      if (channel.length() > 128) {
        Log2.error("the length of installChannel can not exceed the range of 128 bytes.");
      } else {
        DeviceUtil.setInstallChannel(channel);
      }
    }
  }
  
  public static void setAutoExceptionCaught(boolean enable) {
    StatConfig.autoExceptionReport = enable;
  }

  public static boolean getEventTrackEnabled() {
    return eventTrackEnabled;
  }
  
  public static int getStoredEventCount() {
    return StatStrategyStore.getStoredEventCount();
  }

  public static String getMid(Context context) {
    return DeviceUtil.getMid(context);
  }
  
  public static StatReportStrategy getReportStrategy(Context context) {
    return StatStrategyStore.getReportStrategy(context);
  }
  
  public static void setReportStrategy(Context context, StatReportStrategy strategy) {
    StatStrategyStore.setReportStrategy(context, strategy);
  }
  
  /**
   * Null or empty is ignored, so once a version is set this setter cannot clear it back to null.
   */
  public static void setAppVersion(String appVersion) {
    if (!TextUtils.isEmpty(appVersion)) {
      StatConfig.appVersion = appVersion;
    }
  }
  
  public static String getAppVersion() {
    return StatConfig.appVersion;
  }

  public static String getInstallChannel() {
    return StatConfig.installChannel;
  }

  public static int getMaxRetryCount() {
    return StatConfig.maxRetryCount;
  }

  public static boolean getReportOnStart() {
    return StatConfig.reportOnStart;
  }
  
  public static int getBatchSendCycle() {
    return StatConfig.batchSendCycle;
  }

  /**
   * Accepts 10 to 60 000 inclusive; anything outside is dropped without a log, and only accepted
   * values are logged at debug level.
   */
  public static void setBatchSendCycle(int batchSendCycle) {
    if (batchSendCycle >= 10 && batchSendCycle <= 1000 * 60) {
      Log2.debug("setBatchSendCycle " + batchSendCycle);
      StatConfig.batchSendCycle = batchSendCycle;
    }
  }

  public static String getConfigUrl() {
    return StatConfig.configUrl;
  }

  public static boolean getStatisticsEventReportEnabled() {
    return StatConfig.statisticsEventReportEnabled;
  }

  public static void setStatisticsEventReportEnabled(boolean enable) {
    Log2.debug("setStaticsticsEventReportEnabled " + enable);
    StatConfig.statisticsEventReportEnabled = enable;
  }

  public static int getStatisticsCycle() {
    return StatConfig.statisticsCycle;
  }

  /**
   * Accepts 10 000 to 3 600 000 ms (10 s to 1 h); for example 5000 is dropped silently and the
   * previous cycle stays in effect for the next report schedule.
   */
  public static void setStatisticsCycle(int cycle) {
    if (cycle >= 10 * 1000 && cycle <= 60 * 60 * 1000) {
      Log2.debug("setStaticsticsCycle " + cycle);
      StatConfig.statisticsCycle = cycle;
    }
  }
  
  /**
   * Accepts 0 to 10000 inclusive; values outside are ignored without a log.
   */
  public static void setStatisticsScale(int scale) {
    if(scale>=0 && scale<=10000) {
      Log2.debug("setStatisticsScale " + scale);
      StatConfig.statisticsScale = scale;
    }
  }

  public static int getStatisticsScale() {
    return StatConfig.statisticsScale;
  }
}
