/*
 * Forwards the IPlayManager play calls to one download facade, which is obtained at construction
 * only when P2P support is reported. Most operations first call isInitDownloadProxy and then call
 * the facade inside a try that catches Throwable. A failure there is printed and becomes a default
 * result (-1, 0, false, an empty string or null, depending on the method) rather than an
 * exception. The start methods build a request-parameter map from user data, the cached cookie and
 * the caller's arguments, and get a play id from the facade. They then attach a listener, play
 * time and sequence id to that id before starting it.
 */
package com.tencent.httpproxy;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.tencent.httpproxy.api.IDownloadRecord;
import com.tencent.httpproxy.api.TencentDownloadProxy;
import com.tencent.httpproxy.apiinner.IAdvDownloadListener;
import com.tencent.httpproxy.apiinner.IPlayListener;
import com.tencent.httpproxy.apiinner.IPlayManager;
import com.tencent.httpproxy.apiinner.IPrepareListener;
import com.tencent.httpproxy.apiinner.ITimecostReport;
import com.tencent.qqlive.mediaplayer.config.ConfigStorage;
import com.tencent.httpproxy.utils.Utils;
import com.tencent.httpproxy.vinfo.CGIConfig;
import com.tencent.httpproxy.vinfo.CGIManager;
import com.tencent.moduleupdate.UpdateLibHelper;
import com.tencent.p2pproxy.DownloadFacade;
import com.tencent.qqlive.mediaplayer.api.TVK_PlayerVideoInfo;
import com.tencent.qqlive.mediaplayer.logic.PlayerStrategy;

import java.util.HashMap;
import java.util.Map;

/**
 * Instances keep no per-play table: the ids returned by the facade are the handles that callers
 * pass back to stopPlay, prepareMP4, the URL builders and the query methods.
 */
public class PlayManagerImpl implements IPlayManager
{
  private static final String FILE_NAME = "PlayManagerImp.java";
  private static final String TAG = "downloadProxy";
  /**
   * Default play listener. It is recorded only after the facade accepts it in setPlayListener, and
   * stays null until then. Start methods use it when they are called with a null listener.
   */
  private IPlayListener mListener;
  /**
   * Stays null when the P2P check in the constructor fails, which makes isInitDownloadProxy false,
   * so every gated method returns its default.
   */
  private IDownloadFacade downloadFacade = null;

  /**
   * The facade is taken only when DownloadProxy.isP2PExist is true, and the proxy is initialised
   * here if it is not already. Otherwise only an error is logged and the instance does nothing
   * useful.
   */
  public PlayManagerImpl()
  {
    if (DownloadProxy.isP2PExist())
    {
      this.downloadFacade = DownloadFacade.instance();
      if (!DownloadProxy.isInit()) {
        DownloadProxy.initDowload();
      }
    }
    else {
    	Utils.printTag("PlayManagerImp.java", 0, Log.ERROR, "downloadProxy", "so load failed");
    }

  }

  /**
   * Gate for nearly every method. DownloadProxy.isInit is re-read on each call, so the gate
   * follows the proxy's current state, not its state at construction. Each false result also
   * writes an error log line.
   */
  private boolean isInitDownloadProxy()
  {
    boolean isInit = false;
    if ((this.downloadFacade != null) && (DownloadProxy.isInit()))
      isInit = true;
    else {
    	Utils.printTag("PlayManagerImp.java", 0, Log.ERROR, "downloadProxy", "downloadFacade is null || DownloadProxy not init");
    }
    return isInit;
  }

  @Override
  public void setPlayCapacity(int nPlayCap)
  {
    if (isInitDownloadProxy())
    {
      // Throwable is caught, so an error thrown by the facade call is logged instead of reaching
      // the caller.
      try
      {
        this.downloadFacade.setPlayCapacity(nPlayCap);
      } catch (Throwable e) {
        e.printStackTrace();
        Utils.printTag("PlayManagerImp.java", 0, Log.ERROR, "downloadProxy", "setPlayCapacity native method not found");
      }
    }
  }

