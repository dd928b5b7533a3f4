/*
 * Sends analytics events to the StatService SDK after adding page, user, device and network fields
 * to each one. Building the eagerly created singleton configures StatConfig and starts
 * StatService, and it does so only in the main process. trackEvent copies page-trace fields into
 * the caller's Properties on the calling thread. On an IO thread, fillProperties then adds the
 * remaining fields, checkPropertiesLength measures the payload in debug mode, and
 * StatService.trackEvent sends the event. onResume and onPause pass page lifecycle calls on to
 * StatService.
 */
package tv.fenvavex.xdtv.library.event;

import android.os.Build;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.tencent.qqlive.utils.AppNetworkUtils;
import com.tencent.qqlive.utils.SafeProperties;
import com.tencent.qqlive.utils.ThreadManager;
import com.tencent.qqlive.utils.Utils;
import com.tencent.stat.StatConfig;
import com.tencent.stat.StatReportStrategy;
import com.tencent.stat.StatService;

import java.nio.charset.Charset;
import java.util.Properties;

import org.json.JSONObject;

import tv.fenvavex.xdtv.account.LoginManager;
import tv.fenvavex.xdtv.library.stat.NetworkTypes;
import tv.fenvavex.xdtv.library.stat.PageTrace;
import tv.fenvavex.xdtv.library.stat.ParamMap;
import tv.fenvavex.xdtv.library.stat.SessionTracker;
import tv.fenvavex.xdtv.library.report.api.ReportSink;
import tv.fenvavex.xdtv.library.util.DeviceIdUtil;
import tv.fenvavex.xdtv.library.util.DeviceInfo;
import tv.fenvavex.xdtv.library.util.LogWrapper;
import tv.fenvavex.xdtv.library.util.RomUtils;
import tv.fenvavex.xdtv.library.util.ThreadUtils;
import tv.fenvavex.xdtv.library.util.function.NullSafeMapper;
import tv.fenvavex.xdtv.presentation.UserSession;
import tv.fenvavex.xdtv.presentation.XDApplication;
import tv.fenvavex.xdtv.util.JsonUtil;

public class BossReporter implements ReportSink {
    private static final BossReporter INSTANCE = new BossReporter();
    /**
     * A second debug switch, set through setDebugEnabled. The JSON dump in logBossEvent runs only
     * when both this flag and UserSession.isDebugMode() are true, and the flag is read on the IO
     * thread that runs queued events.
     */
    private boolean mDebugEnabled;

    public static BossReporter getInstance() {
        return INSTANCE;
    }

    private BossReporter() {
        // SDK setup runs once, when the singleton is first used. The debug flag follows
        // UserSession.isDebugMode().
        initSdk();
        setDebugEnabled(UserSession.isDebugMode());
    }

    public void setDebugEnabled(boolean debugEnabled) {
        mDebugEnabled = debugEnabled;
    }

