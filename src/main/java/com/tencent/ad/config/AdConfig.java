/*
 * Holds the ad SDK's runtime settings as one lazily built instance. The static section derives
 * host names from the scene, each field starts with a built-in default, and loadPrefs overwrites
 * fields from SharedPreferences. fetchConfig starts a background thread that posts device data to
 * updateUrl when the stored settings are older than expiredTime seconds or when forced; saveConfig
 * then writes the returned XML into the preferences and reloads the fields. After a fetch the MMA
 * monitoring SDK may be initialised from mmaConfigUrl. Getters return whatever loadPrefs last set,
 * so values can change under callers after each successful save.
 */
package com.tencent.ad.config;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.webkit.URLUtil;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;
import org.w3c.dom.Document;

import com.tencent.cookie.HttpClient;
import com.tencent.ad.mma.core.MmaManager;
import com.tencent.ads.util.AdLog;
import com.tencent.ads.util.AdSceneManager;
import com.tencent.ads.util.AdUtils;
import com.tencent.ads.util.DeviceInfo;
import com.tencent.ads.util.XmlUtils;

public class AdConfig {
    /**
     * These domain suffixes start with their default values and are replaced by the static block
     * below for TV scenes; every host constant is built from them.
     */
    private static String baseDomain = ".vendor.example";
    private static String lDomain = ".l.vendor.example";
    private static String videoDomain = ".video.vendor.example";
    private static String tHost = "http://t" + lDomain;
    // TV builds use the scene's own domain
    static {
        String sceneName = AdSceneManager.sceneName;
        if (AdSceneManager.getSceneType() == AdSceneManager.AdSceneType.TV &&
                !TextUtils.isEmpty(sceneName)) {
            if (!sceneName.startsWith(".")) {
                sceneName = "." + sceneName;
            }
            baseDomain = ".play" + sceneName;
            lDomain = ".l" + sceneName;
            videoDomain = ".play" + sceneName;
            tHost = "http://t-l" + baseDomain;
        }
    }

    /**
     * These are evaluated after the static block, so each host reflects the final domains; on TV,
     * videoDomain equals baseDomain, so vvHost and aidHost share the play domain with dp3Host.
     */
    private static final String livesHost = "http://lives" + lDomain;
    private static final String livepHost = "http://livep" + lDomain;
    private static final String dp3Host = "http://dp3" + baseDomain;
    private static final String vvHost = "http://vv" + videoDomain;
    private static final String aidHost = "http://aid" + videoDomain;

    /**
     * These are fallback endpoints: loadPrefs uses each one when its preference key is absent,
     * which includes a save in which the server omitted that node.
     */
    private static final String defaultExceptionUrl = dp3Host + "/exception/";
    private static final String defaultLogUrl = dp3Host + "/qqvideo/?";
    private static final String defaultConfigUrl = dp3Host + "/dynamic/?get_type=videosdk&platform=android";
    private static final String defaultFeedbackUrl = dp3Host + "/confstat/?setconf=videosdk";
    private static final String defaultUpdateUrl = dp3Host + "/dynamic/?";
    private static final String defaultMmaConfigUrl = dp3Host + "/dynamic/?get_type=videosdk&platform=android_static_mma";
    private static final String defaultOidUrl = livesHost + "/livemsg?";
    private static final String defaultFreqUrl = livepHost + "/livemsg?o=169";
    private static final String defaultSecClickUrl = tHost + "/?t=s";
    private static final String defaultMediaHlsUrl = vvHost + "/getvmind?";
    private static final String defaultAdIdUrl = aidHost + "/fcgi-bin/aid?";

