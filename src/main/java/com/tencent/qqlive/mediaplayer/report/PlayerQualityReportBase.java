/*
 * Collects per-playback quality data from player events into a parameter holder and reports it
 * once as a custom StatService event when playback ends. onEvent is the entry point: each event ID
 * updates a field, starts or stops an ad timer, or triggers a save, a delete or a send. msgLoad
 * turns the current state into report properties. A snapshot can be written to a disk cache shared
 * by all instances, keyed by the flow ID, and is deleted when playback ends normally; the first
 * instance built in the process sends any snapshots still on disk. Disk access and sending run on
 * a shared thread pool, while state changes happen on the thread calling onEvent.
 */
package com.tencent.qqlive.mediaplayer.report;

import android.content.Context;
import android.os.Build;
import android.os.SystemClock;
import android.text.TextUtils;

import com.tencent.stat2.StatService;
import com.tencent.qqlive.mediaplayer.api.TVK_PlayerVideoInfo;
import com.tencent.qqlive.mediaplayer.api.TVK_UserInfo;
import com.tencent.qqlive.mediaplayer.config.MediaPlayerConfig;
import com.tencent.qqlive.mediaplayer.config.TencentVideo;
import com.tencent.qqlive.mediaplayer.live.LiveProgInfo;
import com.tencent.qqlive.mediaplayer.logic.PlayerStrategy;
import com.tencent.qqlive.mediaplayer.plugin.PluginBase;
import com.tencent.qqlive.mediaplayer.utils.DiskReadWrite;
import com.tencent.qqlive.mediaplayer.utils.MtaOptions;
import com.tencent.qqlive.mediaplayer.utils.QLogUtil;
import com.tencent.qqlive.mediaplayer.utils.ReportProperties;
import com.tencent.qqlive.mediaplayer.utils.ThreadUtil;
import com.tencent.qqlive.mediaplayer.utils.Utils;
import com.tencent.qqlive.mediaplayer.utils.VcSystemInfo;

import java.util.ArrayList;
import java.util.Map;
import java.util.Properties;

/**
 * Reports under the event name given to the constructor and, as a plugin, is driven through
 * onEvent and addPlayTime.
 */
public abstract class PlayerQualityReportBase implements PluginBase
{
	/**
	 * Used as the file tag in the log lines this class prints.
	 */
	private static final String	FILE_NAME	= "PlayerQualityReportBase.java";

	/**
	 * Log tag, and also the name passed to DiskReadWrite for the shared cache.
	 */
	private static final String TAG = "PlayerQualityReportBase";
	
	/**
	 * Holds the values for one playback flow; init replaces the whole object, so any field not set
	 * again after a new flow ID starts from its Java default. Only the fields msgLoad reads reach
	 * a report.
	 */
	private static class CommonParameters 
	{	
		private String mFlowId;
		private String mIdfa;
		private String mQQ;
		private Boolean  mIsVip;
		private String mGuid;
		private String mOmgid;
		private String mNetType;
		private String mPageId;
		private String mRefPageId;
		private String mVid;
		private String mMarketId;
		private String mOsVer;
		private int mPayType;
		private  long mPlay;
		private String mAblum;
		private int  mPlayStatus;
		private String mVuserId;
		private  long mAdTime;
		private  long mRealEventTime;
		private int mHotPlayFlag;
		
		private String mReportKey;	
		private int mReportType;   
		private int mCallType;
		private int mFrom;
		private int mLoginType;
		
		private int mPlayno;
		private String mAppId;
		private String mBizType;					
		private String mSeekRecord;
		private String mPlaySource;
		private String mAppVer;		
		private String mOpenId;
		private int mVtime;
		private int mVodf;
		private String mVodAddr;
		private String mReportParams;
		private String mDevMoel;
		private String mTh3App;  //第三方app版本
		private String mPlayerVer; //播放器版本
		private String mStaGuid;
		private long mAppStartTime;
		private long mExitTime;
		private long mPageStep;
		private String mPlayStep;
		private String mLastPreviewSpan;
		private String mExtraInfo;
		private boolean mUseDlna;
		private boolean mAdcall;
		private long mAdPlayTime;
		/**
		 * Reported as ad_play_step; stays 50 unless event 503 sets it to 60.
		 */
		private int mAdPlayStep = 50;
		private int mMainLogin;
	}