    /**
     * Outside the main process nothing is configured. Any exception thrown during setup is caught
     * and printed, so a failing SDK call cannot stop the singleton from being created.
     */
    private void initSdk() {
        try {
            if (XDApplication.getInstance().isMainProcess()) {
                Log.i("odk", "=======activity=====" + android.os.Process.myPid());
                DeviceIdUtil.getImei(); // 预先获取 imei
                StatConfig.setInstallChannel(DeviceInfo.getChannel());
                StatConfig.setAppKey("YOUR_MTA_APP_KEY");
                StatConfig.setMaxStoreEventCount(10000);
                StatConfig.setAppVersion(DeviceIdUtil.getVersionName());
                StatConfig.setAutoExceptionCaught(false);
                StatConfig.setDebugEnable(UserSession.isDebugMode());
                StatConfig.setMaxParallelTimingEvents(4096);
                StatConfig.setMaxSendRetryCount(10);
                // The report strategy is applied before StatService.init, so all StatConfig values
                // are set before the service starts.
                configureReportStrategy();
                StatService.init(XDApplication.getInstance(), "YOUR_MTA_APP_KEY", DeviceInfo.getChannel());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Maps ReportStrategyConfig.reportStrategy to an SDK strategy: 3 selects BATCH and any other
     * value falls back to INSTANT. A fresh config has reportStrategy 0, which gives INSTANT with a
     * maximum batch count of 10. batchSendCycle (200 by default) is applied only on the BATCH
     * path.
     */
    private void configureReportStrategy() {
        ReportStrategyConfig config = new ReportStrategyConfig();
        StatReportStrategy strategy = StatReportStrategy.INSTANT;
        switch (config.reportStrategy) {
            case 3:
                strategy = StatReportStrategy.BATCH;
                break;
            case 0:
            default:
                strategy = StatReportStrategy.INSTANT;
                break;
        }
        if (StatReportStrategy.BATCH == strategy) {
            StatConfig.setReportStrategy(XDApplication.getInstance(), StatReportStrategy.BATCH);
            StatConfig.setBatchSendCycle(config.batchSendCycle);
            StatConfig.setMaxBatchReportCount(config.maxBatchReportCount);
        } else {
            StatConfig.setReportStrategy(XDApplication.getInstance(), StatReportStrategy.INSTANT);
            StatConfig.setMaxBatchReportCount(config.maxBatchReportCount);
        }
    }

    /**
     * A null Properties drops the event without any report. Otherwise the caller's own object is
     * modified: page_step, page_id and ref_page_id are written on the calling thread and replace
     * any caller values under those keys, so the page state is the one at call time, not when the
     * IO task runs.
     */
    @Override
    public void trackEvent(final String eventId, final Properties userProperties) {
        Properties properties = userProperties;
        if (properties != null) {
            properties.putAll(buildCommonProperties());
            // Filling, the size check, the debug log and the SDK call run in that order on an IO
            // thread. As a result, the logged object is the same one that is then sent, with all
            // fields already added.
            ThreadManager.getInstance().execIo(new Runnable() {
                @Override
                public void run() {
                    logBossEvent(eventId, properties);
                    StatService.trackEvent(XDApplication.getInstance(), eventId, properties);
                }
            });
        }
    }

    @Override
    public void onResume() {
        StatService.onResume(XDApplication.getInstance());
    }

    @Override
    public void onPause() {
        StatService.onPause(XDApplication.getInstance());
    }

    // 填充公共参数并检查参数长度，调试时输出日志
    private void logBossEvent(String apiName, Properties properties) {
        // fillProperties is called only for its in-place effect; properties is non-null on this
        // path, so the returned object is the same one.
        fillProperties(apiName, properties);
        checkPropertiesLength(apiName, properties);
        if (UserSession.isDebugMode() && mDebugEnabled) {
            LogWrapper.debugIfEnabled("boss", JsonUtil.toJson(properties));
        }
    }

    /**
     * page_step is the numeric page index converted to a string.
     */
    private Properties buildCommonProperties() {
        Properties properties = new SafeProperties();
        properties.put("page_step", String.valueOf(PageTrace.getPageIndex()));
        properties.put("page_id", PageTrace.getPageId());
        properties.put("ref_page_id", PageTrace.getRefPageId());
        return properties;
    }

    /**
     * Writes user, device, network and session fields in place and overwrites any caller value
     * under the same key. A null argument is replaced by a fresh ParamMap, which is the object
     * returned. Because putIfNotEmpty tests only the key, each of these keys is present on return
     * even when its value is empty.
     */
    private Properties fillProperties(String apiName, Properties properties) {
        if (properties == null) {
            properties = new ParamMap();
        }

        putIfNotEmpty(properties, "time", String.valueOf(System.currentTimeMillis()));
        // An event named BOSS_OMGID_ERROR in any letter case, such as the boss_omgid_error event
        // raised by OmgIdManager's error handler, gets an empty omgid instead of a lookup in
        // OmgIdManager.
        putIfNotEmpty(properties, "omgid",
                apiName.equalsIgnoreCase("BOSS_OMGID_ERROR") ? "" : OmgIdManager.getInstance().getOmgId());
        putIfNotEmpty(properties, "account_id", UserSession.getUid());
        putIfNotEmpty(properties, "qq_openid", UserSession.getQqOpenId());
        putIfNotEmpty(properties, "wx_openid", UserSession.getWxOpenId());

        putIfNotEmpty(properties, "wx_commid", LoginManager.getInstance().getWxCommId());
        putIfNotEmpty(properties, "main_login", String.valueOf(NetworkTypes.getMainLoginType()));
        putIfNotEmpty(properties, "imei", DeviceIdUtil.getImei());
        putIfNotEmpty(properties, "imsi", DeviceIdUtil.getImsi());
        putIfNotEmpty(properties, "android_id", DeviceIdUtil.getUuid());

        putIfNotEmpty(properties, "mac", DeviceIdUtil.getMacAddress());
        putIfNotEmpty(properties, "dev_brand", Build.BRAND);
        putIfNotEmpty(properties, "dev_model", Build.MODEL);
        putIfNotEmpty(properties, "screen_res", DeviceInfo.getCachedScreenSize());
        putIfNotEmpty(properties, "os", "1");
        putIfNotEmpty(properties, "os_version", android.os.Build.VERSION.RELEASE);
        putIfNotEmpty(properties, "ui_version", RomUtils.getRomName());

        putIfNotEmpty(properties, "location", NetworkTypes.getLocationString());
        putIfNotEmpty(properties, "network_type", String.valueOf(NetworkTypes.getNetworkType()));
        putIfNotEmpty(properties, "simcard_type", "0");
        putIfNotEmpty(properties, "app_ver", DeviceIdUtil.getVersionName());
        putIfNotEmpty(properties, "channel_id", DeviceInfo.getChannel());

        putIfNotEmpty(properties, "call_type", PageTrace.getCallType());
        putIfNotEmpty(properties, "call_from", PageTrace.getFrom());
        putIfNotEmpty(properties, "push_id", PageTrace.getPageExtra());
        putIfNotEmpty(properties, "session_stamp", String.valueOf(SessionTracker.getInstance().getResumeTime()));
        putIfNotEmpty(properties, "session_id", String.valueOf(SessionTracker.getInstance().getSessionStart()));

        // On Wi-Fi this is the access point's BSSID; on any other network it is an empty string.
        putIfNotEmpty(properties, "wifiBssid", NullSafeMapper.mapIfNonNull(AppNetworkUtils.getNetInfo(),
                (info) -> info.isWiFi() ? info.getBSSID() : ""));

        return properties;
    }

    /**
     * A write is skipped only for a null properties or an empty key. The value is stored through
     * Utils.nullAs with an empty-string default, so empty values still produce an entry.
     */
    private void putIfNotEmpty(Properties properties, String key, String value) {
        if (properties != null && !TextUtils.isEmpty(key)) {
            properties.put(key, Utils.nullAs(value, ""));
        }
    }

    /**
     * Serialises the properties to JSON and compares the UTF-8 byte count with 14 * 1024 = 14336.
     * A 14336-byte payload passes, while 14337 bytes logs an error and shows a short toast. The
     * toast is posted through ThreadUtils.runOnUiThread because this method runs on the IO thread.
     */
    private void checkPropertiesLength(final String eventId, Properties properties) {
        // The size check runs only when UserSession.isDebugMode() is true.
        if(properties!=null && UserSession.isDebugMode()) {
            JSONObject jsonObject = new JSONObject(properties);
            byte[] bytes = jsonObject.toString().getBytes(Charset.forName("UTF-8"));
            if (bytes.length > 14 * 1024) {
                LogWrapper.error("Boss-checkBossProperties", eventId + "上报参数过长。");
                ThreadUtils.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(XDApplication.getInstance(), eventId + "上报参数过长。", Toast.LENGTH_SHORT).show();
                    }
                });
            }
        }
    }
}
