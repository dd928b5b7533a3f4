/*
 * Preloads video data into the local video proxy cache, either by first resolving a video id to a
 * play URL or by taking a CDN URL directly. preLoadVideoById hands its work to a pooled thread.
 * On-demand videos fetch the play URL and continue in mOnGetUrlListener, while live videos go to
 * live info preloading. preLoadVideoByUrl and the listener both make sure the proxy is initialised
 * for the server type in the video's config map, deinitialising the old type when it changes. They
 * then start a preload request under a cache key and record its id. The init flag, current server
 * type and last request id are instance state that these paths share.
 */
package com.tencent.qqlive.mediaplayer.wrapper;

import android.content.Context;
import android.text.TextUtils;

import com.tencent.httpproxy.apiinner.IPlayManager;
import com.tencent.qqlive.mediaplayer.api.TVK_IMediaPlayer;
import com.tencent.qqlive.mediaplayer.api.TVK_NetVideoInfo;
import com.tencent.qqlive.mediaplayer.api.TVK_PlayerVideoInfo;
import com.tencent.qqlive.mediaplayer.api.TVK_UserInfo;
import com.tencent.qqlive.mediaplayer.cgilogic.GetVideoInfo;
import com.tencent.qqlive.mediaplayer.cgilogic.IGetVideoInfoListener;
import com.tencent.qqlive.mediaplayer.config.MediaPlayerConfig;
import com.tencent.qqlive.mediaplayer.live.LiveGetInfo_V5;
import com.tencent.qqlive.mediaplayer.logic.PlayerStrategy;
import com.tencent.qqlive.mediaplayer.qqvideoproxy.api.VideoProxyFactory;
import com.tencent.qqlive.mediaplayer.utils.QLogUtil;
import com.tencent.qqlive.mediaplayer.utils.ThreadUtil;
import com.tencent.qqlive.mediaplayer.utils.Utils;
import com.tencent.qqlive.mediaplayer.vodcgi.VideoInfo;

/**
 * VideoProxy预载的封装接口
 *
 */
public class CacheIml {

    private static final String FILE_NAME = "CacheMgr.java";

    private static final String TAG = "MediaPlayerMgr";

    private TVK_PlayerVideoInfo mVideoInfo;

    private TVK_UserInfo mUserInfo;

    private Context mContext;

    private String tVideoDefinition;

    /**
     * Set only after proxy init returns 0 and cleared when the old server type is deinitialised,
     * so after a failed init the next call tries init again.
     */
    private boolean isDownloadInit = false;

    /**
     * Server type the proxy was last initialised with, compared against the configured type to
     * decide whether to re-initialise.
     */
    private int mCurrentServerType = MediaPlayerConfig.PlayerConfig.cache_default_service_type;

    private IPlayManager getUrlMgr = null;

    /**
     * Id of the most recent preload request started by this instance; each new preload overwrites
     * it.
     */
    private int mCurrentPlayId = 0;

    private TVK_IMediaPlayer.OnDownloadCallbackListener mCallbackListener;

    public CacheIml() {
    }