  /**
   * Returns the id from startPlayEx_V5, or -1 when the proxy is not initialised or anything in the
   * main try throws. A false from facade startPlay is only logged, and the id is still returned.
   */
  @Override
  public int startOnlineOrOfflinePlay(Context context, int dltype, String playKey, String vid, String format, boolean ischarge, boolean isDrm, int useCacheFlag, IPlayListener listener, Map<String, String> playParams, Map<String, String> extInfo) throws Throwable {
	  
	  int ret = -1;
	  if (!isInitDownloadProxy()) return ret;
	    // This map is used only as text: HashMap.toString turns it into something like {vid=v1,
	    // format=hd, ...}, with the key order unspecified, and that text is stored into
	    // playParams.
	    Map<String, String> requestParam = new HashMap<String, String>();
	    requestParam.put("upc", UserDataManager.getInstance().getUserDataUPC());
	    requestParam.put("vid", vid);
	    requestParam.put("format", format);
	    requestParam.put("ischarge", Boolean.toString(ischarge));
	    requestParam.put("dltype", Integer.toString(dltype));
	    // isDrm is added only when true, so a false value leaves the key out instead of writing
	    // "false".
	    if (isDrm) requestParam.put("isDrm", Boolean.toString(isDrm));
	    requestParam.put("cookie", ProxyConfig.getInstance().getCookie());
	    if ((extInfo != null) && (extInfo.containsKey("hevclv"))) {
	      requestParam.put("hevclv", extInfo.get("hevclv"));
	    }

	    // A non-empty previd forces useCacheFlag to 2 whatever the caller passed. For example,
	    // useCacheFlag 0 with previd "x" reaches the facade as 2, while an empty previd keeps 0.
	    if ((extInfo != null) && (extInfo.containsKey("previd")) && (!TextUtils.isEmpty(extInfo.get("previd")))) {
	      useCacheFlag = 2;
	    }
	    // This check runs after the map is built but before any facade call, so an unauthorised
	    // proxy never allocates a play id. The exception leaves the method because it is outside
	    // the try.
	    if (!ProxyConfig.getInstance().isAuthorized())
	    {
	      throw new Exception();
	    }
	    Utils.printTag("PlayManagerImp.java", 68, Log.INFO, "downloadProxy", "startPlay vid:" + vid + ", useCacheFlag:" + useCacheFlag);
	    try
	    {
	      // playParams must be non-null here, because a null map throws inside the try and the
	      // outer catch turns that into -1. Both times use 0 as the Utils.optInt fallback.
	      int playStartTime = Utils.optInt(playParams.get("play_start_time"), 0);
	      int playEndTime = Utils.optInt(playParams.get("play_end_time"), 0);
	      String historyVid = playParams.get("play_history_vid");
	      String playSequenceId = playParams.get("play_sequence_id");
	      // The request text is written into the caller's own map, so the caller can see
	      // play_request_param after the call returns.
	      playParams.put("play_request_param", requestParam.toString());

	      if (!TextUtils.isEmpty(historyVid)) {
	        playParams.put("play_history_vid", historyVid);
	      }
	      ret = this.downloadFacade.startPlayEx_V5(dltype, playKey, vid, format, ischarge, isDrm, useCacheFlag, playParams);
	      // Ext info is registered with CGIConfig under the id's decimal text. stopPlay later uses
	      // that same key with CGIManager.stopCgiRequest.
	      CGIConfig.getInstance().setRequestExtParam(Integer.toString(ret), extInfo);
	      // This inner try stops a failure while attaching the listener, time range or sequence id
	      // from cancelling the play, so startPlay still runs afterwards.
	      try {
	        if (listener != null) {
	          this.downloadFacade.setPlayListener(ret, listener);
	        } else {
	          this.downloadFacade.setPlayListener(ret, this.mListener); 
	        }
	        this.downloadFacade.SetPlayTime(ret, playStartTime, playEndTime);
	        // A missing sequence id is sent as an empty string, never as null.
	        if (playSequenceId == null)
	          this.downloadFacade.setPlaySequenceId(ret, "");
	        else
	          this.downloadFacade.setPlaySequenceId(ret, playSequenceId); 
	      } catch (Throwable e) {
	        e.printStackTrace();
	      }
	      if (!this.downloadFacade.startPlay(ret))
	      {
	        Utils.printTag("PlayManagerImp.java", 68, Log.INFO, "downloadProxy", "startPlay failed");
	      }
	    } catch (Throwable e) {
	      e.printStackTrace();
	      // Any later failure, including one from startPlay, throws away the id already obtained
	      // and reports -1.
	      ret = -1;
	    }
	  
	  return ret;
	}

  /**
   * Unlike startOnlineOrOfflinePlay, the caller supplies the play id, and the listener is bound to
   * that id before startPlayEx_V6 runs. The id that call returns is then used for the play time
   * and sequence id. No authorisation check, CGIConfig registration or startPlay call happens
   * here, and the charge flag is always passed as false.
   */
  @Override
  public int startPlayByVinfo(Context context, int playId, int dltype, String playKey, String vid, String format, IPlayListener listener, Map<String, String> playParams, String vinfo)
  {
    int ret = -1;
    if (!isInitDownloadProxy()) return ret;

    try {
      if (listener != null) {
        this.downloadFacade.setPlayListener(playId, listener);
      } else {
        this.downloadFacade.setPlayListener(playId, this.mListener); 
      }
      Map requestParam = new HashMap();
      requestParam.put("upc", UserDataManager.getInstance().getUserDataUPC());
      requestParam.put("vid", vid);
      requestParam.put("format", format);
      requestParam.put("dltype", Integer.toString(dltype));
      requestParam.put("cookie", ProxyConfig.getInstance().getCookie());
      if ((playParams != null) && (playParams.containsKey("hevclv"))) {
        requestParam.put("hevclv", playParams.get("hevclv"));
      }
      // play_request_param is stored before the times are read, so it is already present in
      // playParams if a later step throws.
      playParams.put("play_request_param", requestParam.toString());

      int playStartTime = Utils.optInt(playParams.get("play_start_time"), 0);
      int playEndTime = Utils.optInt(playParams.get("play_end_time"), 0);
      String historyVid = playParams.get("play_history_vid");
      String playSequenceId = playParams.get("play_sequence_id");
      if (!TextUtils.isEmpty(historyVid)) {
        playParams.put("play_history_vid", historyVid);
      }
      ret = this.downloadFacade.startPlayEx_V6(playId, dltype, vid, format, false, playParams, vinfo);
      this.downloadFacade.SetPlayTime(ret, playStartTime, playEndTime);
      if (playSequenceId == null)
        this.downloadFacade.setPlaySequenceId(ret, "");
      else
        this.downloadFacade.setPlaySequenceId(ret, playSequenceId); 
    }
    catch (Throwable e) {
      e.printStackTrace();
      ret = -1;
    }
    return ret;
  }

