/*
 * Declares how a host drives an in-video ad. The host sets the listener, loads the ad with a type,
 * load type, position, video, format and user, feeds it touches, keys and the current player view,
 * and finally closes and releases it. The ad answers through VideoIvbAdListener.
 */
package com.tencent.qqlive.mediaplayer.videoad;

import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;

import com.tencent.qqlive.mediaplayer.api.TVK_PlayerVideoInfo;
import com.tencent.qqlive.mediaplayer.api.TVK_UserInfo;
import com.tencent.qqlive.mediaplayer.view.IVideoViewBase;

import java.util.Map;

/**
 * In-video (ivb) ad contract. VideoAdFactory.CreateVideoIvbAdBase returns it as a VideoIvbAdImpl.
 */
public interface IIvbAdBase {

	public void setVideoIvbAdLisntener(VideoIvbAdListener listener);

	public void loadAd(int type, int loadType, int position, TVK_PlayerVideoInfo playerVideoInfo, String fileFormate, TVK_UserInfo userInfo);

	public void closeAd();

	public void release();

	public void setRealTimeStrategy(Map<String, Object> realTimeStrategy);

	public boolean onTouchEvent(View view, MotionEvent motionEvent);

	public boolean isAdMidPagePresent();

	public void removeAdMidPage();

	public boolean isCopyRightForWarner();

	public boolean onKeyEvent(KeyEvent event);

	public void updatePlayerView(IVideoViewBase view);

	/**
	 * Callbacks from the ivb ad to its host, registered through setVideoIvbAdLisntener.
	 */
	public interface VideoIvbAdListener {

		public void onReceivedAd();

		/**
		 * Besides onCustomCommand, this is the only callback that returns a value; the host
		 * answers with its play position.
		 */
		public long onReportPlayPosition();

		public void onAdCompletion();

		public void onGetAdError(int errCode, boolean isNeedRealTime);

		public void onPauseAdApplied();

		public void onResumeAdApplied();

		public void onLandingViewClosed();

		public void onLandingViewWillPresent();

		/**
		 * Open-ended channel: the command and param are untyped, and the Object returned goes back
		 * to the ad.
		 */
		public Object onCustomCommand(String command, Object param);
	}
}
