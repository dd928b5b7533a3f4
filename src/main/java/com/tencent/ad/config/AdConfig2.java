/*
 * Singleton holding ad settings that the host app pushes in: numeric limits and timeouts, on/off
 * switches, the landing mode and which player controls to show. Every integer setting except
 * displayType starts at -99, and readers treat that value as unset; AdManager, for example, then
 * falls back to AdConfig's value or skips the limit. Setters overwrite their field. setChannelId
 * ignores empty input, and setVipListAndFlag and applyChannel pass their values on to
 * AdCacheManager and AdSceneManager instead of storing them here. getInstance creates the object
 * lazily under the class lock.
 */
package com.tencent.ad.config;

import android.text.TextUtils;

import com.tencent.ads.util.AdLog;
import com.tencent.ads.util.AdSceneManager;

import java.util.List;

public class AdConfig2 {

    private static AdConfig2 instance = null;

    /**
     * The synchronized static method makes concurrent first calls share one object.
     */
    public synchronized static AdConfig2 getInstance() {
        if (instance == null) {
            instance = new AdConfig2();
        }
        return instance;
    }

    // -99 means the value is not set
    private int maxAdFrequencyPerDay = -99;
    /**
     * Seconds between ads. AdManager.checkGlobalLimits multiplies it by 1000 and rejects with 603
     * when the last play is more recent; for example, 30 with a play 10 s ago gives 10000 < 30000.
     */
    private int minAdInterval = -99;
    private int videoAdLimit = -99;
    private int pauseAdLimit = -99;
    /**
     * Starts empty, and setChannelId only replaces it with a non-empty value, so once set it
     * cannot return to empty.
     */
    private String channelId = "";
    private boolean adEnabled = true;
    private int adPlayLimit = -99;
    /**
     * Read by both getDisplayType and getLandingMode. Its default 1 is non-zero, so landing pages
     * open in the in-app view until the host sets 0.
     */
    private int displayType = 1;
    private int previewLimit = -99;
    private int tickerLimit = -99;
    /**
     * Seconds. AdManager.getTimeoutSeconds uses it in place of AdConfig's total timeout unless it
     * is -99, and raises anything below 2 to 2.
     */
    private int requestTimeout = -99;
    private boolean preloadEnabled = true;
    private boolean debugMode = false;
    private boolean extraFlagA = false;
    private boolean trackEnabled = true;
    private boolean cacheEnabled = true;
    private boolean extraFlagB = false;
    private String configUrl = null;
    private String appChannel = "";
    private boolean showReturn = true;
    private boolean showCountdown = true;
    private boolean showSkip = true;
    private boolean showOutputMute = true;
    private boolean showDetail = true;
    private boolean showFullScreen = true;
    private int minVideoDuration = -99;
    private String assetsPath = null;
    private boolean warnerEnabled = true;
    private String skipText = "";
    private boolean offlineVideoUseAd = true;
    private int maxSameAdInterval = -99;
    private int skipThreshold = -99;
    private boolean showAdDetail = true;
    private int clickHintDelay = -99;
    private boolean fullScreenCanClick = false;
    private boolean useMma = true;
    private boolean specialDealForSkipWarner = false;
    private boolean useFullScreenClickDetail = false;
    private boolean progressHintEnabled = true;

    private AdConfig2() {

    }

    public int getMaxAdFrequencyPerDay() {
        return maxAdFrequencyPerDay;
    }

    /**
     * Per-day ad count. checkGlobalLimits rejects with 601 once AdPlayRecord's played amount
     * reaches it; for example, a limit of 5 with 5 plays already made. -99 turns the check off.
     */
    public void setMaxAdFrequencyPerDay(int maxAdFrequencyPerDay) {
        this.maxAdFrequencyPerDay = maxAdFrequencyPerDay;
    }

    public int getMinAdInterval() {
        return minAdInterval;
    }

