/*
 * The pause ad: loadAd builds a request for ad type 2 from the video and user info and attaches a
 * new ad view to the player's ad root. The ad view then calls back through the AdEventListener
 * methods, and onReceiveAd, onFailed or a skip or return click become the pause-ad listener's
 * calls. Key, touch, capture and landing-page calls are passed to the current ad view while there
 * is one. Only one ad view is kept at a time: each load closes the previous one, and closeAd or
 * release takes it away.
 */
package com.tencent.qqlive.mediaplayer.videoad;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.tencent.ad.landing.AdError;
import com.tencent.ad.landing.AdEventListener;
import com.tencent.ad.landing.AdRequest;
import com.tencent.ad.landing.AdView;
import com.tencent.ads.data.AdCuePoint;
import com.tencent.ads.data.VideoFile;
import com.tencent.qqlive.mediaplayer.api.TVK_PlayerVideoInfo;
import com.tencent.qqlive.mediaplayer.api.TVK_UserInfo;
import com.tencent.qqlive.mediaplayer.config.TencentVideo;
import com.tencent.qqlive.mediaplayer.logic.PlayerStrategy;
import com.tencent.qqlive.mediaplayer.player.IPlayerBase;
import com.tencent.qqlive.mediaplayer.utils.QLogUtil;
import com.tencent.qqlive.mediaplayer.utils.ThreadUtil;
import com.tencent.qqlive.mediaplayer.utils.VcSystemInfo;

import java.util.List;
import java.util.Map;

/**
 * The pause ad: while the video is paused, the ad view (ad type 2) is asked for an ad and shown
 * in the ad root the player gives; closing it or resuming the video takes it away.
 */
public class VideoPauseAdImpl implements IVideoPauseAdBase, AdEventListener {

	private static final String TAG = "MediaPlayerMgr";
	private static final String FILE_NAME = "VideoPauseAdImpl.java";

	private final Context mContext;
	private final ViewGroup mAdRoot;
	/**
	 * Replaced on each loadAd and set to null by closeAd or onFailed; every forwarding method
	 * checks it first, so calls made before a load or after a close do nothing and return false.
	 */
	private AdView mAdView;
	private TVK_UserInfo mUserInfo;
	/**
	 * Set by setVideoPauseAdLisntener and cleared by release; every callback checks it for null,
	 * so ad events that arrive after release reach no one.
	 */
	private VideoPauseAdListener mListener;

	public VideoPauseAdImpl(Context context, ViewGroup adRoot) {
		// The application context is kept only for the app id lookup; the ad view itself is built
		// from the ad root's own context in loadAd.
		mContext = context.getApplicationContext();
		mAdRoot = adRoot;
	}

	@Override
	public void loadAd(TVK_PlayerVideoInfo videoinfo, String skipUrl, TVK_UserInfo tvkUserinfo) {
		// Only loadAd reads the stored user info; updateUserInfo replaces it, which affects the
		// next request but not an ad already loading.
		mUserInfo = tvkUserinfo;
		String vid = videoinfo.getVid();
		String cid = videoinfo.getCid();
		// A cid equal to the vid is sent as empty, as in the pre-roll.
		if (vid != null && vid.equals(cid)) {
			cid = "";
		}
		QLogUtil.printTag(FILE_NAME, 0, 40, TAG, "loadAd, vid: " + vid + " cid: " + cid);

		VideoAdUtils.setAdConfig(videoinfo);
		AdRequest request = new AdRequest(vid, cid, 2);
		request.setUin(mUserInfo.getUin());
		request.setLoginCookie(mUserInfo.getLoginCookie());
		request.setAppId(VideoAdUtils.getMid(mContext));
		request.setSourceTag(PlayerStrategy.getSdtfrom());
		request.setPlatform(PlayerStrategy.getPlatform());
		request.setGuid(TencentVideo.getStaGuid());
		request.setRequestInfoMap(videoinfo.getAdRequestParamMap());
		request.setAppInfoMap(videoinfo.getAdParamsMap());
		request.setReportInfoMap(videoinfo.getAdReportInfoMap());
		// Play unit from the login cookie alone: an empty cookie gives 0, a cookie and a VIP user
		// give 2, and a cookie without VIP gives 1.
		request.setPlayUnit(TextUtils.isEmpty(mUserInfo.getLoginCookie()) ? 0 : (mUserInfo.isVip() ? 2 : 1));

		// Closing first means a second loadAd never leaves an older ad view open behind the new
		// one.
		closeAd();
		final AdView adView = new AdView(mAdRoot.getContext());
		adView.setAdListener(this);
		mAdView = adView;
		// The attach is posted to the main thread, and loadAd below is called right away without
		// waiting for it.
		ThreadUtil.postRunnableOnMainThread(new Runnable() {
			@Override
			public void run() {
				adView.attachTo(mAdRoot);
			}
		});
		adView.loadAd(request);
	}