    /**
     * The sole instance, created and loaded by getInstance; it is null until the first call.
     */
    private static AdConfig instance = null;
    private int initialCount = 0;
    private int retryCount = 10;
    private int maxCount = 50;
    private int sizeLimit = 100;
    private int vidPlayInterval = 10 * 60;
    private int livePlayInterval = 10 * 60;
    /**
     * These defaults hold only until init calls loadPrefs, which reassigns many of them from
     * preferences or from its own default strings.
     */
    private boolean adEnabled = true;
    private boolean clickEnabled = true;
    private boolean cacheEnabled = false;
    private boolean skipEnabled = true;
    private boolean webpEnabled = true;
    private String skipAdText = "";
    private int showTime = 1;
    private int reportRate = 100;
    private int frequency = 0;
    private boolean useLandingActivity = true;
    private int lviewAdaptor = 1;
    private String adIdUrl = defaultAdIdUrl;
    private String oidUrl = defaultOidUrl;
    private String mediaHlsUrl = defaultMediaHlsUrl;
    private String logUrl = defaultLogUrl;
    private String configUrl = defaultConfigUrl;
    private String exceptionUrl = defaultExceptionUrl;
    private String freqUrl = defaultFreqUrl;
    private String templateUrl = "http://b.static.example/";
    private String mmaConfigUrl = defaultMmaConfigUrl;
    private boolean useMma = true;
    private boolean allNetworkAd = false;
    private String feedbackUrl = defaultFeedbackUrl;
    private String updateUrl = defaultUpdateUrl;
    private int duration = 180;
    private boolean fullScreen = false;
    private boolean showProgressHint = true;
    private int clickHintDelay = 0;
    private String secClickUrl = defaultSecClickUrl;
    private boolean testUser = false;
    private int expiredTime = 7200;// 过期时间，单位(秒)
    /**
     * Wall-clock milliseconds of the last successful saveConfig, or 0 if none; fetchConfig
     * compares it against expiredTime.
     */
    private long lastUpdateTime;
    /**
     * Milliseconds of the last updateAdPlayTime call, kept in preferences under "adplayTime".
     */
    private long adPlayTime;
    private String version = "";
    private String extraInfo = "";
    /**
     * loadPrefs parses this as a float and falls back to 1.0 on a malformed value.
     */
    private float perTimeout = 1.0F;
    private int totalTimeout = 3;
    private boolean trueViewAllowed = false;
    private int trueViewSkipPos = 5;
    private int trueViewThreshold = 3 * 60;
    // Report CGIs for step 100 (request result) and user actions.
    private String step100Url = dp3Host + "/stdlog/?";
    private String actUrl = dp3Host + "/act/?";
    // Requests to these CGIs carry the login cookie: the ad list, the frequency check and the ad id.
    private String ssoUrl = defaultOidUrl;
    private String weixinUrl = defaultFreqUrl;
    private String commonUrl = defaultAdIdUrl;
    // The monitoring SDK's app key: none is configured.
    private String appKey = "";

    /**
     * The backing store named "ads.service.AdConfiguration". It is set once in init and used by
     * every load and save, so no instance method works before init has run.
     */
    private SharedPreferences prefs;

    private AdConfig() {
    }

    /**
     * Creates the instance and runs init inside the synchronized method, so concurrent first
     * callers get one fully loaded object. AdUtils.appContext must already be set, because init
     * calls getSharedPreferences on it.
     */
    public static synchronized AdConfig getInstance() {
        if (instance == null) {
            instance = new AdConfig();
            instance.init();
        }
        return instance;
    }

    private void init() {
        Context context = AdUtils.appContext;
        // Pre-sets the TV default; loadPrefs then replaces it with the stored value, whose
        // fallback is the same TV check.
        if (AdSceneManager.getSceneType() == AdSceneManager.AdSceneType.TV) {
            allNetworkAd = true;
        }
        prefs = context.getSharedPreferences("ads.service.AdConfiguration",
                Context.MODE_PRIVATE);
        loadPrefs();
    }

