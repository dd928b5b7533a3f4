/*
 * A download is started or resumed from a DownloadParam, then stopped, removed, queried or checked
 * by its vid and format pair, so that pair is what names a record here. Process-wide settings
 * (user data, cookie, VIP, server config, app foreground and background) sit beside the
 * per-download calls.
 */
package com.tencent.httpproxy.api;

import java.util.List;
import java.util.Map;

/**
 * Offline download of videos through the download proxy.
 */
public interface IDownloadManager {
    void setDownloadListener(IDownloadListener listener);
    boolean startDownload(DownloadParam param);
    boolean stopDownload(String vid, String format);
    boolean removeDownload(String vid, String format);
    boolean resumeDownload(DownloadParam param);
    List<IDownloadRecord> getUnFinishedRecords();
    void switchOnAllDownload();
    void switchOffAllDownload();
    /**
     * Takes both the storage path and a temporary-file path, whereas switchVideoStorage and
     * removeVideoStorage take one path.
     */
    void setVideoStorage(String strStoragePath, String strTmpFilePath);
    void switchVideoStorage(String strFilePath);
    boolean restartDownloads();
    void removeVideoStorage(String strStoragePath);
    IDownloadRecord queryDownload(String vid, String format);
    boolean isLocalRecord(String vid, String format);
    void startUpdateRecordByIndex(int index);
    void setTryAccelerate(boolean tryAccelerate);
    void clearCache();
    long getCacheSize();
    void deinit();
    void setUserData(Map<String, Object> map);
    void setCookie(String cookie);
    void setIsVip(boolean bIsVip);
    void setServerConfig(String str);
    int getCkeyVer();
    String getCurrentVersion();
    void pushEvent(int event);
    void appToBack();
    void appToFront();
    boolean isExistP2P();
    boolean updateDownloadPosition(String vid, String format, int offset);
    void setUpc(String strUpc);
    void setOfflineDownloadMultCount(int count);
    void setCanDownloadAndPlay(boolean bCanDownloadAndPlay);
}
