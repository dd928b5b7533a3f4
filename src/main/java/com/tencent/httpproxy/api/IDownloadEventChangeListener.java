package com.tencent.httpproxy.api;


/**
 * Network and foreground changes the download proxy is told of.
 */
public interface IDownloadEventChangeListener {
    void onNetworkChange(int networkTypeOld, int networkTypeNew);
    void onSwitchFront();
    void onSwitchBackground();
}
