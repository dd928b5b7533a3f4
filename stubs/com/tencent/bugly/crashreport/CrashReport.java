// Stand-in for Bugly's CrashReport (the crash-report service): a plain stand-in that accepts the app's setup
// and user id and reports nowhere.
package com.tencent.bugly.crashreport;

import android.content.Context;

public class CrashReport {

    public static void initCrashReport(Context context, String appId, boolean debug, UserStrategy strategy) {
    }

    public static void setUserId(String userId) {
    }

    public static class UserStrategy {
        public UserStrategy(Context context) {
        }

        public UserStrategy setAppChannel(String channel) {
            return this;
        }

        public UserStrategy setAppVersion(String version) {
            return this;
        }

        public UserStrategy setAppReportDelay(long delayMillis) {
            return this;
        }

        public UserStrategy setEnableANRCrashMonitor(boolean enable) {
            return this;
        }

        public UserStrategy setEnableNativeCrashMonitor(boolean enable) {
            return this;
        }
    }
}