    /**
     * Copies each known node of the server's XML into the editor and commits only if no read
     * threw. readValue throws for a missing expiredtime or ad node; in that case nothing is
     * written, error 402 is reported with extraInfo, and the fields stay as they were. On success,
     * loadPrefs refreshes the fields from the new values.
     */
    public void saveConfig(Document doc) {
        SharedPreferences.Editor editor = prefs.edit();

        try {
            // Android's putString with a null value removes the key, so an optional node absent
            // from the document clears its stored value and loadPrefs falls back to the default.
            editor.putString("expiredtime", readValue(doc, "/root/config/expiredtime"));
            String tempUrl = readValue(doc, "/root/config/updateurl");
            // A malformed update URL is dropped, and the previously stored one stays in use.
            if (URLUtil.isValidUrl(tempUrl)) {
                editor.putString("updateurl", tempUrl);
            }

            editor.putString("feedback", readValue(doc, "/root/config/feedback"));
            editor.putString("mmaconfig", readValue(doc, "/root/config/mmaconfig"));

            editor.putString("vidPlayInterval", readValue(doc, "/root/controller/vidPlayInterval"));
            editor.putString("liveVidPlayInterval", readValue(doc, "/root/controller/liveVidPlayInterval"));
            editor.putString("ad", readValue(doc, "/root/controller/ad"));
            editor.putString("useLandingActivity", readValue(doc, "/root/controller/useLandingActivity"));
            editor.putString("click", readValue(doc, "/root/controller/click"));
            editor.putString("skip", readValue(doc, "/root/controller/skip"));
            editor.putString("skipAdText", readValue(doc, "/root/controller/skipAdText"));
            editor.putString("cache", readValue(doc, "/root/controller/cache"));
            editor.putString("report", readValue(doc, "/root/controller/report"));
            editor.putString("showtime", readValue(doc, "/root/controller/showtime"));
            editor.putString("frequency", readValue(doc, "/root/controller/frequency"));
            editor.putString("enableLviewAdaptor", readValue(doc, "/root/controller/enableLviewAdaptor"));
            // The key spelling must match what loadPrefs reads ("fullsreen"); renaming only one
            // side makes the setting fall back to false.
            editor.putString("fullsreen", readValue(doc, "/root/controller/fullsreen"));
            editor.putString("progresshint", readValue(doc, "/root/controller/progresshint"));
            editor.putString("clickhintdelay", readValue(doc, "/root/controller/clickhintdelay"));
            editor.putString("testuser", readValue(doc, "/root/controller/testuser"));
            editor.putString("pertimeout", readValue(doc, "/root/controller/pertimeout"));
            editor.putString("totaltimeout", readValue(doc, "/root/controller/totaltimeout"));
            editor.putString("duration", readValue(doc, "/root/controller/duration"));
            editor.putString("usemma", readValue(doc, "/root/controller/usemma"));
            editor.putString("usewebp", readValue(doc, "/root/controller/usewebp"));
            editor.putString("featurelist", readValue(doc, "/root/controller/featurelist"));
            editor.putString("usedownloaderSDK",
                    readValue(doc, "/root/controller/usedownloderSDK"));
            editor.putString("allNetworkAd", readValue(doc, "/root/controller/allNetworkAd"));

            editor.putString("timestamp", readValue(doc, "/root/server/timestamp"));
            editor.putString("mediahls", readValue(doc, "/root/server/mediahls"));
            editor.putString("adid", readValue(doc, "/root/server/adid"));
            editor.putString("oid", readValue(doc, "/root/server/oid"));
            editor.putString("exceptionurl", readValue(doc, "/root/server/exceptionurl"));
            editor.putString("log", readValue(doc, "/root/server/log"));
            editor.putString("freqUrl", readValue(doc, "/root/server/frequency"));
            editor.putString("hls", readValue(doc, "/root/server/hls"));
            editor.putString("secclick", readValue(doc, "/root/server/secclick"));
            editor.putString("template", readValue(doc, "/root/server/template"));

            // This is stored in the same commit as the values, so lastUpdateTime restarts the
            // expiry window only with a complete save.
            editor.putLong("updateTime", System.currentTimeMillis());

            editor.putString("trueViewAllowed", readValue(doc, "/root/controller/trueViewAllowed"));
            editor.putString("trueViewSkipPos", readValue(doc, "/root/controller/trueViewSkipPos"));
            editor.putString("trueViewThreshold", readValue(doc, "/root/controller/trueViewThreshold"));
        } catch (Exception e) {
            AdLog.debug("AdConfig", "updateSharedPreferences throws Exception: " + e.getMessage());
            PingReporter.reportErrorType(extraInfo, 402);
            return;
        }

        // commit writes synchronously, and loadPrefs must follow it so the fields pick up the new
        // values.
        editor.commit();
        loadPrefs();
    }

    /**
     * Returns XmlUtils.getNodeValue for the path and turns a null into a NullPointerException for
     * required nodes, which saveConfig catches to abort the whole save.
     */
    private String readValue(Document doc, String nodePath) {
        String result = XmlUtils.getNodeValue(doc, nodePath);

        // 以下Node值为必须项
        if ("/root/config/expiredtime".equals(nodePath) ||
                "/root/controller/ad".equals(nodePath) ||
                ("/root/server/config".equals(nodePath))) {
            if (result == null) {
                throw new NullPointerException(nodePath + " is null");
            }
        }

        return result;
    }

