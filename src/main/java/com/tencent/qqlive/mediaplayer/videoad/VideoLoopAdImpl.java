/*
 * Requests loop ads through an AdView and passes the resulting play-URL list and total duration to
 * the registered loop-ad listener. The constructor builds the AdView and registers this object for
 * its callbacks. loadAd builds an AdRequest from the video, user and config data, sets the state
 * to CGIING and starts the load. The AdView then calls onReceiveAd or onFailed, and both paths end
 * in Reset, which sets the state to DONE so later result callbacks are dropped. Results reach a
 * listener only if setVideoAdListener was called before the callback arrives.
 */
package com.tencent.qqlive.mediaplayer.videoad;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import com.tencent.ads.data.AdCuePoint;
import com.tencent.ads.data.VideoFile;
import com.tencent.ad.landing.AdError;
import com.tencent.ad.landing.AdEventListener;
import com.tencent.ad.landing.AdRequest;
import com.tencent.ad.landing.AdView;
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

/**
 * 循环广告类实现
 */
public class VideoLoopAdImpl implements AdEventListener,IVideoLoopAdBase{

	private static final String TAG = "MediaPlayerMgr";
	/**
	 * Label passed as the file name in every log line of this class.
	 */
	private static final String FILE_NAME = "VideoPreAdImpl.java";
	private Context mContext;
	private IVideoViewBase mDispView;
	private AdView mAdView;
	private IVideoLoopAdBase.VideoLoopAdListener mVideoAdListener; 
	private long mAllDuration;
	private List<AdPlayUrlInfo> mPlayUrlList;
	private TVK_UserInfo mUserInfo;
	/**
	 * Cleared on each loadAd; reportPlayPosition reads it.
	 */
	private boolean mIsNeedContinuePlay = false;
	
	public static enum AdState{
		AD_STATE_NONE,
		AD_STATE_CGIING,
		AD_STATE_ADSELECT_RECEIVED,
		AD_STATE_ADSELECTING,
		AD_STATE_RECEIVED_ADURL,
		AD_STATE_PREPARING,
		AD_STATE_PREPARED,
		AD_STATE_PLAYING,
		AD_STATE_DONE
	};
	/**
	 * loadAd sets CGIING, onReceiveAd sets RECEIVED_ADURL and Reset sets DONE; onReceiveAd ignores
	 * results while the state is NONE or DONE.
	 */
	private AdState mAdState = AdState.AD_STATE_NONE;