  /**
   * Passes cinfo to startPlayMutliPlay and turns the returned bytes into text with
   * Utils.byteArrayToString. It returns null when the proxy is not initialised or the call fails.
   */
  @Override
  public String startAdvPlay(String cinfo)
    throws Exception
  {
    String strRet = null;
    if (!isInitDownloadProxy()) return strRet;
    try
    {
      strRet = Utils.byteArrayToString(this.downloadFacade.startPlayMutliPlay(cinfo));
    } catch (Throwable e) {
      e.printStackTrace();
      Utils.printTag("PlayManagerImp.java", 0, Log.ERROR, "downloadProxy", "startAdvPlay native method not found");
    }
    return strRet;
  }

  /**
   * The pending CGI request keyed by the id's decimal text is cancelled first, then the play is
   * stopped, then its listener is removed. A throw at any step skips the steps after it.
   */
  @Override
  public void stopPlay(int playid)
  {
    if (!isInitDownloadProxy()) return;
    try {
      CGIManager.getInstance().stopCgiRequest(Integer.toString(playid));
      this.downloadFacade.stopPlay(playid);
      this.downloadFacade.removePlayListener(playid);
    } catch (Throwable e) {
      e.printStackTrace();
      Utils.printTag("PlayManagerImp.java", 0, Log.ERROR, "downloadProxy", "stopPlay native method not found");
    }
  }

  /**
   * The TV-only remaining-time update has its own try, so if it fails the error is printed without
   * the outer error log and the prepare call still stands.
   */
  @Override
  public void prepareMP4(int playid)
  {
    if (!isInitDownloadProxy()) return;
    try {
      this.downloadFacade.prepareMP4(playid);
      try
      {
        if (DownloadProxy.isTv)
          this.downloadFacade.setCurAdvRemainTime();
      }
      catch (Throwable e) {
        e.printStackTrace();
      }
    } catch (Throwable e) {
      e.printStackTrace();
      Utils.printTag("PlayManagerImp.java", 0, Log.ERROR, "downloadProxy", "prepareMP4 native method not found");
    }
  }

  /**
   * Returns an empty string, not null, when the proxy is not initialised or the call fails, so
   * callers should test for emptiness.
   */
  @Override
  public String buildPlayURLMP4(int playid, boolean isfull)
  {
    String strRet = "";
    if (!isInitDownloadProxy()) return strRet;
    try {
      strRet = Utils.byteArrayToString(this.downloadFacade.buildPlayURLMP4(playid, isfull));
    } catch (Throwable e) {
      e.printStackTrace();
      Utils.printTag("PlayManagerImp.java", 0, Log.ERROR, "downloadProxy", "buildPlayURLMP4 native method not found");
      strRet = "";
    }
    return strRet;
  }

  @Override
  public String[] buildPlayURLMP4Back(int dlstate)
  {
    return null;
  }

  /**
   * The full flag is logged under the label forceOnline. On any failure the result falls back to
   * an empty string, as in buildPlayURLMP4.
   */
  @Override
  public String buildCaptureImageURLMP4(int playid, boolean full)
  {
    String url = "";
    if (!isInitDownloadProxy()) return url;
    try {
      Utils.printTag("PlayManagerImp.java", 0, Log.INFO, "downloadProxy", "buildCaptureImageURLMP4:playID:" + playid + ",forceOnline:" + full);

      url = Utils.byteArrayToString(this.downloadFacade.buildCaptureImageURLMP4(playid, full));
    } catch (Throwable e) {
      e.printStackTrace();
      Utils.printTag("PlayManagerImp.java", 0, Log.ERROR, "downloadProxy", "buildCaptureImageURLMP4 native method not found");
      url = "";
    }
    return url;
  }

  /**
   * A 0 returned because the proxy is not initialised or the call failed looks the same as a
   * facade error code of 0.
   */
  @Override
  public int getErrorCode(int playid)
  {
    int ret = 0;
    if (!isInitDownloadProxy()) return ret;
    try {
      ret = this.downloadFacade.getErrorCode(playid);
    } catch (Throwable e) {
      e.printStackTrace();
      Utils.printTag("PlayManagerImp.java", 0, Log.ERROR, "downloadProxy", "getErrorCode native method not found");
    }
    return ret;
  }

