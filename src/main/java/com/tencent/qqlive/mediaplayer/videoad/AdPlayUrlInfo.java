package com.tencent.qqlive.mediaplayer.videoad;

/**
 * One ad clip as the ad player plays it: its URL and its duration (ms).
 */
public class AdPlayUrlInfo {

	private String playUrl;
	private long duration;

	public String getPlayUrl() {
		return playUrl;
	}

	public void setPlayUrl(String playUrl) {
		this.playUrl = playUrl;
	}

	public long getDuration() {
		return duration;
	}

	public void setDuration(long duration) {
		this.duration = duration;
	}
}