    /**
     * Rebuilds the fields from preferences. Numeric strings replace a field only when
     * AdUtils.isNumeric accepts them; otherwise the field keeps its current value.
     */
    private void loadPrefs() {
        // load from prefs
        String vidIntervalString = prefs.getString("vidPlayInterval", "600");
        String liveVidIntervalString = prefs.getString("liveVidPlayInterval", "600");
        String adEnabledString = prefs.getString("ad", "true");
        String clickEnabledString = prefs.getString("click", "true");
        String cacheEnabledString = prefs.getString("cache", "false");
        String skipEnabledString = prefs.getString("skip", "true");
        String showTimeString = prefs.getString("showtime", "1");
        String reportRateString = prefs.getString("report", "100");
        String frequencyString = prefs.getString("frequency", "0");
        String durationString = prefs.getString("duration", "180");
        String expiredTimeString = prefs.getString("expiredtime", "7200");
        String totalTimeoutString = prefs.getString("totaltimeout", "3");
        String perTimeoutString = prefs.getString("pertimeout", "1.0");

        skipAdText = prefs.getString("skipAdText", "");
        // URL settings are taken as stored, with no check beyond the one saveConfig applies to
        // updateurl.
        adIdUrl = prefs.getString("adid", defaultAdIdUrl);
        oidUrl = prefs.getString("oid", defaultOidUrl);
        mediaHlsUrl = prefs.getString("mediahls", defaultMediaHlsUrl);
        logUrl = prefs.getString("log", defaultLogUrl);
        configUrl = prefs.getString("config", defaultConfigUrl);
        freqUrl = prefs.getString("freqUrl", defaultFreqUrl);
        mmaConfigUrl = prefs.getString("mmaconfig", defaultMmaConfigUrl);
        exceptionUrl = prefs.getString("exceptionurl", defaultExceptionUrl);

        lastUpdateTime = prefs.getLong("updateTime", 0);
        adPlayTime = prefs.getLong("adplayTime", 0);

        String lviewPrefString = prefs.getString("enableLviewAdaptor", "1");
        if (AdUtils.isNumeric(lviewPrefString)) {
            lviewAdaptor = Integer.parseInt(lviewPrefString);
        }

        String useMmaPrefString = prefs.getString("usemma", "true");
        // Flag parsing differs by key: usemma, usewebp, useLandingActivity and trueViewAllowed
        // accept "true" in any case, while allNetworkAd needs exactly "true".
        useMma = "true".equalsIgnoreCase(useMmaPrefString);

        String useWebpPrefString = prefs.getString("usewebp", "true");
        webpEnabled = "true".equalsIgnoreCase(useWebpPrefString);

        String allNetworkAdPrefString = prefs.getString("allNetworkAd",
                String.valueOf(AdSceneManager.getSceneType() == AdSceneManager.AdSceneType.TV));
        allNetworkAd = "true".equals(allNetworkAdPrefString);

        String useLandingPageString = prefs.getString("useLandingActivity", "true");
        useLandingActivity = "true".equalsIgnoreCase(useLandingPageString);
        // 在未检上取服务配时都是开的
        cacheEnabled = true;
        skipEnabled = true;
        clickEnabled = true;
        adEnabled = true;

        // Example: a stored "900" sets vidPlayInterval to 900, while a stored "abc" keeps the
        // previous value, which is 600 on the first load.
        if (AdUtils.isNumeric(vidIntervalString)) {
            vidPlayInterval = Integer.parseInt(vidIntervalString);
        }

        if (AdUtils.isNumeric(liveVidIntervalString)) {
            livePlayInterval = Integer.parseInt(liveVidIntervalString);
        }

        // Only the exact string "false" disables a feature; "FALSE" or "0" leaves ad, click, cache
        // and skip enabled.
        if (adEnabledString.equals("false")) {
            adEnabled = false;
        }

        if (clickEnabledString.equals("false")) {
            clickEnabled = false;
        }

        if (cacheEnabledString.equals("false")) {
            cacheEnabled = false;
        }

        if (skipEnabledString.equals("false")) {
            skipEnabled = false;
        }

        if (AdUtils.isNumeric(showTimeString)) {
            showTime = Integer.parseInt(showTimeString);
        }

        if (AdUtils.isNumeric(reportRateString)) {
            reportRate = Integer.parseInt(reportRateString);
        }

        if (AdUtils.isNumeric(frequencyString)) {
            frequency = Integer.parseInt(frequencyString);
        }

        if (AdUtils.isNumeric(durationString)) {
            duration = Integer.parseInt(durationString);
        }

        if (AdUtils.isNumeric(expiredTimeString)) {
            expiredTime = Integer.parseInt(expiredTimeString);
        }

        if (AdUtils.isNumeric(totalTimeoutString)) {
            totalTimeout = Integer.parseInt(totalTimeoutString);
        }

        // Unlike the integer fields, a malformed value resets this to 1.0 instead of keeping the
        // old one.
        try {
            perTimeout = Float.parseFloat(perTimeoutString);
        } catch (NumberFormatException e) {
            perTimeout = Float.parseFloat("1.0");
        }

        // Any stored value other than "false" enables full screen, the reverse of the flags that
        // need "true".
        if (prefs.getString("fullsreen", "false").equals("false")) {
            fullScreen = false;
        } else {
            fullScreen = true;
        }

        showProgressHint = !prefs.getString("progresshint", "true").equals("false");

        String clickHintDelayString = prefs.getString("clickhintdelay", "0");
        if (AdUtils.isNumeric(clickHintDelayString)) {
            clickHintDelay = Integer.parseInt(clickHintDelayString);
        }

        if (prefs.getString("testuser", "false").equals("false")) {
            testUser = false;
        } else {
            testUser = true;
        }

        feedbackUrl = prefs.getString("feedback", defaultFeedbackUrl);
        updateUrl = prefs.getString("updateurl", defaultUpdateUrl);
        secClickUrl = prefs.getString("secclick", defaultSecClickUrl);
        version = prefs.getString("version", "");
        templateUrl = prefs.getString("template", "http://b.static.example/");

        // The defaults use the same literals as the field initialisers, so an absent key gives the
        // same value either way.
        String trueViewAllowedString = prefs.getString("trueViewAllowed", String.valueOf(false));
        String trueViewSkipPosString = prefs.getString("trueViewSkipPos", String.valueOf(5));
        String trueViewThresholdString = prefs.getString( "trueViewThreshold", String.valueOf(3 * 60));
        trueViewAllowed = "true".equalsIgnoreCase(trueViewAllowedString);
        if(AdUtils.isNumeric(trueViewSkipPosString)) {
            trueViewSkipPos = Integer.parseInt(trueViewSkipPosString);
        }
        if(AdUtils.isNumeric(trueViewThresholdString)) {
            trueViewThreshold = Integer.parseInt(trueViewThresholdString);
        }
    }