	public VideoLoopAdImpl(Context context, IVideoViewBase view){
		mAllDuration = 0;
		// The application context is kept for the app-id lookup and the network-type check in
		// loadAd.
		mContext = context.getApplicationContext();
		mDispView = view;
		Context ctx = null;
		if(mDispView != null){
			// The display view is cast to View so that its hosting activity can back the AdView;
			// without a view or an activity, the application context is used instead.
			ctx = Utils.getActivity((View) mDispView);
		}
		if(ctx == null)
			ctx = TencentVideo.getApplicationContext();
		mAdView = new AdView(ctx);
		mAdView.setAdListener(this);
	}
	
	
	@Override
	public void loadAd(TVK_PlayerVideoInfo playInfo, String defn, TVK_UserInfo userInfo){
		
		mUserInfo = userInfo;
		mIsNeedContinuePlay = false;
		
		String vid = playInfo.getVid();
		String cid = playInfo.getCid();
		// A cid equal to the vid is sent empty, e.g. vid "x" and cid "x" give cid "".
		if(vid != null && vid.equals(cid))
			cid = "";

		// The config is looked up with the cid from playInfo, not with the possibly emptied local
		// cid.
		MediaPlayerConfig.AdConfig adConfig = MediaPlayerConfig.getAdConfig(playInfo.getCid());
		
		QLogUtil.printTag(FILE_NAME, 0, 40, TAG, "loadLoopeAd, vid: " + vid + " cid: " + cid + ", uin: " + mUserInfo.getUin() + ", isVip: " + mUserInfo.isVip() + ", def: " + defn);
		mAdState = AdState.AD_STATE_CGIING;
		
		VideoAdUtils.setAdConfig(playInfo);
		AdRequest request = new AdRequest(vid, cid, 1);
		request.setUin(mUserInfo.getUin());
		if (!TextUtils.isEmpty(mUserInfo.getAccessToken())) {
			// With an access token, the cookie joins openid, access_token, oauth_consumer_key and
			// pf with semicolons, and the login cookie is appended when it is non-empty; without a
			// token, only the login cookie is sent.
			String adCookie = "openid=" + mUserInfo.getOpenId() + ";access_token=" + mUserInfo.getAccessToken() + ";oauth_consumer_key="
					+ mUserInfo.getOauthConsumeKey() + ";pf=" + mUserInfo.getPf();
			if (!TextUtils.isEmpty(mUserInfo.getLoginCookie())) {
				adCookie += (";" + mUserInfo.getLoginCookie());
			}
			request.setLoginCookie(adCookie);
		}else{
			request.setLoginCookie(mUserInfo.getLoginCookie());
		}
		request.setFormat(defn);
		request.setAppId(VideoAdUtils.getMid(mContext));
		request.setSourceTag(PlayerStrategy.getSdtfrom());
		request.setPlatform(PlayerStrategy.getPlatform());
		request.setGuid(TencentVideo.getStaGuid());
		Map<String, String> requestInfoMap = playInfo.getAdRequestParamMap();
		// On a mobile network, when an original upc is set and a free-flow map exists, its entries
		// are merged into the request info map, and a new map is created if playInfo gave none.
		if(TextUtils.isEmpty(TencentVideo.mOriginalUpc) == false && TencentVideo.mFreeNetFlowRequestMap != null
				&& VcSystemInfo.isNetworkTypeMobile(mContext)){
			if(null == requestInfoMap){
				requestInfoMap = new HashMap<String, String>();
			}
			requestInfoMap.putAll(TencentVideo.mFreeNetFlowRequestMap);
		}
		request.setRequestInfoMap(requestInfoMap);
		request.setAppInfoMap(playInfo.getAdParamsMap());
		request.setReportInfoMap(playInfo.getAdReportInfoMap());
		
		// NORMAL mode needs both loop ads and ads in general to be on. Live play (type 1) is
		// flagged; cached play (types 3 and 4), or another type whose proxy record is offline,
		// forces normal mode and sends the recorded duration.
		if(adConfig.loop_ad_on && adConfig.use_ad){
			request.setPlayMode("NORMAL");
			if(1 == playInfo.getPlayType()){//直播类型
				request.setLive(1);
			}else if(3 == playInfo.getPlayType() ||
					4 == playInfo.getPlayType()){//缓存类型
				request.setForceNormal(true);
				
				if(MediaPlayerConfig.PlayerConfig.use_proxy && FactoryManager.getPlayManager() != null){
					int duration = FactoryManager.getPlayManager().getRecordDuration(playInfo.getVid(), defn);
					request.setVideoDuration(duration);
				}
			}else if((MediaPlayerConfig.PlayerConfig.use_proxy && 
					FactoryManager.getPlayManager() != null &&
					FactoryManager.getPlayManager().isOfflineRecord(playInfo.getVid(), defn))){
				request.setForceNormal(true);
				int duration = FactoryManager.getPlayManager().getRecordDuration(vid, defn);
				request.setVideoDuration(duration);
			}
		}else{
			request.setPlayMode("CONTROL");
			QLogUtil.printTag(FILE_NAME, 0, 40, TAG, "loadpreAd, config closed");
		}
		// Play unit is 0 without a token or a login cookie, 2 for a VIP and 1 otherwise; a VIP
		// with no credentials still gets 0, because the login check comes first.
		if(TextUtils.isEmpty(mUserInfo.getAccessToken()) && TextUtils.isEmpty(mUserInfo.getLoginCookie()))
			request.setPlayUnit(0);
		else if(mUserInfo.isVip())
			request.setPlayUnit(2);
		else
			request.setPlayUnit(1);
		
		// mAdView is null after release(), so it is rebuilt here the same way the constructor
		// builds it.
		if(mAdView == null){
			Context ctx = null;
			if(mDispView != null){
				ctx = Utils.getActivity((View) mDispView);
			}
			if(ctx == null)
				ctx = TencentVideo.getApplicationContext();
			mAdView = new AdView(ctx);
			mAdView.setAdListener(this);
		}
		mAdView.setAdListener(this);

		mAdView.loadAd(request);
	}

