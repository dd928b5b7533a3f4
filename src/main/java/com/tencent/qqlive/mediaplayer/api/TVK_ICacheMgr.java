package com.tencent.qqlive.mediaplayer.api;

import android.content.Context;

/**
 * The SDK's preload/cache API: preload a video by vid or URL, stop it, and ask whether a video is
 * cached (0 no, 1 partly, 2 completely).
 */
public interface TVK_ICacheMgr {

    int preLoadVideoById(Context context, TVK_UserInfo userInfo, TVK_PlayerVideoInfo videoInfo, String definition, boolean isPreload, long duration, long preloadSizeMB);

    void stopPreloadById(int preloadId);

    void preLoadVideoById(Context context, TVK_UserInfo userInfo, TVK_PlayerVideoInfo videoInfo, String definition);

    void preLoadVideoByUrl(Context context, String cdnUrl, TVK_UserInfo userInfo, TVK_PlayerVideoInfo videoInfo);

    void stopCacheData(int serverType);

    int isVideoCached(Context context, String cdnUrl, TVK_UserInfo userInfo, TVK_PlayerVideoInfo videoInfo, String definition);
}