  @Override
  public boolean isLocalVideo(int playid)
  {
    boolean bRet = false;
    if (!isInitDownloadProxy()) return bRet;
    try {
      bRet = this.downloadFacade.isLocalVideo(playid);
    } catch (Throwable e) {
      e.printStackTrace();
    }
    return bRet;
  }

  @Override
  public boolean isPermitForceOnline(int playid)
  {
    boolean bRet = false;
    if (!isInitDownloadProxy()) return bRet;
    try {
      bRet = this.downloadFacade.isPermitForceOnline(playid);
    } catch (Throwable e) {
      e.printStackTrace();
    }
    return bRet;
  }

  /**
   * Returns 0 when the proxy is not initialised or the call fails, the same default that
   * getTotalOffset uses.
   */
  @Override
  public long getCurrentOffset(int playid)
  {
    long result = 0L;
    if (!isInitDownloadProxy()) return result;
    try {
      result = this.downloadFacade.getCurrentOffset(playid);
    } catch (Throwable e) {
      e.printStackTrace();
    }
    return result;
  }

  @Override
  public long getTotalOffset(int playid)
  {
    long result = 0L;
    if (!isInitDownloadProxy()) return result;
    try {
      result = this.downloadFacade.getTotalOffset(playid);
    } catch (Throwable e) {
      e.printStackTrace();
    }
    return result;
  }

  @Override
  public void setAdvDownloadListener(IAdvDownloadListener listener)
  {
    if (!isInitDownloadProxy()) return;
    try {
      this.downloadFacade.setAdvDownloadListener(listener);
    } catch (Throwable e) {
      e.printStackTrace();
    }
  }

  /**
   * mListener is updated only after the facade call succeeds, so a failing facade leaves the
   * previous default listener in place for later start calls.
   */
  @Override
  public void setPlayListener(IPlayListener listener)
  {
    if (!isInitDownloadProxy()) return;
    try {
      this.downloadFacade.setPlayListener(listener);
      this.mListener = listener;
    } catch (Throwable e) {
      e.printStackTrace();
    }
  }

  @Override
  public void setPrepareListener(IPrepareListener listener)
  {
    if (!isInitDownloadProxy()) return;
    try {
      this.downloadFacade.setPrepareListener(listener);
    } catch (Throwable e) {
      e.printStackTrace();
    }
  }

  @Override
  public ITimecostReport getTimecostReport(int playid)
  {
    return null;
  }

  /**
   * The cookie is cached in ProxyConfig only after the facade accepts it. The start methods read
   * it from there into their request maps.
   */
  @Override
  public void setCookie(String cookie)
  {
    if (!isInitDownloadProxy()) return;
    try {
      this.downloadFacade.setCookie(cookie);
      ProxyConfig.getInstance().setCookie(cookie);
    } catch (Throwable e) {
      e.printStackTrace();
      Utils.printTag("PlayManagerImp.java", 0, Log.ERROR, "downloadProxy", "setCookie native method not found");
    }
  }

  @Override
  public void setOpenApi(String oauth_consumer_key, String access_token, String openid, String pf)
  {
    if (!isInitDownloadProxy()) return;
    try {
      this.downloadFacade.setOpenApi(oauth_consumer_key, access_token, openid, pf);
    } catch (Throwable e) {
      e.printStackTrace();
    }
  }

  @Override
  public int getDWType()
  {
    int result = 0;
    if (!isInitDownloadProxy()) return result;
    try {
      result = this.downloadFacade.getDWType();
    } catch (Throwable e) {
      e.printStackTrace();
    }
    return result;
  }

  @Override
  public int getDlnaUrl(Context context, IPlayListener listener, int dlType, String playKey, String vid, String format, boolean ischarge, boolean dlna, String cgi_vinfo, Map<String, String> extInfo)
  {
    return 0;
  }

  /**
   * The download type is not a caller argument: it comes from
   * PlayerStrategy.getFirstTryFormatForVOD for a video info built from vid. Returns the facade id
   * after playParams are registered with CGIConfig and startPlay is called, or 0 when the proxy is
   * not initialised or anything fails.
   */
  @Override
  public int setNextVid(Context context, String vid, String format, boolean ischarge, boolean ishot, boolean isLoop, long defaultStartTime, long moviedts, Map<String, String> playParams)
  {
    int id = 0;
    if (!isInitDownloadProxy()) return id;
    Utils.printTag(null, 30, Log.INFO, "PlayManager", "PlayManager setNextVid:" + vid + "," + format);
    try
    {
      int dlType = PlayerStrategy.getFirstTryFormatForVOD(context, new TVK_PlayerVideoInfo(2, vid, ""), format);
      Map<String, String> requestParam = new HashMap<String, String>();
      requestParam.put("upc", UserDataManager.getInstance().getUserDataUPC());
      requestParam.put("vid", vid);
      requestParam.put("format", format);
      requestParam.put("ischarge", Boolean.toString(ischarge));
      requestParam.put("dltype", Integer.toString(dlType));
      requestParam.put("cookie", ProxyConfig.getInstance().getCookie());
      if ((playParams != null) && (playParams.containsKey("hevclv"))) {
        requestParam.put("hevclv", playParams.get("hevclv"));
      }
      String strRequest = "";
      if (requestParam != null) {
        // Wraps the map text as a single JSON field, for example {"play_request_param":"{vid=v1,
        // format=hd, ...}"}.
        strRequest = String.format("{\"play_request_param\":\"%s\"}", requestParam.toString());
      }
      id = this.downloadFacade.setNextVid(dlType, vid, format, ischarge, ishot, isLoop, defaultStartTime, moviedts, strRequest);
      CGIConfig.getInstance().setRequestExtParam(Integer.toString(id), playParams);
      this.downloadFacade.startPlay(id);
    } catch (Throwable e) {
      e.printStackTrace();
      id = 0;
    }
    return id;
  }

