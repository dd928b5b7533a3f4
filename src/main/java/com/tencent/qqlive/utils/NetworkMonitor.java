/*
 * A process-wide singleton that fans connectivity events out to its listeners through a
 * ListenerMgr. Its package-private notify methods are the only way in, with the old and new
 * network snapshots as arguments.
 */
package com.tencent.qqlive.utils;

/**
 * Tells registered listeners when the network connects, disconnects or changes.
 */
public class NetworkMonitor {

    public interface ConnectivityChangeListener {
        void onConnected(AppNetworkUtils.NetInfo netInfo);

        void onDisconnected(AppNetworkUtils.NetInfo netInfo);

        void onConnectivityChanged(AppNetworkUtils.NetInfo oldNetInfo, AppNetworkUtils.NetInfo newNetInfo);
    }

    private static final NetworkMonitor sInstance = new NetworkMonitor();

    private final ListenerMgr<ConnectivityChangeListener> mListenerMgr = new ListenerMgr<>();

    public static NetworkMonitor getInstance() {
        return sInstance;
    }

    public void register(ConnectivityChangeListener listener) {
        mListenerMgr.register(listener);
    }

    public void unregister(ConnectivityChangeListener listener) {
        mListenerMgr.unregister(listener);
    }

    /**
     * Each notify method wraps the matching listener method in a callback. No thread switch
     * happens, so listeners run synchronously on whatever thread reports the change.
     */
    void notifyConnected(final AppNetworkUtils.NetInfo netInfo) {
        mListenerMgr.startNotify(l -> l.onConnected(netInfo));
    }

    void notifyDisconnected(final AppNetworkUtils.NetInfo netInfo) {
        mListenerMgr.startNotify(l -> l.onDisconnected(netInfo));
    }

    void notifyChanged(final AppNetworkUtils.NetInfo oldNetInfo, final AppNetworkUtils.NetInfo newNetInfo) {
        mListenerMgr.startNotify(l -> l.onConnectivityChanged(oldNetInfo, newNetInfo));
    }
}