    // 对外接口：预载视频
    public void preLoadVideoById(Context context, TVK_UserInfo tUserInfo, TVK_PlayerVideoInfo tPlayerVideoInfo, String definition) {
        // The null check must come before the pooled task reads getPlayType, so a null video info
        // returns here with nothing queued.
        if (tPlayerVideoInfo == null) {
            QLogUtil.printTag(FILE_NAME, 0, 10, TAG, "videoinfo is null ");
            return;
        }
        
        if (context == null) {
        	QLogUtil.printTag(FILE_NAME, 0, 10, TAG, "context is null ");
            return;
        }

        QLogUtil.printTag(FILE_NAME, 0, 40, TAG, "preLoadVideoById, id: "
                + tPlayerVideoInfo.getVid() + ", type: " + tPlayerVideoInfo.getPlayType());

        // These are kept in fields because the URL listener reads them later.
        mVideoInfo = tPlayerVideoInfo;
        mUserInfo = tUserInfo;
        mContext = context;
        tVideoDefinition = definition;

        // The pooled task uses the values captured here, so a later call on the same instance
        // does not change what this task preloads. Play type 2 requests the
        // VOD URL and continues in mOnGetUrlListener. Type 1 preloads live info, and any other
        // type does nothing.
        final TVK_PlayerVideoInfo videoInfo = tPlayerVideoInfo;
        final TVK_UserInfo userInfo = tUserInfo;
        final Context ctx = context;
        final String defn = definition;
        ThreadUtil.THREAD_POOL_EXECUTOR.execute(new Runnable() {
            public void run() {
                // 播放类型 2：点播，1：直播
                if (2 == videoInfo.getPlayType()) {
                    // A new GetVideoInfo per task; its URL result arrives in mOnGetUrlListener,
                    // which reads the shared fields rather than the values this task captured.
                    final GetVideoInfo getVideoInfo = new GetVideoInfo();

                    getVideoInfo.setOnGetUrlListener(mOnGetUrlListener);

                    // PlayerStrategy picks the first format to try from the same context, video
                    // and definition that are passed on to getPlayUrl.
                    int firstTryFormat = PlayerStrategy.getFirstTryFormatForVOD(ctx, videoInfo, defn);

                    // Exceptions from the URL request are logged and not rethrown on the pool
                    // thread.
                    try {
                        getVideoInfo.getPlayUrl(ctx, userInfo, videoInfo, defn, firstTryFormat);
                    } catch (Exception e) {
                        QLogUtil.e(TAG, e);
                    }
                } else if (1 == videoInfo.getPlayType()) {
                    LiveGetInfo_V5 liveInfo = LiveGetInfo_V5.create(ctx);
                    int currentFormat = PlayerStrategy.getLiveStreamingFormat(ctx, videoInfo);
                    // The live path passes false and null as its last two arguments and records no
                    // proxy request id.
                    liveInfo.preloadLiveInfo(userInfo, videoInfo.getVid(), defn, currentFormat, false, null);
                }
            }
        });
    }

