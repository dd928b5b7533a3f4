/*
 * Callbacks a play service sends back to the app's player over Binder: progress, the video info
 * and its errors, clip download and connection events, loop and URL play events and CDN URLs, plus
 * what the service asks the player (buffer length, position, clip number, remaining ad time, play
 * info). Every method throws RemoteException, so a caller has to handle a broken binding on each
 * call.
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
public interface IPlayListenerAIDL extends IInterface {

    void onPlayProgress(long current, long total) throws RemoteException;
    void onPlayInfoData(int playId, String info, String dataInfo) throws RemoteException;
    void onPlayInfoError(int playId, String errorCode, String errorInfo) throws RemoteException;
    void onPlayError(int playId, int errorCode, String errorInfo) throws RemoteException;
    long getPlayerBufferLength() throws RemoteException;
    long getCurrentPosition() throws RemoteException;
    int getCurrentPlayClipNo() throws RemoteException;
    long getAdvRemainTime() throws RemoteException;
    void onCurrentPlayClipDownLoadFinish(int playId, int clipNo) throws RemoteException;
    void onCurrentPlayClipConnectFailed(int playId) throws RemoteException;
    void onCurrentPlayClipConnectSuccess(int playId) throws RemoteException;
    void onCurrentVideoAllDownloadFinish(int playId) throws RemoteException;
    void onLoopVideoStartPlay(String vid) throws RemoteException;
    void onLoopAdvStartPlay(String vid) throws RemoteException;
    void onPlayByUrlError(String url, String error) throws RemoteException;
    void onPlayRequestError(String vid, int errorCode) throws RemoteException;
    /**
     * The arguments arrive as a raw List with no element type, and nothing is returned, unlike
     * IPlayListener.onPlayCallback, which takes three Objects and returns one.
     */
    void onPlayCallback(int messageType, List args) throws RemoteException;
    void onCurrentPlayCDNURLCallBack(int playId, String url) throws RemoteException;
    String getPlayInfo(int infoType) throws RemoteException;

    abstract class Stub extends Binder implements IPlayListenerAIDL {
        private static final String DESCRIPTOR = "com.tencent.httpproxy.aidl.IPlayListenerAIDL";

        public Stub() {
            // Registering this object under DESCRIPTOR is what lets queryLocalInterface in
            // asInterface find it when the binder is used in its own process.
            attachInterface(this, DESCRIPTOR);
        }

        public static IPlayListenerAIDL asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            // queryLocalInterface gives null for a binder from another process, and instanceof on
            // null is false, so such a binder yields null here rather than a proxy.
            return iin instanceof IPlayListenerAIDL ? (IPlayListenerAIDL) iin : null;
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
