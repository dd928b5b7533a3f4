/*
 * Keeps ad play bookkeeping in two preference files: one maps each ad id to the time it was last
 * played, the other holds a play counter and the time of the last play. The single instance is
 * built lazily and, on creation, prunes play entries older than a day. getPlayedAmount checks the
 * counter against the stored last-play time, so the counter only carries over between increments
 * when updateLastPlayedTime has been called on the same day. incrementPlayedAmount does nothing
 * while the cache manager reports counting as disabled.
 */
package com.tencent.ad.config;

import android.content.Context;
import android.content.SharedPreferences;

import com.tencent.ads.util.AdUtils;

import java.util.Iterator;
import java.util.Map;

public class AdPlayRecord {
	private static AdPlayRecord instance = null;
	private SharedPreferences configPrefs;
	private SharedPreferences playedPrefs;

	private AdPlayRecord() {
	}

	/**
	 * Synchronized so two threads cannot build two instances; other callers wait until init has
	 * finished.
	 */
	public static synchronized AdPlayRecord getInstance() {
		if (instance == null) {
			instance = new AdPlayRecord();
			instance.init();
		}
		return instance;
	}

	private void init() {
		configPrefs = AdUtils.appContext.getSharedPreferences(
				"ads.service.AppConfiguration", Context.MODE_PRIVATE);
		playedPrefs = AdUtils.appContext.getSharedPreferences(
				"ads.service.PlayedAdList", Context.MODE_PRIVATE);
		// Pruning failures are swallowed so a bad stored entry cannot stop the record being
		// created, though then nothing is removed in that run because the commit is never reached.
		try {
			removeExpiredPlays();
		} catch (Exception e) {
		}
	}

	// Drops play records older than one day.
	private void removeExpiredPlays() {
		Map all = playedPrefs.getAll();
		SharedPreferences.Editor editor = playedPrefs.edit();
		long now = System.currentTimeMillis();
		Iterator iterator = all.entrySet().iterator();
		while (true) {
			if (!iterator.hasNext()) {
				// All removals are collected in one editor and committed together once the
				// iteration ends.
				editor.commit();
				return;
			}
			Map.Entry entry = (Map.Entry) iterator.next();
			String key = (String) entry.getKey();
			// Each value is expected to be the Long written by markPlayed; any other type throws
			// ClassCastException, which init swallows.
			long playedTime = ((Long) entry.getValue()).longValue();
			// 86400000 ms is 24 hours: an entry played 25 hours ago is removed, one played 23
			// hours ago is kept.
			if (now - playedTime > 86400000L) {
				editor.remove(key);
			}
		}
	}

	private void savePlayedAmount(int amount) {
		SharedPreferences.Editor editor = this.configPrefs.edit();
		editor.putInt("ad_played_amount", amount);
		editor.commit();
	}

	/**
	 * Returns 0 when the ad has no record, including after its entry has been pruned.
	 */
	public long getPlayedTime(long adId) {
		long playedTime = 0L;
		if (playedPrefs.contains(String.valueOf(adId)))
			playedTime = playedPrefs.getLong(String.valueOf(adId), 0L);
		return playedTime;
	}

	public synchronized void markPlayed(long adId) {
		SharedPreferences.Editor editor = this.playedPrefs.edit();
		editor.putLong(String.valueOf(adId),
				System.currentTimeMillis());
		editor.commit();
	}

	// The counter starts again at zero on a new day.
	public int getPlayedAmount() {
		// The check uses the last-play time, not the time the counter was saved, so the count
		// reads 0 whenever that stored time falls on another day.
		if (!AdUtils.isSameDay(getLastPlayedTime(),
				System.currentTimeMillis())) {
			savePlayedAmount(0);
			return 0;
		} else {
			return configPrefs.getInt("ad_played_amount", 0);
		}
	}

	/**
	 * Read and write happen under this lock: a stored 3 with last play today becomes 4, but with
	 * last play yesterday it becomes 1.
	 */
	public synchronized void incrementPlayedAmount() {
		if (!AdCacheManager.getInstance().isPlayCountDisabled())
			savePlayedAmount(getPlayedAmount() + 1);
	}

	public long getLastPlayedTime() {
		return configPrefs.getLong("ad_played_last_time", 0L);
	}

	public synchronized void updateLastPlayedTime() {
		SharedPreferences.Editor editor = configPrefs.edit();
		editor.putLong("ad_played_last_time", System.currentTimeMillis());
		editor.commit();
	}
}