    // 对外接口：预载视频
    public void preLoadVideoByUrl(final Context context, final String cdnString, final TVK_UserInfo tUserInfo, final TVK_PlayerVideoInfo tVideoInfo) {

        // Everything runs on the caller's thread inside one try, so an exception from config
        // parsing or the proxy is logged and the method returns without starting a request.
        try {

            long vcTime = 0;

            String vid = "";
            String savePath = "";
            mVideoInfo = tVideoInfo;

            mContext = context;
            // Cache key: the video id plus .msd when a non-empty id exists, otherwise the MD5 of
            // the CDN URL. For example, vid abc gives abc.msd. CacheMgr.isVideoCached builds the
            // same keys to look the file up.
            if (mVideoInfo != null && !TextUtils.isEmpty(mVideoInfo.getVid())) {
                vid = mVideoInfo.getVid() + ".msd";
            } else {
                vid = Utils.getMd5(cdnString);
            }

            int serverType = MediaPlayerConfig.PlayerConfig.cache_default_service_type;

            if (mVideoInfo != null) {
                // cache_servers_type falls back to the default service type when it is missing or
                // not a number. With no video info, the default type is used and savePath stays
                // empty.
                serverType = Utils.optInt(mVideoInfo.getConfigMapValue("cache_servers_type", ""), MediaPlayerConfig.PlayerConfig.cache_default_service_type);
                savePath = mVideoInfo.getConfigMapValue("cache_filedir", ""); // 获取指定路径下cache文件
            }

            // Re-initialise only when a non-zero configured type differs from the current one.
            // Type 0 falls to the else branch, which inits with the default type only if not yet
            // initialised. Example: current type is the default and the config gives 3, so the old
            // type is deinitialised if it was inited, then init runs with 3, and on success
            // mCurrentServerType becomes 3.
            if (mCurrentServerType != serverType && 0 != serverType) {
                // 切换了全局服务器，按新的服务类型重新初始化
                if (isDownloadInit) {
                    VideoProxyFactory.createVideoProxy().deinit(mCurrentServerType);
                }
                // Cleared before init so that a failed init leaves the proxy marked uninitialised
                // and mCurrentServerType unchanged.
                isDownloadInit = false;
                if (0 == VideoProxyFactory.createVideoProxy().init(mContext, serverType, TextUtils.isEmpty(savePath) ? MediaPlayerConfig.PlayerConfig.preload_download_folder : "")) {
                    isDownloadInit = true;
                    mCurrentServerType = serverType;
                }
            } else if (!isDownloadInit) {
                if (0 == VideoProxyFactory.createVideoProxy().init(mContext, MediaPlayerConfig.PlayerConfig.cache_default_service_type, MediaPlayerConfig.PlayerConfig.preload_download_folder)) {
                    isDownloadInit = true;
                    mCurrentServerType = MediaPlayerConfig.PlayerConfig.cache_default_service_type;
                }
            }

            // 指定了存储目录的情况，按存储路径预载
            if (isDownloadInit && !TextUtils.isEmpty(savePath)) {

                // Save-path branch, taken only when the proxy is initialised and cache_filedir was
                // given.
                QLogUtil.printTag(FILE_NAME, 0, 40, TAG, "OpenMediaPlayerByUrl:cdnString = " + cdnString + ";vid==" + vid);
                int vcDuration = 0;
                if (mVideoInfo != null)
                {
                    // vcTime takes cache_filesize and vcDuration takes cache_fileduration, each 0
                    // when absent; both go to the proxy together with the save path.
                    vcTime = Utils.optLong(mVideoInfo.getConfigMapValue("cache_filesize", ""), 0);
                    vcDuration = Utils.optInt(mVideoInfo.getConfigMapValue("cache_fileduration", ""), 0); // 设置文件时长
                }

                int requestId = 0;
                if (mVideoInfo != null)
                {
                    // This re-reads cache_fileduration with preload_default_time as its fallback.
                    // An absent value therefore gives 0 as the file duration but the default as
                    // the preload length.
                    int vcNewDuration = Utils.optInt(mVideoInfo.getConfigMapValue("cache_fileduration", ""), MediaPlayerConfig.PlayerConfig.preload_default_time); // 设置预下载文件的时长
                    requestId = VideoProxyFactory.createVideoProxy().startPreLoadWithSavePathAndDuration(mCurrentServerType, cdnString, vid, vcTime, vcDuration, savePath, 1, vcNewDuration); // 设置预载时长预载
                    VideoProxyFactory.createVideoProxy().setPlayerState(mCurrentServerType, requestId, 6); // 设置预缓存播放器状态
                    mCurrentPlayId = requestId;
                }
                else
                {
                    requestId = VideoProxyFactory.createVideoProxy().startPreLoadWithSavePath(mCurrentServerType, cdnString, vid, vcTime, vcDuration, savePath, 1); // 设置预下载默认时长
                    VideoProxyFactory.createVideoProxy().setPlayerState(mCurrentServerType, requestId, 6); // 设置预缓存播放器状态
                    mCurrentPlayId = requestId;
                }

            } else {

                // Without an initialised proxy nothing is started. Otherwise a request opens under
                // the cache key, the CDN URL is attached as its clip, and preLoadClip loads
                // cache_fileduration, or preload_default_time when there is no video info.
                if (isDownloadInit) {
                    final int vcRequestId = VideoProxyFactory.createVideoProxy().startPreLoad(mCurrentServerType, 1, vid, true, 0);
                    VideoProxyFactory.createVideoProxy().setClipInfo(vcRequestId, 1, cdnString, 0, 0);
                    VideoProxyFactory.createVideoProxy().setPlayerState(mCurrentServerType, vcRequestId, 6); // 设置预缓存播放器状态
                    if (mVideoInfo != null)
                    {
                        int vcNewDuration = Utils.optInt(mVideoInfo.getConfigMapValue("cache_fileduration", ""), MediaPlayerConfig.PlayerConfig.preload_default_time);
                        VideoProxyFactory.createVideoProxy().preLoadClip(mCurrentServerType, vcRequestId, 1, vcNewDuration, true, 0); //设置预载时长预载
                    }
                    else
                    {
                        VideoProxyFactory.createVideoProxy().preLoadClip(mCurrentServerType, vcRequestId, 1, MediaPlayerConfig.PlayerConfig.preload_default_time, true, 0);
                    }
                    // Recorded only after all the proxy calls above return; an exception before
                    // this keeps the previous id.
                    mCurrentPlayId = vcRequestId;
                }

            }

        } catch (Exception e) {
            QLogUtil.e(TAG, e);
        }
    }