    public void setMinAdInterval(int minAdInterval) {
        this.minAdInterval = minAdInterval;
    }

    public int getVideoAdLimit() {
        return videoAdLimit;
    }

    public void setVideoAdLimit(int videoAdLimit) {
        this.videoAdLimit = videoAdLimit;
    }

    public int getPauseAdLimit() {
        return pauseAdLimit;
    }

    public void setPauseAdLimit(int pauseAdLimit) {
        this.pauseAdLimit = pauseAdLimit;
    }

    public String getChannelId() {
        return channelId;
    }

    public void setChannelId(String channelId) {
        // TextUtils.isEmpty treats both null and the empty string as empty, so either one leaves
        // the current value in place.
        if (!TextUtils.isEmpty(channelId)) {
            this.channelId = channelId;
        }
    }

    public boolean isAdEnabled() {
        return adEnabled;
    }

    public void setAdEnabled(boolean adEnabled) {
        this.adEnabled = adEnabled;
    }

    public int getAdPlayLimit() {
        return adPlayLimit;
    }

    public void setAdPlayLimit(int adPlayLimit) {
        this.adPlayLimit = adPlayLimit;
    }

    public int getDisplayType() {
        return displayType;
    }

    public void setDisplayType(int displayType) {
        this.displayType = displayType;
    }

    public int getPreviewLimit() {
        return previewLimit;
    }

    public void setPreviewLimit(int previewLimit) {
        this.previewLimit = previewLimit;
    }

    public int getTickerLimit() {
        return tickerLimit;
    }

    public void setTickerLimit(int tickerLimit) {
        this.tickerLimit = tickerLimit;
    }

    /**
     * Nothing is kept in this object: the list and flag go straight to the AdCacheManager
     * singleton, where getVipList and isVipFlag read them.
     */
    public void setVipListAndFlag(List<String> vidList, boolean vipFlag) {
        AdCacheManager.getInstance().setVipList(vidList, vipFlag);
    }

    public boolean isPreloadEnabled() {
        return preloadEnabled;
    }

    public void setPreloadEnabled(boolean preloadEnabled) {
        this.preloadEnabled = preloadEnabled;
    }

    public boolean isDebugMode() {
        return debugMode;
    }

    public void setDebugMode(boolean debugMode) {
        this.debugMode = debugMode;
    }

    public int getRequestTimeout() {
        return requestTimeout;
    }

    public void setRequestTimeout(int requestTimeout) {
        this.requestTimeout = requestTimeout;
    }

    public void setTrackEnabled(boolean trackEnabled) {
        this.trackEnabled = trackEnabled;
    }

    public boolean isTrackEnabled() {
        return trackEnabled;
    }

    /**
     * In seconds. -99 means no minimum; a shorter pre-roll gives 605.
     */
    public int getMinVideoDuration() {
        return minVideoDuration;
    }

    public void setMinVideoDuration(int minVideoDuration) {
        this.minVideoDuration = minVideoDuration;
    }

    public boolean isWarnerEnabled() {
        return warnerEnabled;
    }

    /**
     * Empty unless set; AdOverlayView then falls back to AdConfig's text.
     */
    public String getSkipText() {
        return skipText;
    }

    public String getAssetsPath() {
        return assetsPath;
    }

    public void setAssetsPath(String assetsPath) {
        this.assetsPath = assetsPath;
    }

    public boolean isCacheEnabled() {
        return cacheEnabled;
    }

    public void setCacheEnabled(boolean cacheEnabled) {
        this.cacheEnabled = cacheEnabled;
    }

    public void setExtraFlagB(boolean enabled) {
    }

    public String getConfigUrl() {
        return configUrl;
    }

    public void setConfigUrl(String configUrl) {
        this.configUrl = configUrl;
    }

    public String getAppChannel() {
        return appChannel;
    }

