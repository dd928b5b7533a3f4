package com.tencent.qqlive.mediaplayer.videoad;

import android.view.KeyEvent;

import com.tencent.qqlive.mediaplayer.api.TVK_PlayerVideoInfo;
import com.tencent.qqlive.mediaplayer.api.TVK_UserInfo;

import java.util.List;

/**
 * Pre-roll ad contract: the ads before a video are fetched, played over the video view with the
 * ad view on top, and the player is told when they are over. VideoAdFactory.CreateVideoPreAdBase
 * returns it as a VideoPreAdImpl.
 */
public interface IVideoPreAdBase {

	public void loadAd(TVK_PlayerVideoInfo playInfo, String defn, TVK_UserInfo userInfo);

	public void setVideoAdListener(VideoPreAdListener listener);

	public void skipAd();

	public void closeAd();

	public void release();

	public long getAdDuration();

	public long getAdCurrentPosition();

	public boolean isPlaying();

	public boolean onKeyEvent(KeyEvent event);

	/**
	 * Callbacks from the ad to the player, registered through setVideoAdListener.
	 */
	public interface VideoPreAdListener {

		public void onReceivedAd(List<AdPlayUrlInfo> playUrlList, long allDuration);

		public void onGetAdError(int errCode, boolean isNeedRealTime);

		public void onPlayAdError(int errCode, int playedDuration);

		public void onAdCompletion(int playedDuration);
	}
}
