/*
 * Holds one cached ad request together with its play info, error and store time, and decides
 * whether a new request may reuse them.
 */
package com.tencent.ads.data;

import com.tencent.ad.config.AdPlayInfo;
import com.tencent.ad.landing.AdError;
import com.tencent.ad.landing.AdRequest;

public class AdVideoCache {
	private AdRequest cachedVideo;
	private AdPlayInfo dataStore;
	private AdError infoLoader;
	/**
	 * Defaults to 0, which makes the cache look expired until setCacheTime is called.
	 */
	private long cacheTime;

	public void setDataStore(AdPlayInfo dataStore) {
		this.dataStore = dataStore;
	}

	public void setInfoLoader(AdError infoLoader) {
		this.infoLoader = infoLoader;
	}

	public AdRequest getCachedVideo() {
		return cachedVideo;
	}

	public void setCachedVideo(AdRequest video) {
		this.cachedVideo = video;
	}

	public void setCacheTime(long cacheTime) {
		this.cacheTime = cacheTime;
	}

	/**
	 * Valid only if both requests are non-null and share ad type, non-null vid and cid, and play
	 * unit, and the cache is under 600,000 ms (10 minutes) old. Example: stored 540,000 ms ago
	 * gives 540000 < 600000, so it is valid; at 600,000 ms it is not.
	 */
	public boolean isCacheValid(AdRequest video) {
		if (cachedVideo != null && video != null && cachedVideo.getAdType() == video.getAdType()) {
			String oldVid = cachedVideo.getVid();
			String oldCid = cachedVideo.getCid();
			int playUnit = cachedVideo.getPlayUnit();
			long now = System.currentTimeMillis();
			// 缓存有效期为10分钟
			if (oldVid != null && oldVid.equals(video.getVid()) && oldCid != null && oldCid.equals(video.getCid())
					&& (now - cacheTime < 600000L) && (playUnit == video.getPlayUnit())) {
				return true;
			}
		}
		return false;
	}
}