  /**
   * The vinfo string is used both as the id in the TVK_PlayerVideoInfo and as the request's vid.
   * The definition is replaced by the result of PlayerStrategy.getPlayerDef before it is sent.
   * Both the caller's dlType and the derived newDlType reach the facade. The method returns 0 when
   * the proxy is not initialised and -1 on failure, and unlike setNextVid it neither registers CGI
   * params nor starts the play.
   */
  @Override
  public int setNextVidByVinfo(Context context, int dlType, String vinfo, String definition, boolean ischarge, boolean ishot, boolean isLoop, long defaultStartTime, long moviedts, Map<String, String> playParams, String drm)
  {
    int id = 0;
    if (!isInitDownloadProxy()) return id;
    try
    {
      TVK_PlayerVideoInfo vinfoo = new TVK_PlayerVideoInfo(2, vinfo, "");
      int newDlType = PlayerStrategy.getFirstTryFormatForVOD(context, vinfoo, definition);
      String newDId = PlayerStrategy.getPlayerDef(context, vinfoo, definition);
      Map<String, String> requestParam = new HashMap<String, String>();
      requestParam.put("upc", UserDataManager.getInstance().getUserDataUPC());
      requestParam.put("vid", vinfo);
      requestParam.put("format", newDId);
      requestParam.put("ischarge", Boolean.toString(ischarge));
      requestParam.put("dltype", Integer.toString(newDlType));
      requestParam.put("cookie", ProxyConfig.getInstance().getCookie());
      if ((playParams != null) && (playParams.containsKey("hevclv"))) {
        requestParam.put("hevclv", playParams.get("hevclv"));
      }
      String strRequest = "";
      if (requestParam != null) {
        strRequest = String.format("{\"play_request_param\":\"%s\"}", requestParam.toString());
      }

      id = this.downloadFacade.setNextVidByVinfo(dlType, newDlType, vinfo, newDId, ischarge, ishot, isLoop, defaultStartTime, moviedts, strRequest, drm);
    }
    catch (Throwable e)
    {
      e.printStackTrace();
      Utils.printTag("PlayManagerImp.java", 0, Log.ERROR, "downloadProxy", "stopLivePlay native method not found");
      id = -1;
    }
    return id;
  }

  @Override
  public int setErrorCode(int nPlayID, int nDlErrcode)
  {
    return 0;
  }

  /**
   * Returns 0 when the proxy is not initialised but -1 when the facade call fails, so callers can
   * tell the two cases apart.
   */
  @Override
  public int startLivePlay(String vid, String stream_name, String url, int loop, String guid)
  {
    int ret = 0;
    if (!isInitDownloadProxy()) return ret;
    try
    {
      ret = this.downloadFacade.startLivePlay(vid, stream_name, url, loop, guid);
    }
    catch (Throwable e) {
      e.printStackTrace();
      Utils.printTag("PlayManagerImp.java", 0, Log.ERROR, "downloadProxy", "stopLivePlay native method not found");
      ret = -1;
    }
    return ret;
  }

  @Override
  public void stopLivePlay(int playid)
  {
    if (!isInitDownloadProxy()) return;
    try
    {
      this.downloadFacade.stopLivePlay(playid);
    } catch (Throwable e) {
      e.printStackTrace();
      Utils.printTag("PlayManagerImp.java", 0, Log.ERROR, "downloadProxy", "stopLivePlay native method not found");
    }
  }

  /**
   * Returns -1 both when the proxy is not initialised and on failure; otherwise it returns the
   * facade's value unchanged.
   */
  @Override
  public int setLiveLibraryPath(String libraryPath)
  {
    int ret = -1;
    if (!isInitDownloadProxy()) return ret;
    try
    {
      ret = this.downloadFacade.setLiveLibraryPath(libraryPath);
    } catch (Throwable e) {
      e.printStackTrace();
    }
    return ret;
  }

  /**
   * The memory size goes through the generic setUserData channel as decimal text under
   * max_use_memory, so 512 becomes "512".
   */
  @Override
  public void setMaxUseMemory(int memorySize) {
    if (!isInitDownloadProxy()) return;
    try {
      Utils.printTag(null, 30, Log.INFO, "PlayManager", "set memorySize" + memorySize);
      Map<String, Object> extarge = new HashMap<String, Object>();
      extarge.put("max_use_memory", Integer.toString(memorySize));
      this.downloadFacade.setUserData(extarge);
    }
    catch (Throwable e) {
      e.printStackTrace();
    }
  }

