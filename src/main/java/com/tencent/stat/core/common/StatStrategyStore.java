/*
 * Caches the report strategy in a volatile static. The cache is filled on first read from private
 * preferences and written through on every set. The stored event count is forwarded from
 * StatManager.
 */
package com.tencent.stat.core.common;

import android.content.Context;

import com.tencent.stat.StatReportStrategy;
import com.tencent.stat.core.service.impl.StatManager;

/**
 * Keeps the report strategy in the app's preferences.
 */
public class StatStrategyStore {

    private static final String PREFS = "mta_strategy";
    private static volatile StatReportStrategy sStrategy;

    public static int getStoredEventCount() {
        return StatManager.getStoredEventCount();
    }

    public static StatReportStrategy getReportStrategy(Context context) {
        // Preferences are read only while the cache is empty and a context is given. If no
        // strategy comes back, APP_LAUNCH is returned without being cached.
        if (sStrategy == null && context != null) {
            int value = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE)
                    .getInt("strategy", StatReportStrategy.APP_LAUNCH.getIntValue());
            sStrategy = StatReportStrategy.getStatReportStrategy(value);
        }
        return sStrategy == null ? StatReportStrategy.APP_LAUNCH : sStrategy;
    }

    public static void setReportStrategy(Context context, StatReportStrategy strategy) {
        sStrategy = strategy;
        if (context != null && strategy != null) {
            context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit()
                    .putInt("strategy", strategy.getIntValue()).apply();
        }
    }
}