	private final static String KEY_IS_VIP = "is_vip";
	private final static String KEY_VUSER_ID = "vuserid";
	// 播放主帐号 微信登录(2)/QQ登录(1)
	private final static String KEY_MAIN_LOGIN = "main_login";
	private final static String KEY_GUID = "guid";
	private final static String KEY_STA_GUID="sta_guid";
	private final static String KEY_QQ = "qq";
	private final static String KEY_BIZ_TYPE = "biz_type";
	private final static String KEY_APP_VERSION = "app_ver";
	private final static String KEY_PLAYER_VER = "player_ver";
	private final static String KEY_CURRENT_PLAY_COVER_ID = "ablum";
	private final static String KEY_MARKET_ID = "market_id";
	private final static String KEY_PAY_TYPE = "pay_type";
	private final static String KEY_IS_HOT_PLAY = "hot_play_flag";
	private final static String KEY_THRID_PARTY_APP_VERSION = "th3_app";
	private final static String KEY_PLAY_STATUS = "play_status";
	private final static String KEY_WX_OPENID = "openid";
	private final static String KEY_PLAY_DURATION = "play";
	private final static String KEY_REAL_EVENT_TIME = "realEventTime";
	private final static String KEY_AD_TIME = "ad_time";	
	private final static String KEY_AD_PLAY_TIME="ad_play_time";	
	private final static String KEY_AD_COMPLETE="ad_play_step";		
	private final static String KEY_AD_CALL="adcall";
	private final static String KEY_OS_VERSION="os_ver";
	private final static String KEY_DEVMODEL = "dev_model";
	private final static String KEY_NETWORK_TYPE = "net_type";
	private final static String KEY_MOBLIE_NETWORK_TYPE="network_type";
	
	private final static int PAY_TYPE_NO_NEED_PAY = 0;//免费
	private final static int PAY_TYPE_UNPAYED = 1;
	private final static int PAY_TYPE_PAYED = 2;
	private final static int PAY_TYPE_NO_DEFI = 9;

	/**
	 * Static so all instances share one cache; the first constructor creates it under the class
	 * lock, using that instance's context.
	 */
	private static DiskReadWrite mCache = null;
	private Context mCtx = null;
	private String mEventName = null;
	/**
	 * Stops a second send within one flow; set by playVideoFinish and cleared by init.
	 */
	private Boolean mSendEnable = false;
	private CommonParameters mCommonParams = new CommonParameters();
	private Map<String, String> mExtraReportMap = null;
	/**
	 * True once a snapshot was saved for the current flow, so event 16 saves at most once until
	 * event 901 or init clears it.
	 */
	private boolean mSaveFin = false;
	/**
	 * Elapsed-realtime start of the current pre-roll ad, or 0 when no ad timing is running.
	 */
	private long mPreAdStartTime = 0l;
	private long mPlayStartTime = 0l;
	/**
	 * Process-wide flag, read and set under the class lock, so cached snapshots are replayed once
	 * per process.
	 */
	private static boolean Init = false;

	/**
	 * The replay of cached snapshots runs on the pool after the constructor returns, so it may
	 * overlap with this instance's first events.
	 */
	public PlayerQualityReportBase(Context context, String eventName)
 	{
 		mCtx = context;
 		synchronized (PlayerQualityReportBase.class) {
 			if(null == mCache){
 				mCache = new DiskReadWrite(context,TAG);
 			}
		}
 		mEventName = eventName;
 		
 		ThreadUtil.THREAD_POOL_EXECUTOR.execute(new Runnable() {
			
			@Override
			public void run() {
				synchronized (PlayerQualityReportBase.class) {
					if(!Init){
						handleLastMsg(mCtx);
						Init = true;
					}
				}
				
				
			}
		});
		
 	}
 	
 	/**
 	 * Sends every snapshot the cache returns under this instance's event name; a read failure or a
 	 * null list is logged or ignored and skips the replay.
 	 */
 	private void handleLastMsg(Context context){
 		ArrayList<Properties> propList;
 		try{
 		propList = mCache.readAllFile();
 		if(null == propList){
 			return;
 		}
 		}catch(Exception e){
 			QLogUtil.e(TAG, e);
 			return;
 		}
 		for(int i = 0; i < propList.size(); ++ i){
			Properties prop = propList.get(i);
			if(prop != null){
				_sendEvent(context, mEventName, prop);	
			}
		}
 			
 	}

 	/**
 	 * Resets all per-flow state but carries the flow ID into the new parameter object; event 15
 	 * overwrites it right after calling this.
 	 */
 	protected void init()
 	{
 		String flowId = mCommonParams.mFlowId;
 		mCommonParams = new CommonParameters();
 		mCommonParams.mFlowId = flowId;
 		mCommonParams.mPlay = 0;
 		mSendEnable = false;
 		mExtraReportMap = null;
 		mPreAdStartTime = 0L;
 		mPlayStartTime = 0L;
 		mSaveFin = false;
 	}
 	
