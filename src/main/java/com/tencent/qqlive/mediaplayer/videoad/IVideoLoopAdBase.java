package com.tencent.qqlive.mediaplayer.videoad;

import com.tencent.qqlive.mediaplayer.api.TVK_PlayerVideoInfo;
import com.tencent.qqlive.mediaplayer.api.TVK_UserInfo;

import java.util.List;
import java.util.Map;

/**
 * Loop ad contract. VideoAdFactory.CreateVideoLoopAdBase returns it as a VideoLoopAdImpl, which
 * hands the ad clips to its listener for the player to play.
 */
public interface IVideoLoopAdBase {

	public void loadAd(TVK_PlayerVideoInfo playInfo, String defn, TVK_UserInfo userInfo);

	public void setVideoAdListener(VideoLoopAdListener listener);

	public long getAdDuration();

	public void release();

	public void setRealTimeStrategy(Map<String, Object> vStype);

	public void updateUserInfo(TVK_UserInfo userInfo);

	/**
	 * Callbacks from the loop ad to the player, registered through setVideoAdListener.
	 */
	public interface VideoLoopAdListener {

		public void onReceivedAd(List<AdPlayUrlInfo> playUrlList, long allDuration);

		public void onGetAdError(int errCode, boolean isNeedRealTime);

		public Object onCustomCommand(String key, Object info);
	}
}
