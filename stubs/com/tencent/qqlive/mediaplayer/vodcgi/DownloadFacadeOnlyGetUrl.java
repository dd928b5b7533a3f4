/*
 * Every setter here drops its argument, so listeners passed to setPlayListener, setPrepareListener
 * or setAdvDownloadListener are never called back. Each query answers a fixed 0, false, null or
 * empty string whatever play id is passed.
 */
package com.tencent.qqlive.mediaplayer.vodcgi;

import android.content.Context;

import com.tencent.httpproxy.apiinner.IAdvDownloadListener;
import com.tencent.httpproxy.apiinner.IPlayListener;
import com.tencent.httpproxy.apiinner.IPlayManager;
import com.tencent.httpproxy.apiinner.IPrepareListener;
import com.tencent.httpproxy.apiinner.ITimecostReport;

import java.util.Map;

/**
 * Stand-in for the native P2P engine's URL-only play manager, which FactoryManager hands out while
 * the play service is unbound or reports the default version. Plain: it starts no play (-1), builds
 * no URL (null) and keeps nothing.
 */
public class DownloadFacadeOnlyGetUrl implements IPlayManager {

    public void setServerConfig(String config) { }

    public void setUpdateModleServerConfig(String strServerConfig) { }

    public String getCurrentVersion() { return ""; }

    public void setUpc(String upcType) { }

    public void setMaxUseMemory(int maxMemory) { }

    public String getCurrentPlayURL() { return null; }

    public String getCurrentPlayCDNURL(int tp) { return null; }

    public String buildPlayURLMP4(int tp, boolean online) { return null; }

    public String buildCaptureImageURLMP4(int tp, boolean online) { return null; }

    public String[] buildPlayURLMP4Back(int tp) { return null; }

    public void clearChargeVideoInfo() { }

    public void stopPlay(int tp) { }

    public void stopLivePlay(int tp) { }

    public void stopAllPlay() { }

    public void setPlayListener(IPlayListener playListener) { }

    public void setPrepareListener(IPrepareListener pListener) { }

    public void setAdvDownloadListener(IAdvDownloadListener advDownloadListener) { }

    public void setModuleUpdateP2PVersion(String p2pDownloadVersion) { }

    public int GetDownloadSpeed(int tp, int time) { return 0; }

    public int getAppCurrentSpeed() { return 0; }

    public void appToBack() { }

    public void appToFront() { }

    public void pauseDownloadOn3G() { }

    public void resumeDownloadOn3G() { }

    public int getErrorCode(int tp) { return 0; }

    /**
     * The code is not stored, so getErrorCode keeps answering 0 afterwards.
     */
    public int setErrorCode(int tp, int nErrCode) { return 0; }

    public long getCurrentOffset(int tp) { return 0; }

    public void setCookie(String cookie) { }

    public ITimecostReport getTimecostReport(int tp) { return null; }

    public void setIsVip(boolean isVip) { }

    public int StartPlayByUrl(int tp, int IVTimeInMS, int duration, String url, String cid, int defn,
                              boolean online, String filePath, int width, int height, String fileFormat) { return -1; }

    public int setNextVidByUrl(int tp, int IVTimeInMS, String url, String cid, int defn, boolean online,
                               String filePath, String fileFormat) { return -1; }

    public void setRemainTime(int tp, int remainTimeInS) { }

    public void pushEvent(int msg) { }

    public int startOnlineOrOfflinePlay(Context context, int tp, String vid, String definition, String filePath,
                                        boolean supportOnline, boolean isVip, int remainTime,
                                        IPlayListener playListener, Map<String, String> params,
                                        Map<String, String> serverInfoMap) { return -1; }

    public int setNextVid(Context context, String vid, String definition, boolean supportOnline,
                          boolean isPheonixSpeedUp, boolean isVip, long midasTime, long userRemainTime,
                          Map<String, String> header) { return -1; }

    public long getTotalOffset(int tp) { return 0; }

    public int getCkeyVer() { return 0; }

    public void setOpenApi(String appid, String openid, String accessToken, String extra) { }

    public void setUserData(Map<String, Object> userMap) { }

    public int getRecordDuration(String vid, String definition) { return 0; }

    public boolean isOfflineRecord(String vid, String definition) { return false; }

    public boolean isCanDonwloadAndPlay(String vid, String definition) { return false; }

    public String startAdvPlay(String advUrl) { return null; }

    public void prepareMP4(int tp) { }

    public long getCurrentDuration(int tp) { return 0; }

    public boolean isLocalVideo(int nTP) { return false; }

    public int getDWType() { return 0; }

    public void deinit() { }

    public int getDlnaUrl(Context context, IPlayListener playListener, int tp, String vid, String definition,
                          String filePath, boolean supportOnline, boolean isVip, String remainTime,
                          Map<String, String> dlnaMap) { return -1; }

    public boolean isExistP2P() { return false; }

    public int getPlayPropertyInfo(int tp, int nKey) { return 0; }

    public String getPlayInfo(int tp, String key) { return null; }

    public void setPlayInfo(int tp, String key, String value) { }

    public String getPlayErrorCodeStr(int retCode) { return null; }

    public void setPlayingState(int tp, int state) { }

    public int setLiveLibraryPath(String path) { return 0; }

    public int startPlayByVinfo(Context context, int tp, int IVTimeInMS, String vid, String cid, String filePath,
                                IPlayListener listener, Map<String, String> dlnaMap, String fileFormat) { return -1; }

    public int setNextVidByVinfo(Context context, int tp, String vid, String definition, boolean supportOnline,
                                 boolean isPheonixSpeedUp, boolean isVip, long midasTime, long userRemainTime,
                                 Map<String, String> extraMap, String fileFormat) { return -1; }

    public void setPlayCapacity(int nSpeed) { }

    public String getSubTitlePath(int tp, String format) { return null; }

    public int startLivePlay(String url, String vid, String cid, int idx, String filePath) { return -1; }

    public boolean isPermitForceOnline(int tp) { return false; }
}