    // 获取视频播放地址成功
    private IGetVideoInfoListener mOnGetUrlListener = new IGetVideoInfoListener() {

        // Continues a VOD preload once the play URL is known. A null info logs and returns, and
        // the cast assumes the info is a VideoInfo. The init logic mirrors preLoadVideoByUrl,
        // except that the folder passed is always preload_download_folder.
        public void onGetUrl(int errCode, String oricdnString, TVK_NetVideoInfo netvideoinfo) {

            try {
                if (null == netvideoinfo) {

                    QLogUtil.printTag(FILE_NAME, 0, 10, TAG, "onPlayInfoData, info is error ");
                    return;
                }

                VideoInfo tVideoInfo = (VideoInfo) netvideoinfo;

                int serverType = MediaPlayerConfig.PlayerConfig.cache_default_service_type;
                int vcNewDuration = 0;

                String vid = "";

                if (mVideoInfo != null) {
                    serverType = Utils.optInt(mVideoInfo.getConfigMapValue("cache_servers_type", ""), MediaPlayerConfig.PlayerConfig.cache_default_service_type);
                    // Zero when the config is absent; newDuration below then replaces it with
                    // preload_default_time.
                    vcNewDuration = Utils.optInt(mVideoInfo.getConfigMapValue("cache_fileduration", ""), 0); // 设置文件时长
                }

                if (mCurrentServerType != serverType && 0 != serverType) {
                    //切换了全局服务器，要把原来的给释放掉
                    if (isDownloadInit) {
                        VideoProxyFactory.createVideoProxy().deinit(mCurrentServerType);
                        isDownloadInit = false;
                    }
                    if (0 == VideoProxyFactory.createVideoProxy().init(mContext, serverType, MediaPlayerConfig.PlayerConfig.preload_download_folder)) {
                        isDownloadInit = true;
                        mCurrentServerType = serverType;
                    }
                } else if (!isDownloadInit) {
                    if (0 == VideoProxyFactory.createVideoProxy().init(mContext, MediaPlayerConfig.PlayerConfig.cache_default_service_type, MediaPlayerConfig.PlayerConfig.preload_download_folder)) {
                        isDownloadInit = true;
                        mCurrentServerType = MediaPlayerConfig.PlayerConfig.cache_default_service_type;
                    }
                }

                // The key is vid.definition, using the definition the server returned, or vid.msd
                // when that is empty. For example, vid abc with definition hd gives abc.hd, which
                // is what isVideoCached looks up for definition hd.
                String vcCurrentDefinition = tVideoInfo.getCurDefinition().getmDefn();

                if (!TextUtils.isEmpty(vcCurrentDefinition))
                {
                    vid = mVideoInfo == null ? "" : mVideoInfo.getVid() + "." + vcCurrentDefinition;
                }
                else
                {
                    vid = mVideoInfo == null ? "" : mVideoInfo.getVid() + ".msd";
                }

                int drm = 1;

                int requestId = VideoProxyFactory.createVideoProxy().startPreLoad(mCurrentServerType, drm, vid, true, 0);

                // With a section list, the first clip URL is attached; otherwise the single play
                // URL is used.
                if (tVideoInfo.getSectionList() != null) {
                    VideoProxyFactory.createVideoProxy().setClipInfo(requestId, drm, tVideoInfo.getClipUrl()[0], 0, 0);
                } else {
                    VideoProxyFactory.createVideoProxy().setClipInfo(requestId, drm, tVideoInfo.getPlayUrl(), 0, 0);
                }
                VideoProxyFactory.createVideoProxy().setPlayerState(mCurrentServerType, requestId, 6); // 设置预缓存播放器状态
                // Example: an absent cache_fileduration gives 0 above, so preload_default_time is
                // used, while a value of 30 is used as is.
                int newDuration = vcNewDuration > 0 ? vcNewDuration : MediaPlayerConfig.PlayerConfig.preload_default_time;
                VideoProxyFactory.createVideoProxy().preLoadClip(mCurrentServerType, requestId, drm, newDuration, true, 0);
                mCurrentPlayId = requestId;

            } catch (Exception e) {
                QLogUtil.e(TAG, e);
            }

        }

        // Failures leave all state unchanged and start no preload.
        public void onGetUrlFailed(int errCode, int vv, int tt, Object o) {

        }
    };
}
