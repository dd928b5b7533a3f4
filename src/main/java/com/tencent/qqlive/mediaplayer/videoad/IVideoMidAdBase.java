/*
 * The player drives the mid-roll ad through five groups of calls: loading and user updates,
 * playback control (start, pause, skip, close, release), countdown pause and resume, audio (mute
 * and gain), and display (view, surface, raw display object), plus state queries. The ad answers
 * through VideoMidAdListener, whose callbacks cover the countdown, preparing and starting each
 * clip, and the ways the ad ends.
 */
package com.tencent.qqlive.mediaplayer.videoad;

import android.view.KeyEvent;

import com.tencent.qqlive.mediaplayer.api.TVK_PlayerVideoInfo;
import com.tencent.qqlive.mediaplayer.api.TVK_UserInfo;
import com.tencent.qqlive.mediaplayer.view.IVideoViewBase;

import java.util.List;
import java.util.Map;

/**
 * Mid-roll ad contract: the ad is fetched, counted down, played on its own player core over the
 * video view and then handed back. VideoAdFactory.CreateVideoMidAdBase returns it.
 */
public interface IVideoMidAdBase {

	public void loadAd(int playScene, TVK_PlayerVideoInfo videoInfo, String def, TVK_UserInfo userInfo);

	public void updateUserInfo(TVK_UserInfo userinfo);

	public void startAd();

	public void pauseAd();

	public void resumeCountdown();

	public void pauseCountdown();

	public void release();

	public boolean setOutputMute(boolean mute);

	public boolean getOutputMute();

	public void setAudioGainRatio(float gain);

	public void closeAdVideoBySurfaceDestroy();

	public void closeAd();

	public void skipAd();

	public void onSurfaceCreate();

	public boolean isAdMidPagePresent();

	public void removeAdMidPage();

	public boolean isContinuePlaying();

	public boolean isFirstPlaying();

	public boolean isPauseState();

	public boolean isPlayState();

	public boolean isReadyToStart();

	public void onClickReturn();

	public void onClickPlay();

	public long getDuration();

	public long getAdCurrentPosition();

	public boolean isCopyRightForWarner();

	public String getRequestID();

	/**
	 * IllegalAccessException is checked, so each caller must catch or declare it alongside the two
	 * unchecked exceptions.
	 */
	public int captureImageInTime(int width, int height) throws IllegalStateException, IllegalArgumentException, IllegalAccessException;

	public void setRealTimeStrategy(Map<String, Object> map);

	public void updatePlayerView(IVideoViewBase dispImpl);

	public void setEnableClick(boolean enable);

	public boolean onKeyEvent(KeyEvent event);

	public void setVideoAdListener(VideoMidAdListener listener);

	public void setDisplay(Object disp);

	/**
	 * Callbacks from the mid-roll ad to the player, registered through setVideoAdListener.
	 */
	public interface VideoMidAdListener {

		/**
		 * Delivers the clip URLs with their total duration and the starting countdown in one call.
		 */
		public void onReceivedAd(List<String> urlList, long allDuration, int countdown);

		public void onGetAdError(int errCode, boolean isNeedRealTime);

		public void onAdCountDown(int countdown);

		public void onAdCountDownCompletion();

		public void onAdPrepared(int index, long allDuration);

		public void onAdStartPlay();

		/**
		 * This callback and the completion, skip and return callbacks each report how much of the
		 * ad had played when it ended that way.
		 */
		public void onPlayAdError(int errCode, int playedDuration);

		public void onAdCompletion(int playedDuration);

		public void onClickSkip(int playedDuration, boolean isSkipAll, boolean isWarner);

		public void onReturnClick(int playedDuration);

		public void onClickDetail();

		public void onFullScreenClick();

		public void onExitFullScreenClick();

		public void onWarnerTipClick();

		public void onLandingViewClosed();
	}
}
