/*
 * The pre-roll (and, with ad type 3, the post-roll) ad: loadAd sends one request to the ad view,
 * which answers through onReceiveAd or onFailed. On receipt, the clip durations are added up, the
 * clips are packed into play URLs, the listener hears of them, the ad view is put over the video
 * view and the first clip is opened. Player-core events in onEvent drive the rest: each prepared
 * clip is started, each completed one opens the next, and after the last one the listener gets
 * onAdCompletion. Skips, returns and errors all go through endAd and finish, which set mAdView to
 * null, so the posted runnables then stop acting.
 */
package com.tencent.qqlive.mediaplayer.videoad;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.KeyEvent;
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
import com.tencent.qqlive.mediaplayer.config.MediaPlayerConfig;
import com.tencent.qqlive.mediaplayer.config.TencentVideo;
import com.tencent.qqlive.mediaplayer.logic.PlayerStrategy;
import com.tencent.qqlive.mediaplayer.player.IPlayerBase;
import com.tencent.qqlive.mediaplayer.player.PlayerBaseFactory;
import com.tencent.qqlive.mediaplayer.player.self.IPlayerBaseCallBack;
import com.tencent.qqlive.mediaplayer.utils.QLogUtil;
import com.tencent.qqlive.mediaplayer.utils.Utils;
import com.tencent.qqlive.mediaplayer.utils.VcSystemInfo;
import com.tencent.qqlive.mediaplayer.view.IVideoViewBase;

import java.util.List;

/**
 * The pre-roll ad: asks the ad server for the ads of the video (ad type 1), shows the ad view over
 * the video view, plays the ad clips one after another on a player core of its own, keeps the ad
 * view told (prepared, finished, skipped) and tells the player when the ads are over. Player and
 * ad events are handled on the main looper.
 */
public class VideoPreAdImpl implements IVideoPreAdBase, AdEventListener, IPlayerBaseCallBack {

	private static final String TAG = "MediaPlayerMgr";
	private static final String FILE_NAME = "VideoPreAdImpl.java";

	private final Context mContext;
	private final IVideoViewBase mDispView;
	private final int mAdType;
	/**
	 * Ad and player callbacks are posted here, so the fields below change on the main thread.
	 */
	private final Handler mHandler = new Handler(Looper.getMainLooper());
	/**
	 * Created once in the constructor and set to null by finish. The posted handlers check it, so
	 * events after the ads have ended are dropped.
	 */
	private AdView mAdView;
	private VideoPreAdListener mVideoAdListener;
	/**
	 * A new core for each clip; it is null between clips and after finish or stopPlayer.
	 */
	private IPlayerBase mPlayer;
	private List<AdPlayUrlInfo> mPlayUrlList;
	/**
	 * Index into mPlayUrlList of the clip being played; it is set to 0 on receipt and raised on
	 * each completion.
	 */
	private int mCurPlayIndex;
	/**
	 * The sum of every received clip's duration; it is reported to the listener on receipt and
	 * again on full completion.
	 */
	private long mAllDuration;
	/**
	 * True from the first successful start until finish.
	 */
	private boolean mPlaying;

	public VideoPreAdImpl(Context context, IVideoViewBase view) {
		this(context, view, 1);
	}

	/**
	 * The ad type is passed to the ad server: 1 from the public constructor, 3 from the post-roll
	 * subclass.
	 */
	VideoPreAdImpl(Context context, IVideoViewBase view, int adType) {
		mContext = context.getApplicationContext();
		mDispView = view;
		mAdType = adType;
		Context ctx = null;
		if (mDispView != null) {
			// The display view is cast to View, so a non-null one must be a View; the ad view is
			// then built on the activity's context, or the application's if none is found.
			ctx = Utils.getActivity((View) mDispView);
		}
		if (ctx == null) {
			ctx = TencentVideo.getApplicationContext();
		}
		mAdView = new AdView(ctx);
		mAdView.setAdListener(this);
	}

