package com.tencent.p2pproxy;

import android.os.Looper;

import com.tencent.httpproxy.IDownloadFacade;
import com.tencent.httpproxy.api.IDownloadRecord;
import com.tencent.httpproxy.apiinner.IAdvDownloadListener;
import com.tencent.httpproxy.apiinner.IPlayListener;
import com.tencent.httpproxy.apiinner.IPrepareListener;
import com.tencent.httpproxy.model.RecordDownload;

import java.util.Map;

/**
 * Stand-in for the native P2P download engine (libp2pproxy through JNI): the download proxy's
 * engine for online play, offline download and the local play URLs. Plain: it reports itself
 * loaded so the proxy's Java code runs, hands out play ids, and downloads, serves and reports
 * nothing (no URL, no record, no progress).
 */
public class DownloadFacade implements IDownloadFacade {

    private static final DownloadFacade INSTANCE = new DownloadFacade();

    private int mLastPlayId = 0;

    public static DownloadFacade instance() {
        return INSTANCE;
    }

    public static boolean isLoadSucess() {
        return true;
    }

    public void initHandler(Looper looper) { }

    public void init(String externalDir, String internalDir, String config, Map<String, Object> userData) { }

    public void setMemoryStatus(boolean lowMemory, long thresholdMB) { }

    public void setDebug(boolean debug) { }

    public void setVInfoXml(String requestId, String xml, int requestType) { }

    public void setErrcode(String requestId, int errCode) { }

    public void setCgiErrorCode(int requestType, String requestId, int errCode) { }

    private synchronized int nextPlayId() {
        return ++mLastPlayId;
    }

    public void setPlayCapacity(int capacity) { }

    public int startPlayEx_V5(int dlType, String playKey, String vid, String format, boolean isCharge, boolean isDrm,
                              int useCacheFlag, Map<String, String> playParams) {
        return nextPlayId();
    }

    public int startPlayEx_V6(int playId, int dlType, String vid, String format, boolean isCharge,
                              Map<String, String> playParams, String vinfo) {
        return playId;
    }

    public byte[] startPlayMutliPlay(String cinfo) { return null; }

    public void setPlayListener(int playId, IPlayListener listener) { }

    public void setPlayListener(IPlayListener listener) { }

    public void removePlayListener(int playId) { }

    public void setPrepareListener(IPrepareListener listener) { }

    public void setAdvDownloadListener(IAdvDownloadListener listener) { }

    public void SetPlayTime(int playId, int startTime, int endTime) { }

    public void setPlaySequenceId(int playId, String sequenceId) { }

    public boolean startPlay(int playId) { return true; }

    public void stopPlay(int playId) { }

    public void stopAllPlay() { }

    public void prepareMP4(int playId) { }

    public void setCurAdvRemainTime() { }

    public byte[] buildPlayURLMP4(int playId, boolean full) { return null; }

    public byte[] buildCaptureImageURLMP4(int playId, boolean full) { return null; }

    public int getErrorCode(int playId) { return 0; }

    public boolean isLocalVideo(int playId) { return false; }

    public boolean isPermitForceOnline(int playId) { return false; }

    public long getCurrentOffset(int playId) { return 0; }

    public long getTotalOffset(int playId) { return 0; }

    public long getCurrentDuration(int playId) { return 0; }

    public void setCookie(String cookie) { }

    public void setOpenApi(String consumerKey, String accessToken, String openId, String pf) { }

    public int getDWType() { return 0; }

    public int setNextVid(int dlType, String vid, String format, boolean isCharge, boolean isHot, boolean isLoop,
                          long defaultStartTime, long movieDts, String request) {
        return nextPlayId();
    }

    public int setNextVidByVinfo(int dlType, int newDlType, String vinfo, String definition, boolean isCharge,
                                 boolean isHot, boolean isLoop, long defaultStartTime, long movieDts, String request,
                                 String drm) {
        return nextPlayId();
    }

    public int startLivePlay(String vid, String streamName, String url, int loop, String guid) {
        return nextPlayId();
    }

    public void stopLivePlay(int playId) { }

    public int setLiveLibraryPath(String path) { return 0; }

    public void setUserData(Map<String, ?> userData) { }

    public int StartPlayByUrl(int dlPageId, int dlType, int urlType, String url, String vid, int definition,
                              String dlInfo) {
        return nextPlayId();
    }

    public void SetIsCharge(int playId, boolean isCharge) { }

    public void SetGuid(int playId, String guid) { }

    public void deinit() { }

    public void setServerConfig(String serverConfig) { }

    public void pushEvent(int event) { }

    public String getVersion() { return ""; }

    public IDownloadRecord getRecord(String recordId) { return null; }

    public void clearChargeVideoInfo() { }

    public byte[] getCurrentPlayCDNURL() { return null; }

    public byte[] getCurrentPlayCDNURLEx(int playId) { return null; }

    public void setPlayingState(int playId, int state) { }

    public byte[] getPlayInfo(int playId, String key) { return null; }

    public void setPlayInfo(int playId, String key, String value) { }

    public byte[] getPlayErrorCodeStr(int playId) { return null; }

    public int getAppCurrentSpeed() { return 0; }

    public int getPlayPropertyInfo(int playId, int type) { return 0; }

    public byte[] getSubTitlePath(int playId, String key) { return null; }

    public boolean startDownload(int globalId, String vid, String format, boolean isCharge, boolean isDrm,
                                 int vipType, String recordId, int recordType) {
        return false;
    }

    public boolean stopDownload(String recordId) { return false; }

    public boolean removeDownloadRecord(String recordId) { return false; }

    public boolean resumeDownload(String recordId, int globalId) { return false; }

    public RecordDownload[] getAllUnFinishRecordsEx(int offset, int count) { return null; }

    public void setVideoStorage(String storagePath, String tmpFilePath) { }

    public void setVideoStorageState(String storagePath, int state) { }

    public void switchVideoStorage(String filePath) { }

    public void removeVideoStorage(String storagePath) { }

    public void startUpdateRecordByIndex(int index) { }

    public void setTryAccelerate(boolean tryAccelerate) { }

    public void clearCache() { }

    public long getCacheSize() { return 0; }

    public boolean updateDownloadPosition(String recordId, int offset) { return false; }
}
