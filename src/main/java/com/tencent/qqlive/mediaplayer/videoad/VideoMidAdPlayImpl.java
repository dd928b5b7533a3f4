/*
 * Plays a mid-roll video ad as a state machine that runs on a private HandlerThread. loadAd asks
 * VideoMidAdCgiImpl for the ad items, and a countdown ticks before playback starts. The items are
 * then opened in an IPlayerBase either as one joint URL or one URL at a time. Public calls, ad SDK
 * callbacks (mAdListener), player events (mPlayerBaseCallBack) and surface events (mViewLis) all
 * become messages for EventHandler, whose handlers change mAdState. Losing the surface parks the
 * machine in State_Sleep; a new surface rebuilds the player and reopens it at the saved position.
 * closeAd tears everything down and stops the thread.
 */
package com.tencent.qqlive.mediaplayer.videoad;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.ViewGroup;

import com.tencent.ads.data.AdCuePoint;
import com.tencent.ads.data.VideoFile;
import com.tencent.ad.landing.AdCountdownView;
import com.tencent.ad.landing.AdError;
import com.tencent.ad.landing.AdEventListener;
import com.tencent.ad.landing.AdView.SkipReason;
import com.tencent.httpproxy.apiinner.FactoryManager;
import com.tencent.qqlive.mediaplayer.api.TVK_PlayerVideoInfo;
import com.tencent.qqlive.mediaplayer.api.TVK_UserInfo;
import com.tencent.qqlive.mediaplayer.config.MediaPlayerConfig;
import com.tencent.qqlive.mediaplayer.config.TencentVideo;
import com.tencent.qqlive.mediaplayer.logic.PlayerStrategy;
import com.tencent.qqlive.mediaplayer.player.IPlayerBase;
import com.tencent.qqlive.mediaplayer.player.PlayerBaseFactory;
import com.tencent.qqlive.mediaplayer.player.self.IPlayerBaseCallBack;
import com.tencent.qqlive.mediaplayer.utils.QLogUtil;
import com.tencent.qqlive.mediaplayer.utils.ThreadUtil;
import com.tencent.qqlive.mediaplayer.utils.Utils;
import com.tencent.qqlive.mediaplayer.utils.VcSystemInfo;
import com.tencent.qqlive.mediaplayer.view.IVideoViewBase;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Each instance serves one mid-roll load. handleLoadAd accepts a request only in State_IDLE, and
 * no handler step moves any other state back to IDLE; waking from a sleep that began in IDLE only
 * restores IDLE. closeAd does reset to IDLE, but it also nulls mEvHandler, so sendMessage drops
 * every later request.
 */
public class VideoMidAdPlayImpl implements IVideoMidAdBase {

    /**
     * Internal and ad-SDK event ids are offsets from this base. That keeps them apart from the raw
     * player event ids that mPlayerBaseCallBack forwards into the same switch, which handles
     * values from 0 up to 2042.
     */
    private static final int Event_Base = 0x12345678;
    private static final int Event_OnReceiveAd = Event_Base + 1;
    private static final int Event_OnVolumeChange = Event_Base + 2;
    private static final int Event_OnFailed = Event_Base + 4;
    private static final int Event_OnFullScreenClicked = Event_Base + 5;
    private static final int Event_OnLandingViewClosed = Event_Base + 6;
    private static final int Event_OnLandingViewWillPresent = Event_Base + 7;
    private static final int Event_OnPauseApplied = Event_Base + 8;
    private static final int Event_OnResumeApplied = Event_Base + 9;
    private static final int Event_OnReturnClicked = Event_Base + 10;
    private static final int Event_OnSkipAdClicked = Event_Base + 11;
    private static final int Event_OnWarnerTipClick = Event_Base + 12;
    private static final int Event_OnForceSkipAd = Event_Base + 15;
    private static final int Event_OnSeekAd = Event_Base + 16;


    /**
     * These events are raised by this class's own public methods (load, seek, skip, start, pause)
     * and by surface callbacks (break, resume), not by the ad SDK.
     */
    private static final int Event_LoadAd = Event_Base + 18;
    private static final int Event_SeekTo = Event_Base + 19;
    private static final int Event_SkipAd = Event_Base + 20;
    private static final int Event_openAd = Event_Base + 21;
    private static final int Event_StartPlay = Event_Base + 22;
    private static final int Event_PausePlay = Event_Base + 23;
    private static final int Event_BreakPlayer = Event_Base + 24;
    private static final int Event_ResumePlayer = Event_Base + 25;


    private static final String TAG = "MediaPlayerMgr";
    private static final String FILE_NAME = "VideoMidAdPlayImpl.java";
    /**
     * The numeric order of these states matters: handleOnVolumeChange treats every value up to
     * State_PREPARING (IDLE, CGIING, CGIED, PREPARING) as having no player to adjust yet, while
     * State_Err and State_Sleep sort above all playing states.
     */
    private static final int State_IDLE = 1;
    private static final int State_CGIING = 2;
    private static final int State_CGIED = 3;
    private static final int State_PREPARING = 4;
    private static final int State_PREPARED = 5;
    private static final int State_PLAYING = 6;
    private static final int State_PAUSE = 7;
    private static final int State_ONCOMPLETE = 8;
    private static final int State_STOP = 9;
    private static final int State_Err = 10;
    private static final int State_Sleep = 11;
    /**
     * Written by the handler thread and by closeAd, and read under mLock by query methods such as
     * isPlayState, which run on the callers' threads.
     */
    private int mAdState = State_IDLE;
    private IVideoViewBase mDispView;
    private Context mCtx;
    private Handler mEvHandler;
    private String mDef;
    private int mMidIndex;
    private TVK_PlayerVideoInfo mVideoInfo;
    private TVK_UserInfo mUserInfo;
    private IVideoMidAdBase.VideoMidAdListener mVideoAdListener;
    private IPlayerBase mMediaPlayer;
    private boolean mIsOutputMute = false;
    private float mAudioGain = 1.0f;
    /**
     * Ad items from the last onReceiveAd; handleOpenAd reads the first URL of each item together
     * with its cached and streaming flags.
     */
    private VideoFile mAdItemArray[];
    /**
     * Sum of the item durations, only ever added to in handleOnReceiveAd. It is 0 until the ad
     * arrives and is reported through getDuration and onAdPrepared.
     */
    private long mAllDuration = 0;
    /**
     * Starts true and is only ever cleared, in handleOpenAd. It selects joint playback (one packed
     * URL, the player moves between clips) or single playback (mPlayUrlList stepped by
     * mCurPlayIndex), and completion, force skip and position all branch on it.
     */
    private boolean mUseJointPlay = true;
    /**
     * Set when the ad request failed with code 101 or 200; onClickReturn and onClickPlay report to
     * the ad SDK only while it is set.
     */
    private boolean mIsNeedCallAdReport = false;
    private ArrayList<AdPlayUrlInfo> mPlayUrlList;
    /**
     * Index into mPlayUrlList of the item playing in single mode; handleOnComplete and
     * handleOnForceSkipAd advance it, and getAdPosition sums the durations of the items before it.
     */
    private int mCurPlayIndex = 0;
    /**
     * Remaining countdown in milliseconds before the ad opens, lowered by DownCountInterval on
     * each tick. Entering sleep does not reset it, so the countdown continues from the remaining
     * value after a wake.
     */
    private int mMidPlayCountdownTimes;
    /**
     * Created only when PlayerStrategy.IS_USE_OWN_MIDAD_COUNTDOWN is set; closed and nulled when
     * the countdown ends or in closeAd.
     */
    private AdCountdownView mAdCountdownView;
    /**
     * The ad SDK wrapper. adRelease releases it and sets it to null, which is why the error paths
     * read getAdPlayedDuration before they call adRelease.
     */
    private VideoMidAdCgiImpl mAd;

    /**
     * The same value is both the delay between ticks and the amount subtracted from
     * mMidPlayCountdownTimes, so the countdown assumes each tick is delivered on time.
     */
    private static final int DownCountInterval = 200;//定时器间隔时间
    private static final int Event_DownCount = Event_Base + 272;
    /**
     * Set when the player is rebuilt after a sleep; the next prepare tells the listener the
     * countdown is complete and then clears it.
     */
    private boolean mResumePlayer = false;
    /**
     * Player type chosen by playerReset: 1 is the system player, 2 the self-developed player, and
     * 3 the self-developed player with hardware acceleration forced off. handleResumePlayer
     * rebuilds the same type.
     */
    private int curPlayerID = 1;
    /**
     * Only onEvent is used: it reposts the player's event id as msg.what with its parameters onto
     * mEvHandler, so player events run on the same thread as every other state change.
     */
    private IPlayerBaseCallBack mPlayerBaseCallBack =
            new IPlayerBaseCallBack() {
                @Override
                public void onEvent(int iEventID, int param1, int param2, Object param3) {
                    Utils.sendMessage(mEvHandler, iEventID, param1, param2, param3);
                }

                @Override
                public void onVideoFrameOut_RGB(byte[] rgbData, int width, int height,
                        int errCode, long timeStamp) {
                }

                @Override
                public void onVideoFrameOut_YUV(byte[] yData, byte[] uData, byte[] vData, int width,
                        int height, int errCode, long timeStamp) {
                }

                @Override
                public void onAudioPcmData(byte[] pcm, int size, int errorCode, long pts) {
                }

                @Override
                public long decryptIOOpen(String drmInfo) {
                    return 0;
                }

                @Override
                public long decryptIORead(String drmInfo, byte[] cipher, int nPlaintextBufLen,
                        long pos) {
                    return 0;
                }

                @Override
                public long decryptIOClose(String drmInfo) {
                    return 0;
                }

                @Override
                public void onCaptureSucceed(int errCode, long pts, int width, int height, Bitmap bitmap, int parentPts) {

                }

                @Override
                public void onCaptureFailed(int errCode, int parentPts) {

                }
            };
    /**
     * State held just before entering State_Sleep; handleResumePlayer restores it and then resets
     * this field to IDLE.
     */
    private int mLastState = State_IDLE;
    /**
     * Player position saved when the surface is lost during PLAYING or PAUSE; used as the start
     * position when the player is reopened after a wake.
     */
    private long mBreakPosition = 0;

