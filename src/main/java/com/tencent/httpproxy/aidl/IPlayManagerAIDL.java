/*
 * Control interface of the play service as seen over Binder: starting online, offline, vinfo, URL
 * and live plays, queueing a next video, stopping, building MP4 play and capture URLs, per-play
 * queries such as error codes, offsets and durations, and process-wide settings such as user data,
 * cookie, VIP state, server config and foreground changes. Listener arguments are Binder
 * interfaces themselves (IPlayListenerAIDL, IPrepareListenerAIDL, IAdvDownloadListenerAIDL), so
 * the service calls back through the Stubs the app hands in. Map parameters are raw, so key and
 * value types are not checked across the call.
 */
package com.tencent.httpproxy.aidl;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

import java.util.List;
import java.util.Map;

/**
 * Binder interface between the app process and PlayService, written by hand in place of the aidl tool's
 * output: the Stub is the service side; asInterface returns the Stub itself when caller and service share
 * a process (no Parcel proxy is made).
 */
public interface IPlayManagerAIDL extends IInterface {

    /**
     * setUserData, setCookie, setIsVip, setServerConfig, getCkeyVer, setUpc and deinit carry the
     * same names as in IDownloadManager, but this map is raw where IDownloadManager's is
     * Map<String, Object>.
     */
    void setUserData(Map _dataMap) throws RemoteException;
    int getPlayPropertyInfo(int playId, int key) throws RemoteException;
    void setPlayInfo(int playId, String keyStr, String valueStr) throws RemoteException;
    String getPlayInfo(int playId, String keyStr) throws RemoteException;
    String getPlayErrorCodeStr(int playId) throws RemoteException;
    void setPlayCapacity(int byteSize) throws RemoteException;
    /**
     * Each start call returns an int, and the listener travels with the call itself rather than
     * only through setPlayListener further down.
     */
    int startOnlineOrOfflinePlay(int playType, String vid, String cid, String token, boolean autoDel, boolean isPre, int definition, IPlayListenerAIDL playListener, Map _dataMap, Map _extraMap) throws RemoteException;
    int startPlayByVinfo(int playType, int mScreenType, String vid, String cid, String enVinfo, IPlayListenerAIDL playListenerAIDL, Map _dataMap, String playUrl) throws RemoteException;
    int getDlnaUrl(int playType, String vid, String cid, String token, boolean hlsEncryFlag, boolean isCdn, String enVinfo, Map extraParam) throws RemoteException;
    String startAdvPlay(String endParam) throws RemoteException;
    void setPrepareListener(IPrepareListenerAIDL prepareListenerAIDL) throws RemoteException;
    void setPlayListener(IPlayListenerAIDL playListener) throws RemoteException;
    void stopPlay(int playId) throws RemoteException;
    void prepareMP4(int playId) throws RemoteException;
    String buildPlayURLMP4(int playId, boolean isStart) throws RemoteException;
    String[] buildPlayURLMP4Back(int playId) throws RemoteException;
    String buildCaptureImageURLMP4(int playId, boolean isStart) throws RemoteException;
    int getErrorCode(int playId) throws RemoteException;
    boolean isLocalVideo(int playId) throws RemoteException;
    long getCurrentOffset(int playId) throws RemoteException;
    long getTotalOffset(int playId) throws RemoteException;
    void setAdvDownloadListener(IAdvDownloadListenerAIDL listener) throws RemoteException;
    /**
     * Returns a Binder interface rather than data, so each timing value is fetched from the
     * service by its own call.
     */
    ITimecostReportAIDL getTimecostReport(int playId) throws RemoteException;
    void setCookie(String cookie) throws RemoteException;
    void setOpenApi(String openID, String openKey, String token, String appName) throws RemoteException;
    int getDWType() throws RemoteException;
    /**
     * setNextVidByVinfo takes these same arguments plus a playType in front and an extInfo string
     * at the end.
     */
    int setNextVid(String vid, String cid, boolean isIdle, boolean isForce, boolean autoDelete, long nvStartTime, long nvEndTime, Map userData) throws RemoteException;
    int setNextVidByVinfo(int playType, String vid, String cid, boolean isIdle, boolean isForce, boolean autoDelete, long nvStartTime, long nvEndTime, Map userData, String extInfo) throws RemoteException;
    int setErrorCode(int playId, int error) throws RemoteException;
    int startLivePlay(String _urlKey, String _infoTag, String _appKey, int _delayTime, String _userData) throws RemoteException;
    void stopLivePlay(int playID) throws RemoteException;
    int setLiveLibraryPath(String liveLibraryPath) throws RemoteException;
    void setMaxUseMemory(int maxMemory) throws RemoteException;
    String getCurrentPlayURL() throws RemoteException;
    String getCurrentPlayCDNURL(int clipIndex) throws RemoteException;
    void pauseDownloadOn3G() throws RemoteException;
    void resumeDownloadOn3G() throws RemoteException;
    /**
     * The URLs come as one String urlList with a separate urlNum count, whereas setNextVidByUrl
     * takes the list alone.
     */
    int StartPlayByUrl(int encrpyType, int videoDefinition, int urlNum, String urlList, String vid, int playerType, boolean isAddHttpHeader, String extendedInfo, int timeOut, int useHttps, String host) throws RemoteException;
    int setNextVidByUrl(int encrpyType, int videoDefinition, String urlList, String vid, int playerType, boolean isAddHttpHeader, String extendedInfo, String host) throws RemoteException;
    int GetDownloadSpeed(int playId, int dataFrom) throws RemoteException;
    void deinit() throws RemoteException;
    void setIsVip(boolean vip) throws RemoteException;
    void setServerConfig(String config) throws RemoteException;
    int getCkeyVer() throws RemoteException;
    String getCurrentVersion() throws RemoteException;
    void pushEvent(int event) throws RemoteException;
    void appToBack() throws RemoteException;
    void appToFront() throws RemoteException;
    boolean isExistP2P() throws RemoteException;
    boolean isOfflineRecord(String vid, String cid) throws RemoteException;
    int getRecordDuration(String vid, String cid) throws RemoteException;
    long getCurrentDuration(int playId) throws RemoteException;
    boolean isPermitForceOnline(int playId) throws RemoteException;
    void setUpc(String upc) throws RemoteException;
    void setModuleUpdateP2PVersion(String ver) throws RemoteException;
    void setPlayingState(int state, int playID) throws RemoteException;
    void setUpdateModleServerConfig(String _serverConfig) throws RemoteException;
    int getAppCurrentSpeed() throws RemoteException;
    boolean isCanDownloadAndPlay(String vid, String cid) throws RemoteException;
    String getSubTitlePath(int playId, String vid) throws RemoteException;

    abstract class Stub extends Binder implements IPlayManagerAIDL {
        private static final String DESCRIPTOR = "com.tencent.httpproxy.aidl.IPlayManagerAIDL";

        public Stub() {
            // Registering this object under DESCRIPTOR is what lets queryLocalInterface in
            // asInterface find it in the same process.
            attachInterface(this, DESCRIPTOR);
        }

        public static IPlayManagerAIDL asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            // A binder from another process gives null from queryLocalInterface, so this returns
            // null rather than a proxy.
            return iin instanceof IPlayManagerAIDL ? (IPlayManagerAIDL) iin : null;
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