 	/**
 	 * Fills the given properties from the current parameters and from app and device info; it runs
 	 * on the caller's thread, so the values are a snapshot taken at call time.
 	 */
 	protected void msgLoad(
 			ReportProperties params)
 	{
		params.put(KEY_QQ, mCommonParams.mQQ);
		params.put(KEY_STA_GUID, TencentVideo.getStaGuid());
		// guid is left out when no device ID is available.
		if(VcSystemInfo.getDeviceID(TencentVideo.getApplicationContext()) != null){
			params.put(KEY_GUID, VcSystemInfo.getDeviceID(TencentVideo.getApplicationContext()));
		}
		if(!TextUtils.isEmpty(PlayerStrategy.getPlayerChannelId())){
			params.put(KEY_BIZ_TYPE, PlayerStrategy.getPlayerChannelId());
		}
		params.put( KEY_APP_VERSION, PlayerStrategy.getPlayerVersion());
		params.put(KEY_THRID_PARTY_APP_VERSION, VcSystemInfo.getAppVersionName(TencentVideo.getApplicationContext()));
		params.put(KEY_PLAYER_VER, PlayerStrategy.getPlayerVersion());
		if(!TextUtils.isEmpty(String.valueOf(VcSystemInfo.getMarketId(TencentVideo.getApplicationContext())))){
			params.put(KEY_MARKET_ID, String.valueOf(VcSystemInfo.getMarketId(TencentVideo.getApplicationContext())));
		}
		params.put(KEY_IS_HOT_PLAY, mCommonParams.mHotPlayFlag);
		if(!TextUtils.isEmpty(mCommonParams.mAblum)){
			params.put(KEY_CURRENT_PLAY_COVER_ID,mCommonParams.mAblum);
		}
		params.put(KEY_WX_OPENID, mCommonParams.mOpenId);
		// Play duration is left out until addPlayTime has added a positive total.
		if(mCommonParams.mPlay > 0){
			params.put(KEY_PLAY_DURATION, mCommonParams.mPlay);
		}
		params.put(KEY_PLAY_STATUS, mCommonParams.mPlayStatus);
		params.put(KEY_AD_CALL, mCommonParams.mAdcall  ? 1 : 0 );
		params.put(KEY_AD_TIME, mCommonParams.mAdTime);
		params.put(KEY_AD_PLAY_TIME, mCommonParams.mAdPlayTime);
		params.put(KEY_AD_COMPLETE, mCommonParams.mAdPlayStep);
		params.put( KEY_VUSER_ID, mCommonParams.mVuserId);
		// A null VIP flag, as before any event 11, reports 0.
		params.put(KEY_IS_VIP, Boolean.TRUE.equals(mCommonParams.mIsVip) ? 1 : 0 );
		params.put( KEY_PAY_TYPE, mCommonParams.mPayType);
		// Wall-clock time of loading, so a snapshot saved by saveMessage and sent in a later run
		// carries its save time, not its send time.
		params.put(KEY_REAL_EVENT_TIME,  System.currentTimeMillis());
		params.put(KEY_MAIN_LOGIN, mCommonParams.mMainLogin);
		// Extra entries are put last, so they replace earlier keys with the same name; null keys
		// or values are skipped. The network and device keys added later on the pool still replace
		// them.
		if(null != mExtraReportMap && mExtraReportMap.size() > 0){
			for(Map.Entry<String, String> item : mExtraReportMap.entrySet()){
				String key = item.getKey();
				String value = item.getValue();
				if(key != null && value != null){
					params.put(key, value);
				}
			}
		}

	}
 	
	
	
    /**
     * Exceptions from the stat call are logged and swallowed so a failed send never reaches the
     * caller or the pool thread; the message is logged either way.
     */
    private void _sendEvent(Context context, String eventString, Properties prop) {
    	try{
    		StatService.trackCustomEvent(context, eventString, prop, MtaOptions.getMtaSpecifInfo());
    	}catch(Exception e){
    		QLogUtil.e(TAG, e);
    	}
		
		QLogUtil.printTag(FILE_NAME, 0, 40, TAG, "PlayerQuality, Cmd:" + eventString
				+ ", Msg Content =>{" + prop.toString() + "}");
	}
    
