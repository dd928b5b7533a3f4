package com.tencent.qqlive.mediaplayer.api;

/**
 * The SDK's download manager API: the listener the video proxy tells of a cached play's download.
 */
public interface TVK_IDownloadMgr {

    interface ICallBackListener {
    }
}