  /**
   * Returns the facade's id, or -1 when the proxy is not initialised or any of the four calls
   * throws. The catch prints nothing.
   */
  @Override
  public int StartPlayByUrl(int dlPageID, int dlType, int urlType, String strUrl, String vid, int definition, boolean isCharge, String guid, int startTime, int endTime, String dlInfo)
  {
    int playid = -1;
    if (!isInitDownloadProxy()) return playid;
    try
    {
      playid = this.downloadFacade.StartPlayByUrl(dlPageID, dlType, urlType, strUrl, vid, definition, dlInfo);
      this.downloadFacade.SetIsCharge(dlPageID, isCharge);
      this.downloadFacade.SetGuid(dlPageID, guid);
      this.downloadFacade.SetPlayTime(dlPageID, startTime, endTime);
    }
    catch (Throwable e) {
      playid = -1;
    }
    return playid;
  }

  @Override
  public int GetDownloadSpeed(int type, int dlPageID)
  {
    if (!isInitDownloadProxy()) return -1;
    return -1;
  }

  @Override
  public void deinit()
  {
    if (!isInitDownloadProxy()) return;
    try {
      this.downloadFacade.deinit();
    } catch (Throwable e) {
      e.printStackTrace();
      Utils.printTag("PlayManagerImp.java", 0, Log.ERROR, "downloadProxy", "deinit native method not found");
    }
  }

  @Override
  public void setUserData(Map<String, Object> params)
  {
    if (!isInitDownloadProxy()) return;
    try {
      this.downloadFacade.setUserData(params);
    } catch (Throwable e) {
      e.printStackTrace();
      Utils.printTag("PlayManagerImp.java", 0, Log.ERROR, "downloadProxy", "setUserData native method not found");
    }
  }

  /**
   * VIP status is sent as Integer 1 or 0 under qq_is_vip, whereas max_use_memory is sent as a
   * string.
   */
  @Override
  public void setIsVip(boolean vip)
  {
    if (!isInitDownloadProxy()) return;
    try {
      Map<String, Object> extarge = new HashMap<String, Object>();
      if (vip)
        extarge.put("qq_is_vip", Integer.valueOf(1));
      else
        extarge.put("qq_is_vip", Integer.valueOf(0));
      this.downloadFacade.setUserData(extarge);
    } catch (Throwable e) {
      e.printStackTrace();
      Utils.printTag("PlayManagerImp.java", 0, Log.ERROR, "downloadProxy", "setQQIsVip setUserData native method not found");
    }
  }

  /**
   * A non-empty config is first passed to DownloadProxy.saveServerConfig and then applied. A null
   * or empty one makes the method reapply the copy read from ConfigStorage, and nothing happens if
   * there is no application context or that copy is empty.
   */
  @Override
  public void setServerConfig(String serverConfig) {
    if (!isInitDownloadProxy()) return;
    try {
      if (!TextUtils.isEmpty(serverConfig)) {
        DownloadProxy.saveServerConfig(serverConfig);
        this.downloadFacade.setServerConfig(serverConfig);
      }
      else if (TencentDownloadProxy.getApplicationContext() != null) {
        String config = ConfigStorage.getDownProxyConfig(TencentDownloadProxy.getApplicationContext());
        if (!TextUtils.isEmpty(config))
          this.downloadFacade.setServerConfig(config);
      }
    }
    catch (Throwable e) {
      e.printStackTrace();
    }
  }

  /**
   * Not gated, so the value comes from DownloadProxy even when no facade exists.
   */
  @Override
  public int getCkeyVer()
  {
    return DownloadProxy.getCkeyVer();
  }
  @Override
  public void pushEvent(int event_id) {
    if (!isInitDownloadProxy()) return;
    try {
      this.downloadFacade.pushEvent(event_id);
    } catch (Throwable e) {
      e.printStackTrace();
      Utils.printTag("PlayManagerImp.java", 0, Log.ERROR, "downloadProxy", "pushEvent native method not found");
    }
  }

  @Override
  public String getCurrentVersion() {
    String ret = null;
    if (!isInitDownloadProxy()) return ret;
    try {
      ret = this.downloadFacade.getVersion();
    } catch (Throwable e) {
      e.printStackTrace();
      Utils.printTag("PlayManagerImp.java", 0, Log.ERROR, "downloadProxy", "getCurrentVersion native method not found");
    }
    return ret;
  }

  /**
   * The facade is set only when isP2PExist was true at construction, so this returns false
   * whenever the gate fails and otherwise re-reads the current value.
   */
  @Override
  public boolean isExistP2P()
  {
    if (!isInitDownloadProxy()) return false;
    return DownloadProxy.isP2PExist();
  }