    private void sendEvent(
    		final Context context,
    		final ReportProperties params, 
    		final String eventString)
    {
    	// Network and device fields are added on the pool thread just before sending.
    	ThreadUtil.THREAD_POOL_EXECUTOR.execute(new Runnable() {
			
			@Override
			public void run() {
				//网络状态
				params.put(KEY_NETWORK_TYPE, VcSystemInfo.getNetWorkType(TencentVideo.getApplicationContext()));
				params.put(KEY_MOBLIE_NETWORK_TYPE, VcSystemInfo.getNetworkClass(TencentVideo.getApplicationContext()));
				//设置手机参数
				params.put(KEY_OS_VERSION, Build.VERSION.RELEASE);
				params.put(KEY_DEVMODEL, Build.MODEL);
				_sendEvent(context, eventString, params.getProperties());
				QLogUtil.printTag(FILE_NAME, 0, 40, TAG, "PlayerQuality, Cmd:" + eventString
						+ ", Msg Content =>{" + params.toString() + "}");
			}
		});
    	
    }
    
    /**
     * The key is fixed when the task is queued, so a later flow ID change does not redirect the
     * delete.
     */
    private void delMessage(final String key){
    	ThreadUtil.THREAD_POOL_EXECUTOR.execute(new Runnable() {
			
			@Override
			public void run() {
				mCache.rmFile(key);
			}
		});
    }
    
    private void saveMessage(){
    	final ReportProperties params = new ReportProperties();
    	// msgLoad runs now on the caller's thread; only the network and device fields are added
    	// later on the pool.
    	msgLoad(params);
    	// Captured before queueing so the file name matches the flow the snapshot came from even
    	// if event 15 changes the ID meanwhile.
    	final String flowId = mCommonParams.mFlowId;
    	
    	ThreadUtil.THREAD_POOL_EXECUTOR.execute(new Runnable() {
			
			@Override
			public void run() {
				//网络状态
				params.put(KEY_NETWORK_TYPE, VcSystemInfo.getNetWorkType(TencentVideo.getApplicationContext()));
				params.put(KEY_MOBLIE_NETWORK_TYPE, VcSystemInfo.getNetworkClass(TencentVideo.getApplicationContext()));
				//设置手机参数
				params.put(KEY_OS_VERSION, Build.VERSION.RELEASE);
				params.put(KEY_DEVMODEL, Build.MODEL);
				// Stored under the flow ID so delMessage with the same ID removes it after a
				// normal end, while handleLastMsg sends it if it is still there on the next start.
				mCache.writeFile(flowId, params.getProperties());
			}
		});
    	
    }
    
   
    private void playVideoFinish() 
	{
	    // Only the first finish event per flow sends; events 107, 108 and 113 can all arrive for
	    // one flow.
	    if (mSendEnable) {
	       return;
	    }

	    mSendEnable = true;
	    ReportProperties params = new ReportProperties();
		msgLoad(params);
		sendEvent(mCtx, params, mEventName);
	}
    
    /**
     * Adds the time since event 502 to the ad play time and stops the timer; e.g. a start at 10000
     * ms and a stop at 13500 ms adds 3500 ms. With no timer running it changes nothing.
     */
    private void calPreAdPlayTime(){
    	if(mPreAdStartTime > 0){
    		mCommonParams.mAdPlayTime += (SystemClock.elapsedRealtime() - mPreAdStartTime);
    		mPreAdStartTime = 0;
    	}
    }
    
