package com.tencent.qqlive.mediaplayer.cgilogic;

import com.tencent.qqlive.mediaplayer.api.TVK_NetVideoInfo;

/**
 * Result of a video-info request (GetVideoInfo): the play URL and net info, or the failure.
 */
public interface IGetVideoInfoListener {

    void onGetUrl(int errCode, String cdnUrl, TVK_NetVideoInfo netVideoInfo);

    void onGetUrlFailed(int errCode, int vv, int tt, Object info);
}
