/*
 * A lazily created singleton that keeps an application-wide context. Each time it is asked, it
 * queries the connectivity service for whether the active network is connected.
 */
package com.tencent.stat.core.service.impl;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * Whether the device is online, asked before a report is sent.
 */
public class NetworkStatus {

    private static volatile NetworkStatus sInstance;
    private final Context mContext;

    private NetworkStatus(Context context) {
        mContext = context.getApplicationContext() == null ? context : context.getApplicationContext();
    }

    public static NetworkStatus getInstance(Context context) {
        // Double-checked locking on a volatile field. The first caller's context is the one kept;
        // contexts passed later are ignored.
        if (sInstance == null) {
            synchronized (NetworkStatus.class) {
                if (sInstance == null) {
                    sInstance = new NetworkStatus(context);
                }
            }
        }
        return sInstance;
    }

    public boolean isNetworkAvailable() {
        try {
            ConnectivityManager cm = (ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
            // No active network, or one that isn't connected, counts as offline, and so does any
            // failure.
            return info != null && info.isConnected();
        } catch (Throwable t) {
            return false;
        }
    }
}