    @Override
    public void onEvent(int nID, int param1, 
                        int param2, String param3, Object obj) {
    // With the new VOD report switched off, every event is ignored, including those that reset or
    // finish a flow.
    if(!MediaPlayerConfig.PlayerConfig.is_use_new_vod_report){
    	return;
    }
    	QLogUtil.printTag(FILE_NAME, 0, 40, TAG, "MsgID:" + nID);
    	switch(nID)
    	{
    	// A new flow ID resets all state; a null ID leaves the current flow untouched.
    	case 15 :
    		if(null != obj){
    			init();
    			mCommonParams.mFlowId = (String)obj;
    		}
	        break;
    	case 11 :
    		if( obj instanceof TVK_UserInfo ){
				TVK_UserInfo userInfo = (TVK_UserInfo)obj;
				mCommonParams.mQQ = userInfo.getUin(); 
            	mCommonParams.mVuserId = userInfo.getVuserId();
            	mCommonParams.mOpenId = userInfo.getWx_openID();
            	mCommonParams.mIsVip = userInfo.isVip();
            	// Login type maps to 1 for QQ, 2 for WX and 0 otherwise, using the pay-type
            	// constants only for their values.
            	int loginType = 0 ;
            	if(TVK_UserInfo.LOGINTYPE.LOGIN_QQ == userInfo.getLogintype()){
            		loginType = PAY_TYPE_UNPAYED;
            	}else if(TVK_UserInfo.LOGINTYPE.LOGIN_WX == userInfo.getLogintype()){
            		loginType = PAY_TYPE_PAYED;
            	}
            	mCommonParams.mMainLogin = loginType;
            }
    		break;
    	case 5 :
    		if( null != obj && obj instanceof Map){
            	// The current flag is passed as the default value.
            	mCommonParams.mHotPlayFlag = Utils.getMapValueInteger((Map) obj, "hotvideoflag", mCommonParams.mHotPlayFlag);
            }
    		break;
    	case 12:
       		if(obj instanceof TVK_PlayerVideoInfo){
				TVK_PlayerVideoInfo	mVideoInfo = (TVK_PlayerVideoInfo)obj;
				// The cover ID is recorded only when it is non-empty and differs from the video
				// ID; the extra report map is replaced on every event 12, even by null.
				if(!TextUtils.isEmpty(mVideoInfo.getCid())){
				if (!mVideoInfo.getCid().equals(mVideoInfo.getVid())){	
						mCommonParams.mAblum = mVideoInfo.getCid();				
					
                    }
				}
				mExtraReportMap = mVideoInfo.getReportInfoMap();
		        }
       		break;
    	case 105 :
    		mPlayStartTime = SystemClock.elapsedRealtime();
    		break;
    	case 502 :
    		mPreAdStartTime = SystemClock.elapsedRealtime();
    		break;
    	case 900 :
    		// Ends ad timing without ending the flow.
    		calPreAdPlayTime();
    		break;
    	case 901 :
    		mSaveFin = false;
    		// Clears the save guard and removes the saved snapshot, so a later event 16 saves
    		// again.
    		delMessage(mCommonParams.mFlowId);
    		break;
    	case 300 : 
    		mCommonParams.mAdcall = true;
    		break;			
    	case 301:{
    			mCommonParams.mAdTime = Utils.getMapValueLong((Map) obj, "adduration", mCommonParams.mAdTime);
    		}
    		break;
    	case 1:
    		if(obj instanceof LiveProgInfo){
    			LiveProgInfo playUrlKey = (LiveProgInfo) obj;   
	    		// E.g. isPay 0 with needPay 1 gives 1, isPay 1 with needPay 1 gives 2, and needPay
	    		// 0 gives 0 whatever isPay is.
	    		int payOrFree = 0;
    			int arm = playUrlKey.getIsPay();//是否已支付
	    		int need = playUrlKey.getNeedPay();//是否需要支付
	    		if(arm == 0 && 1 == need){ 
	    			payOrFree = PAY_TYPE_UNPAYED;
	    		}else if(1 == arm && 1 == need){
	    			payOrFree = PAY_TYPE_PAYED;
	    		}
	    		mCommonParams.mPayType = payOrFree;
    		}
    		break;
    	case 201:
    		mCommonParams.mPayType = Utils.getMapValueInteger((Map) obj, "paytype", mCommonParams.mPayType);
    		break;
    	case 103:
    		mCommonParams.mPlayStatus = Utils.getMapValueInteger((Map) obj, "playstatus", mCommonParams.mPlayStatus);
    		mPlayStartTime = SystemClock.elapsedRealtime();
    		break;
    	case 107:
    		// With a null obj, or any switchDefn other than "true" ignoring case, event 107 falls
    		// through to the finish path of 108 and 113.
    		if(null != obj){
    			String switchDefn = (String) ((Map<?,?>)obj).get("switchDefn");
    			// a definition switch does not end the report
    			if(!TextUtils.isEmpty(switchDefn) && switchDefn.equalsIgnoreCase("true")){
    				break;
    			}
    		}
    	case 108:
    	case 113:
    		// Ad time is closed first so it is in the report, the saved snapshot is deleted since
    		// the data is sent now, then the report is built and sent.
    		calPreAdPlayTime();
    		delMessage(mCommonParams.mFlowId);
    		playVideoFinish();
    		break;
    	case  503 :
    		// Ends ad timing and moves the ad step from its default 50 to 60.
    		calPreAdPlayTime();
    		mCommonParams.mAdPlayStep = 60;
    		break;
    	case 16:
    		// Saves one snapshot per flow, so the data can be sent on the next start if no finish
    		// event deletes it first.
    		if(!mSaveFin){
    			saveMessage();
    			mSaveFin = true;
    		}
    		break;
    	default:
    		break;
    	}
    }
    
    /**
     * Adds to the play duration of the current flow; init resets it to 0, and msgLoad reports it
     * only when positive.
     */
    public void addPlayTime(long time){
    	mCommonParams.mPlay += time;
    }
 }