	@Override
	public void setVideoAdListener(IVideoLoopAdBase.VideoLoopAdListener listener) {
		mVideoAdListener = listener;
	}

	/**
	 * 广告拉取返回
	 */
	@Override
	public void onReceiveAd(final VideoFile[] videoFiles, final int errorCode){
		// Locking keeps the state check and the move to RECEIVED_ADURL together when callbacks run
		// at the same time.
		synchronized (this) {
			
			// Any exception that escapes dealReceivedAdItem is only logged here, and the listener
			// gets no error for it.
			try{
				if(mAdView == null || mAdState == AdState.AD_STATE_DONE || mAdState == AdState.AD_STATE_NONE){
					QLogUtil.printTag(FILE_NAME, 0, 40, TAG, "onReceiveAd state error, state: " + mAdState);
					return;
				}
				QLogUtil.printTag(FILE_NAME, 0, 40, TAG, "onReceiveAd, type: " + errorCode + ", itmes: " + (videoFiles == null ? 0 : videoFiles.length) + ", isWarner: " + mAdView.isWarnerVideo());
	
				mAdState = AdState.AD_STATE_RECEIVED_ADURL;
				
				dealReceivedAdItem(videoFiles);

				
			}catch(Exception e){
				QLogUtil.e(TAG, e);
			}
		}
	
	}

	@Override
	public long getAdDuration() {
		return mAllDuration;
	}
	
	/**
	 * 处理拉取到的广告单
	 * @param videoFiles
	 * @throws Exception
	 */
	private void dealReceivedAdItem(final VideoFile[] videoFiles) throws Exception{
		// A null array closes the AdView, reports the skip, resets and sends error 999 with no
		// real-time flag; an empty array carries on with a total of 0.
		if(videoFiles == null){
			QLogUtil.printTag(FILE_NAME, 0, 10, TAG, "dealReceivedAdItem, array is null");
			if(mAdView != null){
				mAdView.close();
				mAdView.informAdSkipped(AdView.SkipReason.OTHER_REASON);
			}
			Reset();
			if(mVideoAdListener != null){
				mVideoAdListener.onGetAdError(999, false);				
			}
			return;
		}
		
		boolean bIsWarmer = false;
		if(mAdView != null)
			bIsWarmer = mAdView.isWarnerVideo();
		
		QLogUtil.printTag(FILE_NAME, 0, 40, TAG, "dealReceivedAdItem, itmes: "  + videoFiles.length + ", isWarner: " + bIsWarmer);

		// The total is cleared before summing so that a repeated load does not add to the last
		// one, e.g. durations 15 and 30 give 45.
		mAllDuration = 0;

		for(int i = 0; i < videoFiles.length; i++){
			
		
			int duartion = videoFiles[i].getDuration();
			mAllDuration += duartion;
		}
		
		try{
			// If packing throws, the skip is reported as PLAY_FAILED and the listener gets error
			// 999, so each path gives the listener exactly one result or error.
			mPlayUrlList = VideoAdUtils.PackUrlForSinglePlay(videoFiles);

			if(mVideoAdListener != null)
				mVideoAdListener.onReceivedAd(mPlayUrlList, mAllDuration);
			
			if(mAdView != null){
				// The AdView is told the ad finished as soon as the list has been handed to the
				// listener, and Reset then ends the session.
				mAdView.informAdFinished();
			}
			Reset();
		}catch(Exception e){

			QLogUtil.printTag(FILE_NAME, 0, 10, TAG, "dealReceivedAdItem, pack Exception");
			if(mAdView != null)
				mAdView.informAdSkipped(AdView.SkipReason.PLAY_FAILED);
			if(mVideoAdListener != null){
				mVideoAdListener.onGetAdError(999, false);		
			}
			Reset();
		}
		
	}

