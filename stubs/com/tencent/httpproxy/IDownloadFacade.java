package com.tencent.httpproxy;

import com.tencent.httpproxy.api.IDownloadRecord;
import com.tencent.httpproxy.apiinner.IAdvDownloadListener;
import com.tencent.httpproxy.apiinner.IPlayListener;
import com.tencent.httpproxy.apiinner.IPrepareListener;
import com.tencent.httpproxy.model.RecordDownload;

import java.util.Map;

/**
 * Stand-in for the native P2P download engine's Java face (libp2pproxy, JNI), as PlayManagerImpl
 * and DownloadManagerImpl call it. com.tencent.p2pproxy.DownloadFacade is the one implementation.
 */
public interface IDownloadFacade {

    void setPlayCapacity(int capacity);

    int startPlayEx_V5(int dlType, String playKey, String vid, String format, boolean isCharge, boolean isDrm,
                       int useCacheFlag, Map<String, String> playParams);

    int startPlayEx_V6(int playId, int dlType, String vid, String format, boolean isCharge,
                       Map<String, String> playParams, String vinfo);

    byte[] startPlayMutliPlay(String cinfo);

    void setPlayListener(int playId, IPlayListener listener);

    void setPlayListener(IPlayListener listener);

    void removePlayListener(int playId);

    void setPrepareListener(IPrepareListener listener);

    void setAdvDownloadListener(IAdvDownloadListener listener);

    void SetPlayTime(int playId, int startTime, int endTime);

    void setPlaySequenceId(int playId, String sequenceId);

    boolean startPlay(int playId);

    void stopPlay(int playId);

    void stopAllPlay();

    void prepareMP4(int playId);

    void setCurAdvRemainTime();

    byte[] buildPlayURLMP4(int playId, boolean full);

    byte[] buildCaptureImageURLMP4(int playId, boolean full);

    int getErrorCode(int playId);

    boolean isLocalVideo(int playId);

    boolean isPermitForceOnline(int playId);

    long getCurrentOffset(int playId);

    long getTotalOffset(int playId);

    long getCurrentDuration(int playId);

    void setCookie(String cookie);

    void setOpenApi(String consumerKey, String accessToken, String openId, String pf);

    int getDWType();

    int setNextVid(int dlType, String vid, String format, boolean isCharge, boolean isHot, boolean isLoop,
                   long defaultStartTime, long movieDts, String request);

    int setNextVidByVinfo(int dlType, int newDlType, String vinfo, String definition, boolean isCharge,
                          boolean isHot, boolean isLoop, long defaultStartTime, long movieDts, String request,
                          String drm);

    int startLivePlay(String vid, String streamName, String url, int loop, String guid);

    void stopLivePlay(int playId);

    int setLiveLibraryPath(String path);

    void setUserData(Map<String, ?> userData);

    int StartPlayByUrl(int dlPageId, int dlType, int urlType, String url, String vid, int definition, String dlInfo);

    void SetIsCharge(int playId, boolean isCharge);

    void SetGuid(int playId, String guid);

    void deinit();

    void setServerConfig(String serverConfig);

    void pushEvent(int event);

    String getVersion();

    IDownloadRecord getRecord(String recordId);

    void clearChargeVideoInfo();

    byte[] getCurrentPlayCDNURL();

    byte[] getCurrentPlayCDNURLEx(int playId);

    void setPlayingState(int playId, int state);

    byte[] getPlayInfo(int playId, String key);

    void setPlayInfo(int playId, String key, String value);

    byte[] getPlayErrorCodeStr(int playId);

    int getAppCurrentSpeed();

    int getPlayPropertyInfo(int playId, int type);

    byte[] getSubTitlePath(int playId, String key);

    boolean startDownload(int globalId, String vid, String format, boolean isCharge, boolean isDrm, int vipType,
                          String recordId, int recordType);

    boolean stopDownload(String recordId);

    boolean removeDownloadRecord(String recordId);

    boolean resumeDownload(String recordId, int globalId);

    RecordDownload[] getAllUnFinishRecordsEx(int offset, int count);

    void setVideoStorage(String storagePath, String tmpFilePath);

    void setVideoStorageState(String storagePath, int state);

    void switchVideoStorage(String filePath);

    void removeVideoStorage(String storagePath);

    void startUpdateRecordByIndex(int index);

    void setTryAccelerate(boolean tryAccelerate);

    void clearCache();

    long getCacheSize();

    boolean updateDownloadPosition(String recordId, int offset);
}
