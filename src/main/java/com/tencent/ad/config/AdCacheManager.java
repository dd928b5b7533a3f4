/*
 * Process-wide store for the signed-in user's identity and session values (uin, openId, tokens,
 * cookie, guid and the like), the VIP list with its flag, and the single most recent preloaded ad
 * record. getInstance creates the object lazily under the class lock. After that, callers set
 * values and others read them, with no synchronization on the fields themselves.
 * AdManager.preLoadAd writes the ad record, and getAdRecordFor hands it out only while the record
 * reports itself valid for the request asked about.
 */
package com.tencent.ad.config;

import com.tencent.ads.data.AdVideoCache;
import com.tencent.ad.landing.AdRequest;

import java.util.List;

public class AdCacheManager {

    private static AdCacheManager instance = null;

    public static synchronized AdCacheManager getInstance() {
        if (instance == null) {
            instance = new AdCacheManager();
        }
        return instance;
    }

    /**
     * Static, so setDevice and getDevice act on one value that every caller shares. It starts at
     * 1, and AdManager.preLoadAd sets it from the listener's device.
     */
    private static int device = 1;
    private String uin = "";
    private String accessToken = "";
    private String openId = "";
    private String appToken = "";
    private String sessionKey = "";
    private List<String> vipIdList;
    private boolean vipFlag;
    /**
     * Holds one record at a time: each setAdRecord replaces the previous one, whether it carries a
     * fetched ad or an error.
     */
    private AdVideoCache adRecord = null;
    private String mid = "";
    private boolean loginFlag;
    private String loginCookie;
    private String guid;
    private String appId;
    private String skey;
    private String consumerKey;
    private String cookieAppId;
    private boolean playCountDisabled;
    private List<String> blockedUrls;
    private boolean blockedByDefault;

    private AdCacheManager() {
    }

    public int getDevice() {
        return device;
    }

    public void setDevice(int device) {
        AdCacheManager.device = device;
    }

    public void setUin(String uin) {
        this.uin = uin;
    }

    public String getUin() {
        return this.uin;
    }

    public void setAccessToken(String accessToken) {
        this.accessToken = accessToken;
    }

    public void setOpenId(String openId) {
        this.openId = openId;
    }

    public String getOpenId() {
        return this.openId;
    }

    public void setAppToken(String appToken) {
        this.appToken = appToken;
    }

    public String getAppToken() {
        return this.appToken;
    }

    public void setSessionKey(String sessionKey) {
        this.sessionKey = sessionKey;
    }

    public String getSessionKey() {
        return this.sessionKey;
    }
    
    /**
     * Stores the list and flag together, and AdConfig2.setVipListAndFlag forwards its values here.
     * The list reference is assigned as given, not copied here.
     */
    public void setVipList(List<String> vipIdList, boolean vipFlag) {
        this.vipIdList = vipIdList;
        this.vipFlag = vipFlag;
    }

    public List<String> getVipList() {
        return this.vipIdList;
    }

    public boolean isVipFlag() {
        return vipFlag;
    }

    /**
     * Returns the stored record only if one exists and its isCacheValid accepts this request.
     * Otherwise it returns null, so a stale or mismatched record is treated as absent, and
     * hasAdRecord gives false.
     */
    public AdVideoCache getAdRecordFor(AdRequest requestParam) {
        if (adRecord != null && adRecord.isCacheValid(requestParam)) {
            return adRecord;
        }
        return null;
    }

    public void setAdRecord(AdVideoCache adRecord) {
        this.adRecord = adRecord;
    }

    public boolean hasAdRecord(AdRequest requestParam) {
        return getAdRecordFor(requestParam) != null;
    }
    
    public String getMid() {
		return mid;
	}

	public void setMid(String mid) {
		this.mid = mid;
	}

	public boolean isLoginFlag() {
        return loginFlag;
    }

    public String getLoginCookie() {
        return loginCookie;
    }

    public void setLoginCookie(String loginCookie) {
        this.loginCookie = loginCookie;
    }

    public String getGuid() {
        return guid;
    }

    public void setGuid(String guid) {
        this.guid = guid;
    }

    public String getAppId() {
        return appId;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public void setSkey(String skey) {
        this.skey = skey;
    }

    public String getConsumerKey() {
        return consumerKey;
    }

    public void setConsumerKey(String consumerKey) {
        this.consumerKey = consumerKey;
    }

    public void setCookieAppId(String cookieAppId) {
        this.cookieAppId = cookieAppId;
    }

    public boolean isPlayCountDisabled() {
        return playCountDisabled;
    }

    public List<String> getBlockedUrls() {
        return blockedUrls;
    }

    public boolean isBlockedByDefault() {
        return blockedByDefault;
    }
}