  /**
   * The record id comes from Utils.makeRecordID. Only a record whose state equals 3 counts: a
   * missing record, any other state or an empty record id all give false.
   */
  @Override
  public boolean isOfflineRecord(String vid, String format)
  {
    boolean ret = false;
    if (!isInitDownloadProxy()) return false;
    try {
      String recordId = Utils.makeRecordID(vid, format);
      if (!TextUtils.isEmpty(recordId)) {
        IDownloadRecord record = this.downloadFacade.getRecord(recordId);
        if ((record != null) && (record.getState() == 3))
        {
          ret = true;
        }
      }
    } catch (Throwable e) {
      e.printStackTrace();
    }
    return ret;
  }

  /**
   * Returns 0 for a missing record, an empty record id, an uninitialised proxy or a failure. A
   * stored duration of 0 looks the same as these cases.
   */
  @Override
  public int getRecordDuration(String vid, String format)
  {
    int ret = 0;
    if (!isInitDownloadProxy()) return ret;
    try {
      String recordId = Utils.makeRecordID(vid, format);
      if (!TextUtils.isEmpty(recordId)) {
        IDownloadRecord record = this.downloadFacade.getRecord(recordId);
        if (record != null)
        {
          ret = record.getDuration();
        }
      }
    } catch (Throwable e) {
      e.printStackTrace();
    }
    return ret;
  }

  /**
   * A null or empty upc is sent as an empty string under carrier_pesudo_code, so the key is always
   * present. This call has no try, so a Throwable from the facade reaches the caller.
   */
  @Override
  public void setUpc(String upc) {
    if (!isInitDownloadProxy()) return;
    Map<String, Object> extInfo = new HashMap<String, Object>();
    if (TextUtils.isEmpty(upc))
      extInfo.put("carrier_pesudo_code", "");
    else {
      extInfo.put("carrier_pesudo_code", upc);
    }
    this.downloadFacade.setUserData(extInfo);
  }

  @Override
  public void setModuleUpdateP2PVersion(String version)
  {
  }

  /**
   * Going to the background and to the foreground, like the 3G pause and resume methods, are sent
   * as pushEvent codes rather than as separate facade calls.
   */
  @Override
  public void appToBack()
  {
    if (!isInitDownloadProxy()) return;
    try {
      this.downloadFacade.pushEvent(13);
    } catch (Throwable e) {
      e.printStackTrace();
      Utils.printTag("PlayManagerImp.java", 0, Log.ERROR, "downloadProxy", "appToBack pushEvent native method not found");
    }
  }

  @Override
  public void appToFront()
  {
    if (!isInitDownloadProxy()) return;
    try {
      this.downloadFacade.pushEvent(14);
    } catch (Throwable e) {
      e.printStackTrace();
      Utils.printTag("PlayManagerImp.java", 0, Log.ERROR, "downloadProxy", "appToFront pushEvent native method not found");
    }
  }

  @Override
  public void clearChargeVideoInfo() {
    if (!isInitDownloadProxy()) return;
    try {
      Utils.printTag(null, 30, Log.INFO, "PlayManager", " clearChargeVideoInfo()");
      this.downloadFacade.clearChargeVideoInfo();
    } catch (Throwable e) {
      e.printStackTrace();
    }
  }

  @Override
  public void setRemainTime(int playid, int nRemain)
  {
    if (!isInitDownloadProxy()) return;
  }

  /**
   * Returns -1 when the proxy is not initialised or the call fails, unlike the offset queries,
   * which return 0.
   */
  @Override
  public long getCurrentDuration(int playid)
  {
    long ret = -1L;
    if (!isInitDownloadProxy()) return ret;
    try {
      ret = this.downloadFacade.getCurrentDuration(playid);
    } catch (Throwable e) {
      e.printStackTrace();
    }
    return ret;
  }

  /**
   * Starts a URL play with page id -1, then sets the charge flag and guid on the returned id and
   * prepares it through prepareMP4, which runs the gate and the TV remaining-time step again. No
   * play time is set. The method returns 0 when the proxy is not initialised or anything fails,
   * and prints nothing on failure.
   */
  @Override
  public int setNextVidByUrl(int dlType, int urlType, String strUrl, String vid, int definition, boolean isCharge, String guid, String dlInfo)
  {
    if (!isInitDownloadProxy()) {
      return 0;
    }
    try {
      Utils.printTag(null, 30, Log.INFO, "PlayManager", "setNextVidByUrl:" + strUrl + "," + vid + "," + dlInfo);
      int playid = this.downloadFacade.StartPlayByUrl(-1, dlType, urlType, strUrl, vid, definition, dlInfo);
      this.downloadFacade.SetIsCharge(playid, isCharge);
      this.downloadFacade.SetGuid(playid, guid);
      prepareMP4(playid);
      return playid;
    }
    catch (Throwable e) {
    }
    return 0;
  }

  /**
   * Takes no play id, unlike getCurrentPlayCDNURL. Returns null when the proxy is not initialised
   * or the call fails.
   */
  @Override
  public String getCurrentPlayURL()
  {
    String ret = null;
    if (!isInitDownloadProxy()) return ret;
    try {
      ret = Utils.byteArrayToString(this.downloadFacade.getCurrentPlayCDNURL());
    }
    catch (Throwable e) {
      e.printStackTrace();
    }
    return ret;
  }

