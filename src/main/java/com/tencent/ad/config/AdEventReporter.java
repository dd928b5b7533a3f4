/*
 * Remembers, per video id, when a mark was recorded and an optional list of cue points, and
 * persists that map to the private SharedPreferences file "adFreeInterval". Each value is stored
 * as an upper-case hex string of a Java-serialized VideoInfo2. The map is loaded once, when
 * getInstance first creates the object, so AdUtils.appContext must be set by then. updateVideoInfo
 * adds an entry and rewrites the whole file, dropping stale entries. AdManager reads entries
 * through getVideoInfo to refuse ads for recently marked videos.
 */
package com.tencent.ad.config;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.tencent.ads.data.AdCuePoint;
import com.tencent.ads.util.AdLog;
import com.tencent.ads.util.AdUtils;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class AdEventReporter {
	
	private static AdEventReporter instance = null;
	private ConcurrentHashMap<String, VideoInfo2> videoInfos;
	private static SharedPreferences sharedPrefs;

	public static synchronized AdEventReporter getInstance() {
		if (instance == null) {
			instance = new AdEventReporter();
			// Loading also assigns the static sharedPrefs that saveVideoInfos writes through, so
			// it must run before any update.
			instance.loadVideoInfos();
		}
		return instance;
	}

	private AdEventReporter() {
	}

	private void loadVideoInfos() {
		sharedPrefs = AdUtils.appContext.getSharedPreferences(
				"adFreeInterval", Context.MODE_PRIVATE);
		videoInfos = new ConcurrentHashMap<String, VideoInfo2>();
		Map<String, ?> map = sharedPrefs.getAll();
		if (null == map) {
			return;
		}

		for (Map.Entry<String, ?> entry : map.entrySet()) {
			Object obj = entry.getValue();
			// Entries that are not strings, cannot be deserialized or lack a date are skipped
			// here. They stay in the file until the next save rewrites it.
			if (null == obj || !(obj instanceof String)) {
				continue;
			}
			VideoInfo2 videoInfo = deserializeVideoInfo((String) obj);
			if (null == videoInfo || null == videoInfo.getExpDate())
				continue;
			String key = entry.getKey();
			AdLog.debug("AdFreeVideoController",
					"initVideoInfo: vid: " + key + " expDate: "
							+ videoInfo.getExpDate() + " tickerinfo: "
							+ (videoInfo.getTickerInfos() != null 
									? videoInfo.getTickerInfos().toString()
									: ""));
			videoInfos.put(key, videoInfo);
		}
	}

	public VideoInfo2 getVideoInfo(String vid) {
		if (null == videoInfos)
			return null;
		return videoInfos.get(vid);
	}

	public void updateVideoInfo(String vid, List<AdCuePoint> tickerInfos) {
		if (null == vid || vid.isEmpty()) {
			return;
		}
		
		if (null == videoInfos)
			videoInfos = new ConcurrentHashMap<String, VideoInfo2>();

		// The stored date is the current time, not a future expiry; readers add the interval
		// themselves. For example, a mark made 300 s ago still blocks under a 600 s interval.
		Date expDate = new Date(System.currentTimeMillis());
		AdLog.debug("AdFreeVideoController",
				"updateVideoInfo: vid: " + vid + " expDate: "
						+ expDate + " tickerinfo: " +
						(tickerInfos != null 
							? tickerInfos.toString() 
							: ""));
		// Replaces any earlier entry for the same vid, so the interval restarts from now.
		videoInfos.put(vid, new VideoInfo2(expDate, tickerInfos));
		saveVideoInfos();
	}

	private void saveVideoInfos() {
		SharedPreferences.Editor editor = sharedPrefs.edit();
		int expireSeconds = getExpireSeconds();

		Iterator<String> iterator = videoInfos.keySet().iterator();

		while (iterator.hasNext()) {
			String key = iterator.next();
			VideoInfo2 videoInfo = videoInfos.get(key);
			if (null == videoInfo) {
				continue;
			}
			Date expDate = videoInfo.getExpDate();
			if (null == expDate) {
				continue;
			}
			// entries older than the ad-free interval are dropped
			Date nowDate = new Date(System.currentTimeMillis() - expireSeconds
					* 1000);
			// Cutoff example: with expireSeconds 600, an entry recorded 700 s ago is at or before
			// now minus 600 s and is removed from the map. One recorded 300 s ago is written back.
			if (expDate.compareTo(nowDate) <= 0) {
				videoInfos.remove(key);
			} else {
                AdLog.debug("AdFreeVideoController",
                        "saveVideoInfo: vid: " + key + " expDate: "
                                + videoInfo.getExpDate() + " tickerinfo: "
                                + (videoInfo.getTickerInfos() != null
                        ? videoInfo.getTickerInfos().toString() 
                                : ""));
				editor.putString(key, serializeVideoInfo(videoInfo));
			}
		}
		
		// SharedPreferences applies clear first at commit regardless of call order, so the file
		// ends up holding exactly the entries put above. commit writes synchronously.
		editor.clear();
		editor.commit();
	}

	/**
	 * Takes the larger of the vid and live intervals; for example, 300 and 900 give 900. Pruning
	 * therefore keeps an entry as long as either check in AdManager could still use it.
	 */
	private int getExpireSeconds() {
		int expireSeconds = AdConfig.getInstance().getVidPlayInterval();

		if (expireSeconds < AdConfig.getInstance().getLivePlayInterval())
			expireSeconds = AdConfig.getInstance().getLivePlayInterval();

		return expireSeconds;
	}

	// serialized object as an upper-case hex string
	private String serializeVideoInfo(VideoInfo2 videoInfo) {
		if (null == videoInfo) {
			return null;
		}
        
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		ObjectOutputStream save;
		try {
			save = new ObjectOutputStream(baos);
			save.writeObject(videoInfo);
		} catch (Exception e) {
			AdLog.debug("AdFreeVideoController", Log.getStackTraceString(e));
			return null;
		}
		StringBuilder sb = new StringBuilder(baos.toByteArray().length * 2);
		for (byte mByte : baos.toByteArray()) {
			// Masking makes the byte unsigned, and a leading 0 pads values below 16 so every byte
			// becomes exactly two hex digits; for example, 10 becomes "0A".
			int v = mByte & 0xFF;
			if (v < 16) {
				sb.append('0');
			}
			sb.append(Integer.toHexString(v));
		}
		return sb.toString().toUpperCase();
	}

	/**
	 * Reverses serializeVideoInfo at two characters per byte. Any exception, such as one from a
	 * string of odd length, is logged and yields null, which loadVideoInfos skips.
	 */
	private VideoInfo2 deserializeVideoInfo(String hex) {
		VideoInfo2 videoInfo = null;
		ObjectInputStream objIn;
		try {
			int len = hex.length();
			byte[] data = new byte[len / 2];
			for (int i = 0; i < len; i += 2) {
				data[i / 2] = (byte) ((Character.digit(hex.charAt(i), 16) << 4) + Character
						.digit(hex.charAt(i + 1), 16));
			}

			ByteArrayInputStream baos = new ByteArrayInputStream(data);
			objIn = new ObjectInputStream(baos);
			videoInfo = (VideoInfo2) objIn.readObject();
		} catch (Exception e) {
			AdLog.debug("AdFreeVideoController", Log.getStackTraceString(e));
		}
		return videoInfo;
	}

	public class VideoInfo2 implements Serializable {						
		private static final long serialVersionUID = -5125245652847538773L;
		private Date expDate;
		private List<AdCuePoint> tickerInfos;
		        
		public VideoInfo2(Date date, List<AdCuePoint> tickerInfos) {
			this.expDate = date;			
			this.tickerInfos = tickerInfos;					
		}
        
		public Date getExpDate() {
			return expDate;
		}
        
		public List<AdCuePoint> getTickerInfos() {			
			return this.tickerInfos;
		}			
				
		/**
		 * Writes only the date and then the list, and readObject reads them back in that same
		 * order.
		 */
		private void writeObject(ObjectOutputStream out) throws IOException{
			out.writeObject(this.expDate);
			out.writeObject(this.tickerInfos);	
		}
        
		private void readObject(ObjectInputStream in) throws IOException,
				ClassNotFoundException{														
			this.expDate = (Date)in.readObject();
			// The list is cast to ArrayList, so a stored list of another type throws while being
			// read and the entry is skipped.
			this.tickerInfos = (ArrayList<AdCuePoint>)in.readObject();						
		}
				
	}
}