    public String getLivepHost() {
        return livepHost;
    }

    public int getVidPlayInterval() {
        return vidPlayInterval;
    }

    public int getLivePlayInterval() {
        return livePlayInterval;
    }

    public boolean isAdEnabled() {
        return adEnabled;
    }

    public boolean isClickEnabled() {
        return clickEnabled;
    }

    public String getSkipAdText() {
        return skipAdText;
    }

    public boolean isFullScreen() {
        return fullScreen;
    }

    public boolean isShowProgressHint() {
        return showProgressHint;
    }

    public int getClickHintDelay() {
        return clickHintDelay;
    }

    public boolean isTestUser() {
        return testUser;
    }

    public int getShowTime() {
        return showTime;
    }

    public int getReportRate() {
        return reportRate;
    }

    public int getFrequency() {
        return frequency;
    }

    public int getLviewAdaptor() {
        return lviewAdaptor;
    }

    public String getAdIdUrl() {
        return adIdUrl;
    }

    public String getOidUrl() {
        return oidUrl;
    }

    public String getLogUrl() {
        return logUrl;
    }

    public long getLastUpdateTime() {
        return lastUpdateTime;
    }

    public long getAdPlayTime() {
        return adPlayTime;
    }

    public String getFeedbackUrl() {
        return feedbackUrl;
    }

    public int getDuration() {
        return duration;
    }

    public int getExpiredTime() {
        return expiredTime;
    }

    public String getVersion() {
        return version;
    }

    public String getSecClickUrl() {
        return secClickUrl;
    }

    public float getPerTimeout() {
        return perTimeout;
    }

    public int getTotalTimeout() {
        return totalTimeout;
    }

    /**
     * Stamps the current time both in memory and in preferences, so it survives a restart through
     * loadPrefs.
     */
    public void updateAdPlayTime() {
        adPlayTime = System.currentTimeMillis();
        SharedPreferences.Editor editor = prefs.edit();
        editor.putLong("adplayTime", adPlayTime);
        editor.commit();
    }

