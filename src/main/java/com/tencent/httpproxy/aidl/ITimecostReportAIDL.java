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
public interface ITimecostReportAIDL extends IInterface {

    int syncTime() throws RemoteException;
    int getvinfo() throws RemoteException;
    int getM3U8() throws RemoteException;
    int getkey() throws RemoteException;
    int getTS(int cdnID) throws RemoteException;
    int getErrorCode(int cdnID) throws RemoteException;
    int getDNSTime(int cdnID) throws RemoteException;
    int getConnectTime(int cdnID) throws RemoteException;
    int getDataRecvTime(int cdnID) throws RemoteException;
    String getPlayURL() throws RemoteException;
    String getCDNID() throws RemoteException;

    abstract class Stub extends Binder implements ITimecostReportAIDL {
        private static final String DESCRIPTOR = "com.tencent.httpproxy.aidl.ITimecostReportAIDL";

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        public static ITimecostReportAIDL asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            return iin instanceof ITimecostReportAIDL ? (ITimecostReportAIDL) iin : null;
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
