/*
 * Contract for the play manager that FactoryManager hands out. It is implemented in-process by
 * PlayManagerImpl, over the service binder by PlayManager, and by the URL-only
 * DownloadFacadeOnlyGetUrl. Most per-playback calls take an int tp. The config and version methods
 * are the ones FactoryManager calls when it wraps the binder.
 */
package com.tencent.httpproxy.apiinner;

import android.content.Context;

import java.util.Map;

public interface IPlayManager {
	static final int TYPE_AUTO = 0; // 自动
	static final int TYPE_HTTP = 1; // http
	static final int TYPE_HLS  = 3; // hls
	
	/**
	 * DownloadProxyConfig passes the whole JSON string here, not only its httpproxy_config part.
	 */
	void setServerConfig(String config);
	
	/**
	 * Receives the update config stored in DownloadProxyConfig, both when the binder is first
	 * wrapped and on each later change.
	 */
	void setUpdateModleServerConfig(String strServerConfig);
	
	/**
	 * FactoryManager compares this with DEFAULT_VERSION to decide whether to keep the binder
	 * wrapper, and logs a null or empty value as null.
	 */
	String getCurrentVersion();
	
	void setUpc(String upcType);
	
	void setMaxUseMemory(int maxMemory);
	
	String getCurrentPlayURL();

	/**
	 * DownloadProxyAIDLHelper caches the binder form of this call per type and ignores empty
	 * results.
	 */
	String getCurrentPlayCDNURL(int tp);

	String buildPlayURLMP4(final int tp, final boolean online);

	String buildCaptureImageURLMP4(final int tp, final boolean online);
	
	String[] buildPlayURLMP4Back(final int tp);

	void clearChargeVideoInfo();
	
	void stopPlay(int tp);

	void stopLivePlay(int tp);
	
	void stopAllPlay();
	
	void setPlayListener(IPlayListener playListener);

	void setPrepareListener(IPrepareListener pListener);

	void setAdvDownloadListener(IAdvDownloadListener advDownloadListener);

	void setModuleUpdateP2PVersion(String p2pDownloadVersion);
	
	int GetDownloadSpeed(int tp, int time);

	int getAppCurrentSpeed();

	void appToBack();

	void appToFront();

	void pauseDownloadOn3G();

	void resumeDownloadOn3G();

	int getErrorCode(int tp);

	int setErrorCode(int tp, int nErrCode);

	/**
	 * The binder form of this call is cached per type by DownloadProxyAIDLHelper, which falls back
	 * to 0 when nothing is stored.
	 */
	long getCurrentOffset(int tp);

	void setCookie(String cookie);

	ITimecostReport getTimecostReport(int tp);

	void setIsVip(boolean isVip);
	
	/**
	 * Takes the URL directly, unlike the vid-based start calls.
	 */
	int StartPlayByUrl(int tp, int IVTimeInMS, int duration, String url, String cid, int defn, boolean online, String filePath, int width, int height, String fileFormat);

	int setNextVidByUrl(int tp, int IVTimeInMS, String url, String cid, int defn, boolean online, String filePath, String fileFormat);

	void setRemainTime(int tp, int remainTimeInS);

	void pushEvent(int msg);
	
	/**
	 * Declared to throw Throwable, so callers must catch broadly rather than only checked
	 * exceptions.
	 */
	int startOnlineOrOfflinePlay(
			final Context context,
			int tp,
			final String vid,
			String definition,
			String filePath,
			boolean supportOnline,
			boolean isVip,
			int remainTime,
			final IPlayListener playListener,
			final Map<String, String> params,
			Map<String, String> serverInfoMap) throws Throwable;
	
	int setNextVid(
			final Context context,
			final String vid,
			String definition,
			boolean supportOnline,
			boolean isPheonixSpeedUp,
			boolean isVip,
			long midasTime,
			long userRemainTime,
			Map<String,String> header);
	
	long getTotalOffset(int tp);
	
	int getCkeyVer();
	
	void setOpenApi(String appid, String openid, String accessToken, String extra);
	
	void setUserData(Map<String, Object> userMap);
	
	int getRecordDuration(String vid, String definition);
	
	boolean isOfflineRecord(String vid, String definition);	
	
	boolean isCanDonwloadAndPlay(String vid, String definition);	

	/**
	 * Declared to throw Exception, so callers must handle the failure path.
	 */
	String startAdvPlay(String advUrl) throws Exception;
	
	void prepareMP4(int tp);

	long getCurrentDuration(int tp);
	
	//判断是否是本地录像
	boolean isLocalVideo(int nTP);

	//3, java engine
	int getDWType();

	void deinit();

	int getDlnaUrl(final Context context,
			  final IPlayListener playListener,
			  int tp,
			  String vid,
			  String definition,
			  String filePath,
			  boolean supportOnline,
			  boolean isVip,
			  String remainTime,
			  Map<String, String> dlnaMap);

	boolean isExistP2P();
	
	
	int getPlayPropertyInfo(int tp, int nKey);
	String getPlayInfo(int tp, String key);
	void setPlayInfo(int tp, String key, String value);
	String getPlayErrorCodeStr(int retCode);
	void setPlayingState(int tp, int state);
	int setLiveLibraryPath(String path);
	int startPlayByVinfo(final Context context,
		int tp, int IVTimeInMS, String vid,
		String cid, String filePath, IPlayListener listener,
		Map<String, String> dlnaMap, String fileFormat);
	
	int setNextVidByVinfo(final Context context,
			int tp, final String vid,
			String definition,
			boolean supportOnline,
			boolean isPheonixSpeedUp,
			boolean isVip,
			long midasTime,
			long userRemainTime,
			Map<String,String> extraMap, 
			String fileFormat);
	
	public void setPlayCapacity(int nSpeed);
	
	public String getSubTitlePath(int tp, String format);

	int startLivePlay(String url, String vid, String cid, int idx, String filePath);

	public boolean isPermitForceOnline(int tp);
}