    public String getMmaConfigUrl() {
        return mmaConfigUrl;
    }

    public boolean isUseMma() {
        return useMma;
    }

    public boolean isAllNetworkAd() {
        return allNetworkAd;
    }

    /**
     * Persisted under "version", which loadPrefs reads back on the next load.
     */
    public void setVersion(String value) {
        version = value;
        putPref("version", version);
    }

    public void setExtraInfo(String value) {
        extraInfo = value;
        putPref("", extraInfo);
    }

    /**
     * Commits each single change synchronously on the calling thread.
     */
    private void putPref(String key, String value) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString(key, value);
        editor.commit();
    }

    public boolean isTrueViewAllowed() {
        return trueViewAllowed;
    }

    public int getTrueViewSkipPos() {
        return trueViewSkipPos;
    }

    public int getTrueViewThreshold() {
        return trueViewThreshold;
    }

    public String getExceptionUrl() {
        return exceptionUrl;
    }

    /**
     * Runs a fetch that respects the expiry window and does not force MMA initialisation.
     */
    public void update() {
        update(false);
    }

    public void update(boolean ignoreExpiredTime) {
        fetchConfig(ignoreExpiredTime, false);
    }

    /**
     * Decides on the calling thread whether the stored settings are stale, then does the network
     * work on a new thread. It therefore returns at once and reports failures through PingReporter
     * instead of throwing. Example: with expiredTime 7200 and a save three hours ago, 10,800,000
     * ms is at least 7,200,000 ms, so a fetch runs; with lastUpdateTime 0, a fetch always runs.
     */
    public void fetchConfig(final boolean ignoreExpiredTime, final boolean init) {
        // MMA is re-initialised after a fetch when init is set or AdConfig2 reports tracking
        // enabled.
        final boolean initializeMma = init || AdConfig2.getInstance().isTrackEnabled();

        final boolean invokeUpdate = (System.currentTimeMillis() - getLastUpdateTime() >= getExpiredTime() * 1000) ||
                ignoreExpiredTime;
        final boolean updateMma = initializeMma;

        Runnable runnable = new Runnable() {

            @Override
            public void run() {
                if (invokeUpdate) {
                    Map<String, String> bodyMap = new HashMap<String, String>();
                    bodyMap.put("data", AdUtils.getDefaultQueryString());
                    bodyMap.put("openudid", DeviceInfo.getOpenUdid());
                    bodyMap.put("appversion", DeviceInfo.getBuildVersion());
                    bodyMap.put("pf", DeviceInfo.getPf());
                    bodyMap.put("chid", String.valueOf(AdSceneManager.getSceneCode()));
                    bodyMap.put("sdktype", "1");
                    bodyMap.put("get_type", "sdkconfig");
                    try {
                        JSONObject jsonObject = new JSONObject(bodyMap);
                        if (jsonObject != null) {
                            // The response arrives as an XML Document; a null response leaves the
                            // preferences untouched.
                            Document doc = HttpClient.post(updateUrl, jsonObject.toString());
                            if (doc != null) {
                                saveConfig(doc);
                            }
                        }
                    } catch (Throwable e) {
                        PingReporter.reportException(e, "update config");
                    }

                    // 广告配置拉取后重新初始化MMA
                    initMma(updateMma && useMma);
                } else {
                    // Without a fetch, MMA starts only on an explicit init call, since updateMma
                    // && init reduces to init.
                    initMma(updateMma && init);
                }
            }

        };

        try {
            new Thread(runnable).start();
        } catch (Throwable e) {
            PingReporter.reportException(e, "update AdConfig");
        }

    }

    /**
     * Skips when MMA is not wanted or no config URL is set. Any failure in MmaManager is reported
     * rather than rethrown, so the config thread ends normally.
     */
    private void initMma(boolean initialize) {
        if (initialize && !TextUtils.isEmpty(mmaConfigUrl)) {
            try {
                MmaManager.getInstance().init(AdUtils.appContext, mmaConfigUrl);
            } catch (Throwable t) {
                PingReporter.reportException(t, "update mma");
            }
        }
    }

    public String getStep100Url() {
        return step100Url;
    }

    public String getActUrl() {
        return actUrl;
    }

    public String getSsoUrl() {
        return ssoUrl;
    }

    public String getWeixinUrl() {
        return weixinUrl;
    }

    public String getCommonUrl() {
        return commonUrl;
    }

    public String getAppKey() {
        return appKey;
    }
}
