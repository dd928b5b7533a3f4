/*
 * Shows in-video ads through a single AdView and relays its events to the player. The constructor
 * builds the AdView from the display view's activity, or from the application context if there is
 * none, and installs the inner listener. loadAd turns video info, user info, ad config and network
 * state into an AdRequest for that view. The inner listener forwards AdView callbacks to the
 * VideoIvbAdListener set through setVideoIvbAdLisntener, so it should be set before loadAd. After
 * release, the next loadAd builds a new AdView.
 */
package com.tencent.qqlive.mediaplayer.videoad;

import android.content.Context;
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
import com.tencent.httpproxy.apiinner.FactoryManager;
import com.tencent.qqlive.mediaplayer.api.TVK_PlayerVideoInfo;
import com.tencent.qqlive.mediaplayer.api.TVK_UserInfo;
import com.tencent.qqlive.mediaplayer.config.MediaPlayerConfig;
import com.tencent.qqlive.mediaplayer.config.TencentVideo;
import com.tencent.qqlive.mediaplayer.logic.PlayerStrategy;
import com.tencent.qqlive.mediaplayer.utils.QLogUtil;
import com.tencent.qqlive.mediaplayer.utils.Utils;
import com.tencent.qqlive.mediaplayer.utils.VcSystemInfo;
import com.tencent.qqlive.mediaplayer.view.IVideoViewBase;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class VideoIvbAdImpl implements IIvbAdBase
{
	private static final String FILE_NAME = "VideoIvbAdImpl.java";
	private static final String TAG = "MediaPlayerMgr";
	private Object mDispView;
	private Context mContext;
	private AdView mAdView;
	private IIvbAdBase.VideoIvbAdListener mIvbAdListener;
	
	/**
	 * Bridges AdView callbacks to mIvbAdListener; every forwarding callback does nothing while no
	 * listener is set.
	 */
	private AdEventListener mAdListener = new AdEventListener()
	{
		@Override
		public void onReceiveAd(VideoFile[] videoFiles, int type)
		{
			QLogUtil.printTag(FILE_NAME, 0, 40, TAG, "onReceiveAd, ivb ad: " + type);
			// The ad is attached only when the display component is a ViewGroup, but the listener
			// is told an ad arrived either way.
			if( mDispView instanceof ViewGroup ) {
				mAdView.attachTo((ViewGroup)mDispView);
			}
			if(null != mIvbAdListener) {
				mIvbAdListener.onReceivedAd();
			}
		}

		public void onVolumnChange(float volume) {}

		@Override
		public int getDevice() {
			return VcSystemInfo.getPlayerLevel();
		}

		@Override
		public void onReturnClicked() {}

		@Override
		public int reportPlayPosition() {
			int position = 0;
			if(null != mIvbAdListener){
				// The listener's position is narrowed to int, and the method reports 0 when no
				// listener is set.
				position = (int) mIvbAdListener.onReportPlayPosition();
			}
			return position;
		}

		@Override
		public void onForceSkipAd(boolean skipAll)
		{
			QLogUtil.printTag(FILE_NAME, 0, 40, TAG, "onForceSkipAd: skipAll: " + skipAll);
			if( mAdView != null ) {
				// The view is closed before the forced-skip reason is reported, and completion is
				// signalled whatever skipAll is.
				mAdView.close();
				mAdView.informAdSkipped(AdView.SkipReason.FORCE_SKIP);
			}
			if(null != mIvbAdListener) {
				mIvbAdListener.onAdCompletion();
			}
		}

		@Override
		public void onSkipAdClicked()
		{
			
		}

		@Override
		public void onFullScreenClicked()
		{
			QLogUtil.printTag(FILE_NAME, 0, 40, TAG, "onFullScreenClicked");
		}

		@Override
		public void onFailed(AdError error)
		{
			QLogUtil.printTag(FILE_NAME, 0, 10, TAG, "onFailed, errcode: " + error.getCode() + " msg: " + error.getMsg());
			if( mIvbAdListener != null ) {
				// The second argument is true only for error code 200.
				mIvbAdListener.onGetAdError(error.getCode(), error.getCode() == 200);
			}
		}

		@Override
		public void onWarnerTipClick()
		{
		}
		
		public void onPauseApplied()
		{
			if( mIvbAdListener != null ) {
				mIvbAdListener.onPauseAdApplied();
			}
		}

		public void onResumeApplied()
		{
			if( mIvbAdListener != null ) {
				mIvbAdListener.onResumeAdApplied();
			}
		}
		
		@Override
		public void onLandingViewClosed() {
			if(null != mIvbAdListener) {
				mIvbAdListener.onLandingViewClosed();
			}
		}
		@Override
		public void onLandingViewPresented() {
		}
		@Override
		public void onLandingViewWillPresent() {
			if(null != mIvbAdListener) {
				mIvbAdListener.onLandingViewWillPresent();
			}
		}
		public void onGetTickerInfoList(List<AdCuePoint> cuePoints)
		{
			
		}

		public void onReceiveAdSelector(int selector)
		{
		}

		public void onSeekAd(int position)
		{
			
		}

		// Destruction of the ad is reported to the player as completion, the same signal a forced
		// skip sends.
		public void onIvbDestoryed()
		{
			if( mIvbAdListener != null ) {
				mIvbAdListener.onAdCompletion();
			}
		}

		public Object onCustomCommand(String command, Object param)
		{
			// Returns null when no listener can handle the command.
			return mIvbAdListener != null ? mIvbAdListener.onCustomCommand(command, param) : null;
		}
	};
	
	public VideoIvbAdImpl(Context context, Object displayComponent)
	{
		// The caller's context must be non-null, since getApplicationContext is called on it
		// straight away.
		mContext = context.getApplicationContext(); 
		mDispView = displayComponent;
		Context ctx = null;
		if( mDispView != null ) {
			// A non-null display component must be a View for this cast to work.
			ctx = Utils.getActivity((View)mDispView);
		}
		if( ctx == null ) {
			ctx = TencentVideo.getApplicationContext();
		}
		
		mAdView = new AdView(ctx);
		mAdView.setAdListener(mAdListener);
	}
	
	@Override
	public void setVideoIvbAdLisntener(VideoIvbAdListener listener)
	{
		mIvbAdListener = listener;
	}
	
	@Override
	public void loadAd(int type, int loadType, int position, TVK_PlayerVideoInfo playerVideoInfo, String fileFormate, TVK_UserInfo userInfo)
    {
        // playerVideoInfo and userInfo must both be non-null, as both are read without checks.
        String vid = playerVideoInfo.getVid();
        String cid = playerVideoInfo.getCid();
        if (cid != null && cid.equals(vid)) {// cid与vid相同时置空
            cid = "";
        }
        
		// The config lookup uses the original cid, so with vid "a1" and cid "a1" the request
		// carries an empty cid while the config is still looked up by "a1".
		MediaPlayerConfig.AdConfig adConfig = MediaPlayerConfig.getAdConfig(playerVideoInfo.getCid());
		
		QLogUtil.printTag(FILE_NAME, 0, 40, TAG, 
				"load ivb Ad, vid: " + vid + " cid: " + cid + ", uin: " + userInfo.getUin() + ", isVip: " + userInfo.isVip() + ", index: " + type + ", requestType: " + loadType);
		VideoAdUtils.setAdConfig(playerVideoInfo);
        AdRequest adRequest = new AdRequest(vid,cid,loadType);
        // A negative type leaves the request's default index untouched.
        if (type >= 0) {
            adRequest.setZcIndex(type);
        }
        adRequest.setZcTime(position);//广告的时间
        adRequest.setUin(userInfo.getUin());//用户uin
        // On TV builds with an access token, the cookie joins openid, access_token,
        // oauth_consumer_key and pf, then appends any regular login cookie after a semicolon.
        if(PlayerStrategy.IS_TV)
        {
        	if( !TextUtils.isEmpty(userInfo.getAccessToken()) ) {
        		String loginCookie = "openid=" + userInfo.getOpenId() + ";access_token=" + userInfo.getAccessToken() + ";oauth_consumer_key=" + userInfo.getOauthConsumeKey() + ";pf=" + userInfo.getPf();
        		if( !TextUtils.isEmpty(userInfo.getLoginCookie()) ) {
        			loginCookie += ";" + userInfo.getLoginCookie(); 
        		}
        		adRequest.setLoginCookie(loginCookie);//常规登录
        	} else {
        		adRequest.setLoginCookie(userInfo.getLoginCookie());//常规登录
        	}
        } else {
        	adRequest.setLoginCookie(userInfo.getLoginCookie());//常规登录
        }
        
        adRequest.setFormat(fileFormate);//播放分辨率
        adRequest.setAppId(VideoAdUtils.getMid(mContext));//mid
        adRequest.setSourceTag(PlayerStrategy.getSdtfrom());//来源平台
        adRequest.setPlatform(PlayerStrategy.getPlatform());//平台号
        adRequest.setGuid(TencentVideo.getStaGuid());//用户的guid
        Map<String, String> vidParamsMap = playerVideoInfo.getAdRequestParamMap();
        // The free-traffic parameters are merged in only when an original UPC is set, the traffic
        // map exists and the device is on a mobile network; a missing request map is replaced by a
        // new one first.
        if( !TextUtils.isEmpty(TencentVideo.mOriginalUpc)
        		&& TencentVideo.mFreeNetFlowRequestMap != null
        		&& VcSystemInfo.isNetworkTypeMobile(mContext) ) {
        	if( vidParamsMap == null ) {
        		vidParamsMap = new HashMap<String, String>();
        	}
        	vidParamsMap.putAll(TencentVideo.mFreeNetFlowRequestMap);
        }
        adRequest.setRequestInfoMap(vidParamsMap);//录入广告请求参数
        adRequest.setAppInfoMap(playerVideoInfo.getAdParamsMap());//player内部录入App层传递过来的参数
        adRequest.setReportInfoMap(playerVideoInfo.getAdReportInfoMap());//录入需上报的基本参数值
        
		// Both the global and the ivb ad switches must be on for NORMAL mode; otherwise the
		// request is sent in CONTROL mode.
		if( adConfig.use_ad && adConfig.ivb_use_ad ) {
	        adRequest.setPlayMode("NORMAL");//设置播放模式
	        // Play type 1 is marked live, and types 3 and 4 always force normal mode, adding the
	        // recorded duration when the proxy is in use. Any other type forces normal mode only
	        // for an offline record found by the proxy.
	        if(1 == playerVideoInfo.getPlayType()) {
	        	adRequest.setLive(1);
	        } else if( 3 == playerVideoInfo.getPlayType() || 4 == playerVideoInfo.getPlayType() ) {
	        	adRequest.setForceNormal(true);
				if(MediaPlayerConfig.PlayerConfig.use_proxy && FactoryManager.getPlayManager() != null) {
					adRequest.setVideoDuration(FactoryManager.getPlayManager().getRecordDuration(vid, fileFormate));
				}
			} else {
				if( MediaPlayerConfig.PlayerConfig.use_proxy && (FactoryManager.getPlayManager() != null) && FactoryManager.getPlayManager().isOfflineRecord(playerVideoInfo.getVid(), fileFormate)) {
					adRequest.setForceNormal(true);
					adRequest.setVideoDuration(FactoryManager.getPlayManager().getRecordDuration(vid, fileFormate));// 离线录制
				}
			}
		} else {
			QLogUtil.printTag(FILE_NAME, 0, 40, TAG, "load ivb Ad, config closed");
			adRequest.setPlayMode("CONTROL");
		}
		
		// 0: 未登录, 1: 非会员登录, 2: 会员登录
		if( TextUtils.isEmpty(userInfo.getAccessToken()) && TextUtils.isEmpty(userInfo.getLoginCookie()) ) {
			adRequest.setPlayUnit(0);
		} else if( userInfo.isVip() ) {
			adRequest.setPlayUnit(2);
		} else {
			adRequest.setPlayUnit(1);
		}
		
        // Rebuilds the view after release, with the same context fallback as the constructor.
        if( mAdView == null ) {
    		Context ctx = null;
    		if( mDispView != null ) {
    			ctx = Utils.getActivity((View)mDispView);
    		}
    		if( ctx == null ) {
    			ctx = TencentVideo.getApplicationContext();
    		}
        	mAdView = new AdView(ctx);
        }
        // The listener is set again on every load, so a rebuilt view also reports back.
        mAdView.setAdListener(mAdListener);
        mAdView.loadAd(adRequest);
    }
	
	@Override
	public void closeAd() {
		QLogUtil.printTag(FILE_NAME, 0, 40, TAG, "closeAd");
		if(null != mAdView) {
			mAdView.close();
		}
	}
	
	@Override
	public void release()
	{
		if( mAdView != null ) {
			// Detaching the listener stops callbacks from reaching the player. mDispView and
			// mIvbAdListener are kept, so a later loadAd can still use them.
			mAdView.setAdListener(null);
			mAdView = null;
		}
		
		mContext = null;
	}

	@Override
	public void setRealTimeStrategy(Map<String, Object> realTimeStrategy) {
		if(null != mAdView){
			// The strategy is dropped when there is no view.
			mAdView.triggerInstantUIStrategy(realTimeStrategy);
		}
	}

	@Override
	public boolean onTouchEvent(View view, MotionEvent motionEvent)
	{
		boolean ret = false;
		if(null != mAdView) {
			// Without a view the event is reported as not handled.
			ret = mAdView.onTouchEvent(view, motionEvent);
		}
		return ret;
	}

	@Override
	public boolean isAdMidPagePresent()
	{
		boolean ret = false;
		if(null == mAdView) {
			QLogUtil.printTag(FILE_NAME, 0, 20, TAG, "Ad IsAdMidPagePresent adview is null");
			return ret;
		}
		// Reports whether the landing page is open; false when no view exists.
		ret = mAdView.hasLandingView();
		return ret;
	}

	@Override
	public void removeAdMidPage()
	{
		if(null == mAdView) {
			QLogUtil.printTag(FILE_NAME, 0, 20, TAG, "Ad RemoveAdMidPage adview is null");
			return;
		}
		// Closes the landing view only when one is showing, so repeated calls are harmless.
		if(mAdView.hasLandingView()) {
			mAdView.closeLandingView();
		}
	}

	@Override
	public boolean isCopyRightForWarner()
	{
		// Reports false when no view exists.
		return mAdView != null ? mAdView.isWarnerVideo() : false;
	}

	@Override
	public boolean onKeyEvent(KeyEvent event)
	{
		QLogUtil.printTag(FILE_NAME, 0, 40, TAG, "onKeyEvent");
		
		boolean result = false;
		if( mAdView != null ) {
			// The key goes to the ad view; with no view it is reported as not handled.
			result = mAdView.onKeyEvent(event);
		} else {
			QLogUtil.printTag(FILE_NAME, 0, 40, TAG, "mAdView is null");
		}
		
		return result;
	}

	@Override
	public void updatePlayerView(IVideoViewBase view)
	{
		// A null view is ignored. The new view is used only at the next attach in onReceiveAd or
		// when loadAd rebuilds the AdView, and an attached AdView is not moved.
		if( view != null ) {
			mDispView = view;
		}
	}
}
