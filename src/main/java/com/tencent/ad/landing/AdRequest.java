/*
 * Collects the parameters for one ad request: video and collection ids, format, play mode, user
 * identity, caller-supplied maps and a unique request id. Several setters also push values
 * elsewhere. The request id, vid and play unit go into the AdStatData report session, while uin,
 * cookie fields, guid and app id go into the AdCacheManager singleton. Call order therefore
 * matters: setLoginCookie overwrites a uin stored by setUin with the one parsed from the cookie,
 * or with "" if the cookie has none. Play mode likewise depends on the order of setForceNormal and
 * setPlayMode.
 */
package com.tencent.ad.landing;

import android.text.TextUtils;

import com.tencent.ads.data.AdConstants;
import com.tencent.ad.config.AdCacheManager;
import com.tencent.ad.config.AdPlayInfo;
import com.tencent.ad.config.AdStatData;
import com.tencent.ad.config.PingReporter;
import com.tencent.ads.util.AdLog;
import com.tencent.ads.util.AdUtils;
import com.tencent.ads.util.DeviceInfo;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public class AdRequest {
	/**
	 * 视频id
	 */
	private String vid;

	/**
	 * 合集id
	 */
	private String cid;

	/**
	 * 数据格式，mp4会被替换为hd
	 */
	private String format;

	/**
	 * 数据类型
	 */
	private String dataType;

	/**
	 * 广告类型
	 */
	private int adType;

	private String ext;

	private String uin;

	private String guid;

	/**
	 * 登录cookie
	 */
	private String loginCookie;

	/**
	 * 是否正在请求/加载中
	 */
	private boolean loading = false;

	private int playUnit;

	/**
	 * 是否直播
	 */
	private int live;

	/**
	 * 视频时长
	 */
	private int videoDuration;

	private String tag;

	private String platform;

	private int zcIndex = -1;

	private int zcTime = -1;

	private String key = "";

	/**
	 * 是否开启预加载
	 */
	private boolean preload;

	/**
	 * 广告信息
	 */
	private AdPlayInfo adInfo;
	/**
	 * 是否离线模式
	 */
	private int offline;

	/**
	 * 播放模式
	 */
	private int playMode;

	private boolean fallbackEnabled;

	/**
	 * 应用信息，包含PLAY_STRATEGY等
	 */
	private Map<String, Object> appInfoMap;

	private Map<String, String> requestInfoMap;

	private Map<String, String> reportInfoMap;
	/**
	 * UniqueRequestId
	 */
	private String requestId;

	/**
	 * Created with the request so the constructor and setters can feed it before any id is known.
	 */
	private AdStatData reportSession = new AdStatData();

	private String sourceTag;

	private AdEventListener adListener;

	/**
	 * adType is set first, then setVid (which also tags the report session), then setCid (null
	 * becomes ""), then the defaults.
	 */
	public AdRequest(String vid, String cid, int adType) {
		this.adType = adType;

		setVid(vid);
		setCid(cid);
		resetDefaults();

		try {
			// If UUID generation throws, the id falls back to time, IMEI and a random number
			// joined by "_", and the exception is reported under that fallback id.
			requestId = UUID.randomUUID().toString();
		} catch (Throwable e) {
			requestId = System.currentTimeMillis() + "_" + DeviceInfo.getImei()
					+ "_" + Math.random();
			PingReporter.reportException(e, requestId);
		}
		// The report session gets the id here; a later setRequestId updates it too.
		reportSession.setRequestId(requestId);

	}

	/**
	 * Starts with fallback off and play mode 1, and takes the platform from AdConstants.appId.
	 */
	private void resetDefaults() {
		format = "hd";
		dataType = "1";
		playUnit = -1;

		live = 0;
		playMode = 1;
		platform = AdConstants.appId;

		tag = "";
		guid = "";
		fallbackEnabled = false;

	}

	public String getRequestId() {
		return requestId;
	}

	/**
	 * Keeps the report session's id in step with this request.
	 */
	public void setRequestId(String requestId) {
		this.requestId = requestId;
		reportSession.setRequestId(requestId);
	}

	public String getVid() {
		return this.vid;
	}

	public String getCid() {
		return this.cid;
	}

	public String getFormat() {
		return this.format;
	}

	public String getDataType() {
		return this.dataType;
	}

	public int getAdType() {
		return this.adType;
	}

	public void setVid(String vid) {
		this.vid = vid;

		reportSession.setMvid(vid);

	}

	public void setCid(String cid) {
		if (cid == null) {
			this.cid = "";
		} else {
			this.cid = cid;
		}

	}

	/**
	 * Null or empty input keeps the current value ("hd" by default); "mp4" in any case maps to
	 * "hd", and any other value is stored as given.
	 */
	public void setFormat(String format) {
		if (!TextUtils.isEmpty(format)) {
			this.format = format.equalsIgnoreCase("mp4") ? "hd" : format;
		}
	}

	public void setUin(String uin) {
		this.uin = uin;
		AdCacheManager.getInstance().setUin(uin);
	}

	/**
	 * Stores the cookie, caches it, then parses it, which resets all five cached cookie fields.
	 */
	public void setLoginCookie(String loginCookie) {
		this.loginCookie = loginCookie;
		AdCacheManager.getInstance().setLoginCookie(loginCookie);
		AdRequest.parseCookie(loginCookie);
	}

	public void setPlayUnit(int playUnit) {
		this.playUnit = playUnit;

		reportSession.setPu(playUnit);

	}

	public int getPlayUnit() {
		return this.playUnit;
	}

	public void setLive(int live) {
		this.live = live;
	}

	public int getLive() {
		return this.live;
	}

	public int getPlayMode() {
		return this.playMode;
	}

	/**
	 * Case-insensitive mapping: "NORMAL" with fallback enabled gives 2, "CONTROL" gives 3, and
	 * everything else gives 1, including "NORMAL" without fallback, null and "".
	 */
	public void setPlayMode(String mode) {
		if (!TextUtils.isEmpty(mode)) {
			if (mode.equalsIgnoreCase("NORMAL") && this.fallbackEnabled) {
				this.playMode = 2;
			} else if (mode.equalsIgnoreCase("CONTROL")) {
				this.playMode = 3;
			} else {
				this.playMode = 1;
			}
		} else {
			this.playMode = 1;
		}
	}

	/**
	 * A null app id is ignored; it is only cached, never kept on this object.
	 */
	public void setAppId(String appId) {
		if (appId != null) {
			AdCacheManager.getInstance().setAppId(appId);
		}
	}

	public String getExt() {
		return this.ext;
	}

	public void setExt(String ext) {
		this.ext = ext;
	}

	public boolean isLoading() {
		return this.loading;
	}

	public void setLoading(boolean loading) {
		this.loading = loading;
	}

	public void setSourceTag(String sourceTag) {
		this.sourceTag = sourceTag;
	}

	public String getPlatform() {
		return this.platform;
	}

	/**
	 * Null or empty input keeps the current platform.
	 */
	public void setPlatform(String platform) {
		if (!TextUtils.isEmpty(platform)) {
			this.platform = platform;
		}

	}

	public String getTag() {
		return this.tag;
	}

	public void setTag(String tag) {
		this.tag = tag;
	}

	public void setVideoDuration(int vDura) {
		AdLog.debug("setVideoDura: " + vDura);
		this.videoDuration = vDura;
	}

	public void setZcIndex(int zcIndex) {
		AdLog.verbose("setZCIndex: " + zcIndex);
		this.zcIndex = zcIndex;
	}

	public void setZcTime(int zcTime) {
		AdLog.verbose("setZCTime: " + zcTime);
		this.zcTime = zcTime;
	}

	public void setKey(String key) {
		this.key = key;
	}

	public boolean isPreload() {
		return preload;
	}

	public void setPreload(boolean preload) {
		this.preload = preload;
	}

	public AdPlayInfo getAdInfo() {
		return adInfo;
	}

	public void setAdInfo(AdPlayInfo adInfo) {
		this.adInfo = adInfo;
	}

	public AdStatData getReportSession() {
		return reportSession;
	}

	public void setAdListener(AdEventListener adListener) {
		this.adListener = adListener;
	}

	// 解析cookie
	public static void parseCookie(String loginCookie) {
		String uin = "";
		String skey = "";
		String openid = "";
		String consumerKey = "";
		String appid = "";
		if (loginCookie != null) {
			String[] cks = loginCookie.split(";");
			for (String str : cks) {
				String[] kv = str.split("=");
				if ((kv.length != 2) || (kv[0] == null)) {
					continue;
				}
				if (kv[0].endsWith("skey")) {
					skey = kv[1];
				} else if (kv[0].endsWith("openid")) {
					openid = kv[1];
				} else if (kv[0].endsWith("oauth_consumer_key")) {
					consumerKey = kv[1];
				} else if (kv[0].endsWith("appid")) {
					appid = kv[1];
				} else if (kv[0].endsWith("uin")) {
					uin = kv[1];
				}
			}
		}
		AdCacheManager.getInstance().setUin(uin);
		AdCacheManager.getInstance().setSkey(skey);
		AdCacheManager.getInstance().setOpenId(openid);
		AdCacheManager.getInstance().setConsumerKey(consumerKey);
		AdCacheManager.getInstance().setCookieAppId(appid);
	}

	public Map<String, String> getRequestInfoMap() {
		return requestInfoMap;
	}

	public void setRequestInfoMap(Map<String, String> requestInfoMap) {
		this.requestInfoMap = requestInfoMap;
	}

	public Map<String, String> getReportInfoMap() {
		return reportInfoMap;
	}

	public void setReportInfoMap(Map<String, String> reportInfoMap) {
		this.reportInfoMap = reportInfoMap;
	}

	/**
	 * Replaces the contents every time: the map is created on first use, otherwise cleared, then
	 * filled by copying; a null or empty argument leaves it empty. Errors from the copy are
	 * swallowed.
	 */
	public void setAppInfoMap(Map<String, Object> appInfoMap) {
		if (this.appInfoMap == null) {
			this.appInfoMap = new HashMap<String, Object>();
		} else {
			this.appInfoMap.clear();
		}
		if (!AdUtils.isEmpty(appInfoMap)) {
			try {
				this.appInfoMap.putAll(appInfoMap);
			} catch (Throwable t) {

			}
		}
	}

	public Object getAppInfo(String key) {
		return AdUtils.isEmpty(appInfoMap) ? null : appInfoMap.get(key);
	}

	/**
	 * Only the listed String values pass through; a missing key, a non-String value or any other
	 * text returns "NORMAL".
	 */
	public String getPlayStrategy() {
		String playStrategy = "NORMAL";
		Object object = getAppInfo("PLAY_STRATEGY");
		if (object instanceof String) {
			String temp = String.valueOf(object);
			if (temp.equals("SHORT_VIDEO") || temp.equals("LONG_VIDEO")
					|| temp.equals("WHY_ME_DETAIL_VIDEO")
					|| temp.equals("TV_NBA") || temp.equals("VERTICAL_VIDEO")
					|| temp.equals("VR_VIDEO")
					|| temp.equals("MULTI_CAMERA_VIDEO")
					|| temp.equals("HOT_SPOT_LIVE")
					|| temp.equals("HOT_SPOT_NORMAL")) {
				playStrategy = temp;
			}
		}
		return playStrategy;
	}

	public String getGuid() {
		return guid;
	}

	public void setGuid(String guid) {
		this.guid = guid;
		AdCacheManager.getInstance().setGuid(guid);
	}

	/**
	 * Turning the flag on upgrades mode 1 to 2 at once; turning it off never downgrades.
	 * setForceNormal(true) then setPlayMode("NORMAL") gives 2, while setPlayMode("CONTROL") then
	 * setForceNormal(true) stays 3.
	 */
	public void setForceNormal(boolean forceNormal) {
		fallbackEnabled = forceNormal;
		if (forceNormal && playMode == 1) {
			this.playMode = 2;
		}
	}

	/**
	 * key, tag, preload, adInfo, sourceTag and the listener are left out of this text.
	 */
	public String toString() {
		StringBuilder sb = new StringBuilder();
		sb.append("AdRequest[vid=").append(vid).append(",cid=").append(cid)
				.append(",fmt=").append(format).append(",id=").append(requestId)
				.append(",dtype=").append(dataType).append(",adType=")
				.append(adType).append(",uin=").append(uin).append(",guid=")
				.append(guid).append(",loginCookie=").append(loginCookie)
				.append(",pu=").append(playUnit).append(",live=").append(live)
				.append(",playMode=").append(playMode).append(",vDura=")
				.append(videoDuration).append(",offline=").append(offline)
				.append(",appInfoMap=").append(appInfoMap)
				.append(",requestInfoMap=").append(requestInfoMap)
				.append(",reportInfoMap=").append(reportInfoMap).append("]");
		return sb.toString();
	}
}