    /**
     * Field initializers such as mViewLis, mAdListener and mLock run before this body, so they are
     * already set here even though they are declared further down. Until mEvHandler is created at
     * the end, sendMessage finds it null and drops any surface event that arrives.
     */
    public VideoMidAdPlayImpl(Context ctx, IVideoViewBase dispImpl) {
        mCtx = ctx;
        mDispView = dispImpl;
        if (mDispView != null) {
            mDispView.addViewCallBack(mViewLis);
        }
        mAd = new VideoMidAdCgiImpl(mCtx, mAdListener);
        mAdState = State_IDLE;

        // All state handling runs on this dedicated looper thread; closeAd quits it.
        mInnerThr = new HandlerThread("TVK_" + VideoMidAdPlayImpl.class.getSimpleName());
        mInnerThr.start();
        mEvHandler = new EventHandler(mInnerThr.getLooper());
        if (PlayerStrategy.IS_USE_OWN_MIDAD_COUNTDOWN) {
            mAdCountdownView = new AdCountdownView(ctx);
        }

    }

    /**
     * Runs every message on mInnerThr. Most handlers take mLock, which serializes them with the
     * public methods that touch the same fields from other threads; handleStopPlay and
     * handleResumePlayer do not take it.
     */
    private class EventHandler extends Handler {

        EventHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            int ret = 0;
            QLogUtil
                    .printTag(FILE_NAME, 0, 40, TAG,
                            "VideoMidAdPlayImpl, EventHandler, msg.what: " + msg.what);
            //已经进入睡眠状态
            if (mAdState == State_Sleep
                    //非接受广告消息
                    && msg.what != Event_OnReceiveAd
                    //非播放失败消息，会调用ad release 接口
                    && msg.what != Event_OnFailed
                    //非resume事件
                    && msg.what != Event_ResumePlayer
                    ) {
                // Only Event_OnReceiveAd, Event_OnFailed and Event_ResumePlayer get past the sleep
                // check. Countdown ticks were removed on entering sleep, and any other event,
                // including player events, skips and start or pause requests, is logged and lost.
                QLogUtil
                        .printTag(FILE_NAME, 0, 40, TAG,
                                "mid ad sleeping, no response, msg.what: " + msg.what);
            } else {
                // The switch mixes raw player event ids forwarded by mPlayerBaseCallBack, which
                // are small numbers, with the Event_ ids built from Event_Base.
                switch (msg.what) {
                    // 播放器已准备好
                    case 2:
                        // handleAdOnPrepared returns 0 only for a joint-play ad or the first
                        // single item. Only then does handleStartPlay attach the ad overlay and
                        // report onAdStartPlay; later single items are started inside
                        // handleAdOnPrepared.
                        ret = handleAdOnPrepared(msg);
                        if (ret == 0) {
                            handleStartPlay();
                        }
                        break;
                    // 播放完成
                    case 0:
                        handleOnComplete(msg);
                        break;
                    // 播放器错误
                    case 1000:
                    case 1001:
                    case 1002:
                    case 1003:
                    case 1004:
                    case 1005:
                    case 1006:
                    case 1007:
                    case 1008:
                    case 1009:
                    case 1010:
                    case 1011:
                    case 1012:
                    case 1013:
                    case 1014:
                    case 1016:
                        // Errors in both ranges go to the same handler, which picks the SkipReason
                        // from the event id.
                        handlePlayerError(msg);
                        break;
                    // Seek completion, size change, permission timeout, info and no-more-data
                    // events are only logged and change no state.
                    case 1:
                        QLogUtil
                                .printTag(FILE_NAME, 0, 40, TAG,
                                        "VideoMidAdPlayImpl Ad PLAYER_SEEK_COMPLETED arrives: " + msg.what);
                        break;
                    case 3:
                        QLogUtil
                                .printTag(FILE_NAME, 0, 40, TAG,
                                        "VideoMidAdPlayImpl Ad PLAYER_SIZE_CHANGE arrives: " + msg.what);
                        break;
                    case 4:
                        QLogUtil
                                .printTag(FILE_NAME, 0, 40, TAG,
                                        "VideoMidAdPlayImpl Ad PLAYER_BASE_PERMISSION_TIMEOUT arrives: "
                                                + msg.what);
                        break;
                    case 20:
                    case 21:
                    case 22:
                    case 23:
                        QLogUtil
                                .printTag(FILE_NAME, 0, 40, TAG,
                                        "VideoMidAdPlayImpl Ad Info arrives: " + msg.what);
                        break;
                    case 26:
                        QLogUtil
                                .printTag(FILE_NAME, 0, 40, TAG,
                                        "VideoMidAdPlayImpl Ad PLAYER_INFO_NOMORE_DATA arrive, ");
                        break;
                    // 播放器错误
                    case 2000:
                    case 2001:
                    case 2005:
                    case 2006:
                    case 2007:
                    case 2011:
                    case 2012:
                    case 2013:
                    case 2041:
                    case 2042:
                        handlePlayerError(msg);
                        break;
                    case Event_OnReceiveAd:
                        // On failure handleOnReceiveAd has already ended the ad and returned -1,
                        // so no countdown starts.
                        ret = handleOnReceiveAd(msg);
                        //状态正常后开始倒计时
                        if (ret == 0) {
                            // The first call shows the countdown and schedules the first tick;
                            // every later tick arrives as Event_DownCount.
                            handleDownCount(true);
                        }
                        break;
                    case Event_OnVolumeChange:
                        handleOnVolumeChange(msg);
                        break;
                    case Event_OnFailed:
                        handleOnFailed(msg);
                        break;
                    case Event_OnFullScreenClicked:
                        handleOnFullScreenClicked(msg);
                        break;
                    case Event_OnLandingViewClosed:
                        handleOnLandingViewClosed(msg);
                        break;
                    case Event_OnLandingViewWillPresent:
                        handleOnLandingViewWillPresent(msg);
                        break;
                    case Event_OnPauseApplied:
                        handleOnPauseApplied(msg);
                        break;
                    case Event_OnResumeApplied:
                        handleOnResumeApplied(msg);
                        break;
                    case Event_OnReturnClicked:
                        handleOnReturnClicked(msg);
                        break;
                    case Event_OnSkipAdClicked:
                        handleOnSkipAdClicked(msg);
                        break;
                    case Event_OnWarnerTipClick:
                        handleOnWarnerTipClick(msg);
                        break;
                    case Event_OnForceSkipAd:
                        handleOnForceSkipAd(msg);
                        break;
                    case Event_LoadAd:
                        handleLoadAd(msg);
                        break;
                    case Event_OnSeekAd:
                        handleSeekTo(msg);
                        break;
                    case Event_SkipAd:
                        handleSkipAd(msg);
                        break;
                    case Event_StartPlay:
                        // startAd only resumes a paused ad; the first start happens on its own
                        // after the player reports it is prepared.
                        if (mAdState == State_PAUSE) {
                            handleStartPlay();
                        }
                        break;
                    case Event_PausePlay:
                        handlePause();
                        break;
                    case Event_DownCount:
                        // handleDownCount returns 1 once the remaining time is at or below zero,
                        // and in that case it does not reschedule, so handleOpenAd runs exactly
                        // once per countdown.
                        ret = handleDownCount(false);
                        if (ret > 0) {
                            handleOpenAd();
                        }
                        break;
                    case Event_BreakPlayer:
                        // The surface is gone: handleStopPlay saves the state and position and
                        // parks the machine in State_Sleep.
                        handleStopPlay(msg);
                        break;
                    case Event_ResumePlayer:
                        handleResumePlayer(msg);
                        break;
                    default:
                        break;
                }

                if (mAdState == State_Sleep
                        && msg.what == Event_OnReceiveAd
                        && msg.what == Event_OnFailed
                        && msg.what == Event_ResumePlayer
                        ) {
                    mLastState = mAdState;
                }
            }
        }
    }

    //加载中间广告数据
    private void handleLoadAd(Message msg) {
        // Accepts a load only from State_IDLE. A second load ends the current ad with
        // OTHER_REASON, moves to State_Err and reports onGetAdError(1001, false). mVideoInfo must
        // already be set, and loadAd stores it before posting.
        synchronized (mLock) {

            if (mAdState != State_IDLE) {
                QLogUtil
                        .printTag(FILE_NAME, 0, 10, TAG,
                                "handleLoadAd, state: " + mAdState);
                adRelease(SkipReason.OTHER_REASON);

                mAdState = State_Err;
                if (mVideoAdListener != null) {
                    mVideoAdListener.onGetAdError(1001, false);
                }

            } else {
                mAdState = State_CGIING;
                // The configured countdown for this cid is multiplied by 1000 into the millisecond
                // count that the 200 ms ticks subtract from; for example, 5 becomes 5000.
                mMidPlayCountdownTimes = MediaPlayerConfig.getAdConfig(mVideoInfo.getCid())
                        .play_mid_ad_countdown_time * 1000;
                // Asynchronous: the result comes back through mAdListener as onReceiveAd or
                // onFailed, which are posted as Event_OnReceiveAd or Event_OnFailed.
                mAd.loadAd(mMidIndex, mVideoInfo, mDef, mUserInfo);
            }
        }
    }

    /**
     * Stops any previous player, ignoring failures, then picks the player type and creates a new
     * player. The self-developed player is used only when it is available and the config is not
     * "system"; "soft_self" selects type 3 and any other value type 2. It throws if creation or
     * configuration fails, and each caller turns that into an error report.
     */
    private void playerReset()
            throws Exception {
        try {
            if (mMediaPlayer != null) {
                mMediaPlayer.stop();
            }
        } catch (Exception e) {
        }

        int midAdPlayerId;

        /**
         * 检查是否用独立进程
         */
        if (PlayerStrategy.isSelfPlayerAvailable(mCtx) &&
                !"system".equalsIgnoreCase(MediaPlayerConfig.AdConfig.mid_ad_single_player))
        {
            if ("self".equalsIgnoreCase(MediaPlayerConfig.AdConfig.mid_ad_single_player))
            {
                midAdPlayerId = 2;
            }
            else if ("soft_self".equalsIgnoreCase(MediaPlayerConfig.AdConfig.mid_ad_single_player))
            {
                midAdPlayerId = 3;
            }
            else
            {
                midAdPlayerId = 2;
            }
        }
        else
        {
            midAdPlayerId = 1;
        }

        // Remembered so that a rebuild after sleep creates the same type without reading the
        // config again.
        curPlayerID = midAdPlayerId;
        playerCreate(midAdPlayerId);
    }

    /**
     * Creates the player of the given type, then applies buffering, timeout and retry settings
     * from MediaPlayerConfig. Reading the per-cid AdConfig requires mVideoInfo to be set. The
     * audio gain is applied last, so a rebuilt player keeps the gain set by earlier volume
     * changes.
     */
    private void playerCreate(int playerid) throws Exception {
        if (1 == playerid) {
            // 系统播放器
            QLogUtil
                    .printTag(FILE_NAME, 0, 40, TAG,
                            "createPlayer, create system player");
            mMediaPlayer = PlayerBaseFactory.CreateSystemMediaPlayer(mCtx, mPlayerBaseCallBack, mDispView);
        } else if (3 == playerid) {
            // 软解独立进程
            mMediaPlayer = PlayerBaseFactory.CreateSelfDevelopedMediaPlayer(mCtx, mPlayerBaseCallBack, mDispView);
            // Type 3 differs from type 2 only in forcing hardware acceleration off.
            mMediaPlayer.isForcedToShutdownHardwareAcceleration(true);
        } else {
            // daemon player
            QLogUtil
                    .printTag(FILE_NAME, 0, 40, TAG,
                            "createPlayer, create self player");
            mMediaPlayer = PlayerBaseFactory.CreateSelfDevelopedMediaPlayer(mCtx, mPlayerBaseCallBack, mDispView);
        }

        //配置广告配置信息
        MediaPlayerConfig.AdConfig adConfig =
                MediaPlayerConfig.getAdConfig(mVideoInfo.getCid());

        mMediaPlayer.setExtraParameters(14,
                MediaPlayerConfig.PlayerConfig.buffer_pool_ad);
        // 配置固定超时长度和轮询次数
        {
            // The configured timeouts are multiplied by 1000 before they reach the player; the
            // same scaled play timeout is passed twice, once together with the retry count.
            int adPlayTimeout = adConfig.max_adplay_timeout * 1000;

            mMediaPlayer
                    .setExtraParameters(45, adPlayTimeout,
                            adConfig.max_adretry_times, 0L);

            mMediaPlayer
                    .setExtraParameters(44, adPlayTimeout);

            mMediaPlayer
                    .setExtraParameters(46,
                            adConfig.max_adloading_timeout * 1000);
        }
        mMediaPlayer.setExtraParameters(3, 99);

        mMediaPlayer.setExtraParameters(1,
                MediaPlayerConfig.PlayerConfig.min_buffering_time);

        mMediaPlayer.setExtraParameters(2,
                MediaPlayerConfig.PlayerConfig.max_buffering_time);

        // 配置使用主url的重试次数
        mMediaPlayer.setExtraParameters(6,
                MediaPlayerConfig.PlayerConfig.ad_primary_url_retry_times);

        // 配置使用备用url的重试次数
        mMediaPlayer.setExtraParameters(7,
                MediaPlayerConfig.PlayerConfig.ad_bak_url_retry_times);

        // 配置单个url重试次数
        mMediaPlayer.setExtraParameters(8,
                MediaPlayerConfig.PlayerConfig.ad_max_retry_times_once);

        //设置进入seeking状态时最小播放缓冲数据
        if (MediaPlayerConfig.PlayerConfig.least_buffer_size_for_seeking > 0) {
            // Applied only when positive; otherwise the player keeps its own setting.
            mMediaPlayer.setExtraParameters(21,
                    MediaPlayerConfig.PlayerConfig.least_buffer_size_for_seeking);
        }

        //HLS keep alive
        if (MediaPlayerConfig.PlayerConfig.hls_keep_alive) {
            mMediaPlayer.setExtraParameters(31, 1);
        }

        if (MediaPlayerConfig.PlayerConfig.is_calculate_sample_diff) {
            mMediaPlayer.setExtraParameters(40, 1);
        }
        //是否允许mid ad 硬解
        if (!MediaPlayerConfig.PlayerConfig.is_mid_ad_use_ha) {
            // This can also turn hardware acceleration off for types 1 and 2, not only for type 3.
            mMediaPlayer.isForcedToShutdownHardwareAcceleration(true);
        }
        if (mIsOutputMute) {
            mMediaPlayer.setOutputMute(mIsOutputMute);
        }
        if (mAudioGain != 1.0f) {
            // Only a changed gain is pushed; 1.0 is the initial value of mAudioGain, and
            // handleOnVolumeChange updates the field.
            mMediaPlayer.setAudioGainRatio(mAudioGain);
        }
    }

    /**
     * Ends the ad: reports the skip reason to the SDK when one is given, releases and nulls mAd,
     * then stops the player. A repeated call finds mAd null and only stops the player again.
     */
    private void adRelease(SkipReason reason) {
        if (mAd != null) {
            // A null reason is used on normal completion, or when the skip was already reported,
            // so the ad is not reported as skipped again.
            if (reason != null) {
                mAd.informAdSkipped(reason);
            }
            mAd.release();
            mAd = null;
        }
        playerRelease();
    }

    /**
     * Stops the player but keeps the mMediaPlayer reference, so position queries and the next
     * playerReset still reach it; a failed stop is logged and ignored.
     */
    private void playerRelease() {
        if (mMediaPlayer != null) {
            try {
                mMediaPlayer.stop();
            } catch (Exception e) {
                QLogUtil
                        .e(TAG, e);
            }
        }
    }

    /**
     * Last URL opened, in either mode; handleResumePlayer reopens it from mBreakPosition.
     */
    private String mCurrentCdnUrl = null;

    //所有广告使用joint串起来播放
    private void doPlayForJointPlay(String url) {
        // An empty packed URL is reported as 1000 and a wrong state as 1001. When both hold, 1000
        // is reported because the URL is tested first. The duration is read before adRelease
        // because adRelease nulls mAd.
        if (TextUtils.isEmpty(url) || mAdState != State_CGIED) {
            QLogUtil
                    .printTag(FILE_NAME, 0, 10, TAG,
                            "doPlayForJointPlay, adstate:" + mAdState);
            int duration = mAd.getAdPlayedDuration();
            adRelease(SkipReason.OTHER_REASON);
            mAdState = State_Err;
            if (mVideoAdListener != null) {
                if (TextUtils.isEmpty(url)) {
                    mVideoAdListener.onPlayAdError(1000, duration);
                } else {
                    mVideoAdListener.onPlayAdError(1001, duration);
                }
            }
            return;
        }
        mCurrentCdnUrl = url;
        try {
            QLogUtil
                    .printTag(FILE_NAME, 0, 40, TAG, "doPlayForJointPlay, Ad doPlay");
            // openplayer
            playerReset();
            mAdState = State_PREPARING;
            // Opens from position 0; the prepared event (id 2) later reaches the handler, which
            // continues with handleAdOnPrepared and the start step.
            mMediaPlayer.openPlayerByURL(url, null, 0L, 0L);
        } catch (Exception e) {

            QLogUtil
                    .e(TAG, e);
            QLogUtil
                    .printTag(FILE_NAME, 0, 40, TAG,
                            "doPlayForJointPlay, exception happed " + e.toString());

            int duration = mAd.getAdPlayedDuration();
            adRelease(SkipReason.PLAY_FAILED);
            mAdState = State_Err;
            if (mVideoAdListener != null) {
                mVideoAdListener
                        .onPlayAdError(1002, duration);
            }
        }
    }

    //逐个串行播放
    private void doPlayForSinglePlay() {
        // Checks the state and that mCurPlayIndex points into mPlayUrlList. The error code is 1001
        // when the list and index are valid, so only the state is wrong, and 1000 otherwise; the
        // reported duration is 0. For example, with 2 items and index 2 the code is 1000.
        if ((mAdState != State_CGIED)
                || (mPlayUrlList == null)
                || (mCurPlayIndex >= mPlayUrlList.size())) {
            QLogUtil
                    .printTag(FILE_NAME, 0, 10, TAG,
                            "doPlayForSinglePlay, adstate:" + mAdState + ", index:"
                                    + mCurPlayIndex);
            adRelease(SkipReason.PLAY_FAILED);
            mAdState = State_Err;
            if (mVideoAdListener != null) {
                if ((mPlayUrlList != null) && (mCurPlayIndex < mPlayUrlList.size())) {
                    mVideoAdListener
                            .onPlayAdError(1001, 0);
                } else {
                    mVideoAdListener.onPlayAdError(1000, 0);
                }
            }
            return;
        }

        try {
            QLogUtil
                    .printTag(FILE_NAME, 0, 40, TAG,
                            "doPlayForSinglePlay, Ad doPlay");
            // An empty URL for this item is turned into an exception, so it takes the same 1002
            // path as a failed open.
            if (TextUtils.isEmpty(mPlayUrlList.get(mCurPlayIndex).getPlayUrl())) {
                throw new Exception("url is NULL");
            }
            playerReset();
            mAdState = State_PREPARING;
            mCurrentCdnUrl = mPlayUrlList.get(mCurPlayIndex).getPlayUrl();
            mMediaPlayer.openPlayerByURL(mCurrentCdnUrl, null, 0L, 0L);
        } catch (Exception e) {
            QLogUtil
                    .e(TAG, e);
            QLogUtil
                    .printTag(FILE_NAME, 0, 10, TAG,
                            "doPlayForSinglePlay, exception happed " + e.toString());
            int duration = mAd.getAdPlayedDuration();
            adRelease(SkipReason.PLAY_FAILED);
            mAdState = State_Err;
            if (mVideoAdListener != null) {
                mVideoAdListener
                        .onPlayAdError(1002, duration);
            }
        }
    }

    /**
     * Runs when the SDK returns its items. It accepts them only while the request is pending
     * (State_CGIING) and the array is non-empty. Otherwise the ad ends as a completion with played
     * duration 0, and -1 keeps the countdown from starting. This also covers an ad that arrives
     * during sleep, because the state is then State_Sleep.
     */
    private int handleOnReceiveAd(Message msg) {
        synchronized (mLock) {
            mAdItemArray = (VideoFile[]) msg.obj;

            if ((mAdState != State_CGIING)
                    || (mAdItemArray == null)
                    || (mAdItemArray.length <= 0)) {
                QLogUtil
                        .printTag(FILE_NAME, 0, 10, TAG,
                                "handleOnReceiveAd, state: " + mAdState);
                adRelease(SkipReason.OTHER_REASON);
                mAdState = State_ONCOMPLETE;
                if (mVideoAdListener != null) {
                    mVideoAdListener.onAdCompletion(0);
                }
                return -1;
            }

            mAdState = State_CGIED;

            List<String> urllist = new ArrayList<>();
            // get(0) requires every item to carry at least one URL. For example, durations of
            // 15000 and 10000 raise mAllDuration by 25000.
            for (int i = 0; i < mAdItemArray.length; i++) {
                mAllDuration += mAdItemArray[i].getDuration();
                urllist.add(mAdItemArray[i].getUrlList().get(0));
            }

            if (mVideoAdListener != null) {
                // The countdown length is read again from the config, giving the same scaled value
                // that handleLoadAd stored.
                int time =
                        MediaPlayerConfig.getAdConfig(mVideoInfo.getCid()).play_mid_ad_countdown_time
                                * 1000;
                mVideoAdListener.onReceivedAd(urllist, mAllDuration, time);
            }
        }

        QLogUtil
                .printTag(FILE_NAME, 0, 40, TAG,
                        "handleOnReceiveAd, finish.");
        return 0;
    }

    /**
     * Runs once the countdown ends. It chooses joint or single playback, and whether to route the
     * items through the local proxy download of the FactoryManager play manager, then opens the
     * first URL. Exceptions that escape the packing steps end the ad with PLAY_FAILED and error
     * 999; failures while opening are handled inside the doPlay methods.
     */
    private void handleOpenAd() {
        synchronized (mLock) {

            // Any state other than CGIED here ends the ad with error 1001 and duration 0.
            if (mAdState != State_CGIED) {
                QLogUtil
                        .printTag(FILE_NAME, 0, 10, TAG,
                                "handleOpenAd, state: " + mAdState);
                adRelease(SkipReason.OTHER_REASON);
                mAdState = State_Err;
                if (mVideoAdListener != null) {
                    mVideoAdListener.onPlayAdError(1001, 0);
                }

                return;
            }

            List<String> urllist = new ArrayList<>();

            // isCached stays true only when every item reports itself cached; one uncached item is
            // enough to reach the proxy path when the other conditions allow it.
            boolean isCached = true;
            for (int i = 0; i < mAdItemArray.length; i++) {
                urllist.add(mAdItemArray[i].getUrlList().get(0));
                if (!mAdItemArray[i].isCached()) {
                    isCached = false;
                }
            }

            //单个流式广告文件不使用joint play
            boolean isStreamingAd = false;
            if ((mAdItemArray.length == 1) && (mAdItemArray[0].isStreaming())) {
                isStreamingAd = true;
            }

            MediaPlayerConfig.AdConfig adConfig =
                    MediaPlayerConfig.getAdConfig(mVideoInfo.getCid());

            //使用独立进程播放并且支持joint play以及不是流式广告时才使用joint play
            if (!MediaPlayerConfig.AdConfig.mid_ad_player.equalsIgnoreCase("self")
                    || !PlayerStrategy.isSelfPlayerAvailable(mCtx)
                    || !MediaPlayerConfig.AdConfig.use_joint_play
                    || isStreamingAd) {
                // Once cleared it is never set back, so completion, force skip and position use
                // single mode for the rest of this ad.
                mUseJointPlay = false;
            }
            try {
                //全部已缓存或不满足本地代理下载条件时直接播放
                if (isCached
                        || !adConfig.is_use_download
                        || !MediaPlayerConfig.PlayerConfig.use_proxy
                        || FactoryManager.getPlayManager() == null
                        || !FactoryManager.getPlayManager().isExistP2P()
                        || PlayerStrategy.IS_TV) {
                    if (mUseJointPlay) {
                        doPlayForJointPlay(VideoAdUtils.PackUrlForJointPlay(mAdItemArray));
                        return;
                    }
                    // Single mode builds the per-item list that mCurPlayIndex walks, starting from
                    // index 0.
                    mPlayUrlList = VideoAdUtils.PackUrlForSinglePlay(mAdItemArray);
                    doPlayForSinglePlay();
                    return;
                }

                QLogUtil
                        .printTag(FILE_NAME, 0, 40, TAG, "use download local proxy ");

                if (PlayerStrategy.IS_TV
                        //TV 设备 & HLS广告文件
                        && isStreamingAd
                        && FactoryManager.getPlayManager() != null) {
                    QLogUtil
                            .printTag(FILE_NAME, 0, 40, TAG, "TV & HLS");
                    FactoryManager.getPlayManager().setCookie(mUserInfo.getLoginCookie());
                    FactoryManager.getPlayManager().pushEvent(6);
                    mPlayUrlList = VideoAdUtils.PackUrlForSinglePlay(mAdItemArray);
                    int taskID = FactoryManager.getPlayManager()
                            .StartPlayByUrl(0, 3, 2, "", "", 0, false, TencentVideo.getStaGuid(),
                                    0, 0, mPlayUrlList.get(0).getPlayUrl());
                    String string = FactoryManager.getPlayManager()
                            .buildPlayURLMP4(taskID, false);
                    if (!TextUtils.isEmpty(string)) {
                        mPlayUrlList.get(0).setPlayUrl(string);
                    }
                    doPlayForSinglePlay();
                } else if (FactoryManager.getPlayManager() != null) {
                    //使用本地代理下载
                    FactoryManager.getPlayManager().setCookie(mUserInfo.getLoginCookie());
                    FactoryManager.getPlayManager().pushEvent(6);
                    // All items go to the proxy as one online URL. Its reply, when not empty, is
                    // XML that is parsed and passed with the items to the packer; an empty reply
                    // falls back to packing the items alone.
                    String dwUrl = VideoAdUtils.PackOnlineUrlForDW(mAdItemArray);
                    String dwXmlString = FactoryManager.getPlayManager().startAdvPlay(dwUrl);
                    if (mUseJointPlay) {
                        //使用兼容性连续播放
                        if (TextUtils.isEmpty(dwXmlString)) {
                            //使用url pack
                            String playUrlList = VideoAdUtils.PackUrlForJointPlay(mAdItemArray);
                            doPlayForJointPlay(playUrlList);
                        } else {
                            //使用xml pack
                            ArrayList<VideoAdUtils.DwReturnVInfo> infoList = VideoAdUtils
                                    .parseDwXml(dwXmlString);
                            String playUrlList = VideoAdUtils
                                    .PackUrlForJointPlay(mAdItemArray, infoList);
                            doPlayForJointPlay(playUrlList);
                        }
                    } else {
                        if (TextUtils.isEmpty(dwXmlString)) {
                            //使用url pack
                            mPlayUrlList = VideoAdUtils.PackUrlForSinglePlay(mAdItemArray);
                        } else {
                            //使用xml pack
                            ArrayList<VideoAdUtils.DwReturnVInfo> infoList = VideoAdUtils
                                    .parseDwXml(dwXmlString);
                            mPlayUrlList = VideoAdUtils
                                    .PackUrlForSinglePlay(mAdItemArray, infoList);
                        }
                        doPlayForSinglePlay();
                    }
                }
            } catch (Exception e) {
                QLogUtil
                        .printTag(FILE_NAME, 0, 10, TAG,
                                "onReceiveAd, pack Exception");
                adRelease(SkipReason.PLAY_FAILED);
                mAdState = State_Err;
                if (mVideoAdListener != null) {
                    mVideoAdListener.onPlayAdError(999, 0);
                }
            }
        }

        QLogUtil
                .printTag(FILE_NAME, 0, 40, TAG,
                        "handleOpenAd, finish.");
    }

    /**
     * Leaves State_Sleep when a new surface exists and restores the saved state. From CGIED the
     * countdown restarts. From any player state the player is rebuilt with the saved type and
     * reopened at mBreakPosition, which was saved only if the surface was lost during PLAYING or
     * PAUSE. Any other saved state, such as CGIING, is only restored.
     */
    private void handleResumePlayer(Message msg) {
        if (mAdState != State_Sleep) {
            return;
        }

        //重新开始广告
        mAdState = mLastState;
        mLastState = State_IDLE;
        switch (mAdState) {
            case State_CGIED:
                //开始计时事件
                if (mEvHandler != null) {
                    // The remaining countdown was kept in mMidPlayCountdownTimes when the surface
                    // went away. Ticks resume from that value, and a count that has already run
                    // out opens the ad on the next tick.
                    Utils.sendMessageDelay(mEvHandler, Event_DownCount, 0, 0, null,
                            DownCountInterval);
                }
                break;
            case State_PREPARING:
            case State_PREPARED:
            case State_PLAYING:
            case State_PAUSE:
                //重新创建播放器，从断点继续播放
                mResumePlayer = true;
                try {
                    // playerCreate, not playerReset, is used because handleStopPlay has already
                    // stopped the old player.
                    playerCreate(curPlayerID);
                    // The state must read PREPARING before the open, because handleAdOnPrepared
                    // ends the ad if the prepared event finds any other state.
                    mAdState = State_PREPARING;
                    mMediaPlayer.openPlayerByURL(mCurrentCdnUrl, null, mBreakPosition, 0L);
                } catch (Exception e) {

                    QLogUtil
                            .e(TAG, e);
                    QLogUtil
                            .printTag(FILE_NAME, 0, 40, TAG,
                                    "doPlayForJointPlay, exception happed " + e.toString());

                    int duration = mAd.getAdPlayedDuration();
                    adRelease(SkipReason.PLAY_FAILED);
                    mAdState = State_Err;
                    if (mVideoAdListener != null) {
                        mVideoAdListener
                                .onPlayAdError(1002,
                                        duration);
                    }
                }
                break;
            default:
                break;
        }

    }

    /**
     * Called when the surface is destroyed. It saves the current state and enters State_Sleep.
     * Pending countdown ticks are removed; a playing or paused player records its position and is
     * stopped; a preparing or prepared player is only stopped.
     */
    private void handleStopPlay(Message msg) {
        mLastState = mAdState;
        mAdState = State_Sleep;
        switch (mLastState) {
            case State_CGIED:
                //移除掉当前计时事件
                if (mEvHandler != null) {
                    mEvHandler.removeMessages(Event_DownCount);
                }
                break;
            case State_PLAYING:
            case State_PAUSE:
                //记住当前播放位置
                if (mMediaPlayer != null) {
                    mBreakPosition = mMediaPlayer.getCurrentPostion();
                }
                playerRelease();
                break;
            case State_PREPARING:
            case State_PREPARED:
                playerRelease();
                break;
            default:
                break;
        }
    }

    /**
     * With isLoadAd true it starts the countdown; otherwise it runs one tick. It returns 1 only
     * when the time has run out, and then it schedules no further tick. The value given to the
     * countdown view is never below 1000.
     */
    private int handleDownCount(boolean isLoadAd) {
        synchronized (mLock) {
            if (isLoadAd) {
                if (mAdCountdownView != null
                        //使用自己倒计时组件
                        && PlayerStrategy.IS_USE_OWN_MIDAD_COUNTDOWN) {
                    mAdCountdownView.setCountDown(
                            mMidPlayCountdownTimes < 1000 ? 1000 : mMidPlayCountdownTimes);
                    mAdCountdownView.attachTo((ViewGroup) mDispView);
                }

                if (mVideoAdListener != null) {
                    mVideoAdListener.onAdCountDown(mMidPlayCountdownTimes);
                }
            } else {
                //倒计时结束
                if (mMidPlayCountdownTimes <= 0) {
                    if (mAdCountdownView != null) {
                        //使用自己倒计时组件
                        if (PlayerStrategy.IS_USE_OWN_MIDAD_COUNTDOWN) {
                            mAdCountdownView.close();
                            mAdCountdownView = null;
                        }
                    }

                    if (mVideoAdListener != null) {
                        mVideoAdListener.onAdCountDownCompletion();
                    }

                    return 1;
                }

                // For example, 3000 counts down 2800, 2600 and so on to 0 over 15 ticks; the 16th
                // tick, about 3200 ms after the start, sees 0 and returns 1. A configured
                // countdown of 0 opens the ad on the first tick, 200 ms after the ad arrives.
                mMidPlayCountdownTimes -= DownCountInterval;
                if (mAdCountdownView != null) {
                    //使用自己倒计时组件
                    if (PlayerStrategy.IS_USE_OWN_MIDAD_COUNTDOWN) {
                        mAdCountdownView.setCountDown(
                                mMidPlayCountdownTimes < 1000 ? 1000 : mMidPlayCountdownTimes);
                    }
                }

                if (mVideoAdListener != null) {
                    mVideoAdListener.onAdCountDown(mMidPlayCountdownTimes);
                }
            }

            // Reached at the start and on every tick that did not finish, so exactly one tick is
            // pending while counting.
            if (mEvHandler != null) {
                Utils.sendMessageDelay(mEvHandler, Event_DownCount, 0, 0, null, DownCountInterval);
            }

            return 0;
        }
    }


    /**
     * Handles the player's prepared event. It returns 0 when the caller should start playback
     * (joint mode, or the first single item) and -1 otherwise. Later single items are started here
     * without a second onAdStartPlay, and a wrong state ends the ad with 1002.
     */
    private int handleAdOnPrepared(Message msg) {
        synchronized (mLock) {
            if (mAdState != State_PREPARING) {
                QLogUtil
                        .printTag(FILE_NAME, 0, 10, TAG,
                                "handleAdOnPrepared, state: " + mAdState);
                int duration = mAd.getAdPlayedDuration();
                adRelease(SkipReason.PLAY_FAILED);
                mAdState = State_Err;
                if (mVideoAdListener != null) {
                    mVideoAdListener.onPlayAdError(1002,
                            duration);
                }

                return -1;
            }

            mAdState = State_PREPARED;
            if (mResumePlayer && mVideoAdListener != null) {
                mVideoAdListener.onAdCountDownCompletion();
                mResumePlayer = false;
            }

            // Joint mode informs the SDK and the listener on every prepare, including the one
            // after a rebuild; single mode does so only for item 0.
            if (mUseJointPlay) {
                mAd.informAdPrepared();
                if (mVideoAdListener != null) {
                    mVideoAdListener.onAdPrepared(0, mAllDuration);
                }
            } else
            {
                if (mCurPlayIndex == 0) {
                    mAd.informAdPrepared();
                    if (mVideoAdListener != null) {
                        mVideoAdListener.onAdPrepared(0, mAllDuration);
                    }
                } else {
                    //非第一项直接开始播放
                    try {
                        mMediaPlayer.start();
                        mAdState = State_PLAYING;
                    } catch (Exception e) {
                        QLogUtil
                                .printTag(FILE_NAME, 0, 10, TAG,
                                        "Ad start exception! " + e.toString());
                        int duration = mAd.getAdPlayedDuration();
                        adRelease(SkipReason.PLAY_FAILED);
                        mAdState = State_Err;
                        if (mVideoAdListener != null) {
                            mVideoAdListener
                                    .onPlayAdError(1002,
                                            duration);
                        }
                    }

                    // -1 keeps the handler from calling handleStartPlay, which would attach the
                    // overlay and report onAdStartPlay a second time.
                    return -1;
                }
            }
        }

        return 0;
    }

    /**
     * Ends the ad on any player error unless the state is IDLE. The skip is reported here, with a
     * reason chosen from the event id, so adRelease gets null to avoid a second report. The
     * listener receives the player's last error number (0 when there is no player) and the played
     * duration, read while mAd still exists.
     */
    private void handlePlayerError(Message msg) {
        synchronized (mLock) {

            if (mAdState == State_IDLE) {
                QLogUtil
                        .printTag(FILE_NAME, 0, 10, TAG,
                                "handlePlayerError, state: " + mAdState);
                return;
            }

            int duration = 0;
            if (mAd != null) {
                duration = mAd.getAdPlayedDuration();

                //超时类错误按卡顿上报
                if ((2042 == msg.what
                        || 2041 == msg.what
                        || 1011 == msg.what
                        || 1010 == msg.what
                        || 1009 == msg.what
                        || 1016 == msg.what)) {
                    mAd.informAdSkipped(SkipReason.PLAY_STUCK);
                } else {
                    mAd.informAdSkipped(SkipReason.PLAY_FAILED);
                }
            }
            if (mVideoAdListener != null) {
                int errCode = 0;
                if (mMediaPlayer != null) {
                    errCode = mMediaPlayer.getLastErrNO();
                }
                mVideoAdListener.onPlayAdError(errCode, duration);
            }
            adRelease(null);
            mAdState = State_Err;
        }
    }

    /**
     * Handles the end of playback: in single mode with items left it plays the next one, otherwise
     * it finishes the ad. Finishing tells the SDK through informAdFinished, calls adRelease(null)
     * because this is not a skip, and reports onAdCompletion with the played duration. For
     * example, with 3 items, completions at index 0 and 1 advance and the completion at index 2
     * finishes; in joint mode the first completion finishes.
     */
    private void handleOnComplete(Message msg) {
        synchronized (mLock) {
            if (mAdState == State_IDLE) {
                QLogUtil
                        .printTag(FILE_NAME, 0, 10, TAG,
                                "handleOnComplete, state: " + mAdState);
                return;
            }

            //非join play 并且 不是最后一项 继续播放下一项
            if (!mUseJointPlay && (mUseJointPlay || mCurPlayIndex != mPlayUrlList.size() - 1)) {

                mCurPlayIndex++;

                // Set back to CGIED because doPlayForSinglePlay proceeds only from that state.
                mAdState = State_CGIED;

                doPlayForSinglePlay();
            } else {
                int duration = 0;
                if (mAd != null) {
                    duration = mAd.getAdPlayedDuration();
                    mAd.informAdFinished();
                }
                adRelease(null);
                mAdState = State_ONCOMPLETE;
                if (mVideoAdListener != null) {
                    mVideoAdListener.onAdCompletion(duration);
                }
            }
        }
    }

    /**
     * Starts or resumes playback from PREPARED or PAUSE. PLAYING returns without doing anything,
     * and any other state ends the ad with 1001. The overlay is attached on the main thread
     * because it touches views, using local copies of mAd and mDispView, so a later release on
     * this thread does not change the references the posted task uses.
     */
    private void handleStartPlay() {
        synchronized (mLock) {
            if ((mAdState != State_PREPARED) && (mAdState != State_PAUSE)
                    && (mAdState != State_PLAYING)) {
                QLogUtil
                        .printTag(FILE_NAME, 0, 10, TAG,
                                "handleStartPlay, state: " + mAdState);
                adRelease(SkipReason.OTHER_REASON);
                mAdState = State_Err;
                if (mVideoAdListener != null) {
                    mVideoAdListener.onPlayAdError(1001, 0);
                }

                return;
            }

            if (mAdState == State_PLAYING) {
                return;
            }


            if ((mDispView != null) && (mDispView instanceof ViewGroup)) {
                final VideoMidAdCgiImpl tmpAd = mAd;
                final IVideoViewBase tmpView = mDispView;
                ThreadUtil.postRunnableOnMainThread(new Runnable() {

                    @Override
                    public void run() {
                        try {
                            tmpAd.attachTo((ViewGroup) tmpView);
                            ((ViewGroup) tmpView).setBackgroundColor(Color.BLACK);
                        } catch (Exception e) {
                        }
                    }
                });
            }


            mAdState = State_PLAYING;
            try {
                mMediaPlayer.start();
            } catch (Exception e) {
                QLogUtil
                        .e(TAG, e);
            }

            if (mVideoAdListener != null) {
                mVideoAdListener.onAdStartPlay();
            }
        }
    }

    /**
     * Pauses only from PLAYING; any other state is logged and left unchanged.
     */
    private void handlePause() {
        synchronized (mLock) {

            if (mAdState != State_PLAYING) {
                QLogUtil
                        .printTag(FILE_NAME, 0, 10, TAG,
                                "handlePause, state: " + mAdState);
                return;
            }

            mAdState = State_PAUSE;
            try {
                mMediaPlayer.pause();
            } catch (Exception e) {
                QLogUtil
                        .e(TAG, e);
            }
        }
    }

    /**
     * Handles skipAd from the host. Outside IDLE it marks the ad complete, removes any pending
     * countdown tick so handleOpenAd never runs, and releases with USER_SKIP. No listener callback
     * is sent.
     */
    private void handleSkipAd(Message msg) {
        synchronized (mLock) {

            if (mAdState == State_IDLE) {
                QLogUtil
                        .printTag(FILE_NAME, 0, 10, TAG,
                                "handleSkipAd, state: " + mAdState);
            } else {
                mAdState = State_ONCOMPLETE;
                if (mEvHandler != null) {
                    mEvHandler.removeMessages(Event_DownCount);
                }
                adRelease(SkipReason.USER_SKIP);
            }
        }
    }

    /**
     * Seeks only once a prepared player exists; arg1 and arg2 come from onSeekAd as the seek time
     * and a fixed 2, passed through unchanged.
     */
    private void handleSeekTo(Message msg) {
        synchronized (mLock) {

            if ((mAdState == State_PREPARED) || (mAdState == State_PLAYING)
                    || (mAdState == State_PAUSE)) {
                try {
                    mMediaPlayer.seekTo(msg.arg1, msg.arg2);
                } catch (Exception e) {
                    QLogUtil
                            .e(TAG, e);
                }
            } else {
                QLogUtil
                        .printTag(FILE_NAME, 0, 10, TAG,
                                "handleSeekTo, state: " + mAdState);
            }
        }
    }

    /**
     * Handles a skip requested by the SDK. Skip-all ends the ad at once and reports completion
     * with 0. Otherwise joint mode asks the player for its next clip, and single mode moves to the
     * next item or, past the last one, finishes with both informAdFinished and a FORCE_SKIP
     * report. For example, with 2 items at index 1 the index becomes 2, equal to the size, so the
     * ad finishes.
     */
    private void handleOnForceSkipAd(Message msg) {
        synchronized (mLock) {

            if (mAdState == State_IDLE) {
                QLogUtil
                        .printTag(FILE_NAME, 0, 10, TAG,
                                "handleOnForceSkipAd, state: " + mAdState);
                return;
            }
            // Unboxes the Boolean posted by onForceSkipAd, which always boxes a primitive, so it
            // is never null.
            boolean skipAll = (boolean) msg.obj;
            QLogUtil
                    .printTag(FILE_NAME, 0, 40, TAG,
                            "handleOnForceSkipAd: skipAll: " + skipAll);

            if (skipAll) {
                if (mAdState == State_PLAYING) {
                    try {
                        mMediaPlayer.pause();
                    } catch (Exception e) {
                        QLogUtil
                                .e(TAG, e);
                    }
                }

                mAdState = State_ONCOMPLETE;

                adRelease(SkipReason.FORCE_SKIP);

                if (mVideoAdListener != null) {
                    mVideoAdListener.onAdCompletion(0);
                }
            } else {
                if (mUseJointPlay) {
                    if (mMediaPlayer != null) {
                        try {
                            mMediaPlayer.seekToNextClip();
                        } catch (Exception e) {
                            QLogUtil
                                    .e(TAG, e);
                        }
                    }
                } else
                //强制跳过当前项，播放下一项
                {
                    mCurPlayIndex++;
                    if (mCurPlayIndex == mPlayUrlList.size()) {
                        int duration = 0;
                        if (mAd != null) {
                            duration = mAd.getAdPlayedDuration();
                            mAd.informAdFinished();
                        }
                        mAdState = State_ONCOMPLETE;
                        adRelease(SkipReason.FORCE_SKIP);
                        if (mVideoAdListener != null) {
                            mVideoAdListener.onAdCompletion(duration);
                        }
                    } else {
                        mAdState = State_CGIED;
                        doPlayForSinglePlay();
                    }
                }
            }
        }
    }

    /**
     * Decides whether a skip tap is allowed by comparing mAd.getVideoDuration with
     * min_videosize_for_can_skip_video. Only when the video is shorter and is not a specially
     * handled warner video is USER_SKIP reported, the player paused and true passed to
     * onClickSkip; every other case passes false and leaves playback alone. mAdState does not
     * change, even on the pausing branch.
     */
    private void handleOnSkipAdClicked(Message msg) {
        synchronized (mLock) {

            if (mAdState == State_IDLE) {
                QLogUtil
                        .printTag(FILE_NAME, 0, 10, TAG,
                                "handleOnSkipAdClicked, state: " + mAdState);
                return;
            }


            MediaPlayerConfig.AdConfig adConfig = MediaPlayerConfig
                    .getAdConfig(mVideoInfo.getCid());
            // With no config for this cid the tap is ignored and the listener hears nothing.
            if (adConfig == null) {
                QLogUtil
                        .printTag(FILE_NAME, 0, 10, TAG,
                                "handleOnSkipAdClicked, config is null ");
                return;
            }

            int videoDuration = 0;
            if (mAd != null) {
                // When mAd is already released this stays 0, which takes the shorter-video branch,
                // and the pause and onClickSkip with true still happen.
                videoDuration = mAd.getVideoDuration();
            }
            QLogUtil
                    .printTag(FILE_NAME, 0, 40, TAG,
                            "handleOnSkipAdClicked, videoDuration: " + videoDuration
                                    + "minvideosize_skip: "
                                    + adConfig.min_videosize_for_can_skip_video);

            int duration = 0;
            if (mAd != null) {
                duration = mAd.getAdPlayedDuration();
            }
            if (videoDuration < adConfig.min_videosize_for_can_skip_video) {
                if ((mAd != null) && (mAd.isWarnerVideo())
                        && (adConfig.isSpecielDealForSkipWarner)) {
                    if (mVideoAdListener != null) {
                        mVideoAdListener.onClickSkip(duration, false, mAd.isWarnerVideo());
                    }
                } else {
                    if (mAd != null) {
                        mAd.informAdSkipped(SkipReason.USER_SKIP);
                    }
                    try {
                        mMediaPlayer.pause();
                    } catch (Exception e) {
                    }

                    if (mVideoAdListener != null) {
                        mVideoAdListener.onClickSkip(duration, true,
                                (mAd != null) && mAd.isWarnerVideo());
                    }
                }
            } else {
                if (mVideoAdListener != null && mAd != null) {
                    mVideoAdListener.onClickSkip(duration, false, mAd.isWarnerVideo());
                }
            }
        }
    }


    private void handleOnWarnerTipClick(Message msg) {
        synchronized (mLock) {

            if (mAdState == State_IDLE) {
                QLogUtil
                        .printTag(FILE_NAME, 0, 10, TAG,
                                "handleOnWarnerTipClick, state: " + mAdState);
                return;
            }
            QLogUtil
                    .printTag(FILE_NAME, 0, 40, TAG, "handleOnWarnerTipClick.");
            if (mVideoAdListener != null) {
                mVideoAdListener.onWarnerTipClick();
            }
        }
    }

    /**
     * Handles a back tap from the ad view. In landscape it asks the host to leave full screen;
     * otherwise it reports a return with the played duration. If mAd has already been released,
     * the exception from the null access is caught, the duration stays 0 and onReturnClick still
     * fires from the finally block.
     */
    private void handleOnReturnClicked(Message msg) {
        synchronized (mLock) {

            if (mAdState == State_IDLE) {
                QLogUtil
                        .printTag(FILE_NAME, 0, 10, TAG,
                                "handleOnResumeApplied, state: " + mAdState);
                return;
            }
            if (null != mCtx && null != mCtx.getResources()
                    && mCtx.getResources().getConfiguration().orientation
                    == Configuration.ORIENTATION_LANDSCAPE) {
                QLogUtil
                        .printTag(FILE_NAME, 0, 40, TAG,
                                "handleOnReturnClicked ORIENTATION_LANDSCAPE, exit fullscreen");
                if (mVideoAdListener != null) {
                    mVideoAdListener.onExitFullScreenClick();
                }
            } else {
                QLogUtil.printTag(FILE_NAME, 0, 40, TAG, "handleOnReturnClicked, return");
                int duration = 0;
                try {
                    duration = mAd.getAdPlayedDuration();
                } catch (Exception e) {
                    QLogUtil
                            .e(TAG, e);
                } finally {
                    if (mVideoAdListener != null) {
                        mVideoAdListener.onReturnClick(duration);
                    }
                }
            }
        }

    }

    /**
     * Resumes only from PAUSE; unlike handleStartPlay it neither attaches the overlay nor sends
     * onAdStartPlay.
     */
    private void handleOnResumeApplied(Message msg) {
        synchronized (mLock) {
            if (mAdState == State_IDLE) {
                QLogUtil
                        .printTag(FILE_NAME, 0, 10, TAG,
                                "handleOnResumeApplied, state: " + mAdState);
                return;
            }

            if (mAdState == State_PAUSE) {
                mAdState = State_PLAYING;
                try {
                    mMediaPlayer.start();
                } catch (Exception e) {
                    QLogUtil
                            .e(TAG, e);
                }
            }
        }
    }

    /**
     * Pauses only from PLAYING, so a repeated request leaves the state unchanged.
     */
    private void handleOnPauseApplied(Message msg) {
        synchronized (mLock) {

            if (mAdState == State_IDLE) {
                QLogUtil
                        .printTag(FILE_NAME, 0, 10, TAG,
                                "handleOnPauseApplied, state: " + mAdState);
                return;
            }

            QLogUtil
                    .printTag(FILE_NAME, 0, 40, TAG,
                            "handleOnPauseApplied, state:" + mAdState);
            if (mAdState == State_PLAYING) {
                mAdState = State_PAUSE;
                try {
                    mMediaPlayer.pause();
                } catch (Exception e) {
                    QLogUtil
                            .e(TAG, e);
                }
            }
        }
    }

    /**
     * The listener hears of the landing page before the ad is paused; handleOnLandingViewClosed
     * later resumes only if the state is still PAUSE.
     */
    private void handleOnLandingViewWillPresent(Message msg) {
        synchronized (mLock) {

            if (mAdState == State_IDLE) {
                QLogUtil
                        .printTag(FILE_NAME, 0, 10, TAG,
                                "handleOnLandingViewWillPresent, state: " + mAdState);
                return;
            }
            if (mVideoAdListener != null) {
                mVideoAdListener.onClickDetail();
            }
            QLogUtil
                    .printTag(FILE_NAME, 0, 40, TAG,
                            "handleOnLandingViewWillPresent, state:" + mAdState);
            if (mAdState == State_PLAYING) {
                mAdState = State_PAUSE;
                try {
                    mMediaPlayer.pause();
                } catch (Exception e) {
                    QLogUtil
                            .e(TAG, e);
                }
            }
        }
    }

    /**
     * Resumes from PAUSE whatever caused the pause, then notifies the listener even when nothing
     * was resumed.
     */
    private void handleOnLandingViewClosed(Message msg) {
        synchronized (mLock) {

            if (mAdState == State_IDLE) {
                QLogUtil
                        .printTag(FILE_NAME, 0, 10, TAG,
                                "handleOnLandingViewClosed, state: " + mAdState);
                return;
            }
            QLogUtil
                    .printTag(FILE_NAME, 0, 40, TAG,
                            "handleOnLandingViewClosed, state:" + mAdState);
            if (mAdState == State_PAUSE) {
                mAdState = State_PLAYING;
                try {
                    mMediaPlayer.start();
                } catch (Exception e) {
                    QLogUtil
                            .e(TAG, e);
                }
            }

            if (mVideoAdListener != null) {
                mVideoAdListener.onLandingViewClosed();
            }
        }
    }

    private void handleOnFullScreenClicked(Message msg) {
        synchronized (mLock) {

            if (mAdState == State_IDLE) {
                QLogUtil
                        .printTag(FILE_NAME, 0, 10, TAG,
                                "handleOnFullScreenClicked, state: " + mAdState);
                return;
            }

            if (mVideoAdListener != null) {
                mVideoAdListener.onFullScreenClick();
            }
        }
    }

    /**
     * The SDK reports that the ad request failed. Codes 101 and 200 set mIsNeedCallAdReport, and
     * the listener receives the code with a flag that is true only for 200. This also runs in
     * State_Sleep, because the handler lets Event_OnFailed through.
     */
    private void handleOnFailed(Message msg) {
        synchronized (mLock) {

            if (mAdState == State_IDLE) {
                QLogUtil
                        .printTag(FILE_NAME, 0, 10, TAG,
                                "handleOnFailed, state: " + mAdState);
                return;
            }

            // msg.obj is the AdError passed to onFailed.
            AdError error = (AdError) msg.obj;
            if ((error.getCode() == 101)
                    || (error.getCode() == 200)) {
                mIsNeedCallAdReport = true;
            }
            adRelease(SkipReason.OTHER_REASON);
            mAdState = State_Err;
            if (mVideoAdListener != null) {
                mVideoAdListener.onGetAdError(error.getCode(),
                        error.getCode() == 200);
            }
        }
    }

    /**
     * Stores the new gain sent by the SDK and applies it only once the state is past PREPARING.
     * Before that, playerCreate applies the stored gain when it builds the player. For example, a
     * change to 0.5 in CGIED is saved and then set on the player created for the first URL.
     */
    private void handleOnVolumeChange(Message msg) {
        synchronized (mLock) {

            if (mAdState == State_IDLE) {
                QLogUtil
                        .printTag(FILE_NAME, 0, 10, TAG,
                                "handleOnVolumeChange, state: " + mAdState);
                return;
            }

            // The cast unboxes the Float that onVolumnChange posted.
            mAudioGain = (float) msg.obj;

            if (mAdState <= State_PREPARING) {
                QLogUtil
                        .printTag(FILE_NAME, 0, 10, TAG,
                                "handlePause, state: " + mAdState);
                return;
            }

            if (mMediaPlayer != null) {
                mMediaPlayer.setAudioGainRatio(mAudioGain);
            }
        }
    }

    /**
     * Posts to the handler thread. It returns -1 and drops the event when mEvHandler is null,
     * which is the case after closeAd and before the constructor creates it.
     */
    private int sendMessage(int event, int arg1, int arg2, Object obj) {
        synchronized (mLock) {
            if (mEvHandler == null) {
                return -1;
            }
            Utils.sendMessage(mEvHandler, event, arg1, arg2, obj);
            return 0;
        }
    }

    /**
     * Position across the whole ad, used by the SDK through reportPlayPosition and by
     * getAdCurrentPosition. It is 0 outside PLAYING, PAUSE and ONCOMPLETE. Joint mode takes the
     * player position directly; single mode adds the durations of the finished items. For example,
     * items of 15000 and 10000, at index 1 with a player position of 3000, give 18000.
     */
    private int getAdPosition() {
        synchronized (mLock) {
            int duration = 0;
            if ((mAdState == State_PLAYING) || (mAdState == State_PAUSE)
                    || (mAdState == State_ONCOMPLETE)) {
                if (mUseJointPlay) {
                    duration = (int) mMediaPlayer.getCurrentPostion();
                } else
                //逐个播放时累加之前各项的时长
                {
                    for (int i = 0; i < mCurPlayIndex; i++) {
                        duration += mPlayUrlList.get(i).getDuration();
                    }
                    duration += mMediaPlayer.getCurrentPostion();
                }
            }

            return duration;
        }
    }

    /**
     * Bridge from the ad SDK. Event callbacks are posted to the handler thread, while getDevice
     * and reportPlayPosition answer synchronously on the caller's thread, the latter through mLock
     * in getAdPosition.
     */
    private AdEventListener mAdListener =
            new AdEventListener() {

                @Override
                public void onReceiveAd(VideoFile[] adVideoItem, int arg3) {
                    sendMessage(Event_OnReceiveAd, arg3, 0, adVideoItem);
                }

                public void onReceiveAdSelector(int index) {

                }

                public void onVolumnChange(float volume) {
                    sendMessage(Event_OnVolumeChange, 0, 0, volume);
                }

                public Object onCustomCommand(String key, Object obj) {
                    return null;
                }

                @Override
                public int getDevice() {
                    return (VcSystemInfo.getPlayerLevel());
                }

                @Override
                public void onFailed(AdError error) {
                    sendMessage(Event_OnFailed, 0, 0, error);
                }

                @Override
                public void onFullScreenClicked() {
                    sendMessage(Event_OnFullScreenClicked, 0, 0, null);
                }

                @Override
                public void onLandingViewClosed() {
                    sendMessage(Event_OnLandingViewClosed, 0, 0, null);
                }

                @Override
                public void onLandingViewPresented() {

                }

                @Override
                public void onLandingViewWillPresent() {
                    sendMessage(Event_OnLandingViewWillPresent, 0, 0, null);
                }

                public void onPauseApplied() {
                    sendMessage(Event_OnPauseApplied, 0, 0, null);
                }

                public void onResumeApplied() {
                    sendMessage(Event_OnResumeApplied, 0, 0, null);
                }

                @Override
                public void onReturnClicked() {
                    sendMessage(Event_OnReturnClicked, 0, 0, null);
                }

                @Override
                public void onSkipAdClicked() {
                    sendMessage(Event_OnSkipAdClicked, 0, 0, null);
                }

                @Override
                public void onWarnerTipClick() {
                    sendMessage(Event_OnWarnerTipClick, 0, 0, null);
                }

                @Override
                public int reportPlayPosition() {
                    int pos = getAdPosition();
                    QLogUtil
                            .printTag(FILE_NAME, 0, 10, TAG, "reportPlayPosition, pos: " + pos);
                    return pos;
                }

                @Override
                public void onForceSkipAd(boolean skipAll) {
                    sendMessage(Event_OnForceSkipAd, 0, 0, skipAll);
                }

                public void onSeekAd(int seekTime) {
                    // arg2 is a fixed 2 that handleSeekTo passes straight to IPlayerBase.seekTo.
                    sendMessage(Event_OnSeekAd, seekTime, 2, null);
                }

                public void onGetTickerInfoList(List<AdCuePoint> list) {

                }

                public void onIvbDestoryed() {

                }
            };


    /**
     * Stores the request parameters under mLock before posting, so handleLoadAd and playerCreate
     * read them on the handler thread. playScene becomes mMidIndex, the index handed to the SDK.
     */
    @Override
    public void loadAd(int playScene, TVK_PlayerVideoInfo videoInfo, String def,
            TVK_UserInfo userInfo) {

        synchronized (mLock) {
            mDef = def;
            mMidIndex = playScene;
            mVideoInfo = videoInfo;
            mUserInfo = userInfo;

            sendMessage(Event_LoadAd, 0, 0, null);
        }
    }

    /**
     * Replaces the reference only. An object already passed to mAd.loadAd stays as it was, and
     * later reads, such as the login cookie in handleOpenAd, use the new one.
     */
    @Override
    public void updateUserInfo(TVK_UserInfo userinfo) {
        synchronized (mLock) {
            mUserInfo = userinfo;
        }
    }

    /**
     * Takes effect only while paused; see the Event_StartPlay case in the handler.
     */
    @Override
    public void startAd() {
        sendMessage(Event_StartPlay, 0, 0, null);
    }

    @Override
    public void pauseAd() {
        sendMessage(Event_PausePlay, 0, 0, null);

    }

    @Override
    public void resumeCountdown() {

    }

    @Override
    public void pauseCountdown() {

    }

    /**
     * Same teardown as closeAd.
     */
    @Override
    public void release() {
        closeAd();
    }

    @Override
    public boolean setOutputMute(boolean mute) {
        return false;
    }

    @Override
    public boolean getOutputMute() {
        return false;
    }

    @Override
    public void setAudioGainRatio(float gain) {
    }

    @Override
    public void closeAdVideoBySurfaceDestroy() {

    }

    /**
     * Created and started in the constructor; closeAd quits it and sets it to null.
     */
    private HandlerThread mInnerThr;
    /**
     * Guards the fields shared between the handler thread and callers. As a field initializer it
     * is set before the constructor body runs.
     */
    private final Object mLock = new Object();
    /**
     * Surface lifecycle drives sleep and wake: a destroyed surface posts Event_BreakPlayer and a
     * new one posts Event_ResumePlayer.
     */
    private IVideoViewBase.IVideoViewCallBack mViewLis = new IVideoViewBase.IVideoViewCallBack() {
        @Override
        public void onVideoViewSize(int viewType, int surfaceType, int width, int height) {

        }

        @Override
        public void onSurfaceCreated(Object holder) {
            sendMessage(Event_ResumePlayer, 0, 0, null);
        }

        @Override
        public void onSurfaceDestory(Object holder) {
            sendMessage(Event_BreakPlayer, 0, 0, null);
        }

        @Override
        public void onSurfaceChanged(Object holder) {

        }
    };

    /**
     * Tears down on the caller's thread under mLock. In IDLE it only stops the thread and
     * unregisters the view callback. Otherwise it also ends the ad with OTHER_REASON, drops the
     * listener so no further callbacks go out, removes every pending message, closes the countdown
     * view and resets to IDLE. After either branch mEvHandler is null, so sendMessage drops later
     * public calls.
     */
    @Override
    public void closeAd() {
        synchronized (mLock) {

            if (mAdState == State_IDLE) {
                QLogUtil
                        .printTag(FILE_NAME, 0, 10, TAG,
                                "closeAd, state: " + mAdState);
                if (mInnerThr != null) {
                    // Messages are not removed first on this branch; quitting the looper discards
                    // those not yet delivered.
                    mInnerThr.quit();
                    mInnerThr = null;
                    mEvHandler = null;
                }
                if (mDispView != null) {
                    mDispView.removeViewCallBack(mViewLis);
                }
                return;
            }


            adRelease(SkipReason.OTHER_REASON);
            mVideoAdListener = null;
            if (mEvHandler != null) {
                mEvHandler.removeCallbacksAndMessages(null);
                mEvHandler = null;
            }

            if (mInnerThr != null) {
                mInnerThr.quit();
                mInnerThr = null;
            }

            mCtx = null;
            if (mDispView != null) {
                mDispView.removeViewCallBack(mViewLis);
            }
            mDispView = null;
            if (mAdCountdownView != null) {
                mAdCountdownView.close();
                mAdCountdownView = null;
            }

            mAdState = State_IDLE;
        }
    }

    @Override
    public void skipAd() {
        sendMessage(Event_SkipAd, 0, 0, null);
    }

    @Override
    public void onSurfaceCreate() {
    }

    @Override
    public boolean isAdMidPagePresent() {
        return false;
    }

    @Override
    public void removeAdMidPage() {

    }

    @Override
    public boolean isContinuePlaying() {
        return false;
    }

    @Override
    public boolean isFirstPlaying() {
        return false;
    }

    /**
     * Callable from any thread; reads the state under mLock.
     */
    @Override
    public boolean isPauseState() {
        synchronized (mLock) {
            boolean ret = mAdState == State_PAUSE;

            return ret;
        }
    }

    @Override
    public boolean isPlayState() {
        synchronized (mLock) {
            boolean ret = mAdState == State_PLAYING;

            return ret;
        }
    }

    @Override
    public boolean isReadyToStart() {
        return false;
    }

    /**
     * Reports USER_RETURN only when the ad failed with code 101 or 200 and mAd still exists.
     */
    @Override
    public void onClickReturn() {
        synchronized (mLock) {
            if ((mAd != null) && (mIsNeedCallAdReport)) {
                QLogUtil
                        .printTag(FILE_NAME, 0, 50, TAG, "onClickReturn");
                mAd.informAdSkipped(SkipReason.USER_RETURN);
            }
        }
    }

    /**
     * Reports the main video as played only under the same condition as onClickReturn.
     */
    @Override
    public void onClickPlay() {
        synchronized (mLock) {
            if ((mAd != null) && (mIsNeedCallAdReport)) {
                QLogUtil
                        .printTag(FILE_NAME, 0, 50, TAG, "onClickPlay");
                mAd.informVideoPlayed();
            }
        }
    }

    /**
     * Total of the item durations, read without mLock; 0 before the ad arrives.
     */
    @Override
    public long getDuration() {
        return mAllDuration;
    }

    @Override
    public long getAdCurrentPosition() {
        return getAdPosition();
    }

    /**
     * Returns false once mAd has been released.
     */
    @Override
    public boolean isCopyRightForWarner() {
        synchronized (mLock) {
            return ((mAd != null) && (mAd.isWarnerVideo()));
        }

    }

    /**
     * Returns the literal "NONE" once mAd has been released.
     */
    @Override
    public String getRequestID() {
        synchronized (mLock) {
            if (mAd != null) {
                return mAd.getRequestId();
            }

            return "NONE";
        }

    }

    @Override
    public int captureImageInTime(int width, int height)
            throws IllegalStateException, IllegalArgumentException, IllegalAccessException {
        return 0;
    }

    /**
     * Forwarded only while the ad exists; after release the map is ignored.
     */
    @Override
    public void setRealTimeStrategy(Map<String, Object> map) {
        synchronized (mLock) {
            if (mAd != null) {
                mAd.triggerInstantUIStrategy(map);
            }
        }
    }

    /**
     * Moves the surface callback from the old view to the new one, so sleep and wake follow the
     * new view, and hands the view to the player if one exists; null is ignored.
     */
    @Override
    public void updatePlayerView(IVideoViewBase dispImpl) {
        synchronized (mLock) {
            if (dispImpl != null) {
                if (mDispView != null) {
                    mDispView.removeViewCallBack(mViewLis);
                }
                mDispView = dispImpl;
                mDispView.addViewCallBack(mViewLis);
                if (mMediaPlayer != null) {
                    mMediaPlayer.updateVideoView(dispImpl);
                }
            }
        }
    }

    @Override
    public void setEnableClick(boolean enable) {
        synchronized (mLock) {
            if (mAd != null) {
                mAd.setEnableClick(enable);
            }
        }
    }

    /**
     * Delegates to the ad while it exists; after release the event is reported as not handled.
     */
    @Override
    public boolean onKeyEvent(KeyEvent event) {
        QLogUtil
                .printTag(FILE_NAME, 0, 40, TAG, "onKeyEvent");
        synchronized (mLock) {
            if (mAd != null) {
                return mAd.onKeyEvent(event);
            }
        }
        QLogUtil
                .printTag(FILE_NAME, 0, 40, TAG, "mAdView is null");
        return false;
    }

    @Override
    public void setVideoAdListener(IVideoMidAdBase.VideoMidAdListener listener) {
        synchronized (mLock) {
            mVideoAdListener = listener;
        }
    }

    /**
     * Forwards only when a player exists; a display given before the first open is not kept for
     * later.
     */
    @Override
    public void setDisplay(Object disp) {
        synchronized (mLock) {

            if (mMediaPlayer != null) {
                mMediaPlayer.setDisplay(disp);
            }
        }
    }
}