	@Override
	public void closeAd() {
		if (mAdView != null) {
			mAdView.close();
			mAdView = null;
		}
	}

	@Override
	public void updateUserInfo(TVK_UserInfo tvkUserinfo) {
		mUserInfo = tvkUserinfo;
	}

	@Override
	public boolean onKeyEvent(KeyEvent keyEvent) {
		return mAdView != null && mAdView.onKeyEvent(keyEvent);
	}

	@Override
	public boolean onTouchEvent(View view, MotionEvent motionEvent) {
		return mAdView != null && mAdView.onTouchEvent(view, motionEvent);
	}

	@Override
	public void setVideoPauseAdLisntener(VideoPauseAdListener videoPauseAdListener) {
		mListener = videoPauseAdListener;
	}

	@Override
	public boolean isCopyRightForWarner() {
		return mAdView != null && mAdView.isWarnerVideo();
	}

	@Override
	public void setRealTimeStrategy(Map<String, Object> map) {
		if (mAdView != null) {
			mAdView.triggerInstantUIStrategy(map);
		}
	}

	@Override
	public void onCaptureSucceed(int requestID, long PTS, int dataSource, int indexInPlayList, Bitmap bitmap, int youcanGetPath) {
		if (mAdView != null) {
			mAdView.setPlayerCapture(bitmap);
		}
	}

	@Override
	public void onCaptureFailed(int dataSource, int errorCode) {
	}

	/** Asks the player core for a picture of the paused frame, which the ad view shows behind the ad. */
	@Override
	public int startCaptureImage(IPlayerBase iPlayerBase, View view, String url, int width, long time, int playtype, int blockTimeout) {
		if (iPlayerBase == null) {
			return -1;
		}
		// Returns -1 when there is no player core; otherwise the core's own result. The height is
		// the view's height, or 0 with no view.
		return iPlayerBase.captureImageInTime(url, playtype, width, view == null ? 0 : view.getHeight(), 0);
	}

	@Override
	public void release() {
		// Closes the ad view before the listener is dropped.
		closeAd();
		mListener = null;
	}

	@Override
	public boolean isAdMidPagePresent() {
		return mAdView != null && mAdView.hasLandingView();
	}

	@Override
	public void removeAdMidPage() {
		// Checks for a landing view first, so the call does nothing when none is shown.
		if (mAdView != null && mAdView.hasLandingView()) {
			mAdView.closeLandingView();
		}
	}

	@Override
	public void onReceiveAd(VideoFile[] videoFiles, int type) {
		// A received ad is reported as both received and shown, in that order.
		if (mListener != null) {
			mListener.onReceivedPauseAd();
			mListener.onSuccessShowAd();
		}
	}

	@Override
	public void onFailed(AdError error) {
		QLogUtil.printTag(FILE_NAME, 0, 10, TAG, "onFailed, errcode: " + error.getCode());
		// A failed load drops the reference without calling close, and the player hears only
		// onCloseAd.
		mAdView = null;
		if (mListener != null) {
			mListener.onCloseAd();
		}
	}

	@Override
	public void onSkipAdClicked() {
		// Closes the ad view before the listener hears of it, so isAdMidPagePresent and the other
		// checks already see no ad.
		closeAd();
		if (mListener != null) {
			mListener.onCloseAd();
		}
	}

	@Override
	public void onReturnClicked() {
		// Returning closes the pause ad the same way a skip click does.
		onSkipAdClicked();
	}

	@Override
	public Object onCustomCommand(String strKey, Object strInfo) {
		// Custom commands from the ad view go to the player's listener; null is returned when none
		// is set.
		return mListener != null ? mListener.onCustomCommand(strKey, strInfo) : null;
	}

	@Override
	public int getDevice() {
		return VcSystemInfo.getPlayerLevel();
	}

	@Override
	public int reportPlayPosition() {
		// Always reports position 0; this class tracks no player of its own.
		return 0;
	}

	@Override
	public void onReceiveAdSelector(int blocks) {
	}

	@Override
	public void onGetTickerInfoList(List<AdCuePoint> list) {
	}

	@Override
	public void onIvbDestoryed() {
	}

	@Override
	public void onFullScreenClicked() {
	}

	@Override
	public void onWarnerTipClick() {
	}

	@Override
	public void onForceSkipAd(boolean istaiping) {
	}

	@Override
	public void onLandingViewWillPresent() {
	}

	@Override
	public void onLandingViewPresented() {
	}

	@Override
	public void onLandingViewClosed() {
	}

	@Override
	public void onPauseApplied() {
	}

	@Override
	public void onResumeApplied() {
	}

	@Override
	public void onSeekAd(int msec) {
	}

	@Override
	public void onVolumnChange(float volumnRatio) {
	}
}