  /**
   * Only this pause and resume pair is synchronized, so these two calls run one at a time on this
   * instance but not against the other event pushes.
   */
  @Override
  synchronized public void pauseDownloadOn3G()
  {
    if (!isInitDownloadProxy()) return;
    try {
      this.downloadFacade.pushEvent(11);
    } catch (Throwable e) {
      e.printStackTrace();
    }
  }

  @Override
  synchronized public void resumeDownloadOn3G()
  {
    if (!isInitDownloadProxy()) return;
    try {
      this.downloadFacade.pushEvent(12);
    } catch (Throwable e) {
      e.printStackTrace();
    }
  }

  /**
   * Per-play variant of getCurrentPlayURL. It returns null when the proxy is not initialised or
   * the call fails.
   */
  @Override
  public String getCurrentPlayCDNURL(int playid)
  {
    String ret = null;
    if (!isInitDownloadProxy()) return ret;
    try {
      ret = Utils.byteArrayToString(this.downloadFacade.getCurrentPlayCDNURLEx(playid));
    }
    catch (Throwable e) {
      e.printStackTrace();
    }
    return ret;
  }

  @Override
  public void setPlayingState(int playid, int isPlayState) {
    if (!isInitDownloadProxy()) return;
    try {
      this.downloadFacade.setPlayingState(playid, isPlayState);
    } catch (Throwable e) {
      e.printStackTrace();
    }
  }

  /**
   * Not gated: the config goes to UpdateLibHelper even when no facade exists, together with the
   * application context, which may be null.
   */
  @Override
  public void setUpdateModleServerConfig(String serverConfig) {
    UpdateLibHelper.setServerConfig(serverConfig, TencentDownloadProxy.getApplicationContext());
  }

  /**
   * Returns an empty string, never null, when the proxy is not initialised or the call fails.
   */
  @Override
  public String getPlayInfo(int play_id, String key) {
    String info = "";
    if (!isInitDownloadProxy()) return info;
    try {
      info = Utils.byteArrayToString(this.downloadFacade.getPlayInfo(play_id, key));
    }
    catch (Throwable e) {
      e.printStackTrace();
      info = "";
    }
    return info;
  }

  /**
   * A failure is swallowed without printing, and the empty-string default is kept.
   */
  @Override
  public String getPlayErrorCodeStr(int playid) {
    String info = "";
    if (!isInitDownloadProxy()) return info;
    try {
      info = Utils.byteArrayToString(this.downloadFacade.getPlayErrorCodeStr(playid));
    }
    catch (Throwable e)
    {
    }
    return info;
  }

  @Override
  public int getAppCurrentSpeed() {
    int ret = 0;
    if (!isInitDownloadProxy()) return ret;
    try
    {
      ret = this.downloadFacade.getAppCurrentSpeed();
    }
    catch (Throwable e) {
    }
    return ret;
  }

  @Override
  public int getPlayPropertyInfo(int play_id, int type) {
    int ret = 0;
    if (!isInitDownloadProxy()) return ret;
    try {
      ret = this.downloadFacade.getPlayPropertyInfo(play_id, type);
    }
    catch (Throwable e) {
    }
    return ret;
  }

  /**
   * Only calls the facade. Unlike stopPlay, it does not cancel CGI requests or remove listeners,
   * and a failure is swallowed silently.
   */
  @Override
  public void stopAllPlay() {
    if (!isInitDownloadProxy()) return;
    try {
      this.downloadFacade.stopAllPlay();
    }
    catch (Throwable e)
    {
    }
  }

  @Override
  public void setPlayInfo(int play_id, String key, String value) {
    if (!isInitDownloadProxy()) return;
    try {
      this.downloadFacade.setPlayInfo(play_id, key, value);
    }
    catch (Throwable e)
    {
    }
  }

  /**
   * Same lookup as isOfflineRecord, but any existing record counts, whatever its state.
   */
  @Override
  public boolean isCanDonwloadAndPlay(String vid, String format)
  {
    boolean ret = false;
    if (!isInitDownloadProxy()) return ret;
    try {
      String recordId = Utils.makeRecordID(vid, format);
      if (!TextUtils.isEmpty(recordId)) {
        IDownloadRecord record = this.downloadFacade.getRecord(recordId);
        if (record != null)
        {
          ret = true;
        }
      }
    } catch (Throwable e) {
      e.printStackTrace();
    }
    return ret;
  }

  /**
   * Returns an empty string when the proxy is not initialised or on failure, the same as
   * getPlayInfo.
   */
  @Override
  public String getSubTitlePath(int play_id, String key) {
    String info = "";
    if (!isInitDownloadProxy()) return info;
    try {
      info = Utils.byteArrayToString(this.downloadFacade.getSubTitlePath(play_id, key));
    }
    catch (Throwable e) {
      e.printStackTrace();
      info = "";
    }
    return info;
  }
}