	@Override
	public void onFailed(AdError error) {
		QLogUtil.printTag(FILE_NAME, 0, 10, TAG, "onFailed, errcode: " + error.getCode() + " msg: " + error.getMsg());
		// onFailed does not check the state. It resets first and then flags real-time only for
		// error code 200, e.g. code 200 gives true and code 101 gives false.
		Reset();
		boolean isNeedRealTime = false;
		int errorCode = error.getCode();
		if(mVideoAdListener != null){
			isNeedRealTime = (errorCode == 200);
			mVideoAdListener.onGetAdError(errorCode, isNeedRealTime);
		}
		
	}

	@Override
	public void onFullScreenClicked() {
		QLogUtil.printTag(FILE_NAME, 0, 40, TAG, "onFullScreenClicked");
	}

	/**
	 * The landing, pause, resume, seek, skip, tip and similar callbacks have no effect for loop
	 * ads.
	 */
	@Override
	public void onLandingViewClosed() {
	}

	@Override
	public void onLandingViewPresented() {
	}

	@Override
	public void onLandingViewWillPresent() {
		
	}

	public void onPauseApplied() {
	}

	public void onResumeApplied() {
	}
	
	@Override
	public void onReturnClicked() {
	}

	public void onSeekAd(int msec) {
		return ;
	}

	@Override
	public void onSkipAdClicked() {

	}

	@Override
	public void onWarnerTipClick() {
	}
	
	/**
	 * 获取广告定时汇报位置
	 */
	@Override
	public int reportPlayPosition(){
		// Both branches return 0, so the reported position is 0 in every state.
		if(mAdState == AdState.AD_STATE_DONE || mIsNeedContinuePlay == false)
			return 0;
		
		return 0;
	}
	
	/**
	 * 销毁临时数据
	 */
	private void Reset(){
	
		// Reset clears the proxy's ad download listener and drops the display view but keeps
		// mAdView and the listener, which only release() clears.
		if(FactoryManager.getPlayManager() != null)
			FactoryManager.getPlayManager().setAdvDownloadListener(null);
		
		mAdState = AdState.AD_STATE_DONE;
		
		mDispView = null;		
	}

	public void onReceiveAdSelector(int blocks) {
	
	}

	@Override
	public int getDevice() {
		
		return VcSystemInfo.getPlayerLevel();
	}
	
	@Override
	public void release() {
		// Detaching the listener stops AdView events from reaching this object, and nulling
		// mAdView makes the next loadAd build a new one.
		if(mAdView != null){
			mAdView.setAdListener(null);
			mAdView = null;
		}
		mAllDuration = 0;
		mVideoAdListener = null;
		mContext = null;
		
	}

	@Override
	public void setRealTimeStrategy(Map<String, Object> vStype) {
		// Forwarded only while the AdView exists, so it has no effect after release.
		if(mAdView != null)
			mAdView.triggerInstantUIStrategy(vStype);
	}

	@Override
	public void updateUserInfo(TVK_UserInfo userInfo) {
		mUserInfo = userInfo;
		// Only whether a login cookie is present is logged, not its value.
		QLogUtil.printTag(FILE_NAME, 0, 40, TAG, "updateUserInfo, uin: " + mUserInfo.getUin() + 
				" cookie: " + !TextUtils.isEmpty(mUserInfo.getLoginCookie()) + ", vip: " + mUserInfo.isVip());
	}

	public void onIvbDestoryed() {
	}

	@Override
	public void onForceSkipAd(boolean istaiping) {
		
	}

	public void onVolumnChange(float volumnRatio) {
		
	}

	public void onGetTickerInfoList(List<AdCuePoint> list) {
	}


	public Object onCustomCommand(String strKey, Object strInfo) {
		// Custom commands go to the listener and return null when none is set.
		if(mVideoAdListener != null)
			return mVideoAdListener.onCustomCommand(strKey, strInfo);
		return null;
	}

}
