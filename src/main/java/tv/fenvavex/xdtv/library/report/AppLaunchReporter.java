/*
 * Sends app lifecycle events as "boss_app_action" reports, each carrying an action type code and
 * the current permission states. Two static flags govern what is sent. appStartReported lets
 * reportAppStart send "1" only once per process, and firstForegroundPending allows one background
 * report "3" per foreground period. PageTrace's app start time is the shared clock: it is set on
 * start or foreground and zeroed on background, and it is used to compute app_live_time.
 */
package tv.fenvavex.xdtv.library.report;

import android.Manifest;
import android.support.v4.app.NotificationManagerCompat;

import tv.fenvavex.xdtv.util.JsonUtil;
import tv.fenvavex.xdtv.library.stat.PageTrace;
import tv.fenvavex.xdtv.library.stat.ParamMap;
import tv.fenvavex.xdtv.library.report.api.ReportDispatcher;
import tv.fenvavex.xdtv.library.util.Logger2;
import tv.fenvavex.xdtv.library.util.permission.PermissionUtils;
import tv.fenvavex.xdtv.presentation.UserSession;
import tv.fenvavex.xdtv.presentation.XDApplication;

public class AppLaunchReporter {

    /**
     * Set on every foreground and cleared after the first background report, so repeated
     * background calls send "3" only once.
     */
    private static boolean firstForegroundPending = true;
    /**
     * Never reset, so it stays true for the life of the process.
     */
    private static boolean appStartReported = false;

    public static void init() {

    }

    /**
     * 只在首次调用时上报应用启动，返回本次是否上报
     */
    public static boolean reportAppStart() {
        boolean result = false;
        // A value below 1 means the start time is unset; for example, it is 0 after
        // reportAppToBackground.
        if (PageTrace.getAppStartTime() < 1) {
            PageTrace.setAppStartTime(System.currentTimeMillis());
        }
        if (!appStartReported) {
            appStartReported = true;
            Logger2.info("AppLaunchReporter", "reportAppStart: is working");
            reportAction("1");
            result = true;
        }
        return result;
    }

    public static void reportAppActive() {
        reportAction("2");
        PageVisitReporter.reportPageVisitById(PageTrace.getPageId());
    }

    private static void reportAppExit() {
        reportAction("4");
    }

    /**
     * 切到后台只上报一次，直到 onAppForeground 重新置位
     */
    private static void reportAppToBackground() {
        if (firstForegroundPending) {
            firstForegroundPending = false;
            reportAction("3");
        }
        // Zeroed so the next start or foreground records a new start time.
        PageTrace.setAppStartTime(0);
    }

    public static void reportAppLaunch() {
        // Unlike reportAppStart, this sends "1" without checking or setting appStartReported.
        reportAction("1");
    }

    public static void onAppBackground() {
        Logger2.info("AppLaunchReporter", "appToBackground: " + System.currentTimeMillis());
        reportAppToBackground();
    }


    public static void onAppForeground() {
        firstForegroundPending = true;
        PageTrace.setAppStartTime(System.currentTimeMillis());
        // The start time is set first, so reportAppStart's time check does nothing here.
        // reportAppStart returns true only on the process's first report; every later foreground
        // sends "4" instead.
        if (!reportAppStart()) {
            reportAppExit();
        }
    }

    private static void reportAction(String actionType) {
        ParamMap actionMap = new ParamMap();
        actionMap.put("action_type", actionType);
        if (actionType.equals("2") || actionType.equals("3")) {
            // Elapsed time since the start time; for example, a start at 1000 ms and a report at
            // 61000 ms gives "60000".
            actionMap.put("app_live_time", String.valueOf(System.currentTimeMillis() - PageTrace.getAppStartTime()));

        }

        // The push entry comes from whether notifications are enabled; the other entries come from
        // checks on single runtime permissions.
        actionMap.put("authorization_push", PermissionUtils.toPermissionCode(NotificationManagerCompat.from(
                XDApplication.getInstance()).areNotificationsEnabled()));
        actionMap.put("authorization_lbs", PermissionUtils.getPermissionCode(Manifest.permission.ACCESS_COARSE_LOCATION));
        actionMap.put("authorization_camera", PermissionUtils.getPermissionCode(Manifest.permission.CAMERA));
        actionMap.put("authorization_album", PermissionUtils.getPermissionCode(Manifest.permission.READ_EXTERNAL_STORAGE));
        actionMap.put("authorization_voice", PermissionUtils.getPermissionCode(Manifest.permission.RECORD_AUDIO));

        /**
         * 上报逻辑
         */
        ParamMap properties = new ParamMap();
        // The action fields are nested under "client_data" instead of being sent at the top level.
        properties.put("client_data", actionMap);
        if (UserSession.isDebugMode()) {
            Logger2.debug("AppLaunchReporter", "reportAction: actionType: " + actionType + "\n" + JsonUtil.toJson(properties));
        }
        ReportDispatcher.getInstance().trackEvent("boss_app_action", properties);
    }
}
