/*
 * Wraps an AdView so that an in-video ad can be requested and shown over the player's display
 * view. Callbacks from the AdView go to a VideoSuperIvbAdListener, and player events go back into
 * the AdView. The constructor builds the AdView and attaches the inner callback object. loadAd
 * builds an AdRequest and sets the loading flag, which onReceiveAd, onFailed, closeAd and release
 * clear. release drops the AdView, and a later loadAd rebuilds it from the stored display view.
 */
package com.tencent.qqlive.mediaplayer.videoad;

import android.content.Context;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.tencent.ad.landing.AdError;
import com.tencent.ad.landing.AdEventListener;
import com.tencent.ad.landing.AdRequest;
import com.tencent.ad.landing.AdView;
import com.tencent.ads.data.AdCuePoint;
import com.tencent.ads.data.VideoFile;
import com.tencent.httpproxy.apiinner.FactoryManager;
import com.tencent.qqlive.mediaplayer.api.TVK_PlayerVideoInfo;
import com.tencent.qqlive.mediaplayer.api.TVK_UserInfo;
import com.tencent.qqlive.mediaplayer.config.MediaPlayerConfig;
import com.tencent.qqlive.mediaplayer.config.TencentVideo;
import com.tencent.qqlive.mediaplayer.logic.PlayerStrategy;
import com.tencent.qqlive.mediaplayer.plugin.PluginBase;
import com.tencent.qqlive.mediaplayer.utils.QLogUtil;
import com.tencent.qqlive.mediaplayer.utils.Utils;
import com.tencent.qqlive.mediaplayer.utils.VcSystemInfo;
import com.tencent.qqlive.mediaplayer.view.IVideoViewBase;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class VideoSuperIvbAdImpl implements PluginBase, ISuperIvbAdBase
{
	/**
	 * Blocks overlapping requests in loadAd until a result, a close or a release clears it.
	 */
	private boolean mIsLoading = false;
	private	static final	String	FILE_NAME		= "VideoSuperIvbAdImpl.java";		
	private	static final	String	TAG		= "MediaPlayerMgr";		
	/**
	 * When non-null this must be a View, because the constructor and loadAd cast it to resolve the
	 * activity; the ad is only attached when it is a ViewGroup.
	 */
	private Object mDispView;	
	private AdView	mAdView;	
	/**
	 * Only used when it is a non-empty String; any other value leaves the request without a key.
	 */
	private	Object mAdBreakkey = "";
	private	ISuperIvbAdBase.VideoSuperIvbAdListener	mIvbAdListener;
	private Context mContext;
	/**
	 * Every forwarding callback checks mIvbAdListener for null, so events that arrive before a
	 * listener is registered are dropped.
	 */
	private	AdEventListener mAdListener = new AdEventListener() 
	{
		@Override
		public void onReceiveAd(VideoFile[] videoFiles, int cuePointNum) 
		{
			QLogUtil.printTag(FILE_NAME, 0, 40, TAG, "onReceiveAd, ivb ad: " + cuePointNum);
			mIsLoading = false;
			// mAdView is null after release, so a result that arrives late is ignored and the
			// listener is not told.
			if(mAdView != null)
			{
				if (mDispView instanceof ViewGroup)
				{
					// An attach failure is swallowed so that onReceivedAd still reaches the
					// listener.
					try {
						mAdView.attachTo((ViewGroup)mDispView);
					} catch (Exception e) {
					}
				}
				if(mIvbAdListener != null)
				{
					mIvbAdListener.onReceivedAd();
				}
			}
		}
		
		public void onPauseApplied() 
		{
			if(mIvbAdListener != null)
			{
				mIvbAdListener.onPauseAdApplied(); 
			}
		}
		
		public void onResumeApplied() 
		{
			if(mIvbAdListener != null)
			{
				mIvbAdListener.onResumeAdApplied();
			}
		}

		public void onIvbDestoryed() 
		{
			if(mIvbAdListener != null)
				mIvbAdListener.onAdCompletion();
		}
  
		@Override
		public int reportPlayPosition() 
		{
			// Stays 0 when no listener is set or the listener throws; the listener's value is cast
			// to int.
			int pos = 0;
			try {                      
				if(mIvbAdListener != null)
				{
					pos = (int) mIvbAdListener.onReportPlayPosition();
				}
			} catch (Exception e) {
				QLogUtil.printTag(FILE_NAME, 0, 40, TAG, "reportPlayPosition ex:" +e.toString());
			}
			return pos;
		}

		@Override
		public void onFailed(AdError err) 
		{
			mIsLoading = false;
			QLogUtil.printTag(FILE_NAME, 0, 10, TAG, "onFailed, errcode: " + err.getCode()
					+ " msg: " + err.getMsg());
			if(mIvbAdListener != null)
			{
				// The second argument is true only when the error code is exactly 200.
				mIvbAdListener.onGetAdError(err.getCode(), err.getCode() == 200);
			}
		}

		@Override
		public void onSkipAdClicked() 
		{
			
		}

		@Override
		public void onReturnClicked() 
		{
			
		}
		
		@Override
		public void onLandingViewWillPresent() 
		{
			if(mIvbAdListener != null)
			{
				mIvbAdListener.onLandingViewWillPresent();
			}
		}
		
		@Override
		public void onLandingViewClosed() 
		{
			if(mIvbAdListener != null)
			{
				mIvbAdListener.onLandingViewClosed();
			}
		}
		
		@Override
		public void onLandingViewPresented() 
		{
			
		}

		@Override
		public int getDevice() 
		{
			return VcSystemInfo.getPlayerLevel();
		}

		public void onGetTickerInfoList(List<AdCuePoint> list) 
		{
			
		}

		public void onReceiveAdSelector(int selecotr) 
		{
			  
		}

		public void onSeekAd(int position) 
		{
			  
		}

		@Override
		public void onForceSkipAd(boolean force) 
		{
			QLogUtil.printTag(FILE_NAME, 0, 40, TAG, "onForceSkipAd: skipAll: " + force);
			// The view is closed before the skip is reported; the listener gets completion even
			// when the view is already gone.
			if(mAdView != null)
			{
				mAdView.close();
				mAdView.informAdSkipped(AdView.SkipReason.FORCE_SKIP);
			}
			if(mIvbAdListener != null)
			{
				mIvbAdListener.onAdCompletion();
			}
		}

		public void onVolumnChange(float volume) 
		{
		}

		public Object onCustomCommand(String cmd, Object params) 
		{
			if(mIvbAdListener != null)
			{
				// Returns the listener's answer, or null when no listener is set.
				return mIvbAdListener.onCustomCommand(cmd, params);
			}
			return null;
		}

		@Override
		public void onWarnerTipClick() 
		{
			  
		}

		@Override
		public void onFullScreenClicked() 
		{
			QLogUtil.printTag(FILE_NAME, 0, 40, TAG, "onFullScreenClicked");
			  
		}
	};
	
	/**
	 * Keeps only the application context. The ad view prefers the activity that owns the display
	 * view and falls back to the global application context when the view is null or has no
	 * activity.
	 */
	public VideoSuperIvbAdImpl(Context context, Object obj ,Object adBreadkey) 
	{
		mContext = context.getApplicationContext();
		mDispView = obj;
		mAdBreakkey = adBreadkey;
		Context activity = null;
		if(mDispView != null)
			activity = Utils.getActivity((View)mDispView);
		if(activity == null)
		{
			activity = TencentVideo.getApplicationContext();
		}
		mAdView = new AdView(activity);
		mAdView.setAdListener(mAdListener);
	}
	
	@Override
	public void setVideoIvbAdLisntener(ISuperIvbAdBase.VideoSuperIvbAdListener listener)
	{
		mIvbAdListener = listener;	
	}
	
	@Override
	public void loadAd(TVK_PlayerVideoInfo playerInfo, String definition, TVK_UserInfo userInfo) 
	{
		// A second call while a request is pending is dropped and not queued, so its arguments are
		// lost.
		if(mIsLoading)
		{
			QLogUtil.printTag(FILE_NAME, 0, 40, TAG, "is loading ivb Ad, and not load again");
			return;
		}
		mIsLoading = true;
		
		String vid = playerInfo.getVid();
		String cid = playerInfo.getCid();
		if (vid != null && vid.equals(cid)) // a cid equal to the vid is sent as no cid
			cid = "";	
		// The config lookup uses the original cid, not the blanked one. For example, with vid "a"
		// and cid "a", the request carries cid "" but the config is read for "a".
		MediaPlayerConfig.AdConfig adConfig = MediaPlayerConfig.getAdConfig(playerInfo.getCid());
		QLogUtil.printTag(FILE_NAME, 0, 40, TAG, "load ivb Ad, vid: " + vid + " cid: " + cid + ", uin: " + userInfo.getUin() + ", isVip: " + userInfo.isVip());
		VideoAdUtils.setAdConfig(playerInfo);
		AdRequest adRequest = new AdRequest(vid, cid, 9);
		// The key is set only when the stored break key is a non-empty String.
		if(mAdBreakkey instanceof String && !TextUtils.isEmpty((String)mAdBreakkey))
		{
			adRequest.setKey((String)mAdBreakkey);
		}
		adRequest.setUin(userInfo.getUin());
		adRequest.setLoginCookie(userInfo.getLoginCookie());
		adRequest.setFormat(definition);
		adRequest.setAppId(VideoAdUtils.getMid(mContext));
		adRequest.setSourceTag(PlayerStrategy.getSdtfrom());
		adRequest.setPlatform(PlayerStrategy.getPlatform());
		adRequest.setGuid(TencentVideo.getStaGuid());
		Map<String, String> mapParam = playerInfo.getAdRequestParamMap();
		// Free-flow entries are merged only on a mobile network with both global values present.
		// They go into the map from playerInfo, or a new map when it is null, and they override
		// entries with the same keys.
		if(!TextUtils.isEmpty(TencentVideo.mOriginalUpc) && TencentVideo.mFreeNetFlowRequestMap != null && VcSystemInfo.isNetworkTypeMobile(mContext))
		{
			if(mapParam == null)
			{
				mapParam = new HashMap<String, String>();
			}
			mapParam.putAll(TencentVideo.mFreeNetFlowRequestMap);
		}
		adRequest.setRequestInfoMap(mapParam);
		adRequest.setAppInfoMap(playerInfo.getAdParamsMap());
		adRequest.setReportInfoMap(playerInfo.getAdReportInfoMap());
		// Both config flags must be on. Play type 1 marks the request as live. Types 3 and 4 force
		// normal mode and add the recorded duration when the proxy is used. Any other type does
		// that only when the proxy reports an offline record.
		if(adConfig.use_ad && adConfig.super_ivb_use_ad)
		{
			adRequest.setPlayMode("NORMAL");
			if( 1 == playerInfo.getPlayType())
			{
				adRequest.setLive(1);
			}else if(3 == playerInfo.getPlayType() || 
					4 == playerInfo.getPlayType())
			{
				adRequest.setForceNormal(true);
				if(MediaPlayerConfig.PlayerConfig.use_proxy)
				{
					if(FactoryManager.getPlayManager() != null)
					{
						adRequest.setVideoDuration(FactoryManager.getPlayManager().getRecordDuration(vid, definition));
					}
				}
			}else if(MediaPlayerConfig.PlayerConfig.use_proxy)
			{
				if(FactoryManager.getPlayManager() != null)
				{
					if(FactoryManager.getPlayManager().isOfflineRecord(playerInfo.getVid(), definition))
					{
						adRequest.setForceNormal(true);
						adRequest.setVideoDuration(FactoryManager.getPlayManager().getRecordDuration(vid, definition));
					}
				}
			}
		}else
		{
			// ads disabled by config
			QLogUtil.printTag(FILE_NAME, 0, 40, TAG, "load ivb Ad, config closed");
			// With either flag off the request still goes out, but in CONTROL mode.
			adRequest.setPlayMode("CONTROL");
		}
		// The play unit is 0 when there is neither an access token nor a login cookie, 2 for a VIP
		// and 1 otherwise. For example, a cookie with no VIP gives 1.
		if(TextUtils.isEmpty(userInfo.getAccessToken()) && TextUtils.isEmpty(userInfo.getLoginCookie()))
			adRequest.setPlayUnit(0);
		else
		{
			if(userInfo.isVip())
			{
				adRequest.setPlayUnit(2);				
			}
			else
			{
				adRequest.setPlayUnit(1);		
			}
		}
		// Rebuilds the view after release, using the same activity fallback as the constructor.
		if(mAdView == null)
		{
			Context activity = null;
			if(mDispView != null)
				activity = Utils.getActivity((View)mDispView);
			if(activity == null)
			{
				activity = TencentVideo.getApplicationContext();
			}
			mAdView = new AdView(activity);
		}
		// The listener is set again here because release cleared it on the old view.
		mAdView.setAdListener(mAdListener);
		mAdView.loadAd(adRequest);
	}

	@Override
	public void closeAd() 
	{
		QLogUtil.printTag(FILE_NAME, 0, 40, TAG, "closeAd");
		if(mAdView != null)
		{
			mAdView.close();
		}
		// Cleared so that the next loadAd is not blocked by a request that was closed before any
		// result.
		mIsLoading = false;
	}

	@Override
	public void release() 
	{
		if(mAdView != null)
		{
			// Detaching the listener stops pending AdView callbacks from reaching this object
			// after release.
			mAdView.setAdListener(null);
			mAdView = null;
		}
		mContext = null;
		mIsLoading = false;
	}

	@Override
	public void setRealTimeStrategy(Map<String, Object> strategyMap) 
	{
		if(mAdView != null)
		{
			mAdView.triggerInstantUIStrategy(strategyMap);
		}
	}

	@Override
	public boolean onTouchEvent(View view, MotionEvent event) 
	{
		boolean mobIsIgnore = false;
		if(mAdView != null)
		{
			// Passes on the AdView's answer; false when there is no view.
			mobIsIgnore = mAdView.onTouchEvent(view,event); 
		}
		return mobIsIgnore;
	}

	@Override
	public boolean isAdMidPagePresent() 
	{
		if(mAdView == null) 
		{
			QLogUtil.printTag(FILE_NAME, 0, 10, TAG, "Ad IsAdMidPagePresent adview is null");
			return false;
		}
		return mAdView.hasLandingView();
	}

	@Override
	public void removeAdMidPage() 
	{
		if(mAdView == null) 
		{
			QLogUtil.printTag(FILE_NAME, 0, 10, TAG, "Ad RemoveAdMidPage adview is null");
			return;
		}
		// Closing happens only when a landing view is open, so a repeated call does nothing.
		if(mAdView.hasLandingView())
		{
			mAdView.closeLandingView();
		}
	}

	@Override
	public void updatePlayerView(IVideoViewBase dispView) 
	{
		// A null view is ignored. The new view is used at the next attach in onReceiveAd and when
		// loadAd rebuilds the AdView.
		if(dispView != null)
		{
			mDispView = dispView;		
		}
	}
	
	@Override
	public void onEvent(int eventId, int param1, int param2, String str,
			Object param) 
	{
		if(mAdView == null)
		{
			QLogUtil.printTag(FILE_NAME, 0, 10, TAG, "onPlayerStateChange, adview is null");
			return;
		}
		// Maps each player event id to an AdView code: 104 to 3, 103 to 2, 109 to 6, 107/108/113
		// to 5, 105/110/112 to 4 and 111 to 1. Other ids are ignored.
		switch (eventId) 
		{
		case 104:
		{
			QLogUtil.printTag(FILE_NAME, 0, 40, TAG, "onPlayerStateChange, state: PLAYER_State_Pause");
			mAdView.onDurationChanged(3);
		}
			break;
			
		case 103:
		{
			QLogUtil.printTag(FILE_NAME, 0, 40, TAG, "onPlayerStateChange, state: PLAYER_State_Start_Play");
			mAdView.onDurationChanged(2);
		}
			break;

		case 109:
		{
			QLogUtil.printTag(FILE_NAME, 0, 40, TAG, "onPlayerStateChange, state: PLAYER_State_Start_Seek");
			mAdView.onDurationChanged(6);
		}
			break;

		case 107:
		case 108:
		case 113:
		{
			QLogUtil.printTag(FILE_NAME, 0, 40, TAG, "onPlayerStateChange, stop, state: " + eventId);
			mAdView.onDurationChanged(5);
			// Stop events also close the ad, which clears the loading flag for the next request.
			closeAd();
		}
			break;
			
		case 105:
		case 110:
		case 112:
		{
			QLogUtil.printTag(FILE_NAME, 0, 40, TAG, "onPlayerStateChange, resume, state: " + eventId);
			mAdView.onDurationChanged(4);
		}
			break;
		case 111:
		{
			QLogUtil.printTag(FILE_NAME, 0, 40, TAG, "onPlayerStateChange, state: PLAYER_State_StartBuffering");
			mAdView.onDurationChanged(1);
		}
			break;
		default:
			break;
		}
	}
}
