/*
 * Builds and sends mid-roll ad requests through an AdView and passes player events on to it. The
 * listener given to the constructor receives the AdView's callbacks, so results do not come back
 * through this class. loadAd fills the request from the video, user and config data and records
 * the request id. The other methods delegate to the AdView directly, so none of them may be called
 * after release(), which sets mAdView to null.
 */
package com.tencent.qqlive.mediaplayer.videoad;

import android.content.Context;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.ViewGroup;

import com.tencent.ad.landing.AdEventListener;
import com.tencent.ad.landing.AdRequest;
import com.tencent.ad.landing.AdView;
import com.tencent.httpproxy.apiinner.FactoryManager;
import com.tencent.qqlive.mediaplayer.api.TVK_PlayerVideoInfo;
import com.tencent.qqlive.mediaplayer.api.TVK_UserInfo;
import com.tencent.qqlive.mediaplayer.config.MediaPlayerConfig;
import com.tencent.qqlive.mediaplayer.config.TencentVideo;
import com.tencent.qqlive.mediaplayer.logic.PlayerStrategy;
import com.tencent.qqlive.mediaplayer.utils.VcSystemInfo;

import java.util.HashMap;
import java.util.Map;

/**
 * 内嵌广告实现类，负责cgi网络通信获取的过程
 */
public class VideoMidAdCgiImpl{
	
	private static final String TAG = "MediaPlayerMgr";
	/**
	 * Label used as the file name for this class's logs; no method here logs with it.
	 */
	private static final String FILE_NAME = "VideoMidAdTvNewImpl.java";
	private AdView mAdView;
	private Context mCtx;
	private String mRequestID;

	public VideoMidAdCgiImpl(Context ctx, AdEventListener listener){
		mCtx = ctx;

		// A null context falls back to the application context, which then backs the AdView and
		// the lookups in loadAd.
		if(mCtx == null)
			mCtx = TencentVideo.getApplicationContext();
		
		mAdView = new AdView(mCtx);
		mAdView.setAdListener(listener);
	}
	
