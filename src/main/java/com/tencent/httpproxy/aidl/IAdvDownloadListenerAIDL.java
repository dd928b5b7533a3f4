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
public interface IAdvDownloadListenerAIDL extends IInterface {

    void onAllAdvDownloadFinish() throws RemoteException;

    abstract class Stub extends Binder implements IAdvDownloadListenerAIDL {
        private static final String DESCRIPTOR = "com.tencent.httpproxy.aidl.IAdvDownloadListenerAIDL";

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        public static IAdvDownloadListenerAIDL asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            return iin instanceof IAdvDownloadListenerAIDL ? (IAdvDownloadListenerAIDL) iin : null;
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
