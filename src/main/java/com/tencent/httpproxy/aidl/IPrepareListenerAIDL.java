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
public interface IPrepareListenerAIDL extends IInterface {

    void onPrepareOK(int playId) throws RemoteException;
    void onPrepareError(int playId) throws RemoteException;

    abstract class Stub extends Binder implements IPrepareListenerAIDL {
        private static final String DESCRIPTOR = "com.tencent.httpproxy.aidl.IPrepareListenerAIDL";

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        public static IPrepareListenerAIDL asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            return iin instanceof IPrepareListenerAIDL ? (IPrepareListenerAIDL) iin : null;
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
