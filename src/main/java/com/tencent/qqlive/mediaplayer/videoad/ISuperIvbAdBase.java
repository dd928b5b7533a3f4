package com.tencent.qqlive.mediaplayer.videoad;

import android.view.MotionEvent;
import android.view.View;

import com.tencent.qqlive.mediaplayer.api.TVK_PlayerVideoInfo;
import com.tencent.qqlive.mediaplayer.api.TVK_UserInfo;
import com.tencent.qqlive.mediaplayer.view.IVideoViewBase;

import java.util.Map;

/**
 * Super ivb ad contract. VideoAdFactory.CreateVideoSuperIvbAdBase returns it as a
 * VideoSuperIvbAdImpl.
 */
public interface ISuperIvbAdBase {

	public void setVideoIvbAdLisntener(VideoSuperIvbAdListener listener);

	public void loadAd(TVK_PlayerVideoInfo playerInfo, String definition, TVK_UserInfo userInfo);

	public void closeAd();

	public void release();

	public void setRealTimeStrategy(Map<String, Object> strategyMap);

	public boolean onTouchEvent(View view, MotionEvent event);

	public boolean isAdMidPagePresent();

	public void removeAdMidPage();

	public void updatePlayerView(IVideoViewBase dispView);

	/**
	 * Callbacks from the super ivb ad to its host, registered through setVideoIvbAdLisntener.
	 */
	public interface VideoSuperIvbAdListener {

		/**
		 * Its nine callbacks match VideoIvbAdListener's one for one, but it is a separate type, so
		 * a host serving both ads must implement both interfaces.
		 */
		public void onReceivedAd();

		public long onReportPlayPosition();

		public void onAdCompletion();

		public void onGetAdError(int errCode, boolean isNeedRealTime);

		public void onPauseAdApplied();

		public void onResumeAdApplied();

		public void onLandingViewClosed();

		public void onLandingViewWillPresent();

		public Object onCustomCommand(String command, Object param);
	}
}