	@Override
	public void loadAd(TVK_PlayerVideoInfo playInfo, String defn, TVK_UserInfo userInfo) {
		String vid = playInfo.getVid();
		String cid = playInfo.getCid();
		// A cid equal to the vid is sent as empty.
		if (vid != null && vid.equals(cid)) {
			cid = "";
		}
		QLogUtil.printTag(FILE_NAME, 0, 40, TAG, "loadAd, vid: " + vid + " cid: " + cid + ", type: " + mAdType + ", def: " + defn);

		VideoAdUtils.setAdConfig(playInfo);
		// The third argument is the ad type given at construction.
		AdRequest request = new AdRequest(vid, cid, mAdType);
		request.setUin(userInfo.getUin());
		// With an access token, the cookie is built from the open-platform fields plus any login
		// cookie. Without one, the login cookie alone is sent.
		if (!TextUtils.isEmpty(userInfo.getAccessToken())) {
			// For example, openid O, token T, key K, pf P and login cookie C give
			// "openid=O;access_token=T;oauth_consumer_key=K;pf=P;C".
			String adCookie = "openid=" + userInfo.getOpenId() + ";access_token=" + userInfo.getAccessToken() + ";oauth_consumer_key="
					+ userInfo.getOauthConsumeKey() + ";pf=" + userInfo.getPf();
			if (!TextUtils.isEmpty(userInfo.getLoginCookie())) {
				adCookie += (";" + userInfo.getLoginCookie());
			}
			request.setLoginCookie(adCookie);
		} else {
			request.setLoginCookie(userInfo.getLoginCookie());
		}
		request.setFormat(defn);
		request.setAppId(VideoAdUtils.getMid(mContext));
		request.setSourceTag(PlayerStrategy.getSdtfrom());
		request.setPlatform(PlayerStrategy.getPlatform());
		request.setGuid(TencentVideo.getStaGuid());
		request.setRequestInfoMap(playInfo.getAdRequestParamMap());
		request.setAppInfoMap(playInfo.getAdParamsMap());
		request.setReportInfoMap(playInfo.getAdReportInfoMap());

		// The config is looked up by the raw cid, before any blanking done above.
		MediaPlayerConfig.AdConfig adConfig = MediaPlayerConfig.getAdConfig(playInfo.getCid());
		// NORMAL only when ads are on; otherwise the server is asked in CONTROL mode.
		request.setPlayMode(adConfig.use_ad ? "NORMAL" : "CONTROL");
		// Play type 1 marks the request as live.
		if (1 == playInfo.getPlayType()) {
			request.setLive(1);
		}
		// Play unit is 0 with neither token nor cookie, 2 for a logged-in VIP, and 1 otherwise.
		if (TextUtils.isEmpty(userInfo.getAccessToken()) && TextUtils.isEmpty(userInfo.getLoginCookie())) {
			request.setPlayUnit(0);
		} else if (userInfo.isVip()) {
			request.setPlayUnit(2);
		} else {
			request.setPlayUnit(1);
		}

		mAdView.loadAd(request);
	}

	@Override
	public void setVideoAdListener(VideoPreAdListener listener) {
		mVideoAdListener = listener;
	}

