/*
 * Starts Bugly crash reporting once, lazily, through a holder-class singleton. The constructor
 * gathers the channel, version, debug flag and a device-based user id, then passes them to
 * CrashReport together with a strategy that enables ANR and native crash monitoring. init() exists
 * only to trigger that construction.
 */
package tv.fenvavex.xdtv.library.crash;

import android.util.Log;

import com.tencent.bugly.crashreport.CrashReport;

import tv.fenvavex.xdtv.library.util.DebugLog;
import tv.fenvavex.xdtv.library.util.DeviceIdUtil;
import tv.fenvavex.xdtv.library.util.DeviceInfo;
import tv.fenvavex.xdtv.presentation.UserSession;

public class BuglyManager {
    private final String mAppId = "YOUR_BUGLY_APP_ID";
    /**
     * Zero means no extra delay before Bugly reports.
     */
    private long reportDelayMs = 0;
    private String appChannel;
    private String appVersion;
    private String userId;
    private boolean debugMode;

    private BuglyManager() {
        try {
            appChannel = DeviceInfo.getChannel();
            Log.d("BuglyManager", "mAppChannel = " + appChannel);
            // The reported version is the fixed string "2000" unless debug mode replaces it.
            appVersion = String.valueOf(2000);
            // When isDebugMode() is true, the version is sent as "debug" and the same flag
            // is passed as the reporter's debug mode.
            debugMode = UserSession.isDebugMode();
            if (debugMode) {
                appVersion = "debug";
            }
            // The user id is the IMEI and IMSI joined by an underscore.
            userId = DeviceIdUtil.getImei() + "_" + DeviceIdUtil.getImsi();
            initBugly();
        } catch (Throwable e) {
            DebugLog.errorTagged("BuglyManager", e.toString());
        }
    }

    public static BuglyManager getInstance() {
        // The holder class loads on the first call, so construction happens once and the JVM's
        // class-initialization rules make it thread-safe.
        return BuglyHolder.INSTANCE;
    }

    /**
     * init bugly
     */
    private void initBugly() {
        CrashReport.initCrashReport(UserSession.getApplication(), mAppId, debugMode, buildUserStrategy());
        CrashReport.setUserId(userId);
    }

    /**
     * build bugly strategy
     *
     * @return strategy
     */
    private CrashReport.UserStrategy buildUserStrategy() {
        CrashReport.UserStrategy strategy = new CrashReport.UserStrategy(UserSession.getApplication());
        strategy.setAppChannel(appChannel);
        strategy.setAppVersion(appVersion);
        //设置bugly上报时间延迟间隔
        strategy.setAppReportDelay(reportDelayMs);
        strategy.setEnableANRCrashMonitor(true);
        strategy.setEnableNativeCrashMonitor(true);
        return strategy;
    }

    /**
     * this is a null interface to make sure that initial the {@code BuglyManager}
     */
    public static void init() {
        getInstance();
    }

    private static class BuglyHolder {
        public static final BuglyManager INSTANCE = new BuglyManager();
    }
}