    /**
     * Passes the channel to AdSceneManager.setScene and logs it. Neither channelId nor appChannel
     * changes, so getChannelId and getAppChannel keep their earlier values.
     */
    public void applyChannel(String channel) {
        AdSceneManager.setScene(channel);
        AdLog.debug("set chid: " + channel);
    }

    /**
     * Sets all six control flags in one call, so the caller must pass every value. Each flag is
     * read back by one of the show getters below; showSoundButton, for instance, returns
     * showOutputMute.
     */
    public void setShowControls(boolean showReturn,
            boolean showCountdown, boolean showSkip,
            boolean showOutputMute, boolean showDetail, boolean showFullScreen) {
        this.showReturn = showReturn;
        this.showCountdown = showCountdown;
        this.showSkip = showSkip;
        this.showOutputMute = showOutputMute;
        this.showDetail = showDetail;
        this.showFullScreen = showFullScreen;
    }

    public boolean showReturnButton() {
        return showReturn;
    }

    public boolean showSkipCountdown() {
        return showCountdown;
    }

    public boolean showSkipButton() {
        return showSkip;
    }

    public boolean showSoundButton() {
        return showOutputMute;
    }

    /**
     * Reports showDetail, the fifth argument of setShowControls, not the separate showAdDetail
     * field.
     */
    public boolean showClickText() {
        return showDetail;
    }

    public boolean showFullScreenButton() {
        return showFullScreen;
    }

    /**
     * Stored as given, including empty or null, and getSkipText returns it unchanged.
     */
    public void setSkipText(String skipText) {
        this.skipText = skipText;
    }

    public void setOfflineVideoUseAd(boolean offlineVideoUseAd) {
        this.offlineVideoUseAd = offlineVideoUseAd;
    }

    /**
     * In seconds. -99 switches off AdView's filter of ads played again within this interval.
     */
    public int getMaxSameAdInterval() {
        return maxSameAdInterval;
    }

    public void setMaxSameAdInterval(int maxSameAdInterval) {
        this.maxSameAdInterval = maxSameAdInterval;
    }

    /**
     * In seconds: ads shorter than this get a skip button. -99 defers to AdConfig's duration.
     */
    public int getSkipThreshold() {
        return skipThreshold;
    }

    public void setSkipThreshold(int skipThreshold) {
        this.skipThreshold = skipThreshold;
    }

    public void setShowAdDetail(boolean showAdDetail) {
        this.showAdDetail = showAdDetail;
    }

    /**
     * Delay before the click hint shows. -99 defers to AdConfig's delay.
     */
    public int getClickHintDelay() {
        return clickHintDelay;
    }

    public void setClickHintDelay(int clickHintDelay) {
        this.clickHintDelay = clickHintDelay;
    }

    /**
     * 0 opens ad landing pages in the browser; other values in the in-app landing view.
     */
    public int getLandingMode() {
        // Shares displayType with getDisplayType, so setDisplayType also changes the landing mode.
        return displayType;
    }

    /**
     * Returns fullScreenCanClick, which starts false and changes only through
     * setFullScreenCanClick.
     */
    public boolean isFullScreenEnabled() {
        return fullScreenCanClick;
    }

    public void setFullScreenCanClick(boolean fullScreenCanClick) {
        this.fullScreenCanClick = fullScreenCanClick;
    }

    public void setUseMma(boolean useMma) {
        this.useMma = useMma;
    }

    /**
     * Returns the value set by setSpecialDealForSkipWarner, which is false until then.
     */
    public boolean allowWarnerSkip() {
        return specialDealForSkipWarner;
    }

    public void setSpecialDealForSkipWarner(boolean specialDealForSkipWarner) {
        this.specialDealForSkipWarner = specialDealForSkipWarner;
    }

    public void setUseFullScreenClickDetail(boolean useFullScreenClickDetail) {
        this.useFullScreenClickDetail = useFullScreenClickDetail;
    }

    public boolean isProgressHintEnabled() {
        return progressHintEnabled;
    }
}