	@Override
	public void onReceiveAd(final VideoFile[] videoFiles, int type) {
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				if (mAdView == null) {
					return;
				}
				try {
					mAllDuration = 0;
					// A null array or entry throws here and is caught below, ending the ads with
					// code 999.
					for (VideoFile videoFile : videoFiles) {
						mAllDuration += videoFile.getDuration();
					}
					mPlayUrlList = VideoAdUtils.PackUrlForSinglePlay(videoFiles);
				} catch (Exception e) {
					QLogUtil.printTag(FILE_NAME, 0, 10, TAG, "onReceiveAd, pack Exception");
					endAd(AdView.SkipReason.PLAY_FAILED, 999);
					return;
				}
				if (mVideoAdListener != null) {
					// The listener hears of the clips before the ad view is attached and the first
					// clip opens.
					mVideoAdListener.onReceivedAd(mPlayUrlList, mAllDuration);
				}
				// The ad view goes over the video view once the ads are there to play.
				if (mDispView instanceof ViewGroup) {
					mAdView.attachTo((ViewGroup) mDispView);
				}
				mCurPlayIndex = 0;
				playCurrent();
			}
		});
	}

	private void playCurrent() {
		try {
			// Each clip gets a fresh player core on the same display view; a failure to create or
			// open one ends the ads with code 1000.
			mPlayer = PlayerBaseFactory.CreateSelfDevelopedMediaPlayer(mContext, this, mDispView);
			mPlayer.openPlayerByURL(mPlayUrlList.get(mCurPlayIndex).getPlayUrl(), null, 0, 0);
		} catch (Exception e) {
			QLogUtil.e(TAG, e);
			endAd(AdView.SkipReason.PLAY_FAILED, 1000);
		}
	}

	/** Player core events: 0 completed, 2 prepared, 2000 and up errors. */
	@Override
	public void onEvent(final int what, int arg1, int arg2, Object extra) {
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				// Drops events for a core already stopped, or those arriving after the ads have
				// ended.
				if (mPlayer == null || mAdView == null) {
					return;
				}
				if (what == 2) {
					// The ad view is told prepared only for the first clip, so later clips start
					// without telling it again.
					if (mCurPlayIndex == 0) {
						mAdView.informAdPrepared();
					}
					try {
						mPlayer.start();
						mPlaying = true;
					} catch (Exception e) {
						// A failing start ends the ads with code 1001.
						endAd(AdView.SkipReason.PLAY_FAILED, 1001);
					}
				} else if (what == 0) {
					// The finished core is dropped before moving on; with 3 clips the index goes
					// 1, 2, then 3, and only 3, not below the size, ends the ads.
					mPlayer = null;
					if (++mCurPlayIndex < mPlayUrlList.size()) {
						playCurrent();
					} else {
						mPlaying = false;
						mAdView.informAdFinished();
						finish();
						if (mVideoAdListener != null) {
							// Full completion reports the summed duration, not a measured
							// position.
							mVideoAdListener.onAdCompletion((int) mAllDuration);
						}
					}
				} else if (what >= 2000) {
					// The core is stopped and nulled first, so the played position sent with the
					// error counts only the clips that completed.
					stopPlayer();
					endAd(AdView.SkipReason.PLAY_FAILED, what);
				}
			}
		});
	}

	/** Ends the ads early: the ad view hears why, the player hears the error. */
	private void endAd(AdView.SkipReason reason, int errCode) {
		// Read before finish, which sets the player to null and would drop the current clip's
		// position.
		int played = (int) getAdCurrentPosition();
		if (mAdView != null) {
			mAdView.informAdSkipped(reason);
		}
		finish();
		if (mVideoAdListener != null) {
			// Only a user skip counts as completion; PLAY_FAILED and USER_RETURN reach the
			// listener as onPlayAdError with the given code (0 for a return).
			if (reason == AdView.SkipReason.USER_SKIP) {
				mVideoAdListener.onAdCompletion(played);
			} else {
				mVideoAdListener.onPlayAdError(errCode, played);
			}
		}
	}

	private void stopPlayer() {
		if (mPlayer != null) {
			try {
				mPlayer.stop();
			} catch (Exception e) {
				// already stopped
			}
			mPlayer = null;
		}
	}

	private void finish() {
		// It can be called more than once: the later calls find no player and only clear the flags
		// again.
		mPlaying = false;
		if (mPlayer != null) {
			try {
				mPlayer.stop();
			} catch (Exception e) {
				// already stopped
			}
			mPlayer = null;
		}
		// The ad view closes itself once told the ads finished, were skipped or failed.
		mAdView = null;
	}

	@Override
	public void onFailed(final AdError error) {
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				QLogUtil.printTag(FILE_NAME, 0, 10, TAG, "onFailed, errcode: " + error.getCode());
				finish();
				if (mVideoAdListener != null) {
					// isNeedRealTime is true only for error code 200.
					mVideoAdListener.onGetAdError(error.getCode(), error.getCode() == 200);
				}
			}
		});
	}

	@Override
	public void onSkipAdClicked() {
		skipAd();
	}

	@Override
	public void skipAd() {
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				// The null check lets only the first skip act; once endAd has run, mAdView is
				// null.
				if (mAdView != null) {
					endAd(AdView.SkipReason.USER_SKIP, 0);
				}
			}
		});
	}

	@Override
	public void closeAd() {
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				if (mAdView != null) {
					// Closing tells the ad view OTHER_REASON but gives the listener no callback.
					mAdView.informAdSkipped(AdView.SkipReason.OTHER_REASON);
				}
				finish();
			}
		});
	}

	@Override
	public void release() {
		// closeAd only posts its work, so the listener is cleared at once, before the close runs;
		// the close never calls the listener anyway.
		closeAd();
		mVideoAdListener = null;
	}

	@Override
	public long getAdDuration() {
		return mAllDuration;
	}

	/** Milliseconds into the ads: the clips already played plus the current clip's position. */
	@Override
	public long getAdCurrentPosition() {
		// Example: clips of 15000 and 30000 with index 1 and the core at 5000 give 15000 + 5000 =
		// 20000.
		long position = 0;
		if (mPlayUrlList != null) {
			for (int i = 0; i < mCurPlayIndex && i < mPlayUrlList.size(); i++) {
				position += mPlayUrlList.get(i).getDuration();
			}
		}
		// Read into a local because the main thread may null mPlayer; a negative core position
		// counts as 0.
		IPlayerBase player = mPlayer;
		if (player != null) {
			position += Math.max(0, player.getCurrentPostion());
		}
		return position;
	}

	@Override
	public boolean isPlaying() {
		return mPlaying;
	}

	@Override
	public boolean onKeyEvent(KeyEvent event) {
		return mAdView != null && mAdView.onKeyEvent(event);
	}

	@Override
	public int reportPlayPosition() {
		// The ad view gets the same position as getAdCurrentPosition, cut to int.
		return (int) getAdCurrentPosition();
	}

	@Override
	public int getDevice() {
		return VcSystemInfo.getPlayerLevel();
	}

	@Override
	public void onReturnClicked() {
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				if (mAdView != null) {
					// A return ends the ads through endAd with USER_RETURN, which reaches the
					// listener as onPlayAdError(0, played).
					endAd(AdView.SkipReason.USER_RETURN, 0);
				}
			}
		});
	}

	@Override
	public Object onCustomCommand(String strKey, Object strInfo) {
		return null;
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
		// A forced skip is handled as a user skip and is reported as completion.
		skipAd();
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

	@Override
	public void onVideoFrameOut_YUV(byte[] bufferY, byte[] bufferU, byte[] bufferV, int width, int height, int strideLen, long pts) {
	}

	@Override
	public void onVideoFrameOut_RGB(byte[] buffer, int width, int height, int frameType, long pts) {
	}

	@Override
	public void onAudioPcmData(byte[] audioData, int pts, int prepareSize, long rate) {
	}

	@Override
	public long decryptIOOpen(String uriInfo) {
		// The three decrypt calls each return -1.
		return -1;
	}

	@Override
	public long decryptIORead(String uriInfo, byte[] buffer, int bufferLen, long pos) {
		return -1;
	}

	@Override
	public long decryptIOClose(String uriInfo) {
		return -1;
	}

	@Override
	public void onCaptureSucceed(int captureId, long position, int width, int height, Bitmap bitmap, int captureType) {
	}

	@Override
	public void onCaptureFailed(int captureId, int errCode) {
	}
}
