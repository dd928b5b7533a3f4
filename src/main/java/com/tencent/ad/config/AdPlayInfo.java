/*
 * Carries one ad response for a request. The vid and cid are copied from the request at
 * construction, and the ad items, position, source, type, ids and links are filled in through
 * setters. AdManager.preLoadAd receives it from the fetcher, sets needsRefresh and stores it in
 * the cached ad record.
 */
package com.tencent.ad.config;

import com.tencent.ads.data.AdItem;
import com.tencent.ad.landing.AdRequest;

public class AdPlayInfo {

    private String vid;
    private String cid;
    private AdRequest requestParam;
    private int type;
    private String adPosition;
    private String adSource;
    private AdItem[] ads;
    private int videoDuration;
    /**
     * False from construction; preLoadAd sets it true on each result it caches.
     */
    private boolean needsRefresh = false;
    private String extraInfo;
    private String landingUrl;
    private String coverUrl;
    private String adId;
    private String originalAdId;
    private String tpid;
    private String vipFlag;
    private String adFlag;

    public AdPlayInfo(AdRequest requestParam, String adPosition,
            String adSource, int type) {
        this.requestParam = requestParam;
        // With a null request, vid and cid stay null, and getRequestId and isLoading report null
        // and false.
        if (requestParam != null) {
            this.vid = requestParam.getVid();
            this.cid = requestParam.getCid();
        }
        this.adPosition = adPosition;
        this.adSource = adSource;
        this.type = type;
        this.requestParam = requestParam;
    }

    public AdRequest getRequestParam() {
        return requestParam;
    }

    public String getRequestId() {
        return requestParam != null ? requestParam.getRequestId() : null;
    }

    public String getVid() {
        return vid;
    }

    public String getCid() {
        return cid;
    }

    public String getAdPosition() {
        return adPosition;
    }

    public String getAdSource() {
        return adSource;
    }

    public AdItem[] getAds() {
        // Replaces a missing array with an empty one on the first call, so callers can iterate
        // without a null check.
        if (ads == null) {
            ads = new AdItem[0];
        }
        return ads;
    }

    public int getVideoDuration() {
        return videoDuration;
    }

    public int getType() {
        return type;
    }

    public void setAdPosition(String adPosition) {
        this.adPosition = adPosition;
    }

    public void setAdSource(String adSource) {
        this.adSource = adSource;
    }

    public void setAds(AdItem[] ads) {
        this.ads = ads;
    }

    public void setVideoDuration(int videoDuration) {
        this.videoDuration = videoDuration;
    }

    public boolean isNeedsRefresh() {
        return needsRefresh;
    }

    public void setNeedsRefresh(boolean needsRefresh) {
        this.needsRefresh = needsRefresh;
    }

    public void setExtraInfo(String extraInfo) {
        this.extraInfo = extraInfo;
    }

    public String getLandingUrl() {
        return landingUrl;
    }

    public void setLandingUrl(String landingUrl) {
        this.landingUrl = landingUrl;
    }

    public String getCoverUrl() {
        return coverUrl;
    }

    public void setCoverUrl(String coverUrl) {
        this.coverUrl = coverUrl;
    }

    public String getAdId() {
        return adId;
    }

    public void setAdId(String adId) {
        this.adId = adId;
    }

    public String getOriginalAdId() {
        return originalAdId;
    }

    public void setOriginalAdId(String originalAdId) {
        this.originalAdId = originalAdId;
    }

    public String getTpid() {
        return tpid;
    }

    public void setTpid(String tpid) {
        this.tpid = tpid;
    }

    public void setVipFlag(String vipFlag) {
        this.vipFlag = vipFlag;
    }

    /**
     * The video's type as the ad server gives it (adLoc/adFlag): 1 a warner video, other numbers
     * other special videos, anything else a normal one.
     */
    public String getAdFlag() {
        return adFlag;
    }

    public void setAdFlag(String adFlag) {
        this.adFlag = adFlag;
    }

    /**
     * Reflects the request's loading flag at call time, which preLoadAd sets before fetching.
     */
    public boolean isLoading() {
        return requestParam != null && requestParam.isLoading();
    }
}