	/**
	 * 加载广告请求，并通过listener返回结果
	 */
	public void  loadAd(final int zcIndex, final TVK_PlayerVideoInfo playInfo, final String defn, final TVK_UserInfo userInfo){
		
		String vid = playInfo.getVid();
		String cid = playInfo.getCid();
		
		// A cid equal to the vid is sent empty.
		if(vid != null && vid.equals(cid))
			cid = "";
		
		// The third argument is 4 here, while the loop-ad class passes 1; zcIndex tells the
		// request which mid-roll slot it is for.
		AdRequest requestParams = new AdRequest(vid, cid, 4);
		requestParams.setZcIndex(zcIndex);
		requestParams.setUin(userInfo.getUin());
		// With an access token, the cookie joins openid, access_token, oauth_consumer_key and pf,
		// plus the login cookie when it is non-empty; without a token, only the login cookie is
		// sent.
		if (!TextUtils.isEmpty(userInfo.getAccessToken())) {
			String adCookie = "openid=" + userInfo.getOpenId() + ";access_token=" + userInfo.getAccessToken() + ";oauth_consumer_key="
					+ userInfo.getOauthConsumeKey() + ";pf=" + userInfo.getPf();
			if (!TextUtils.isEmpty(userInfo.getLoginCookie())) {
				adCookie += (";" + userInfo.getLoginCookie());
			}
			requestParams.setLoginCookie(adCookie);
		}else{
			requestParams.setLoginCookie(userInfo.getLoginCookie());
		}
		requestParams.setFormat(defn);
		requestParams.setAppId(VideoAdUtils.getMid(mCtx));
		requestParams.setSourceTag(PlayerStrategy.getSdtfrom());
		requestParams.setPlatform(PlayerStrategy.getPlatform());
		requestParams.setGuid(TencentVideo.getStaGuid());
		Map<String, String> requestInfoMap = playInfo.getAdRequestParamMap();
		// Free-flow entries are merged only on a mobile network when an original upc is set and
		// the map exists, and a new map is created if playInfo gave none.
		if(TextUtils.isEmpty(TencentVideo.mOriginalUpc) == false && TencentVideo.mFreeNetFlowRequestMap != null
				&& VcSystemInfo.isNetworkTypeMobile(mCtx)){
			if(null == requestInfoMap){
				requestInfoMap = new HashMap<String, String>();
			}
			requestInfoMap.putAll(TencentVideo.mFreeNetFlowRequestMap);
		}
		requestParams.setRequestInfoMap(requestInfoMap);
		requestParams.setAppInfoMap(playInfo.getAdParamsMap());
		requestParams.setReportInfoMap(playInfo.getAdReportInfoMap());
		
		MediaPlayerConfig.AdConfig adConfig = MediaPlayerConfig.getAdConfig(playInfo.getCid());
		// NORMAL mode needs both ads and mid ads to be on. Live play is flagged; cached play, or
		// an offline proxy record, forces normal mode and sends the recorded duration; otherwise
		// CONTROL mode is used.
		if(adConfig.use_ad && adConfig.mid_ad_on){
			requestParams.setPlayMode("NORMAL");
			if(1 == playInfo.getPlayType()){//直播类型
				requestParams.setLive(1);
			}else if(3 == playInfo.getPlayType() ||
					4 == playInfo.getPlayType()){//缓存类型
				requestParams.setForceNormal(true);
				
				if(MediaPlayerConfig.PlayerConfig.use_proxy && FactoryManager.getPlayManager() != null){
					int duration = FactoryManager.getPlayManager().getRecordDuration(playInfo.getVid(), defn);
					requestParams.setVideoDuration(duration);
				}
			}else if((MediaPlayerConfig.PlayerConfig.use_proxy && 
					FactoryManager.getPlayManager() != null &&
					FactoryManager.getPlayManager().isOfflineRecord(playInfo.getVid(), defn))){
				requestParams.setForceNormal(true);
				
				int duration = FactoryManager.getPlayManager().getRecordDuration(vid, defn);
				requestParams.setVideoDuration(duration);
			}
		}else{
			requestParams.setPlayMode("CONTROL");
		}
		// Play unit is 0 without a token or a login cookie, 2 for a VIP and 1 otherwise.
		if(TextUtils.isEmpty(userInfo.getAccessToken()) && TextUtils.isEmpty(userInfo.getLoginCookie()))
			requestParams.setPlayUnit(0);
		else if(userInfo.isVip())
			requestParams.setPlayUnit(2);
		else
			requestParams.setPlayUnit(1);
		
		mAdView.loadAd(requestParams);
		// The id is read after the load starts, so getRequestId returns null before the first load
		// and the latest id after it.
		mRequestID = requestParams.getRequestId();
	}
	
	/**
	 * 广告播放失败回报
	 */
	public void informAdSkipped(AdView.SkipReason reason){
		mAdView.informAdSkipped(reason);
	}
	
	/**
	 * 播放器销毁
	 */
	public void release(){
		// The AdView is closed before the reference is dropped.
		mAdView.close();
		mAdView = null;
		mCtx = null;
	}
	
	/**
	 * 获取广告播放位置
	 */
	public int getAdPlayedDuration(){
		// Played time as the AdView reports it.
		return mAdView.getAdPlayedDuration();
	}
	
	/**
	 * 广告播放预备
	 */
	public void informAdPrepared(){
		mAdView.informAdPrepared();
	}
	
	/**
	 * 获取视频时长
	 */
	public int getVideoDuration(){
		return mAdView.getVideoDuration();
	}
	
	public boolean isWarnerVideo(){
		return mAdView.isWarnerVideo();
	}
	
	/**
	 * 广告播放正常结束回报
	 */
	public void informAdFinished(){
		mAdView.informAdFinished();
	}
	
	/**
	 * 设置是否接收点击，强制接收点击
	 * @param enable true接收点击，false不接收
	 */
	public void setEnableClick(boolean enable){
		mAdView.setEnableClick(enable);
	}
	
	/**
	 * 实时策略下发
	 */
	public void triggerInstantUIStrategy(Map<String, Object> vStype){
		mAdView.triggerInstantUIStrategy(vStype);
	}
	
	public String getRequestId(){
		return mRequestID;
	}
	
	/**
	 * 回报该视频播放给广告
	 */
	public void informVideoPlayed(){
		mAdView.informVideoPlayed();
	}
	
	/**
	 * 向view中添加广告布局
	 */
	public void attachTo(ViewGroup view){
		mAdView.attachTo(view);
	}
	
	/**
	 * 传递按键事件
	 */
	public boolean onKeyEvent(KeyEvent event){
		return mAdView.onKeyEvent(event);
	}
}
