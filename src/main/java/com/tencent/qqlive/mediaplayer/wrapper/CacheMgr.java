/*
 * Implements the public cache manager. One id-based preload goes to the play manager and returns
 * its request id. The other, like URL preloads, is delegated to a new CacheIml. Cache queries ask
 * the video proxy whether a file exists under the same keys CacheIml builds. Because each
 * delegated call creates its own CacheIml, no init state or request id carries over between calls.
 */
package com.tencent.qqlive.mediaplayer.wrapper;

import android.content.Context;
import android.text.TextUtils;

import com.tencent.httpproxy.apiinner.FactoryManager;
import com.tencent.qqlive.mediaplayer.api.TVK_ICacheMgr;
import com.tencent.qqlive.mediaplayer.api.TVK_PlayerVideoInfo;
import com.tencent.qqlive.mediaplayer.api.TVK_UserInfo;
import com.tencent.qqlive.mediaplayer.config.MediaPlayerConfig;
import com.tencent.qqlive.mediaplayer.config.TencentVideo;
import com.tencent.qqlive.mediaplayer.logic.PlayerUtils;
import com.tencent.qqlive.mediaplayer.qqvideoproxy.api.VideoProxyFactory;
import com.tencent.qqlive.mediaplayer.utils.QLogUtil;
import com.tencent.qqlive.mediaplayer.utils.Utils;

/**
 * VideoProxy预载的封装接口
 *
 */
public class CacheMgr implements TVK_ICacheMgr {

    private static final String FILE_NAME = "CacheMgr.java";

    private static final String TAG = "MediaPlayerMgr";

    /**
     * The context is not kept; each method takes its own.
     */
    public CacheMgr(Context context) {
    }

    @Override
    public int preLoadVideoById(Context context, TVK_UserInfo tUserInfo, TVK_PlayerVideoInfo tPlayerVideoInfo, String definition, boolean isPreload, long duration, long preloadSizeMB) {
        // Stays -1 when no play manager is available, so callers get -1 instead of a request id.
        int requestId = -1;
        // These helpers adjust the video info before setNextVid reads it, so they must run first.
        PlayerUtils.dealHevcLv(tPlayerVideoInfo, definition, false);
        PlayerUtils.dealRequestParams(tPlayerVideoInfo, 0);
        if (FactoryManager.getPlayManager() != null) {
            FactoryManager.getPlayManager().setUpc(TencentVideo.mOriginalUpc);
            // The hot-video flag is true only when the play_window config equals hot_video,
            // ignoring case.
            requestId = FactoryManager.getPlayManager().setNextVid(context,
                    tPlayerVideoInfo.getVid(),
                    definition,
                    tPlayerVideoInfo.isNeedCharge(),
                    isPreload,
                    "hot_video".equalsIgnoreCase(tPlayerVideoInfo.getConfigMapValue("play_window", "")),
                    duration,
                    preloadSizeMB,
                    tPlayerVideoInfo.getExtraRequestParamsMap());
        }

        return requestId;
    }

    @Override
    public void stopPreloadById(int preflag) {
        // Does nothing when the play manager is absent; otherwise preflag is passed to stopPlay.
        if (FactoryManager.getPlayManager() != null) {
            FactoryManager.getPlayManager().stopPlay(preflag);
        }
    }

    // 对外接口：预载视频
    @Override
    public void preLoadVideoById(Context context, TVK_UserInfo tUserInfo, TVK_PlayerVideoInfo tPlayerVideoInfo, String definition) {
        // A null video info does nothing here.
        if (tPlayerVideoInfo != null) {
            CacheIml c = new CacheIml();
            c.preLoadVideoById(context, tUserInfo, tPlayerVideoInfo, definition);
        }
    }

    // 对外接口：预载视频
    @Override
    public void preLoadVideoByUrl(final Context context, final String cdnString, final TVK_UserInfo tUserInfo, final TVK_PlayerVideoInfo tVideoInfo) {
        CacheIml c = new CacheIml();
        c.preLoadVideoByUrl(context, cdnString, tUserInfo, tVideoInfo);
    }

    /*
    停止下载
     */
    @Override
    public void stopCacheData(int serverType) {
        try {
            // Exceptions are swallowed, so a failed stop is silent.
            VideoProxyFactory.createVideoProxy().stopAllPreLoad(serverType);
        } catch (Exception e) {
        }
    }

    /**
     * return 0 : 无缓存
     * return 1 : 有缓存，但未完全缓存，只是播放了一部分而已
     * return 2 : 完全缓存了
     */
    @Override
    public int isVideoCached(Context context, final String cdnString, final TVK_UserInfo tUserInfo, final TVK_PlayerVideoInfo tVideoInfo, String definition) {

        // Returns 2 if the file is complete on disk, 1 if it has any bytes, else 0. The key
        // matches CacheIml: vid.definition, vid.msd, or the MD5 of the URL. With neither an id nor
        // a URL, the method returns 0 at once.
        String vid = "";
        try {

            if (tVideoInfo != null && !TextUtils.isEmpty(tVideoInfo.getVid())) {

                if (!TextUtils.isEmpty(definition))
                    vid = tVideoInfo.getVid() + "." + definition;
                else
                    vid = tVideoInfo.getVid() + ".msd";

            } else {

                if (!TextUtils.isEmpty(cdnString))
                    vid = Utils.getMd5(cdnString);
                else
                    return 0;

            }

            // Left at 0 when there is no video info, and 0 or a negative value maps to the default
            // service type below. For example, no info gives the default type, while a config
            // value of 3 uses 3.
            int serverType = 0;

            if (tVideoInfo != null) {
                serverType = Utils.optInt(tVideoInfo.getConfigMapValue("cache_servers_type", ""), MediaPlayerConfig.PlayerConfig.cache_default_service_type);
            }

            int drm = 1;

            if (VideoProxyFactory.createVideoProxy().isClipCompleteOnDisk(serverType > 0 ? serverType : MediaPlayerConfig.PlayerConfig.cache_default_service_type, vid, drm)) {
                // 完全缓存了返回2
                return 2;
            } else {
                return VideoProxyFactory.createVideoProxy().getClipFileSizeOnDisk(serverType <= 0 ? MediaPlayerConfig.PlayerConfig.cache_default_service_type : serverType, vid, drm) > 0 ? 1 : 0;
            }
        } catch (Exception e) {
            // Any exception is reported as no cache.
            QLogUtil.printTag(FILE_NAME, 0, 10, TAG, e.toString());
            return 0;
        }

    }
}
