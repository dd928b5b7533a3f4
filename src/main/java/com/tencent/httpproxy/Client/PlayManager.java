/*
 * Connects the in-process play API to a remote play manager service. Most methods pass their
 * arguments straight through, and local listeners are wrapped in AIDL stubs so the service can
 * call back into them. When DownloadProxyConfig reports JCE and a vid/format pair is neither an
 * offline record nor downloadable-and-playable, startOnlineOrOfflinePlay and setNextVid take a
 * different route. They fetch video info here, either from a cache keyed on the request fields or
 * through an asynchronous JCE request, and pass it to the service as JSON under a play id taken
 * from the static GlobalId counter. The video info cached per play id fills empty fields in
 * listener callbacks later, and stopPlay clears it along with any pending JCE callback. The upc
 * and cookie stored by setUpc and setCookie go into those requests and cache keys.
 */
package com.tencent.httpproxy.Client;

import android.content.Context;
import android.os.RemoteException;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Log;

import com.tencent.httpproxy.ProxyConfig;
import com.tencent.httpproxy.UserDataManager;
import com.tencent.httpproxy.aidl.IAdvDownloadListenerAIDL;
import com.tencent.httpproxy.aidl.IPlayListenerAIDL;
import com.tencent.httpproxy.aidl.IPlayManagerAIDL;
import com.tencent.httpproxy.aidl.IPrepareListenerAIDL;
import com.tencent.httpproxy.aidl.ITimecostReportAIDL;
import com.tencent.httpproxy.api.TencentDownloadProxy;
import com.tencent.httpproxy.apiinner.DownloadProxyConfig;
import com.tencent.httpproxy.apiinner.IAdvDownloadListener;
import com.tencent.httpproxy.apiinner.IPlayListener;
import com.tencent.httpproxy.apiinner.IPlayManager;
import com.tencent.httpproxy.apiinner.IPrepareListener;
import com.tencent.httpproxy.apiinner.ITimecostReport;
import com.tencent.httpproxy.apiinner.PlayDataInfo;
import com.tencent.httpproxy.model.VinfoResultJson;
import com.tencent.httpproxy.utils.Utils;
import com.tencent.httpproxy.vinfo.CGIReport;
import com.tencent.httpproxy.vinfo.CheckTime;
import com.tencent.httpproxy.vinfo.VideoRequestParas;
import com.tencent.httpproxy.vinfo.VinfoCacheManager;
import com.tencent.httpproxy.vinfo.VinfoRequestJCE;
import com.tencent.qqlive.mediaplayer.api.TVK_SDKMgr;
import com.tencent.qqlive.mediaplayer.config.MediaPlayerConfig;
import com.tencent.qqlive.mediaplayer.utils.VcSystemInfo;
import com.tencent.qqlive.ona.protocol.jce.TVK_GetInfoResponse;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Client-side wrapper around the play manager service. Every method checks that the service is
 * present. Without it, the method logs and returns a neutral value: 0, -1, false, null or an empty
 * string. A Throwable from a remote call has its stack trace printed and is swallowed, except in
 * startOnlineOrOfflinePlay and startAdvPlay, which turn it into RemoteException. Video info can
 * also be fetched here over JCE and handed to the service through startPlayByVinfo or
 * setNextVidByVinfo.
 */
public class PlayManager
  implements IPlayManager
{
  private static final String FILE_NAME = "PlayManager.java";
  private static final String TAG = "downloadProxy";
  /**
   * Static, so every instance shares one sequence. startPlay and setNextVidEx increment it before
   * anything else, which makes the first locally issued play id 101. Each request's callback
   * captures the incremented value, and the method returns that same value to the caller.
   * startPlay also registers the callback under the id's string form so stopPlay can find it.
   */
  private static int GlobalId = 100;
  private IAdvDownloadListener mAdvDownloadListener = null;
  /**
   * Set by setCookie and written into the map that startPlay and setNextVidEx turn into a cache
   * key. After the cookie changes, later lookups miss entries that were stored under the previous
   * cookie.
   */
  private String mCookie = "";
  /**
   * Set by startOnlineOrOfflinePlay and by setPlayListener. The stubs built in
   * startOnlineOrOfflinePlay and startPlayByVinfo copy its value once, when they are created. The
   * stub built in setPlayListener reads this field again on every callback.
   */
  private IPlayListener mPlayListener = null;
  /**
   * Fixed by the constructor. When it is null, every forwarding method logs and returns its
   * neutral value without a remote call, and the constructor skips sending the capacity level.
   */
  private IPlayManagerAIDL mPlayManagerAIDL = null;
  private IPrepareListener mPrepareListener = null;
  /**
   * Set by setUpc. getUpc returns it only when the network class is not 1, and it then goes into
   * both the JCE request parameters and the cache key.
   */
  private String mUpc = "";
  
  /**
   * Sends the device's play capacity to the service once, under the key play_capacity_level, with
   * the value as a decimal string. A configured vod_device_level above zero is used as is. Zero or
   * a negative value falls back to VcSystemInfo.getPlayerLevel(); for example, a configured level
   * of 0 and a detected level of 5 send "5".
   */
  public PlayManager(IPlayManagerAIDL playManagerAIDL)
  {
    this.mPlayManagerAIDL = playManagerAIDL;
    if (this.mPlayManagerAIDL == null)
    {
      Utils.printTag("PlayManager.java", 0, Log.ERROR, "downloadProxy", "playManagerAIDL is null");
      return;
    }
    int deviceLevel = MediaPlayerConfig.PlayerConfig.vod_device_level;
    int level = deviceLevel;
    if (deviceLevel <= 0) {
      level = VcSystemInfo.getPlayerLevel();
    }
    // The value goes through setUserData so it reaches the service and is also copied into
    // ProxyConfig.
    HashMap<String, Object> userData = new HashMap<>();
    userData.put("play_capacity_level", Integer.toString(level));
    setUserData(userData);
  }
  
  /**
   * Only forwards the capacity to the service. Unlike the constructor's capacity level, it is not
   * copied into ProxyConfig.
   */
  @Override
  public void setPlayCapacity(int capacity)
  {
    if (this.mPlayManagerAIDL == null)
    {
      Utils.printTag("PlayManager.java", 0, Log.ERROR, "downloadProxy", "mPlayManagerAIDL is null");
      return;
    }
    try
    {
      this.mPlayManagerAIDL.setPlayCapacity(capacity);
    }
    catch (Throwable e)
    {
      e.printStackTrace();
    }
  }
  
  /**
   * Chooses between two routes. On the JCE route it delegates to startPlay and returns that
   * method's locally issued id, with a dlType of 0 mapped to 3. On the service route the service
   * issues the id, and a result of zero or less, or any failure, reaches the caller as
   * RemoteException. A missing service returns 0 instead of throwing.
   */
  @Override
  public synchronized int startOnlineOrOfflinePlay(Context context, int dlType, String playKey, String vid, String format, boolean isCharge, boolean extraFlag, int playMode, IPlayListener playListener, Map<String, String> extraParamsMap, Map<String, String> requestExtParamsMap)
    throws RemoteException
  {
    if (this.mPlayManagerAIDL == null)
    {
      Utils.printTag("PlayManager.java", 0, Log.ERROR, "downloadProxy", "mPlayManagerAIDL is null");
      return 0;
    }
    // A null listener is only logged. The call continues, and on the service route the service
    // receives a null stub.
    if (playListener == null) {
      Utils.printTag("PlayManager.java", 0, Log.ERROR, "downloadProxy", "playListener is null");
    }
    // Stored before the route is chosen, so the stub built below and the stub later built by
    // startPlayByVinfo both pick up this listener.
    this.mPlayListener = playListener;
    // isOfflineRecord and isCanDonwloadAndPlay each ask the service and return false on failure. A
    // failed check therefore leaves the JCE route open instead of forcing the service route.
    if ((DownloadProxyConfig.getInstance().getIsJce()) && (!isOfflineRecord(vid, format)) && (!isCanDonwloadAndPlay(vid, format))) {
      return startPlay(context, dlType == 0 ? 3 : dlType, vid, format, isCharge, extraFlag, playMode, playListener, extraParamsMap, requestExtParamsMap);
    }
    try
    {
      // The stub keeps the listener that was current when it was built. A later setPlayListener
      // therefore does not redirect the callbacks for this play.
      IPlayListenerAIDL.Stub listenerStub = this.mPlayListener != null ? new IPlayListenerAIDL.Stub()
      {
        // Never null here, because the stub is only built when mPlayListener is set, so the
        // methods below call it without checks.
        private IPlayListener listener = PlayManager.this.mPlayListener;
        
        @Override
        public void onPlayProgress(long current, long total)
          throws RemoteException
        {
          this.listener.onPlayProgress(current, total);
        }
        
        @Override
        public void onPlayInfoData(int playId, String info, String dataInfo)
          throws RemoteException
        {
          this.listener.onPlayInfoData(playId, info, new PlayDataInfo(dataInfo));
        }
        
        @Override
        public void onPlayInfoError(int playId, String errorCode, String errorInfo)
          throws RemoteException
        {
          this.listener.onPlayInfoError(playId, errorCode, errorInfo);
        }
        
        @Override
        public void onPlayError(int playId, int errorCode, String errorInfo)
          throws RemoteException
        {
          this.listener.onPlayError(playId, errorCode, errorInfo);
        }
        
        @Override
        public long getPlayerBufferLength()
          throws RemoteException
        {
          return this.listener.getPlayerBufferLength();
        }
        
        @Override
        public long getCurrentPosition()
          throws RemoteException
        {
          return this.listener.getCurrentPosition();
        }
        
        @Override
        public int getCurrentPlayClipNo()
          throws RemoteException
        {
          return this.listener.getCurrentPlayClipNo();
        }
        
        @Override
        public long getAdvRemainTime()
          throws RemoteException
        {
          return this.listener.getAdvRemainTime();
        }
        
        @Override
        public void onCurrentPlayClipDownLoadFinish(int playId, int clipNo)
          throws RemoteException
        {
          this.listener.onCurrentPlayClipDownLoadFinish(playId, clipNo);
        }
        
        @Override
        public void onCurrentPlayClipConnectFailed(int playId)
          throws RemoteException
        {
          this.listener.onCurrentPlayClipConnectFailed(playId);
        }
        
        @Override
        public void onCurrentPlayClipConnectSuccess(int playId)
          throws RemoteException
        {
          this.listener.onCurrentPlayClipConnectSuccess(playId);
        }
        
        @Override
        public void onCurrentVideoAllDownloadFinish(int playId)
          throws RemoteException
        {
          this.listener.onCurrentVideoAllDownloadFinish(playId);
        }
        
        @Override
        public void onLoopVideoStartPlay(String vid)
          throws RemoteException
        {
          this.listener.onLoopAdvStartPlay(vid);
        }
        
        @Override
        public void onLoopAdvStartPlay(String vid)
          throws RemoteException
        {
          this.listener.onLoopAdvStartPlay(vid);
        }
        
        @Override
        public void onPlayByUrlError(String url, String error)
          throws RemoteException
        {
          this.listener.onPlayByUrlError(url, error);
        }
        
        @Override
        public void onPlayRequestError(String vid, int errorCode)
          throws RemoteException
        {
          this.listener.onPlayRequestError(vid, errorCode);
        }
        
        @Override
        public void onPlayCallback(int messageType, List args)
          throws RemoteException
        {
          // Only lists of one, two or three arguments are forwarded, with the missing positions
          // filled with null. An empty list, or one with four or more items, is dropped.
          if (!args.isEmpty())
          {
            if (args.size() == 1) {
              this.listener.onPlayCallback(messageType, args.get(0), null, null);
            } else if (args.size() == 2) {
              this.listener.onPlayCallback(messageType, args.get(0), args.get(1), null);
            } else if (args.size() == 3) {
              this.listener.onPlayCallback(messageType, args.get(0), args.get(1), args.get(2));
            }
          }
        }
        
        @Override
        public void onCurrentPlayCDNURLCallBack(int playId, String url)
          throws RemoteException
        {
          // The CDN URL does not go to the listener. It is stored per play id in
          // DownloadProxyAIDLHelper, and getCurrentPlayCDNURL reads it back from there.
          if (url != null) {
            DownloadProxyAIDLHelper.getInstance().setCurrentPlayURL(playId, url);
          }
        }
        
        @Override
        public String getPlayInfo(int infoType)
          throws RemoteException
        {
          return this.listener.getPlayInfo(infoType);
        }
      } : null;
      // The extra-parameter maps pass through unchanged. The stub is null when no listener was
      // stored.
      int playId = this.mPlayManagerAIDL.startOnlineOrOfflinePlay(dlType, playKey, vid, format, isCharge, extraFlag, playMode, listenerStub, extraParamsMap, requestExtParamsMap);
      if (playId <= 0)
      {
        Utils.printTag("PlayManager.java", 0, Log.ERROR, "downloadProxy", "startOnlineOrOfflinePlay return error");
        // This RemoteException is itself caught by the Throwable handler below. The caller
        // therefore gets a fresh RemoteException after the stack trace is printed.
        throw new RemoteException();
      }
      return playId;
    }
    catch (Throwable e)
    {
      e.printStackTrace();
      throw new RemoteException();
    }
  }
  
  /**
   * Resolves video info for the JCE route and returns a new play id straight away. On a cache hit
   * with em 0, it calls startPlayByVinfo before returning. On a miss, it sends an asynchronous JCE
   * request and returns the id at once; the callback later calls startPlayByVinfo with that same
   * id.
   */
  private synchronized int startPlay(Context context, int dlType, String vid, String format, boolean isCharge, boolean extraFlag, int playMode, IPlayListener playListener, Map<String, String> extraParamsMap, Map<String, String> requestExtParamsMap)
  {
    Utils.printTag("PlayManager.java", 0, Log.INFO, "downloadProxy", "[kmt_test]startPlay start:vid:" + vid + ",format:" + format);
    // These fields form the cache key through the map's string form. Requests share an entry only
    // when upc, vid, format, charge flag, dlType, cookie and the optional hevclv all match.
    Map<String, String> mapExtParam = new HashMap<>();
    mapExtParam.put("upc", getUpc());
    mapExtParam.put("vid", vid);
    mapExtParam.put("format", format);
    mapExtParam.put("ischarge", Boolean.toString(isCharge));
    mapExtParam.put("dltype", Integer.toString(dlType));
    mapExtParam.put("cookie", this.mCookie);
    // hevclv goes into the key only when the caller passes it, so requests with and without it are
    // cached separately.
    if ((requestExtParamsMap != null) && (requestExtParamsMap.containsKey("hevclv"))) {
      mapExtParam.put("hevclv", requestExtParamsMap.get("hevclv"));
    }
    // a request with a previous vid is never served from the cache
    int requestMode = (requestExtParamsMap != null) && (requestExtParamsMap.containsKey("previd")) && (!TextUtils.isEmpty(requestExtParamsMap.get("previd"))) ? 2 : playMode;
    boolean useCache;
    // Cache use by mode. Mode 0 reads the cache only for free, non-fhd requests with an empty upc;
    // mode 1 and unknown modes always read it; modes 2 and 3 never do. For example, playMode 0
    // with isCharge false, format "hd" and getUpc() returning "" reads the cache.
    switch (requestMode)
    {
    case 0:
      useCache = (!isCharge) && (!"fhd".equals(format)) && (TextUtils.isEmpty(getUpc()));
      break;
    case 1:
      useCache = true;
      break;
    case 2:
      useCache = false;
      break;
    case 3:
      useCache = false;
      break;
    default:
      useCache = true;
      break;
    }
    // Incremented before the cache check, so a cache hit and a network request each use up one id.
    GlobalId += 1;
    if ((useCache) && (!TextUtils.isEmpty(vid)))
    {
      // An entry is reused only when its em is 0. An entry with any other em falls through to a
      // fresh request, so an error response cached by the callback never short-circuits a later
      // startPlay.
      TVK_GetInfoResponse vinfoResult = VinfoCacheManager.getInstance().getVinfoResult(mapExtParam.toString());
      if ((vinfoResult != null) && (vinfoResult.baseInfo.em == 0))
      {
        // Storing the result under the new play id lets the startPlayByVinfo stub fill empty info
        // and error fields from it.
        VinfoCacheManager.getInstance().setVinfoResult(GlobalId, vinfoResult);
        return startPlayByVinfo(context, GlobalId, dlType == 0 ? 3 : dlType, "", vid, format, playListener, extraParamsMap, new VinfoResultJson(vinfoResult).toString());
      }
    }
    // The request takes the online sdtfrom values from UserDataManager, the login cookie from
    // ProxyConfig rather than mCookie, and the upc as getUpc returns it now. requestType 1 and drm
    // 8 are fixed.
    String onlineSdtform = UserDataManager.getInstance().getOnlineSdtform();
    String onlineSdtform_2fd = UserDataManager.getInstance().getOnlineSdtform_2fd();
    VideoRequestParas paras = new VideoRequestParas.VInfoRequestParasBuilder(vid).format(format).dlType(dlType).isCharge(isCharge ? 1 : 0).requestType(1).drm(8).sdtFrom(onlineSdtform).fd(onlineSdtform_2fd).loginCookie(ProxyConfig.getInstance().getCookie()).extraParamsMap(requestExtParamsMap).upc(getUpc()).build();
    VinfoRequestJCE vinfoRequestJCE = new VinfoRequestJCE();
    TVK_SDKMgr.NetworkResponseCallback responseCallback = new TVK_SDKMgr.NetworkResponseCallback()
    {
      // tryCnt is decremented on every TVK response before the time check. Starting from 3, the
      // request is resent after each of the first three time rejections, when tryCnt is 2, 1 and
      // then 0. A fourth rejection leaves it at -1 and is handled as a final result.
      private int tryCnt = 3;
      // Captured when the callback is created, right after GlobalId was incremented inside this
      // synchronized method, so it equals the id this call returns.
      private int playId = PlayManager.GlobalId;
      // Taken once, so the duration sent to CGIReport covers every retry up to the final response.
      private long startRequestTime = System.currentTimeMillis();
      
      @Override
      public void onResponse(int errCode, Object response)
      {
        Utils.printTag("PlayManager.java", 0, Log.INFO, "downloadProxy", "[kmt_test]startPlay jce getvinfo response:errcode:" + errCode + ",response:" + (response != null ? new VinfoResultJson((TVK_GetInfoResponse) response).toString() : "null"));
        if ((response != null) && (response instanceof TVK_GetInfoResponse))
        {
          TVK_GetInfoResponse vinfoResponse = (TVK_GetInfoResponse) response;
          this.tryCnt -= 1;
          // the server rejected the request time: resync the clock and retry
          if ((vinfoResponse.baseInfo.em == 85) && (vinfoResponse.baseInfo.exem == -3) && (this.tryCnt >= 0))
          {
            // CheckTime is updated with the server's time, its random key and the local elapsed
            // time when they arrived. This happens before the resend, so the repeated request is
            // built after the update.
            CheckTime.mServerTime = vinfoResponse.baseInfo.currentTime;
            CheckTime.mRandKey = vinfoResponse.baseInfo.ckeyRandNum;
            CheckTime.mElapsedRealTime = SystemClock.elapsedRealtime();
            // The resend passes this same callback, so tryCnt, playId and startRequestTime carry
            // over. It also reuses paras, which holds the upc taken when the first request was
            // built.
            vinfoRequestJCE.request(paras, requestExtParamsMap == null ? null : requestExtParamsMap.get("previd"), requestExtParamsMap == null ? null : requestExtParamsMap.get("flowId"), requestExtParamsMap, this);
          }
          else
          {
            // Every response that is not resent, including one with a non-zero em, is reported and
            // cached under both the request key and the play id, then passed to startPlayByVinfo
            // as JSON.
            CGIReport.getInstance().Report(TencentDownloadProxy.getApplicationContext(), 1, 0, vid, format, isCharge ? 1 : 0, System.currentTimeMillis() - this.startRequestTime, 2, 0, vinfoResponse.baseInfo.em, vinfoResponse.baseInfo.exem, 2, PlayManager.this.getCurrentVersion());
            VinfoCacheManager.getInstance().setVinfoResult(mapExtParam.toString(), vinfoResponse);
            VinfoCacheManager.getInstance().setVinfoResult(this.playId, vinfoResponse);
            PlayManager.this.startPlayByVinfo(context, this.playId, dlType, "", vid, format, playListener, extraParamsMap, new VinfoResultJson(vinfoResponse).toString());
          }
        }
        else
        {
          // A null or non-TVK response counts as a network failure and is reported with errCode.
          // If a listener was given, it receives an info error coded "101;1403000." followed by
          // errCode; errCode 7, for example, gives "101;1403000.7". Nothing is cached, and
          // startPlayByVinfo is not called.
          CGIReport.getInstance().Report(TencentDownloadProxy.getApplicationContext(), 1, 0, vid, format, isCharge ? 1 : 0, System.currentTimeMillis() - this.startRequestTime, 0, errCode, 0, 0, 2, PlayManager.this.getCurrentVersion());
          if (playListener != null) {
            playListener.onPlayInfoError(this.playId, String.format("%d;%d.%d", Integer.valueOf(101), Integer.valueOf(1403000), Integer.valueOf(errCode)), null);
          }
        }
      }
    };
    Utils.printTag("PlayManager.java", 0, Log.INFO, "downloadProxy", "[kmt_test]startPlay jce getvinfo start:vid:" + vid + ",format:" + format + ",preVid:" + (requestExtParamsMap == null ? "null" : requestExtParamsMap.get("previd")));
    // The first attempt sends previd from requestExtParamsMap and play_sequence_id from
    // extraParamsMap. Either is null when its map is null.
    vinfoRequestJCE.request(paras, requestExtParamsMap == null ? null : requestExtParamsMap.get("previd"), extraParamsMap == null ? null : extraParamsMap.get("play_sequence_id"), requestExtParamsMap, responseCallback);
    // Registering the callback under the play id's string form is what lets stopPlay look it up
    // and cancel the request.
    VinfoRequestJCE.addResponseCallBack(Integer.toString(GlobalId), responseCallback);
    return GlobalId;
  }
  
  /**
   * Returns the stored upc only when VcSystemInfo reports a network class other than 1. On class 1
   * it returns an empty string, which also makes mode-0 requests in startPlay eligible for the
   * cache.
   */
  private String getUpc()
  {
    if (VcSystemInfo.getNetworkClass(TencentDownloadProxy.getApplicationContext()) != 1)
    {
      Utils.printTag("PlayManager.java", 0, Log.INFO, "downloadProxy", "not wifi");
      return this.mUpc;
    }
    return "";
  }
  
  /**
   * Passes video info that has already been fetched to the service as JSON, under a play id chosen
   * by the caller. startPlay calls it on a cache hit and from its JCE callback. Returns the
   * service's result, or 0 when the service is missing or the call fails.
   */
  @Override
  public int startPlayByVinfo(Context context, int playId, int dlType, String playKey, String vid, String format, IPlayListener playListener, Map<String, String> extraParamsMap, String vinfoJson)
  {
    if (this.mPlayManagerAIDL == null)
    {
      Utils.printTag("PlayManager.java", 0, Log.ERROR, "downloadProxy", "mPlayManagerAIDL is null");
      return 0;
    }
    Utils.printTag("PlayManager.java", 0, Log.INFO, "downloadProxy", "startPlayByVinfo start:vid:" + vid + ",format:" + format + ",playId" + playId);
    // The stub copies mPlayListener as it stands now. When that field is null, the service
    // receives no stub for this play.
    IPlayListenerAIDL.Stub listenerStub = this.mPlayListener != null ? new IPlayListenerAIDL.Stub()
    {
      // Never null here, because the stub is only created when mPlayListener is set.
      private IPlayListener listener = PlayManager.this.mPlayListener;
      
      @Override
      public void onPlayProgress(long current, long total)
        throws RemoteException
      {
        this.listener.onPlayProgress(current, total);
      }
      
      @Override
      public void onPlayInfoData(int playId, String info, String dataInfo)
        throws RemoteException
      {
        // An empty info string is replaced by the video info cached for this play id. This lets
        // the listener receive the response startPlay obtained even when the service sends none.
        if (TextUtils.isEmpty(info)) {
          this.listener.onPlayInfoData(playId, VinfoCacheManager.getInstance().getVinfoResult(playId), new PlayDataInfo(dataInfo));
        } else {
          this.listener.onPlayInfoData(playId, info, new PlayDataInfo(dataInfo));
        }
      }
      
      @Override
      public void onPlayInfoError(int playId, String errorCode, String errorInfo)
        throws RemoteException
      {
        // Only an empty errorInfo makes the stub ask the service for the play's error code string.
        // If that string is non-empty, it replaces errorCode and the cached video info becomes
        // errorInfo. In every other case the service's values pass through unchanged.
        if (TextUtils.isEmpty(errorInfo))
        {
          String playErrorCodeStr = PlayManager.this.getPlayErrorCodeStr(playId);
          if (!TextUtils.isEmpty(playErrorCodeStr)) {
            this.listener.onPlayInfoError(playId, playErrorCodeStr, VinfoCacheManager.getInstance().getVinfoResult(playId));
          } else {
            this.listener.onPlayInfoError(playId, errorCode, errorInfo);
          }
        }
        else
        {
          this.listener.onPlayInfoError(playId, errorCode, errorInfo);
        }
      }
      
      @Override
      public void onPlayError(int playId, int errorCode, String errorInfo)
        throws RemoteException
      {
        this.listener.onPlayError(playId, errorCode, errorInfo);
      }
      
      @Override
      public long getPlayerBufferLength()
        throws RemoteException
      {
        return this.listener.getPlayerBufferLength();
      }
      
      @Override
      public long getCurrentPosition()
        throws RemoteException
      {
        return this.listener.getCurrentPosition();
      }
      
      @Override
      public int getCurrentPlayClipNo()
        throws RemoteException
      {
        return this.listener.getCurrentPlayClipNo();
      }
      
      @Override
      public long getAdvRemainTime()
        throws RemoteException
      {
        return this.listener.getAdvRemainTime();
      }
      
      @Override
      public void onCurrentPlayClipDownLoadFinish(int playId, int clipNo)
        throws RemoteException
      {
        this.listener.onCurrentPlayClipDownLoadFinish(playId, clipNo);
      }
      
      @Override
      public void onCurrentPlayClipConnectFailed(int playId)
        throws RemoteException
      {
        this.listener.onCurrentPlayClipConnectFailed(playId);
      }
      
      @Override
      public void onCurrentPlayClipConnectSuccess(int playId)
        throws RemoteException
      {
        this.listener.onCurrentPlayClipConnectSuccess(playId);
      }
      
      @Override
      public void onCurrentVideoAllDownloadFinish(int playId)
        throws RemoteException
      {
        this.listener.onCurrentVideoAllDownloadFinish(playId);
      }
      
      @Override
      public void onLoopVideoStartPlay(String vid)
        throws RemoteException
      {
        this.listener.onLoopAdvStartPlay(vid);
      }
      
      @Override
      public void onLoopAdvStartPlay(String vid)
        throws RemoteException
      {
        this.listener.onLoopAdvStartPlay(vid);
      }
      
      @Override
      public void onPlayByUrlError(String url, String error)
        throws RemoteException
      {
        this.listener.onPlayByUrlError(url, error);
      }
      
      @Override
      public void onPlayRequestError(String vid, int errorCode)
        throws RemoteException
      {
        this.listener.onPlayRequestError(vid, errorCode);
      }
      
      @Override
      public void onPlayCallback(int messageType, List args)
        throws RemoteException
      {
        if (!args.isEmpty())
        {
          if (args.size() == 1) {
            this.listener.onPlayCallback(messageType, args.get(0), null, null);
          } else if (args.size() == 2) {
            this.listener.onPlayCallback(messageType, args.get(0), args.get(1), null);
          } else if (args.size() == 3) {
            this.listener.onPlayCallback(messageType, args.get(0), args.get(1), args.get(2));
          }
        }
      }
      
      @Override
      public void onCurrentPlayCDNURLCallBack(int playId, String url)
        throws RemoteException
      {
        if (url != null) {
          DownloadProxyAIDLHelper.getInstance().setCurrentPlayURL(playId, url);
        }
      }
      
      @Override
      public String getPlayInfo(int infoType)
        throws RemoteException
      {
        return this.listener.getPlayInfo(infoType);
      }
    } : null;
    try
    {
      // Any failure of the remote call, including a runtime exception, ends with the stack trace
      // printed and 0 returned.
      return this.mPlayManagerAIDL.startPlayByVinfo(playId, dlType, playKey, vid, format, listenerStub, extraParamsMap, vinfoJson);
    }
    catch (Throwable e)
    {
      e.printStackTrace();
    }
    return 0;
  }
  
  /**
   * Forwards the request fields and the params map to the service and returns its result. A
   * missing service or a failed call gives 0.
   */
  @Override
  public int getDlnaUrl(Context context, IPlayListener playListener, int dlType, String playKey, String vid, String format, boolean isCharge, boolean extraFlag, String extraInfo, Map params)
  {
    if (this.mPlayManagerAIDL == null)
    {
      Utils.printTag("PlayManager.java", 0, Log.ERROR, "downloadProxy", "mPlayManagerAIDL is null");
      return 0;
    }
    try
    {
      return this.mPlayManagerAIDL.getDlnaUrl(dlType, playKey, vid, format, isCharge, extraFlag, extraInfo, params);
    }
    catch (Throwable e)
    {
      e.printStackTrace();
    }
    return 0;
  }
  
  @Override
  public String startAdvPlay(String advInfo)
    throws RemoteException
  {
    if (this.mPlayManagerAIDL == null)
    {
      Utils.printTag("PlayManager.java", 0, Log.ERROR, "downloadProxy", "mPlayManagerAIDL is null");
      return null;
    }
    try
    {
      return this.mPlayManagerAIDL.startAdvPlay(advInfo);
    }
    catch (Throwable e)
    {
      e.printStackTrace();
      throw new RemoteException();
    }
  }
  
  /**
   * Stops the play on the service, then drops the local state tied to the id: the cached video
   * info, the play data info in DownloadProxyAIDLHelper and any JCE callback startPlay registered.
   * If the remote stopPlay throws, none of this local cleanup runs.
   */
  @Override
  public void stopPlay(int playId)
  {
    if (this.mPlayManagerAIDL == null)
    {
      Utils.printTag("PlayManager.java", 0, Log.ERROR, "downloadProxy", "mPlayManagerAIDL is null");
      return;
    }
    try
    {
      this.mPlayManagerAIDL.stopPlay(playId);
      VinfoCacheManager.getInstance().removeVinfoResult(playId);
      DownloadProxyAIDLHelper.getInstance().removePlayDataInfo(playId);
      // The callback has to be looked up before deleteResponseCallBack removes it. It is sent for
      // cancellation only when a JCE network listener is installed, but the registration is
      // removed in either case.
      TVK_SDKMgr.NetworkResponseCallback responseCallback = VinfoRequestJCE.getResponseCallBack(Integer.toString(playId));
      if (TencentDownloadProxy.getJceNetWorkUtilsListener() != null)
      {
        List<TVK_SDKMgr.NetworkResponseCallback> callbacks = new ArrayList<>();
        callbacks.add(responseCallback);
        TencentDownloadProxy.getJceNetWorkUtilsListener().onCancelRequest(callbacks);
      }
      VinfoRequestJCE.deleteResponseCallBack(Integer.toString(playId));
    }
    catch (Throwable e)
    {
      e.printStackTrace();
    }
  }
  
  @Override
  public void prepareMP4(int playId)
  {
    if (this.mPlayManagerAIDL == null)
    {
      Utils.printTag("PlayManager.java", 0, Log.ERROR, "downloadProxy", "mPlayManagerAIDL is null");
      return;
    }
    try
    {
      this.mPlayManagerAIDL.prepareMP4(playId);
    }
    catch (Throwable e)
    {
      e.printStackTrace();
    }
  }
  
  @Override
  public String buildPlayURLMP4(int playId, boolean flag)
  {
    if (this.mPlayManagerAIDL == null)
    {
      Utils.printTag("PlayManager.java", 0, Log.ERROR, "downloadProxy", "mPlayManagerAIDL is null");
      return null;
    }
    try
    {
      return this.mPlayManagerAIDL.buildPlayURLMP4(playId, flag);
    }
    catch (Throwable e)
    {
      e.printStackTrace();
    }
    return null;
  }
  
  @Override
  public String[] buildPlayURLMP4Back(int playId)
  {
    if (this.mPlayManagerAIDL == null)
    {
      Utils.printTag("PlayManager.java", 0, Log.ERROR, "downloadProxy", "mPlayManagerAIDL is null");
      return null;
    }
    try
    {
      return this.mPlayManagerAIDL.buildPlayURLMP4Back(playId);
    }
    catch (Throwable e)
    {
      e.printStackTrace();
    }
    return null;
  }
  
  @Override
  public String buildCaptureImageURLMP4(int playId, boolean flag)
  {
    if (this.mPlayManagerAIDL == null)
    {
      Utils.printTag("PlayManager.java", 0, Log.ERROR, "downloadProxy", "mPlayManagerAIDL is null");
      return null;
    }
    try
    {
      return this.mPlayManagerAIDL.buildCaptureImageURLMP4(playId, flag);
    }
    catch (Throwable e)
    {
      e.printStackTrace();
    }
    return null;
  }
  
  /**
   * -1 stands for both a missing service and a failed call, so neither can be told apart from a -1
   * returned by the service.
   */
  @Override
  public int getErrorCode(int playId)
  {
    if (this.mPlayManagerAIDL == null)
    {
      Utils.printTag("PlayManager.java", 0, Log.ERROR, "downloadProxy", "mPlayManagerAIDL is null");
      return -1;
    }
    try
    {
      return this.mPlayManagerAIDL.getErrorCode(playId);
    }
    catch (Throwable e)
    {
      e.printStackTrace();
    }
    return -1;
  }
  
  @Override
  public boolean isLocalVideo(int playId)
  {
    if (this.mPlayManagerAIDL == null)
    {
      Utils.printTag("PlayManager.java", 0, Log.ERROR, "downloadProxy", "mPlayManagerAIDL is null");
      return false;
    }
    try
    {
      return this.mPlayManagerAIDL.isLocalVideo(playId);
    }
    catch (Throwable e)
    {
      e.printStackTrace();
    }
    return false;
  }
  
  @Override
  public boolean isPermitForceOnline(int playId)
  {
    if (this.mPlayManagerAIDL == null)
    {
      Utils.printTag("PlayManager.java", 0, Log.ERROR, "downloadProxy", "mPlayManagerAIDL is null");
      return false;
    }
    try
    {
      return this.mPlayManagerAIDL.isPermitForceOnline(playId);
    }
    catch (Throwable e)
    {
      e.printStackTrace();
    }
    return false;
  }
  
  /**
   * Goes through DownloadProxyAIDLHelper with the service handle instead of calling the service
   * directly. Any failure gives 0.
   */
  @Override
  public long getCurrentOffset(int playId)
  {
    if (this.mPlayManagerAIDL == null)
    {
      Utils.printTag("PlayManager.java", 0, Log.ERROR, "downloadProxy", "mPlayManagerAIDL is null");
      return 0L;
    }
    try
    {
      return DownloadProxyAIDLHelper.getInstance().getCurrentOffset(this.mPlayManagerAIDL, playId);
    }
    catch (Throwable e)
    {
      e.printStackTrace();
    }
    return 0L;
  }
  
  @Override
  public long getTotalOffset(int playId)
  {
    if (this.mPlayManagerAIDL == null)
    {
      Utils.printTag("PlayManager.java", 0, Log.ERROR, "downloadProxy", "mPlayManagerAIDL is null");
      return 0L;
    }
    try
    {
      return this.mPlayManagerAIDL.getTotalOffset(playId);
    }
    catch (Throwable e)
    {
      e.printStackTrace();
    }
    return 0L;
  }
  
  /**
   * The listener is stored before the service check, so it is kept even when there is no service.
   * The stub reads the field on every callback, so a later call with null silences it. Each call
   * registers a new stub with the service.
   */
  @Override
  public void setAdvDownloadListener(IAdvDownloadListener advDownloadListener)
  {
    this.mAdvDownloadListener = advDownloadListener;
    if (this.mPlayManagerAIDL == null)
    {
      Utils.printTag("PlayManager.java", 0, Log.ERROR, "downloadProxy", "mPlayManagerAIDL is null");
      return;
    }
    try
    {
      IAdvDownloadListenerAIDL.Stub listenerStub = new IAdvDownloadListenerAIDL.Stub()
      {
        @Override
        public void onAllAdvDownloadFinish()
          throws RemoteException
        {
          if (PlayManager.this.mAdvDownloadListener != null) {
            PlayManager.this.mAdvDownloadListener.onAllAdvDownloadFinish();
          }
        }
      };
      this.mPlayManagerAIDL.setAdvDownloadListener(listenerStub);
    }
    catch (Throwable e)
    {
      e.printStackTrace();
    }
  }
  
  @Override
  public void setPlayListener(IPlayListener playListener)
  {
    // Stored before the service check, so even without a service the stubs from
    // startOnlineOrOfflinePlay and startPlayByVinfo see this listener on their next creation. Each
    // call hands the service a new stub.
    this.mPlayListener = playListener;
    if (this.mPlayManagerAIDL == null)
    {
      Utils.printTag("PlayManager.java", 0, Log.ERROR, "downloadProxy", "mPlayManagerAIDL || listener is null");
      return;
    }
    try
    {
      // This stub reads mPlayListener each time it is called, so a later setPlayListener takes
      // effect without registering again. The getters answer 0, or null for getPlayInfo, while no
      // listener is set.
      IPlayListenerAIDL.Stub listenerStub = new IPlayListenerAIDL.Stub()
      {
        @Override
        public void onPlayProgress(long current, long total)
          throws RemoteException
        {
          if (PlayManager.this.mPlayListener != null) {
            PlayManager.this.mPlayListener.onPlayProgress(current, total);
          }
        }
        
        @Override
        public void onPlayInfoData(int playId, String info, String dataInfo)
          throws RemoteException
        {
          if (PlayManager.this.mPlayListener != null) {
            PlayManager.this.mPlayListener.onPlayInfoData(playId, info, new PlayDataInfo(dataInfo));
          }
        }
        
        @Override
        public void onPlayInfoError(int playId, String errorCode, String errorInfo)
          throws RemoteException
        {
          if (PlayManager.this.mPlayListener != null) {
            PlayManager.this.mPlayListener.onPlayInfoError(playId, errorCode, errorInfo);
          }
        }
        
        @Override
        public void onPlayError(int playId, int errorCode, String errorInfo)
          throws RemoteException
        {
          if (PlayManager.this.mPlayListener != null) {
            PlayManager.this.mPlayListener.onPlayError(playId, errorCode, errorInfo);
          }
        }
        
        @Override
        public long getPlayerBufferLength()
          throws RemoteException
        {
          if (PlayManager.this.mPlayListener == null) {
            return 0L;
          }
          return PlayManager.this.mPlayListener.getPlayerBufferLength();
        }
        
        @Override
        public long getCurrentPosition()
          throws RemoteException
        {
          if (PlayManager.this.mPlayListener == null) {
            return 0L;
          }
          return PlayManager.this.mPlayListener.getCurrentPosition();
        }
        
        @Override
        public int getCurrentPlayClipNo()
          throws RemoteException
        {
          if (PlayManager.this.mPlayListener == null) {
            return 0;
          }
          return PlayManager.this.mPlayListener.getCurrentPlayClipNo();
        }
        
        @Override
        public long getAdvRemainTime()
          throws RemoteException
        {
          if (PlayManager.this.mPlayListener == null) {
            return 0L;
          }
          return PlayManager.this.mPlayListener.getAdvRemainTime();
        }
        
        @Override
        public void onCurrentPlayClipDownLoadFinish(int playId, int clipNo)
          throws RemoteException
        {
          if (PlayManager.this.mPlayListener != null) {
            PlayManager.this.mPlayListener.onCurrentPlayClipDownLoadFinish(playId, clipNo);
          }
        }
        
        @Override
        public void onCurrentPlayClipConnectFailed(int playId)
          throws RemoteException
        {
          if (PlayManager.this.mPlayListener != null) {
            PlayManager.this.mPlayListener.onCurrentPlayClipConnectFailed(playId);
          }
        }
        
        @Override
        public void onCurrentPlayClipConnectSuccess(int playId)
          throws RemoteException
        {
          if (PlayManager.this.mPlayListener != null) {
            PlayManager.this.mPlayListener.onCurrentPlayClipConnectSuccess(playId);
          }
        }
        
        @Override
        public void onCurrentVideoAllDownloadFinish(int playId)
          throws RemoteException
        {
          if (PlayManager.this.mPlayListener != null) {
            PlayManager.this.mPlayListener.onCurrentVideoAllDownloadFinish(playId);
          }
        }
        
        @Override
        public void onLoopVideoStartPlay(String vid)
          throws RemoteException
        {
          if (PlayManager.this.mPlayListener != null) {
            PlayManager.this.mPlayListener.onLoopAdvStartPlay(vid);
          }
        }
        
        @Override
        public void onLoopAdvStartPlay(String vid)
          throws RemoteException
        {
          if (PlayManager.this.mPlayListener != null) {
            PlayManager.this.mPlayListener.onLoopAdvStartPlay(vid);
          }
        }
        
        @Override
        public void onPlayByUrlError(String url, String error)
          throws RemoteException
        {
          if (PlayManager.this.mPlayListener != null) {
            PlayManager.this.mPlayListener.onPlayByUrlError(url, error);
          }
        }
        
        @Override
        public void onPlayRequestError(String vid, int errorCode)
          throws RemoteException
        {
          if (PlayManager.this.mPlayListener != null) {
            PlayManager.this.mPlayListener.onPlayRequestError(vid, errorCode);
          }
        }
        
        @Override
        public void onPlayCallback(int messageType, List args)
          throws RemoteException
        {
          // Returns before touching args when no listener is set. Otherwise only one to three
          // arguments are forwarded, with absent positions passed as null.
          if ((PlayManager.this.mPlayListener == null) || (args.isEmpty())) {
            return;
          }
          if (args.size() == 1)
          {
            PlayManager.this.mPlayListener.onPlayCallback(messageType, args.get(0), null, null);
            return;
          }
          if (args.size() == 2)
          {
            PlayManager.this.mPlayListener.onPlayCallback(messageType, args.get(0), args.get(1), null);
            return;
          }
          if (args.size() == 3) {
            PlayManager.this.mPlayListener.onPlayCallback(messageType, args.get(0), args.get(1), args.get(2));
          }
        }
        
        @Override
        public void onCurrentPlayCDNURLCallBack(int playId, String url)
          throws RemoteException
        {
          // The URL is recorded whether or not a listener is set, because this path never involves
          // the listener.
          if (url != null) {
            DownloadProxyAIDLHelper.getInstance().setCurrentPlayURL(playId, url);
          }
        }
        
        @Override
        public String getPlayInfo(int infoType)
          throws RemoteException
        {
          if (PlayManager.this.mPlayListener == null) {
            return null;
          }
          return PlayManager.this.mPlayListener.getPlayInfo(infoType);
        }
      };
      this.mPlayManagerAIDL.setPlayListener(listenerStub);
    }
    catch (Throwable e)
    {
      e.printStackTrace();
    }
  }
  
  /**
   * The listener is stored first, and the stub reads the field on every callback, so events always
   * go to the latest listener. A null listener is logged but a stub is still registered, and that
   * stub then drops both events.
   */
  @Override
  public void setPrepareListener(IPrepareListener prepareListener)
  {
    this.mPrepareListener = prepareListener;
    if (this.mPlayManagerAIDL == null)
    {
      Utils.printTag("PlayManager.java", 0, Log.ERROR, "downloadProxy", "mPlayManagerAIDL is null");
      return;
    }
    if (prepareListener == null) {
      Utils.printTag("PlayManager.java", 0, Log.ERROR, "downloadProxy", "prepareListener is null");
    }
    try
    {
      IPrepareListenerAIDL.Stub listenerStub = new IPrepareListenerAIDL.Stub()
      {
        @Override
        public void onPrepareOK(int playId)
          throws RemoteException
        {
          if (PlayManager.this.mPrepareListener != null) {
            PlayManager.this.mPrepareListener.onPrepareOK(playId);
          }
        }
        
        @Override
        public void onPrepareError(int playId)
          throws RemoteException
        {
          if (PlayManager.this.mPrepareListener != null) {
            PlayManager.this.mPrepareListener.onPrepareError(playId);
          }
        }
      };
      this.mPlayManagerAIDL.setPrepareListener(listenerStub);
    }
    catch (Throwable e)
    {
      e.printStackTrace();
    }
  }
  
  /**
   * Wraps the service's report in a local ITimecostReport whose getters never throw. A failed
   * remote call or a missing report gives 0, or null for getPlayURL and getCDNID. When the service
   * itself returns no report, this method returns null.
   */
  @Override
  public ITimecostReport getTimecostReport(int playId)
  {
    if (this.mPlayManagerAIDL == null)
    {
      Utils.printTag("PlayManager.java", 0, Log.ERROR, "downloadProxy", "mPlayManagerAIDL is null");
      return null;
    }
    try
    {
      // A null report is logged and returned as null instead of being wrapped.
      ITimecostReportAIDL timecostReport = this.mPlayManagerAIDL.getTimecostReport(playId);
      if (timecostReport == null)
      {
        Utils.printTag("PlayManager.java", 0, Log.ERROR, "downloadProxy", "getTimeCostReport is null");
        return null;
      }
      WeakReference<ITimecostReportAIDL> wrListener = new WeakReference<>(timecostReport);
      return new ITimecostReport()
      {
        ITimecostReportAIDL timeCostTemp = wrListener.get();
        
        @Override
        public int syncTime()
        {
          int result = 0;
          try
          {
            if (this.timeCostTemp != null) {
              result = this.timeCostTemp.syncTime();
            }
          }
          catch (Throwable e)
          {
            e.printStackTrace();
          }
          return result;
        }
        
        @Override
        public int getvinfo()
        {
          int result = 0;
          try
          {
            if (this.timeCostTemp != null) {
              result = this.timeCostTemp.getvinfo();
            }
          }
          catch (Throwable e)
          {
            e.printStackTrace();
          }
          return result;
        }
        
        @Override
        public int getM3U8()
        {
          int result = 0;
          try
          {
            if (this.timeCostTemp != null) {
              result = this.timeCostTemp.getM3U8();
            }
          }
          catch (Throwable e)
          {
            e.printStackTrace();
          }
          return result;
        }
        
        @Override
        public int getkey()
        {
          int result = 0;
          try
          {
            if (this.timeCostTemp != null) {
              result = this.timeCostTemp.getkey();
            }
          }
          catch (Throwable e)
          {
            e.printStackTrace();
          }
          return result;
        }
        
        @Override
        public int getTS(int index)
        {
          int result = 0;
          try
          {
            if (this.timeCostTemp != null) {
              result = this.timeCostTemp.getTS(index);
            }
          }
          catch (Throwable e)
          {
            e.printStackTrace();
          }
          return result;
        }
        
        @Override
        public int getErrorCode(int index)
        {
          int result = 0;
          try
          {
            if (this.timeCostTemp != null) {
              result = this.timeCostTemp.getErrorCode(index);
            }
          }
          catch (Throwable e)
          {
            e.printStackTrace();
          }
          return result;
        }
        
        @Override
        public int getDNSTime(int index)
        {
          int result = 0;
          try
          {
            if (this.timeCostTemp != null) {
              result = this.timeCostTemp.getDNSTime(index);
            }
          }
          catch (Throwable e)
          {
            e.printStackTrace();
          }
          return result;
        }
        
        @Override
        public int getConnectTime(int index)
        {
          int result = 0;
          try
          {
            if (this.timeCostTemp != null) {
              result = this.timeCostTemp.getConnectTime(index);
            }
          }
          catch (Throwable e)
          {
            e.printStackTrace();
          }
          return result;
        }
        
        @Override
        public int getDataRecvTime(int index)
        {
          int result = 0;
          try
          {
            if (this.timeCostTemp != null) {
              result = this.timeCostTemp.getDataRecvTime(index);
            }
          }
          catch (Throwable e)
          {
            e.printStackTrace();
          }
          return result;
        }
        
        @Override
        public String getPlayURL()
        {
          String result = null;
          try
          {
            if (this.timeCostTemp != null) {
              result = this.timeCostTemp.getPlayURL();
            }
          }
          catch (Throwable e)
          {
            e.printStackTrace();
          }
          return result;
        }
        
        @Override
        public String getCDNID()
        {
          String result = null;
          try
          {
            if (this.timeCostTemp != null) {
              result = this.timeCostTemp.getCDNID();
            }
          }
          catch (Throwable e)
          {
            e.printStackTrace();
          }
          return result;
        }
      };
    }
    catch (Throwable e)
    {
      e.printStackTrace();
    }
    return null;
  }
  
  /**
   * synchronized so that the cookie changes under the same lock that startPlay and setNextVidEx
   * hold while they read mCookie into their cache keys.
   */
  @Override
  public synchronized void setCookie(String cookie)
  {
    if (this.mPlayManagerAIDL == null)
    {
      Utils.printTag("PlayManager.java", 0, Log.ERROR, "downloadProxy", "mPlayManagerAIDL is null");
      return;
    }
    try
    {
      // Assigned before the remote call, so later cache keys and JCE requests use the new cookie
      // even if the service call fails.
      this.mCookie = cookie;
      this.mPlayManagerAIDL.setCookie(cookie);
    }
    catch (Throwable e)
    {
      e.printStackTrace();
    }
  }
  
  @Override
  public void setOpenApi(String openId, String accessToken, String consumerKey, String platform)
  {
    if (this.mPlayManagerAIDL == null)
    {
      Utils.printTag("PlayManager.java", 0, Log.ERROR, "downloadProxy", "mPlayManagerAIDL is null");
      return;
    }
    try
    {
      this.mPlayManagerAIDL.setOpenApi(openId, accessToken, consumerKey, platform);
    }
    catch (Throwable e)
    {
      e.printStackTrace();
    }
  }
  
  /**
   * Always returns 0 without contacting the service.
   */
  @Override
  public int getDWType()
  {
    return 0;
  }
  
  /**
   * Uses the same route choice as startOnlineOrOfflinePlay. JCE-eligible vids go to setNextVidEx,
   * which returns a locally issued id; all others go to the service. Here a failure gives 0 rather
   * than an exception.
   */
  @Override
  public int setNextVid(Context context, String vid, String format, boolean isCharge, boolean isNewFirst, boolean isHotSpot, long startTime, long endTime, Map<String, String> requestExtParamsMap)
  {
    if (this.mPlayManagerAIDL == null)
    {
      Utils.printTag("PlayManager.java", 0, Log.ERROR, "downloadProxy", "mPlayManagerAIDL is null");
      return 0;
    }
    try
    {
      if ((DownloadProxyConfig.getInstance().getIsJce()) && (!isOfflineRecord(vid, format)) && (!isCanDonwloadAndPlay(vid, format))) {
        return setNextVidEx(context, vid, format, isCharge, isNewFirst, isHotSpot, startTime, endTime, requestExtParamsMap);
      }
      return this.mPlayManagerAIDL.setNextVid(vid, format, isCharge, isNewFirst, isHotSpot, startTime, endTime, requestExtParamsMap);
    }
    catch (Throwable e)
    {
      e.printStackTrace();
    }
    return 0;
  }
  
  /**
   * Queues the next vid on the service under the given play id, with its video info already in
   * JSON form. setNextVidEx calls it on a cache hit and from its JCE callback.
   */
  @Override
  public int setNextVidByVinfo(Context context, int playId, String vid, String format, boolean isCharge, boolean isNewFirst, boolean isHotSpot, long startTime, long endTime, Map<String, String> requestExtParamsMap, String vinfoJson)
  {
    if (this.mPlayManagerAIDL == null)
    {
      Utils.printTag("PlayManager.java", 0, Log.ERROR, "downloadProxy", "mPlayManagerAIDL is null");
      return 0;
    }
    try
    {
      Utils.printTag(null, 30, Log.INFO, "PlayManager", "PlayManager setNextVid:" + vid + "," + format);
      return this.mPlayManagerAIDL.setNextVidByVinfo(playId, vid, format, isCharge, isNewFirst, isHotSpot, startTime, endTime, requestExtParamsMap, vinfoJson);
    }
    catch (Throwable e)
    {
      e.printStackTrace();
    }
    return 0;
  }
  
  /**
   * Works like startPlay for the next vid, but with dlType fixed at 0 and no play-mode choice: the
   * cache is checked whenever vid is non-empty. A fresh JCE request ends in setNextVidByVinfo
   * under the id this method returns.
   */
  private synchronized int setNextVidEx(Context context, String vid, String format, boolean isCharge, boolean isNewFirst, boolean isHotSpot, long startTime, long endTime, Map<String, String> requestExtParamsMap)
  {
    Utils.printTag("PlayManager.java", 0, Log.INFO, "downloadProxy", "[kmt_test]startPlay start:vid:" + vid + ",format:" + format);
    Map<String, String> mapExtParam = new HashMap<>();
    mapExtParam.put("upc", getUpc());
    mapExtParam.put("vid", vid);
    mapExtParam.put("format", format);
    mapExtParam.put("ischarge", Boolean.toString(isCharge));
    // dltype is fixed at "0" here. startPlay never stores 0, because of the 0-to-3 mapping in
    // startOnlineOrOfflinePlay, so next-vid entries never share a cache key with start-play
    // entries.
    mapExtParam.put("dltype", Integer.toString(0));
    mapExtParam.put("cookie", this.mCookie);
    if ((requestExtParamsMap != null) && (requestExtParamsMap.containsKey("hevclv"))) {
      mapExtParam.put("hevclv", requestExtParamsMap.get("hevclv"));
    }
    // Incremented before the cache check, so every call gets a new id whether or not the cache
    // answers.
    GlobalId += 1;
    if (!TextUtils.isEmpty(vid))
    {
      // Any entry cached under this key is reused, whatever its em. It is stored under the new id
      // before setNextVidByVinfo is called.
      TVK_GetInfoResponse vinfoResult = VinfoCacheManager.getInstance().getVinfoResult(mapExtParam.toString());
      if (vinfoResult != null)
      {
        VinfoCacheManager.getInstance().setVinfoResult(GlobalId, vinfoResult);
        return setNextVidByVinfo(context, GlobalId, vid, format, isCharge, isNewFirst, isHotSpot, startTime, endTime, requestExtParamsMap, new VinfoResultJson(vinfoResult).toString());
      }
    }
    String onlineSdtform = UserDataManager.getInstance().getOnlineSdtform();
    String onlineSdtform_2fd = UserDataManager.getInstance().getOnlineSdtform_2fd();
    // Built like the request in startPlay, but with dlType 0.
    VideoRequestParas paras = new VideoRequestParas.VInfoRequestParasBuilder(vid).format(format).dlType(0).isCharge(isCharge ? 1 : 0).requestType(1).drm(8).sdtFrom(onlineSdtform).fd(onlineSdtform_2fd).loginCookie(ProxyConfig.getInstance().getCookie()).extraParamsMap(requestExtParamsMap).upc(getUpc()).build();
    VinfoRequestJCE vinfoRequestJCE = new VinfoRequestJCE();
    TVK_SDKMgr.NetworkResponseCallback responseCallback = new TVK_SDKMgr.NetworkResponseCallback()
    {
      // Same retry budget as in startPlay: up to three resends after time rejections, then the
      // fourth rejection is handled as a final result.
      private int tryCnt = 3;
      private int playId = PlayManager.GlobalId;
      private long startRequestTime = System.currentTimeMillis();
      
      @Override
      public void onResponse(int errCode, Object response)
      {
        Utils.printTag("PlayManager.java", 0, Log.INFO, "downloadProxy", "[kmt_test]startPlay jce getvinfo response:errcode:" + errCode + ",response:" + (response != null ? new VinfoResultJson((TVK_GetInfoResponse) response).toString() : "null"));
        if ((response != null) && (response instanceof TVK_GetInfoResponse))
        {
          TVK_GetInfoResponse vinfoResponse = (TVK_GetInfoResponse) response;
          this.tryCnt -= 1;
          // the server rejected the request time: resync the clock and retry
          if ((vinfoResponse.baseInfo.em == 85) && (vinfoResponse.baseInfo.exem == -3) && (this.tryCnt >= 0))
          {
            CheckTime.mServerTime = vinfoResponse.baseInfo.currentTime;
            CheckTime.mRandKey = vinfoResponse.baseInfo.ckeyRandNum;
            CheckTime.mElapsedRealTime = SystemClock.elapsedRealtime();
            vinfoRequestJCE.request(paras, requestExtParamsMap == null ? null : requestExtParamsMap.get("previd"), requestExtParamsMap == null ? null : requestExtParamsMap.get("flowId"), requestExtParamsMap, this);
          }
          else
          {
            CGIReport.getInstance().Report(TencentDownloadProxy.getApplicationContext(), 1, 0, vid, format, isCharge ? 1 : 0, System.currentTimeMillis() - this.startRequestTime, 2, 0, vinfoResponse.baseInfo.em, vinfoResponse.baseInfo.exem, 2, PlayManager.this.getCurrentVersion());
            VinfoCacheManager.getInstance().setVinfoResult(mapExtParam.toString(), vinfoResponse);
            VinfoCacheManager.getInstance().setVinfoResult(this.playId, vinfoResponse);
            // The response is cached under the request key and under this play id before
            // setNextVidByVinfo runs, so lookups by the returned id find it.
            PlayManager.this.setNextVidByVinfo(context, this.playId, vid, format, isCharge, isNewFirst, isHotSpot, startTime, endTime, requestExtParamsMap, new VinfoResultJson(vinfoResponse).toString());
          }
        }
      }
    };
    Utils.printTag("PlayManager.java", 0, Log.INFO, "downloadProxy", "[kmt_test]startPlay jce getvinfo start:vid:" + vid + ",format:" + format + ",preVid:" + (requestExtParamsMap == null ? "null" : requestExtParamsMap.get("previd")));
    // Sent once here. Resends from the callback reuse paras, so every attempt carries the same
    // vid, format and upc snapshot.
    vinfoRequestJCE.request(paras, requestExtParamsMap == null ? null : requestExtParamsMap.get("previd"), requestExtParamsMap == null ? null : requestExtParamsMap.get("flowId"), requestExtParamsMap, responseCallback);
    return GlobalId;
  }
  
  @Override
  public int setErrorCode(int playId, int errorCode)
  {
    if (this.mPlayManagerAIDL == null)
    {
      Utils.printTag("PlayManager.java", 0, Log.ERROR, "downloadProxy", "mPlayManagerAIDL is null");
      return 0;
    }
    try
    {
      return this.mPlayManagerAIDL.setErrorCode(playId, errorCode);
    }
    catch (Throwable e)
    {
      e.printStackTrace();
    }
    return 0;
  }
  
  /**
   * Forwards the live stream fields to the service and returns its result, or 0 when the service
   * is missing or the call fails.
   */
  @Override
  public int startLivePlay(String progId, String streamId, String definition, int liveType, String extraInfo)
  {
    if (this.mPlayManagerAIDL == null)
    {
      Utils.printTag("PlayManager.java", 0, Log.ERROR, "downloadProxy", "mPlayManagerAIDL is null");
      return 0;
    }
    try
    {
      return this.mPlayManagerAIDL.startLivePlay(progId, streamId, definition, liveType, extraInfo);
    }
    catch (Throwable e)
    {
      e.printStackTrace();
    }
    return 0;
  }
  
  @Override
  public void stopLivePlay(int playId)
  {
    if (this.mPlayManagerAIDL == null)
    {
      Utils.printTag("PlayManager.java", 0, Log.ERROR, "downloadProxy", "mPlayManagerAIDL is null");
      return;
    }
    try
    {
      this.mPlayManagerAIDL.stopLivePlay(playId);
    }
    catch (Throwable e)
    {
      e.printStackTrace();
    }
  }
  
  @Override
  public int setLiveLibraryPath(String path)
  {
    if (this.mPlayManagerAIDL == null)
    {
      Utils.printTag("PlayManager.java", 0, Log.ERROR, "downloadProxy", "mPlayManagerAIDL is null");
      return 0;
    }
    try
    {
      return this.mPlayManagerAIDL.setLiveLibraryPath(path);
    }
    catch (Throwable e)
    {
      e.printStackTrace();
    }
    return 0;
  }
  
  @Override
  public void setMaxUseMemory(int memorySize)
  {
    if (this.mPlayManagerAIDL == null)
    {
      Utils.printTag("PlayManager.java", 0, Log.ERROR, "downloadProxy", "mPlayManagerAIDL is null");
      return;
    }
    try
    {
      this.mPlayManagerAIDL.setMaxUseMemory(memorySize);
    }
    catch (Throwable e)
    {
      e.printStackTrace();
    }
  }
  
  @Override
  public String getCurrentPlayURL()
  {
    if (this.mPlayManagerAIDL == null)
    {
      Utils.printTag("PlayManager.java", 0, Log.ERROR, "downloadProxy", "mPlayManagerAIDL is null");
      return null;
    }
    try
    {
      return this.mPlayManagerAIDL.getCurrentPlayURL();
    }
    catch (Throwable e)
    {
      e.printStackTrace();
    }
    return null;
  }
  
  /**
   * Reads the per-play URL through DownloadProxyAIDLHelper, which the listener stubs fill from
   * onCurrentPlayCDNURLCallBack. The service handle is passed along with it.
   */
  @Override
  public String getCurrentPlayCDNURL(int playId)
  {
    if (this.mPlayManagerAIDL == null)
    {
      Utils.printTag("PlayManager.java", 0, Log.ERROR, "downloadProxy", "mPlayManagerAIDL is null");
      return null;
    }
    try
    {
      return DownloadProxyAIDLHelper.getInstance().getCurrentPlayURL(this.mPlayManagerAIDL, playId);
    }
    catch (Throwable e)
    {
      e.printStackTrace();
    }
    return null;
  }
  
  @Override
  public void pauseDownloadOn3G()
  {
    if (this.mPlayManagerAIDL == null)
    {
      Utils.printTag("PlayManager.java", 0, Log.ERROR, "downloadProxy", "mPlayManagerAIDL is null");
      return;
    }
    try
    {
      this.mPlayManagerAIDL.pauseDownloadOn3G();
    }
    catch (Throwable e)
    {
      e.printStackTrace();
    }
  }
  
  @Override
  public void resumeDownloadOn3G()
  {
    if (this.mPlayManagerAIDL == null)
    {
      Utils.printTag("PlayManager.java", 0, Log.ERROR, "downloadProxy", "mPlayManagerAIDL is null");
      return;
    }
    try
    {
      this.mPlayManagerAIDL.resumeDownloadOn3G();
    }
    catch (Throwable e)
    {
      e.printStackTrace();
    }
  }
  
  @Override
  public int StartPlayByUrl(int type, int subType, int clipNo, String vid, String format, int fileSize, boolean isCharge, String url, int startPos, int duration, String extraInfo)
  {
    if (this.mPlayManagerAIDL == null)
    {
      Utils.printTag("PlayManager.java", 0, Log.ERROR, "downloadProxy", "mPlayManagerAIDL is null");
      return 0;
    }
    try
    {
      this.mPlayManagerAIDL.StartPlayByUrl(type, subType, clipNo, vid, format, fileSize, isCharge, url, startPos, duration, extraInfo);
    }
    catch (Throwable e)
    {
      e.printStackTrace();
    }
    return 0;
  }
  
  @Override
  public int setNextVidByUrl(int type, int clipNo, String vid, String format, int fileSize, boolean isCharge, String url, String extraInfo)
  {
    if (this.mPlayManagerAIDL == null)
    {
      Utils.printTag("PlayManager.java", 0, Log.ERROR, "downloadProxy", "mPlayManagerAIDL is null");
      return 0;
    }
    try
    {
      return this.mPlayManagerAIDL.setNextVidByUrl(type, clipNo, vid, format, fileSize, isCharge, url, extraInfo);
    }
    catch (Throwable e)
    {
      e.printStackTrace();
    }
    return 0;
  }
  
  @Override
  public int GetDownloadSpeed(int playId, int type)
  {
    if (this.mPlayManagerAIDL == null)
    {
      Utils.printTag("PlayManager.java", 0, Log.ERROR, "downloadProxy", "mPlayManagerAIDL is null");
      return 0;
    }
    try
    {
      return this.mPlayManagerAIDL.GetDownloadSpeed(playId, type);
    }
    catch (Throwable e)
    {
      e.printStackTrace();
    }
    return 0;
  }
  
  @Override
  public void deinit()
  {
    if (this.mPlayManagerAIDL == null)
    {
      Utils.printTag("PlayManager.java", 0, Log.ERROR, "downloadProxy", "mPlayManagerAIDL is null");
      return;
    }
    try
    {
      this.mPlayManagerAIDL.deinit();
    }
    catch (Throwable e)
    {
      e.printStackTrace();
    }
  }
  
  /**
   * Forwards the whole map to the service first, then copies each entry with a non-null value into
   * ProxyConfig. If the remote call throws, ProxyConfig is not updated.
   */
  @Override
  public void setUserData(Map<String, Object> userData)
  {
    if (this.mPlayManagerAIDL == null)
    {
      Utils.printTag("PlayManager.java", 0, Log.ERROR, "downloadProxy", "mPlayManagerAIDL is null");
      return;
    }
    try
    {
      this.mPlayManagerAIDL.setUserData(userData);
      // A null or empty map stops here, after the service has already received it.
      if ((userData == null) || (userData.size() == 0)) {
        return;
      }
      try
      {
        // The inner try around each entry means one failing entry does not stop the rest from
        // being copied.
        for (Map.Entry<String, Object> entry : userData.entrySet())
        {
          if (entry != null) {
            try
            {
              if (entry.getValue() != null) {
                ProxyConfig.getInstance().setUserData(entry.getKey(), entry.getValue());
              }
            }
            catch (Throwable e)
            {
              e.printStackTrace();
            }
          }
        }
      }
      catch (Throwable e)
      {
        e.printStackTrace();
      }
    }
    catch (Throwable e)
    {
      e.printStackTrace();
    }
  }
  
  @Override
  public void setIsVip(boolean isVip)
  {
    if (this.mPlayManagerAIDL == null)
    {
      Utils.printTag("PlayManager.java", 0, Log.ERROR, "downloadProxy", "mPlayManagerAIDL is null");
      return;
    }
    try
    {
      this.mPlayManagerAIDL.setIsVip(isVip);
    }
    catch (Throwable e)
    {
      e.printStackTrace();
    }
  }
  
  @Override
  public void setServerConfig(String config)
  {
    if (this.mPlayManagerAIDL == null)
    {
      Utils.printTag("PlayManager.java", 0, Log.ERROR, "downloadProxy", "mPlayManagerAIDL is null");
      return;
    }
    try
    {
      this.mPlayManagerAIDL.setServerConfig(config);
    }
    catch (Throwable e)
    {
      e.printStackTrace();
    }
  }
  
  @Override
  public int getCkeyVer()
  {
    if (this.mPlayManagerAIDL == null)
    {
      Utils.printTag("PlayManager.java", 0, Log.ERROR, "downloadProxy", "mPlayManagerAIDL is null");
      return 0;
    }
    try
    {
      return this.mPlayManagerAIDL.getCkeyVer();
    }
    catch (Throwable e)
    {
      e.printStackTrace();
    }
    return 0;
  }
  
  /**
   * Each CGIReport sent from the JCE callbacks calls this method, so every report costs one extra
   * service call. The result is null when the service is missing or the call fails.
   */
  @Override
  public String getCurrentVersion()
  {
    if (this.mPlayManagerAIDL == null)
    {
      Utils.printTag("PlayManager.java", 0, Log.ERROR, "downloadProxy", "mPlayManagerAIDL is null");
      return null;
    }
    try
    {
      return this.mPlayManagerAIDL.getCurrentVersion();
    }
    catch (Throwable e)
    {
      e.printStackTrace();
    }
    return null;
  }
  
  /**
   * Always returns 0 without asking the service.
   */
  @Override
  public long getCurrentDuration(int playId)
  {
    return 0L;
  }
  
  @Override
  public void pushEvent(int event)
  {
    if (this.mPlayManagerAIDL == null)
    {
      Utils.printTag("PlayManager.java", 0, Log.ERROR, "downloadProxy", "mPlayManagerAIDL is null");
      return;
    }
    try
    {
      this.mPlayManagerAIDL.pushEvent(event);
    }
    catch (Throwable e)
    {
      e.printStackTrace();
    }
  }
  
  @Override
  public void appToBack()
  {
    if (this.mPlayManagerAIDL == null)
    {
      Utils.printTag("PlayManager.java", 0, Log.ERROR, "downloadProxy", "mPlayManagerAIDL is null");
      return;
    }
    try
    {
      this.mPlayManagerAIDL.appToBack();
    }
    catch (Throwable e)
    {
      e.printStackTrace();
    }
  }
  
  @Override
  public void appToFront()
  {
    if (this.mPlayManagerAIDL == null)
    {
      Utils.printTag("PlayManager.java", 0, Log.ERROR, "downloadProxy", "mPlayManagerAIDL is null");
      return;
    }
    try
    {
      this.mPlayManagerAIDL.appToFront();
    }
    catch (Throwable e)
    {
      e.printStackTrace();
    }
  }
  
  @Override
  public boolean isExistP2P()
  {
    if (this.mPlayManagerAIDL == null)
    {
      Utils.printTag("PlayManager.java", 0, Log.ERROR, "downloadProxy", "mPlayManagerAIDL is null");
      return false;
    }
    try
    {
      return this.mPlayManagerAIDL.isExistP2P();
    }
    catch (Throwable e)
    {
      e.printStackTrace();
    }
    return false;
  }
  
  /**
   * Together with isCanDonwloadAndPlay, this decides whether startOnlineOrOfflinePlay and
   * setNextVid take the JCE route. A false result here keeps that route open.
   */
  @Override
  public boolean isOfflineRecord(String vid, String format)
  {
    if (this.mPlayManagerAIDL == null)
    {
      Utils.printTag("PlayManager.java", 0, Log.ERROR, "downloadProxy", "mPlayManagerAIDL is null");
      return false;
    }
    try
    {
      return this.mPlayManagerAIDL.isOfflineRecord(vid, format);
    }
    catch (Throwable e)
    {
      e.printStackTrace();
    }
    return false;
  }
  
  @Override
  public int getRecordDuration(String vid, String format)
  {
    if (this.mPlayManagerAIDL == null)
    {
      Utils.printTag("PlayManager.java", 0, Log.ERROR, "downloadProxy", "mPlayManagerAIDL is null");
      return 0;
    }
    try
    {
      return this.mPlayManagerAIDL.getRecordDuration(vid, format);
    }
    catch (Throwable e)
    {
      e.printStackTrace();
    }
    return 0;
  }
  
  /**
   * The upc is stored before the remote call, and getUpc returns it when the network class is not
   * 1. It therefore goes into cache keys and requests even if the service call fails.
   */
  @Override
  public void setUpc(String upc)
  {
    if (this.mPlayManagerAIDL == null)
    {
      Utils.printTag("PlayManager.java", 0, Log.ERROR, "downloadProxy", "mPlayManagerAIDL is null");
      return;
    }
    try
    {
      this.mUpc = upc;
      this.mPlayManagerAIDL.setUpc(upc);
    }
    catch (Throwable e)
    {
      e.printStackTrace();
    }
  }
  
  @Override
  public void setModuleUpdateP2PVersion(String version)
  {
    if (this.mPlayManagerAIDL == null)
    {
      Utils.printTag("PlayManager.java", 0, Log.ERROR, "downloadProxy", "mPlayManagerAIDL is null");
      return;
    }
    try
    {
      this.mPlayManagerAIDL.setModuleUpdateP2PVersion(version);
    }
    catch (Throwable e)
    {
      e.printStackTrace();
    }
  }
  
  /**
   * Does nothing and never contacts the service.
   */
  @Override
  public void clearChargeVideoInfo() {}
  
  /**
   * Does nothing. Neither argument is used or forwarded.
   */
  @Override
  public void setRemainTime(int playId, int remainTime) {}
  
  @Override
  public void setPlayingState(int playId, int state)
  {
    if (this.mPlayManagerAIDL == null)
    {
      Utils.printTag("PlayManager.java", 0, Log.ERROR, "downloadProxy", "mPlayManagerAIDL is null");
      return;
    }
    try
    {
      this.mPlayManagerAIDL.setPlayingState(playId, state);
    }
    catch (Throwable e)
    {
      e.printStackTrace();
    }
  }
  
  @Override
  public void setUpdateModleServerConfig(String config)
  {
    if (this.mPlayManagerAIDL == null)
    {
      Utils.printTag("PlayManager.java", 0, Log.ERROR, "downloadProxy", "mPlayManagerAIDL is null");
      return;
    }
    try
    {
      this.mPlayManagerAIDL.setUpdateModleServerConfig(config);
    }
    catch (Throwable e)
    {
      e.printStackTrace();
    }
  }
  
  /**
   * A missing service gives an empty string, while a failed remote call gives null.
   */
  @Override
  public String getPlayInfo(int playId, String key)
  {
    if (this.mPlayManagerAIDL == null)
    {
      Utils.printTag("PlayManager.java", 0, Log.ERROR, "downloadProxy", "mPlayManagerAIDL is null");
      return "";
    }
    try
    {
      return this.mPlayManagerAIDL.getPlayInfo(playId, key);
    }
    catch (Throwable e)
    {
      e.printStackTrace();
    }
    return null;
  }
  
  /**
   * The startPlayByVinfo stub calls this when an info error arrives without errorInfo. An empty
   * result, which is also what a missing service or failure gives, keeps the service's original
   * errorCode.
   */
  @Override
  public String getPlayErrorCodeStr(int playId)
  {
    if (this.mPlayManagerAIDL == null)
    {
      Utils.printTag("PlayManager.java", 0, Log.ERROR, "downloadProxy", "mPlayManagerAIDL is null");
      return "";
    }
    try
    {
      return this.mPlayManagerAIDL.getPlayErrorCodeStr(playId);
    }
    catch (Throwable e)
    {
      e.printStackTrace();
    }
    return "";
  }
  
  @Override
  public int getAppCurrentSpeed()
  {
    if (this.mPlayManagerAIDL == null)
    {
      Utils.printTag("PlayManager.java", 0, Log.ERROR, "downloadProxy", "mPlayManagerAIDL is null");
      return 0;
    }
    try
    {
      return this.mPlayManagerAIDL.getAppCurrentSpeed();
    }
    catch (Throwable e)
    {
      e.printStackTrace();
    }
    return 0;
  }
  
  @Override
  public int getPlayPropertyInfo(int playId, int property)
  {
    if (this.mPlayManagerAIDL == null)
    {
      Utils.printTag("PlayManager.java", 0, Log.ERROR, "downloadProxy", "mPlayManagerAIDL is null");
      return 0;
    }
    try
    {
      return this.mPlayManagerAIDL.getPlayPropertyInfo(playId, property);
    }
    catch (Throwable e)
    {
      e.printStackTrace();
    }
    return 0;
  }
  
  /**
   * Does nothing. Plays must be stopped one at a time through stopPlay.
   */
  @Override
  public void stopAllPlay() {}
  
  @Override
  public void setPlayInfo(int playId, String key, String value)
  {
    if (this.mPlayManagerAIDL == null)
    {
      Utils.printTag("PlayManager.java", 0, Log.ERROR, "downloadProxy", "mPlayManagerAIDL is null");
      return;
    }
    try
    {
      this.mPlayManagerAIDL.setPlayInfo(playId, key, value);
    }
    catch (Throwable e)
    {
      e.printStackTrace();
    }
  }
  
  /**
   * A true result sends startOnlineOrOfflinePlay and setNextVid to the service route even when JCE
   * is enabled.
   */
  @Override
  public boolean isCanDonwloadAndPlay(String vid, String format)
  {
    if (this.mPlayManagerAIDL == null)
    {
      Utils.printTag("PlayManager.java", 0, Log.ERROR, "downloadProxy", "mPlayManagerAIDL is null");
      return false;
    }
    try
    {
      return this.mPlayManagerAIDL.isCanDownloadAndPlay(vid, format);
    }
    catch (Throwable e)
    {
      e.printStackTrace();
    }
    return false;
  }
  
  /**
   * Returns an empty string for both a missing service and a failed call.
   */
  @Override
  public String getSubTitlePath(int playId, String language)
  {
    if (this.mPlayManagerAIDL == null)
    {
      Utils.printTag("PlayManager.java", 0, Log.ERROR, "downloadProxy", "mPlayManagerAIDL is null");
      return "";
    }
    try
    {
      return this.mPlayManagerAIDL.getSubTitlePath(playId, language);
    }
    catch (Throwable e)
    {
      e.printStackTrace();
    }
    return "";
  }
}
