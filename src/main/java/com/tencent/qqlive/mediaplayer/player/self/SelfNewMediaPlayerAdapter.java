/*
 * Drives a native media player through the IPlayerBase interface and keeps its own IDLE,
 * PREPARING, PREPARED, STARTED/PAUSED and STOPPED state, rejecting calls that do not fit that
 * state. Settings made before a player exists are cached in fields and a SparseArray, then
 * replayed into each fresh native instance when openPlayerByURL creates it. Native events arrive
 * on mNativeCallback and are posted to an EventHandler on a pooled HandlerThread. There they
 * become IPlayerBaseCallBack event codes, and error and completion events end in Reset. The
 * decoder is chosen at prepare and start time from the video format, size, API level and
 * configuration, and the video surface is attached once the view reports that its surface is
 * ready.
 */
package com.tencent.qqlive.mediaplayer.player.self;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.SurfaceTexture;
import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.TextureView;

import com.tencent.qqlive.mediaplayer.config.MediaPlayerConfig;
import com.tencent.qqlive.mediaplayer.logic.PlayerStrategy;
import com.tencent.qqlive.mediaplayer.player.IPlayerBase;
import com.tencent.qqlive.mediaplayer.playernative.IPlayerNativeCallBack;
import com.tencent.qqlive.mediaplayer.playernative.PlayerNativeWrapper;
import com.tencent.qqlive.mediaplayer.playernative.VideoFrameParams;
import com.tencent.qqlive.mediaplayer.screenshot.IPlayerImageCapture;
import com.tencent.qqlive.mediaplayer.screenshot.ViewImageCapture;
import com.tencent.qqlive.mediaplayer.utils.HandlerThreadPool;
import com.tencent.qqlive.mediaplayer.utils.QLogUtil;
import com.tencent.qqlive.mediaplayer.utils.Utils;
import com.tencent.qqlive.mediaplayer.utils.VcSystemInfo;
import com.tencent.qqlive.mediaplayer.view.IVideoViewBase;

import java.io.UnsupportedEncodingException;
import java.util.Iterator;
import java.util.Map;

/**
 * Public methods run on the caller's thread while native events are handled on mHandlerThread;
 * both paths read and write mState and mNativePlayer, and start_inner is the only synchronized
 * method.
 */
public class SelfNewMediaPlayerAdapter implements IPlayerBase {

    /**
     * State values are ordered so that start() can treat any value at or below PREPARING as not
     * yet prepared; keep the numeric order if states are added.
     */
    private static final int PLAYERSTATE_IDLE = 10001;
    private static final int PLAYERSTATE_PREPARING = 10002;
    private static final int PLAYERSTATE_PREPARED = 10003;
    private static final int PLAYERSTATE_STARTED = 10004;
    private static final int PLAYERSTATE_PAUSED = 10005;
    private static final int PLAYERSTATE_STOPPED = 10006;

    private static final int MEDIACODEC_SUPPORT = 1;
    private static final int SOFTCODEC_SUPPORT = 2;

    /**
     * Both getMediaCodecCap and getSoftLevel return CODEC_NOT_SUPPORT for a refusal; CODEC_CAP is
     * the positive result of getMediaCodecCap, while getSoftLevel answers SOFTCODEC_SUPPORT
     * instead.
     */
    private static final int CODEC_NOT_SUPPORT = 0;
    private static final int CODEC_CAP = 1;

    private static final String FILE_NAME = "SelfNewMediaPlayerAdapter.java";
    
    /**
     * Reset clears this, so after any stop, error or completion the adapter reports nothing until
     * setPlayerCallBack supplies a callback again.
     */
    private IPlayerBaseCallBack mPlayerBaseCallback = null;
    private int mState;
    private EventHandler mEventHandler;
    /**
     * Keyed by extra-parameter key, and a later set for the same key replaces the earlier entry.
     * Reset does not clear it, so values set once are replayed into every later open on this
     * adapter.
     */
    private SparseArray<ExtraParameters> mExtraParamMap;

    private static final String TAG = "MediaPlayerMgr";
    private Context mContext;
    private int mPlayerID = 0;
    /**
     * Created for each open, then reset, released and nulled by Reset; delegating methods check it
     * for null and fall back to a default.
     */
    private PlayerNativeWrapper mNativePlayer = null;
    private Map<String, String> mHttpHeader = null;

    /**
     * Set by isForcedToShutdownHardwareAcceleration and cleared by Reset, so it has to be set
     * again before each open to have any effect.
     */
    private boolean mIsForcedToSoftware = false;
    private boolean mIsOutputMute = false;
    private float mGainRatio = 1.0f;
    private float mSpeedRatio = 1;
    private boolean mIsLoopback = false;
    private long mStartPosition = 0;
    private long mEndPostiont = 0;
    /**
     * Cached duration, filled by the prepared event and lazily by getDuration and the seek
     * methods; getCurrentPostion uses it to reject positions past the end.
     */
    private long mBaseDuration = 0;
    /**
     * Last accepted playback position. Open seeds it with the requested start position, and it is
     * returned whenever the native position is unavailable or out of range; -1 means no position
     * is known yet.
     */
    private long mBasePosition = -1;
    private int mWidth = 0;
    private int mHeight = 0;
    private IVideoViewBase mViewBase;
    private boolean mIsSetTCPConnectTime = false;
    /**
     * These two deferral flags are consumed by mViewCallBack.onSurfaceCreated: the first makes it
     * start playback, the second makes it pass the new view's surface to the native player.
     */
    private boolean mIsNeedStartWhenSurfaceCreated = false;
    private boolean mIsNeedUpdateViewSurfaceCreated = false;

    /**
     * 0 means no frame output. Values 1 and 2 select different native output settings in
     * setConfigToPlayer, and any value above 0 forces software decoding in initDecoder.
     */
    private int mVideoFrameOutputFormat = 0;
    private int mAudioFrameOutputFormat = 0;

    /**
     * Borrowed from HandlerThreadPool on the first open and returned to it, together with
     * mEventHandler, by Reset.
     */
    private HandlerThread mHandlerThread = null;

    /**
     * Decoder mode reported by native event 30; getPlayerDescriptionId maps 1 to 3 and anything
     * else, including this initial 6, to 2.
     */
    private int mCurrentDecoderMode = 6;
    private boolean mIsOfflinePlay = false;
    
    /**
     * Delay for the on-prepared timeout message 63 that is posted on TV builds; it can be replaced
     * through setExtraParameters with key 46.
     */
    private int mOnPreparedTimeout = MediaPlayerConfig.PlayerConfig.selfplayer_onprepared_timeout_1080p;
    
    /**
     * Throws NullPointerException when callBack is null; the context and view are only stored
     * here, and the native player is not created until openPlayerByURL.
     */
    public SelfNewMediaPlayerAdapter(Context context,
            IPlayerBaseCallBack callBack, IVideoViewBase viewBase) throws Exception {
        if(callBack == null){
            QLogUtil.printTag(FILE_NAME, 0, 10, TAG, "SelfDevelopedMediaPlayer cb is null");
            throw new NullPointerException("cb is null");
        }
        mPlayerBaseCallback = callBack;
        mViewBase = viewBase;
        this.mContext = context;
        mState = PLAYERSTATE_IDLE;
        mIsOfflinePlay = false;
    }

    /**
     * 设置额外的参数
     * 
     * @param key,
     *            参数名，可以是MediaPlayerConfig.MediaPlayer_Opt_Int，也可以是某个扩展的自定义参数名
     * @param value
     */
    @Override
    public void setExtraParameters(int key, int value) {
        // key 46 sets the on-prepared timeout
        if(key == 46){
            // Key 46 is kept only on the adapter; it is neither cached nor forwarded to the native
            // player, and it takes effect at the next openPlayerByURL.
            mOnPreparedTimeout = value;
        }else{
            // All other keys go through the four-argument form, with both long parameters set to
            // 0.
            setExtraParameters(key, value, 0, 0);
        }
    }

    /**
     * 设置额外的参数
     * 
     * @param key,
     *            参数名，可以是MediaPlayerConfig.MediaPlayer_Opt_Int，也可以是某个扩展的自定义参数名
     * @param value
     * @param param2
     * @param param3
     */
    @Override
    public void setExtraParameters(int key, int value, long param2, long param3) {
        if (mExtraParamMap == null) {
            mExtraParamMap = new SparseArray<ExtraParameters>();
        }

        ExtraParameters extraParam = new ExtraParameters(value, param2, param3);
        // The value is stored even when a native player exists, so it is replayed again on the
        // next open after a Reset.
        mExtraParamMap.put(key, extraParam);

        if (mNativePlayer != null) {
            // A live player receives the value at once as well.
            mNativePlayer.setExtraParameters(key, value, param2, param3);
        }
    }

    @Override
    public void setVideoFrameOutput(int type) {
        // Read only when a player is opened and started, so changing it during playback does not
        // affect the current native instance; Reset sets it back to 0.
        mVideoFrameOutputFormat = type;
    }

    @Override
    public void setAudioPcmOutput(int type) {
        // setConfigToPlayer only checks whether this is above 0; unlike the video format, Reset
        // does not clear it.
        mAudioFrameOutputFormat = type;
    }

    /**
     * 
     * @param url
     * @param ipArray
     *            user input ip, null valid
     * @param startPosition
     * @param endPosition
     * @throws Exception
     */
    @Override
    public void openPlayerByURL(final String url, final String[] ipArray,
            final long startPosition, final long endPosition) throws Exception{
        // Same as the five-argument form with proxy mode turned off.
        openPlayerByURL(url, ipArray, startPosition, endPosition, false);
    }

    @Override
    public void openPlayerByURL(final String url, final String[] ipArray,
            final long startPosition,  final long endPosition, final boolean useProxyMode) throws Exception{
        // Any state other than IDLE or STOPPED is rejected. Reset runs before the throw, so a
        // misplaced open also ends the playback that is in progress and drops the callback.
        if(mState != PLAYERSTATE_IDLE && mState != PLAYERSTATE_STOPPED){
            Reset();
            throw new Exception("player error state: " + mState);
        }
        // A null or empty URL also resets the adapter before throwing.
        if(TextUtils.isEmpty(url)){
            Reset();
            throw new Exception("url is null");
        }else{
            int ret;
            // A thread is obtained only when none is held. Reset returns it to the pool, so after
            // a stop, error or completion a new one is obtained here.
            if (mHandlerThread == null) {
                try {
                    mHandlerThread = HandlerThreadPool.getInstance().obtain("TVK_SelfMediaPlayerAdapter");
                    mEventHandler = new EventHandler(mHandlerThread.getLooper());
                }catch(Throwable e){
                    Reset();
                    throw new Exception("thread start failed");
                }
            }
            QLogUtil.printTag(FILE_NAME, 0, 40, TAG, "OpenPlayerByURL enter");
            // A new native wrapper is created for each open; any earlier one has already been
            // released by Reset.
            mNativePlayer = new PlayerNativeWrapper(mContext);
            if(mNativePlayer == null){
                throw new Exception("SelfNewMediaPlayerAdapter, create player instance failed");
            }
            mState = PLAYERSTATE_PREPARING;
            // Seeds the position that getCurrentPostion returns until playback starts; for
            // example, an open at 30000 reports 30000 before the first native read.
            mBasePosition = startPosition;
            // player library: 2 for DLNA xml, 4 for offline, 1 for default
            if (url.startsWith("<?xml")) {
                mPlayerID = mNativePlayer.initPlayer(mNativeCallback, 2);
            } else {
                // Extra parameter key 3 set to 5 selects library type 4. It is read from the
                // cached map, so it must be set before this call.
                if (getExtraIntParam(3, 0) == 5) {
                    mPlayerID = mNativePlayer.initPlayer(mNativeCallback, 4);
                } else {
                    mPlayerID = mNativePlayer.initPlayer(mNativeCallback, 1);
                }
            }
            if (mPlayerID < 0) {
                Reset();
                throw new Exception("apply player id failed, may be so error !!");
            }

            // Must run after initPlayer and before setDataSource and prepareAsync, so that every
            // cached setting reaches the native player before it starts preparing.
            setConfigToPlayer();
            mNativePlayer.setDataSource(url, ipArray, useProxyMode);
            // Sent only when at least one bound is positive; 0 for both leaves the native defaults
            // in place.
            if (startPosition > 0 || endPosition > 0) {
                mNativePlayer.setStartAndEndPosition(startPosition, endPosition);
            }
            
            // On TV builds message 63 is scheduled to fire after mOnPreparedTimeout. The prepared
            // event removes it; if it fires first, the handler stops the player and reports event
            // 2062.
            if(PlayerStrategy.IS_TV && mEventHandler != null){
                mEventHandler.removeMessages(63);
                Utils.sendMessageDelay(mEventHandler, 63, 0, 0, null,
                        mOnPreparedTimeout);
            }
            // Returns at once. The outcome arrives later as native event 0, 51 or 53 through
            // mNativeCallback and the EventHandler.
            ret = mNativePlayer.prepareAsync();

            // A nonzero return tears the player down and throws, so the caller sees no prepared
            // event for this open.
            if (ret != 0) {
                Reset();
                throw new Exception("prepareAsync failed!!");
            }
            
            // Called only when PlayerStrategy enables hardware decoding, and only after
            // prepareAsync has been accepted.
            if(PlayerStrategy.isEnabledHWDec(mContext)){
                HWUtils.initHWCodecSurportListAsync();
            }
        }
    }

    @Override
    public void switchDefForURL(String url, String[] ip) {
        // No state check is made; the call is silently ignored when there is no native player.
        QLogUtil.printTag(FILE_NAME, 0, 40, TAG, "switchDefForURL, state: " + mState);
        if (mNativePlayer != null) {
            mNativePlayer.switchDefDataSource(url, ip);
        }
    }

    @Override
    public void updateVideoView(IVideoViewBase dispView) {
        try {
            if(mViewBase != null){
                // Detaches the surface listener from the old view so that its surface events no
                // longer trigger a deferred start or view update.
                mViewBase.removeViewCallBack(mViewCallBack);
            }
            mViewBase = dispView;
            // Without a native player the view is only stored; its surface is attached later by
            // initDecoder when start_inner runs.
            if (mNativePlayer != null) {
                if (mViewBase != null) {
                    setViewFixSize(mViewBase);
                    // If the new view has no surface yet, the switch is deferred to
                    // onSurfaceCreated through mIsNeedUpdateViewSurfaceCreated.
                    if(!mViewBase.isSurfaceReady()) {
                        mIsNeedUpdateViewSurfaceCreated = true;
                        QLogUtil.printTag(FILE_NAME, 0, 
                                10, TAG, "updateVideoView, surface not ready, so wait, : " + mState);
                        mViewBase.addViewCallBack(mViewCallBack);
                    }else{
                        updateVideoView_native(mViewBase);
                    }
                } else {
                    // A null view detaches the current surface from the native player.
                    updateVideoView_native(mViewBase);
                }
            }
        } catch (Exception e) {
            QLogUtil.e(TAG, e);
        }
    }
    
    /**
     * Holds the three values of one setExtraParameters call; getExtraIntParam reads only param1.
     */
    private class ExtraParameters {
        public int param1 = 0;
        public long param2 = 0;
        public long param3 = 0;
        
        public ExtraParameters(int param1, long param2, long param3) {
            this.param1 = param1;
            this.param2 = param2;
            this.param3 = param3;
        }
    }
    
    private void setConfigToPlayer() {
        // Cached values are sent first, so the fixed settings below override any cached entry with
        // the same key; for example, a caller's key 32 is replaced.
        if (mExtraParamMap != null && mExtraParamMap.size() > 0) {
            for (int i = 0; i < mExtraParamMap.size(); i++) {
                int key = mExtraParamMap.keyAt(i);
                ExtraParameters para = mExtraParamMap.get(key);
                if (para != null) {
                    mNativePlayer.setExtraParameters(key, para.param1, para.param2, para.param3);
                }
            }
        }
        
        // Format 1 sends 62=4 and 32=3, format 2 sends 62=4 and 32=2, and any other value sends
        // only 32=2.
        if (mVideoFrameOutputFormat == 1) {
            mNativePlayer.setExtraParameters(62, 4, 0, 0);
            mNativePlayer.setExtraParameters(32, 3, 0, 0);
        } else if (mVideoFrameOutputFormat == 2) {
            mNativePlayer.setExtraParameters(62, 4, 0, 0);
            mNativePlayer.setExtraParameters(32, 2, 0, 0);
        } else {
            mNativePlayer.setExtraParameters(32, 2, 0, 0);
        }

        // Any audio output format above 0 sends key 57 with value 1.
        if (mAudioFrameOutputFormat > 0) {
            mNativePlayer.setExtraParameters(57, 1, 0, 0);
        }
        
        // When the multi-thread config flag is on, key 18 receives the device core count.
        if (MediaPlayerConfig.PlayerConfig.enable_multi_decode_thread) {
            mNativePlayer.setExtraParameters(18, VcSystemInfo.getNumCores(), 0, 0);
        }

        // Both skip settings must be positive. The interval is multiplied by 1000 for key 64, so
        // an interval of 2 is sent as 2000, and the frame limit goes to key 63.
        if (MediaPlayerConfig.PlayerConfig.skip_max_frame > 0
                && MediaPlayerConfig.PlayerConfig.skip_internal_time > 0) {
            mNativePlayer.setExtraParameters(
                    64,
                    0,
                    MediaPlayerConfig.PlayerConfig.skip_internal_time * 1000, 0);
            mNativePlayer.setExtraParameters(
                    63,
                    MediaPlayerConfig.PlayerConfig.skip_max_frame, 0, 0);
        }
        
        // Key 67 is always sent. Only its first value depends on the cache flag (1 when on, 0 when
        // off); the size and packet limits are the same either way.
        if (MediaPlayerConfig.PlayerConfig.enable_ffmpeg_cache) {
            mNativePlayer.setExtraParameters(
                    67,
                    1, 
                    MediaPlayerConfig.PlayerConfig.max_cache_size_byte_without_proxy, 
                    MediaPlayerConfig.PlayerConfig.max_cache_packet_num_with_proxy);
        }else{
            mNativePlayer.setExtraParameters(
                    67,
                    0, 
                    MediaPlayerConfig.PlayerConfig.max_cache_size_byte_without_proxy, 
                    MediaPlayerConfig.PlayerConfig.max_cache_packet_num_with_proxy);
        }
        // Headers from setHttpHeader are sent only here, so they must be set before
        // openPlayerByURL.
        setHttpHeaderParam();
        
        // Speed, mute and gain are replayed only when they differ from their defaults; otherwise
        // the native settings are left untouched.
        if (mSpeedRatio != 1) {
            mNativePlayer.setPlaySpeedRatio(mSpeedRatio);
        }
        
        if (mIsOutputMute) {
            mNativePlayer.setAudioOutputMute(mIsOutputMute);
        }

        if (mGainRatio != 1.0f) {
            mNativePlayer.setAudioVolumeGain(mGainRatio);
        }

        // The loop range from setLoopback is replayed only when looping is on.
        if (mIsLoopback) {
            mNativePlayer.setExtraParameters(
                    17,
                    mIsLoopback ? 1 : 0, mStartPosition, mEndPostiont);
        } 
    }
   
    /**
     * Ignored; surfaces come from the IVideoViewBase passed to the constructor or to
     * updateVideoView.
     */
    @Override
    public void setDisplay(Object display) {
    }

    @Override
    public void start() throws Exception{

        // Values at or below PREPARING mean IDLE or PREPARING. STOPPED passes this check and falls
        // through to Resume, which only logs.
        if(mState <= PLAYERSTATE_PREPARING){
            QLogUtil.printTag(FILE_NAME, 0, 
                    10, TAG, "Start failed, state error: " + mState);
            throw new Exception("Start failed, state error: " + mState);
        }
        // When a view exists but its surface is not ready, start is deferred: the flag and the
        // listener let onSurfaceCreated call start_inner later. A null view starts at once with no
        // surface.
        if (mViewBase != null && !mViewBase.isSurfaceReady() ) {
            mIsNeedStartWhenSurfaceCreated = true;
            QLogUtil.printTag(FILE_NAME, 0, 
                    10, TAG, "start, surface not ready, so wait, : " + mState);
            mViewBase.addViewCallBack(mViewCallBack);
        }else{
            start_inner();
        }
    }

    private void Resume() throws Exception {
        // Only PAUSED is resumed; from STARTED or STOPPED this logs and returns without an error.
        if(mState != PLAYERSTATE_PAUSED){
            QLogUtil.printTag(FILE_NAME, 0, 10, TAG, "Resume, state error, state: " + mState);
            return;
        }
        int iRet = mNativePlayer.resume();
        if (iRet != 0) {
            throw new Exception("Resume failed!!");
        }
        mState = PLAYERSTATE_STARTED;
    }

    /**
     * Synchronized so that the direct call from start() and the deferred call from
     * onSurfaceCreated cannot run at the same time.
     */
    private synchronized void start_inner() throws Exception{
        int iRet;

        if (mState == PLAYERSTATE_PREPARED) {
            // initDecoder must come before the native start so that the surface and the decoder
            // capability parameters are already in place.
            initDecoder();
            setViewFixSize(mViewBase);
            iRet = mNativePlayer.start();
            if (iRet != 0) {
                throw new Exception("start failed!!");
            }
            mState = PLAYERSTATE_STARTED;
        } else {
            Resume();
        }
        
    }    

    @Override
    public void pause() throws Exception{
        // Acts only in STARTED; every other state returns silently.
        if (mState == PLAYERSTATE_STARTED) {
            int iRet = -1;
            try{
                iRet = mNativePlayer.pause();
            }
            catch(Throwable e){
                QLogUtil.e(TAG,e);
                return;
            }
            // A negative result is only logged and leaves the state unchanged.
            if (iRet < 0) {
                QLogUtil.printTag(FILE_NAME, 0, 10, TAG, "pause, fail, ret= " + iRet);
            } else {
                mState = PLAYERSTATE_PAUSED;
                if(mEventHandler != null && PlayerStrategy.IS_TV){
                    // Cancels a pending buffering timeout so that it cannot fire while playback is
                    // paused.
                    mEventHandler.removeMessages(61);
                }
            }
        }
    }

    @Override
    public void stop() throws Exception{
        Stop_Inner();
    }
    
    @Override
    public void stopAsync() throws Exception {
        QLogUtil.printTag(FILE_NAME, 0, 
                40, TAG, "stopAsync,  id: " + mPlayerID);
        // With no event handler (before any open, or after Reset) the call does nothing.
        if(mEventHandler != null){
            mEventHandler.post(new Runnable() {
                @Override
                public void run() {
                    try {
                        // Errors, including the IllegalStateException for a player that is already
                        // stopped, are dropped on the handler thread.
                        Stop_Inner();
                    } catch (Exception e){
                    }
                }
            }
            );
        }
    }
    
    private void Stop_Inner() {
        // Stopping twice, or before any open, throws IllegalStateException; stop() passes it on to
        // the caller.
        if(mState == PLAYERSTATE_STOPPED || mState == PLAYERSTATE_IDLE){
            throw new IllegalStateException("stop, error state: " + mState);
        }
        // STOPPED is set before the native stop; Reset then moves the state to IDLE and releases
        // the player.
        mState = PLAYERSTATE_STOPPED;
        mNativePlayer.stop();
        Reset();
    }

    @Override
    public void seekTo(int position, int seektype) throws Exception{
        QLogUtil.printTag(FILE_NAME, 0, 40, TAG, 
                "In selfplayer SeekTo, value= " + position + " mode= " + seektype +
                ", mState = " + mState);
        int temp_mState = mState;
        // Seeks are allowed only once the player is prepared; IDLE, PREPARING and STOPPED throw.
        if (mState != PLAYERSTATE_STARTED && mState != PLAYERSTATE_PAUSED && mState != PLAYERSTATE_PREPARED) {
            throw new IllegalStateException("error state: " + mState);
        }
        // Fetches the duration once if it is still unknown, so getCurrentPostion can validate
        // positions after the seek.
        if (mBaseDuration == 0) {
            mBaseDuration = mNativePlayer.getDuration();
        }
        // Completion is reported asynchronously as native event 2 and forwarded as callback event
        // 1; a negative return is only logged.
        int ret = mNativePlayer.seekTo(position, seektype);
        if (ret < 0) {
            mState = temp_mState;
            QLogUtil.printTag(FILE_NAME, 0, 10, TAG, "seekTo, fail, ret= " + ret);
        }
    }
    
    @Override
    public void seekToNextClip() throws Exception{
        QLogUtil.printTag(FILE_NAME, 0, 40, TAG, 
                "In selfplayer seekToNextClip, mState = " + mState);
        int temp_mState = mState;
        if (mState != PLAYERSTATE_STARTED && mState != PLAYERSTATE_PAUSED && mState != PLAYERSTATE_PREPARED) {
            throw new IllegalStateException("error state: " + mState);
        }
        // Same preconditions and lazy duration fetch as seekTo; completion also arrives as an
        // event.
        if (mBaseDuration == 0) {
            mBaseDuration = mNativePlayer.getDuration();
        }
        if (mNativePlayer != null) {
            int ret = mNativePlayer.seekToNextClip();
            if (ret < 0) {
                mState = temp_mState;
                QLogUtil.printTag(FILE_NAME, 0, 10, TAG, "seekToNextClip, fail, ret= " + ret);
            }
        }      
    }

    @Override
    public int setPlaySpeedRatio(float ratio) {
        QLogUtil.printTag(FILE_NAME, 0, 40, TAG, "setPlaySpeedRatio:"+ratio);
        // Stored so that setConfigToPlayer can replay it on the next open; returns -1 when there
        // is no native player.
        mSpeedRatio = ratio;
        if (mNativePlayer != null) {
            return mNativePlayer.setPlaySpeedRatio(mSpeedRatio);
        }
        return -1;
    }

    @Override
    public long getDuration() {
        // Once positive, the cached value is returned without asking the native player.
        if(mBaseDuration > 0){
            return mBaseDuration;
        }
        // Before preparation or after a stop the duration is reported as 0.
        if(mState == PLAYERSTATE_IDLE || mState == PLAYERSTATE_PREPARING || mState == PLAYERSTATE_STOPPED){
            mBaseDuration = 0;
            return mBaseDuration;
        }
        if (mNativePlayer != null) {
            mBaseDuration = mNativePlayer.getDuration();
        }
        return mBaseDuration;
    }

    @Override
    public long getCurrentPostion() {
        long position = -1;
        try {
            // Before playback starts, or after a stop, the cached position is returned; right
            // after an open that is the requested start position.
            if(mNativePlayer == null || mState == PLAYERSTATE_IDLE || mState == PLAYERSTATE_PREPARING
                    || mState == PLAYERSTATE_STOPPED || mState == PLAYERSTATE_PREPARED){
                return mBasePosition;
            } else {
                position = mNativePlayer.getCurrentPosition();
            }
            // A native position is accepted when it is non-negative and not past the known
            // duration; with an unknown duration (0 or less), any non-negative value is accepted.
            if (position >= 0 && (position <= mBaseDuration || mBaseDuration <= 0)) {
                mBasePosition = position;
            }
        } catch (Throwable e) {
        }

        // Example: with duration 100000 and a last position of 95000, a native reading of 120000
        // is logged and 95000 is returned; a reading of -1, or a throw, also returns 95000.
        if (position > mBaseDuration && mBaseDuration > 0) {
            QLogUtil.printTag(FILE_NAME, 0, 10, TAG,
                    "getCurrentPostion, postion Error=" + position + ", use lastpostion: " + mBasePosition + ", duration: " + mBaseDuration);
            position = mBasePosition;
        } else {
            if (position >= 0) {
                mBasePosition = position;
            }
            position = mBasePosition;
        }
        return position;
    }

    @Override
    public String getHlsTagInfo(String strUrl) {
        if (mNativePlayer != null) {
            return mNativePlayer.getHlsTagInfo(strUrl);
        } 
        return "";
    }

    @Override
    public long getPlayerBufferLen() {
        long bufferlen = 0;
        // The buffer length is 0 when stopped, idle or without a player.
        if (mNativePlayer != null 
        		&& mState != PLAYERSTATE_STOPPED 
        		&& mState != PLAYERSTATE_IDLE) {
            bufferlen = mNativePlayer.getPlayerBufferLen();
        }
        return bufferlen;
    }

    @Override
    public int getPlayingSliceNO() {
        if (mNativePlayer != null) {
            return mNativePlayer.getPlayingSliceNO();
        } 
        return 0;
    }

    @Override
    public String getCurrentSubText() {
        // This adapter supplies no subtitle text and always returns the empty string.
        return "";
    }

    @Override
    public int getLastErrNO() {
        if (mNativePlayer != null) {
            return mNativePlayer.getLastErrNO();
        }
        return 0;
    }

    @Override
    public int getVideoWidth() {
        // Set from the prepared event's arguments; Reset does not clear it, so the last value
        // remains after a stop.
        return mWidth;
    }

    @Override
    public int getVideoHeight() {
        return mHeight;
    }

    @Override
    public int getVideoRotation() {
        if (mNativePlayer != null) {
            // 39: video rotation degree
            return mNativePlayer.getIntParam(39);
        }
        return 0;
    }
    @Override
    public boolean isPlaying() {
        return mState == PLAYERSTATE_STARTED;
    }
    @Override
    public boolean isPauseing() {
        return PLAYERSTATE_PAUSED == mState;
    }
    @Override
    public int getPlayerDescriptionId() {
        // Mode 1 gives 3; every other mode gives 2.
        return mCurrentDecoderMode == 1 ? 3 : 2;
    }

    @Override
    public void setPlayerCallBack(IPlayerBaseCallBack callBack) {
        mPlayerBaseCallback = callBack;
    }
    
    /**
     * Returns the adapter to IDLE and releases everything tied to one playback: the native player
     * (reset, then release), the callback, the handler thread and the view. Cached extra
     * parameters, headers, speed, mute, gain, loop range, audio output format and the prepared
     * timeout remain for the next open.
     */
    private void Reset(){
        QLogUtil.printTag(FILE_NAME, 0, 40, TAG, "Reset ");
        mState = PLAYERSTATE_IDLE;
        if (mNativePlayer != null) {
            mNativePlayer.reset();
            mNativePlayer.release();
        }
        mNativePlayer = null;
        // With the callback dropped, any later event or frame data for this session reaches
        // nobody.
        mPlayerBaseCallback = null;
        mIsNeedStartWhenSurfaceCreated = false;

        // Failures while recycling the pooled thread are ignored so that the view cleanup below
        // still runs.
        try {
            if (mHandlerThread != null) {
                HandlerThreadPool.getInstance().recycle(mHandlerThread, mEventHandler);
                mHandlerThread = null;
            }

            if (mEventHandler != null) {
                mEventHandler = null;
            }
        } catch (Throwable err) {
        }
       
        // The view is forgotten too, so a view must be supplied again through updateVideoView
        // before the next start for video to get a surface.
        if (mViewBase != null) {
            mViewBase.removeViewCallBack(mViewCallBack);
            mViewBase = null;
        }
        mIsForcedToSoftware =  false;
        mVideoFrameOutputFormat = 0;
        mIsOfflinePlay = false;
    }

    /**
     * Returns param1 of the cached entry, or defaultValue when nothing is cached for the key.
     */
    private int getExtraIntParam(int paramName, int defaultValue) {
        if (mExtraParamMap == null) {
            return defaultValue;
        }
        ExtraParameters para = mExtraParamMap.get(paramName);
        return para != null ? para.param1 : defaultValue;
    }
    @Override
    public void isForcedToShutdownHardwareAcceleration(boolean isForcedClose) {
        mIsForcedToSoftware = isForcedClose;
    }

    @Override
    public int getBufferPercent() {
        // Percentage of the duration covered by position plus buffered length; for example,
        // position 20000 and buffer 5000 over duration 100000 gives 25, and a zero duration gives
        // 0.
        long temp = getPlayerBufferLen() + getCurrentPostion();
        long duration = getDuration();
        if (duration != 0) {
            return (int) (((double) (temp * 100)) / duration);
        }
        return 0;
    }

    @Override
    public boolean setOutputMute(boolean isMute) {
        QLogUtil.printTag(FILE_NAME, 0, 40, TAG, "setOutputMute: " + isMute);
        // Returns true whether or not a native player exists; the flag is replayed on the next
        // open.
        mIsOutputMute = isMute;
        if (mNativePlayer != null) {
            mNativePlayer.setAudioOutputMute(mIsOutputMute);
        }
        return true;
    }
    @Override
    public void setAudioGainRatio(float ratio) {
        QLogUtil.printTag(FILE_NAME, 0, 40, TAG, "setAudioGainRatio: " + ratio);
        // Stored for replay; setConfigToPlayer sends it only when it differs from 1.0.
        mGainRatio = ratio;
        if (mNativePlayer != null) {
            mNativePlayer.setAudioVolumeGain(mGainRatio);
        }
    }

    @Override
    public void setLoopback(boolean isLoopback, long loopStartPosition,
            long loopEndPosition) {
        QLogUtil.printTag(FILE_NAME, 0, 40, TAG, "setLoopback:" + isLoopback
                + "loopStartPosition:" + loopStartPosition + "loopEndPosition:"
                + loopEndPosition);
        // The bounds and flag are stored even without a native player, and setConfigToPlayer
        // replays them when looping is on.
        mStartPosition = loopStartPosition;
        mEndPostiont = loopEndPosition;
        mIsLoopback = isLoopback;
        try {
            if (mNativePlayer != null) {
                mNativePlayer.setExtraParameters(
                        17,
                        isLoopback ? 1 : 0, mStartPosition, mEndPostiont);
            }
        } catch (Exception e) {
            QLogUtil.e(TAG, e);
        }

    }

    @Override
    public boolean setExternalSubtitlePath(String path, String codePage, int showTime) {
    	// The subtitle and audio-track methods need a live native player; without one they return
    	// false or null.
    	if (mNativePlayer == null) {
    		return false;
    	}
    	
        return mNativePlayer.setExternalSubtitlePath(path, codePage, showTime);
    }
    
    @Override
    public String[] getSubtitleList() {
    	if (mNativePlayer == null) {
    		return null;
    	}
    	
        return mNativePlayer.getSubtitleList();
    }

    @Override
    public boolean setCurrentSubtitle(int index) {
    	if (mNativePlayer == null) {
    		return false;
    	}
    	
        return mNativePlayer.setCurrentSubtitle(index);
    }

    @Override
    public String[] getAudioTrackList() {
    	if (mNativePlayer == null) {
    		return null;
    	}
    	
        return mNativePlayer.getAudioTrackList();
    }

    @Override
    public boolean setCurrentAudioTrack(int index) {
    	if (mNativePlayer == null) {
    		return false;
    	}
    	
        return mNativePlayer.setCurrentAudioTrack(index);
    }

    @Override
    public boolean isOutputMute() {
        return mIsOutputMute;
    }

    @Override
    public String getStreamDumpInfo() {
        String jsonStr = null;
        if (mNativePlayer != null) {
            try{
                // The native dump bytes are decoded as UTF-8 and trimmed; the result is null when
                // there is no player, no data, or the decoding throws.
                byte[] jsonByte = mNativePlayer.getStreamDumpInfo();
                if (jsonByte != null) {
                    jsonStr = new String(jsonByte, "UTF-8").trim();
        
                    if (!TextUtils.isEmpty(jsonStr)) {
                        QLogUtil.printTag(FILE_NAME, 0, 40, TAG, "getStreamDumpInfo()=" + jsonStr);
                    }
                }
            }
            catch(Throwable e){
                QLogUtil.e(TAG,e);
            }
        }
        return jsonStr;
    }

    @Override
    public void setCgiDuration(long duration) {
    }

    @Override
    public void setHttpHeader(Map<String, String> header) {
        // Only the reference is kept. Entries reach the native player when it is opened, so a call
        // made after open does not affect the current player.
        mHttpHeader = header;
    }

    private void setHttpHeaderParam() {
        if (mNativePlayer != null) {
            if (mHttpHeader != null && mHttpHeader.size() > 0) {
                // Each entry becomes one key 33 string parameter holding the header name and
                // value, so a map of three headers produces three calls.
                Iterator it = mHttpHeader.entrySet().iterator();
                while (it.hasNext()) {
                    Map.Entry entry = (Map.Entry) it.next();
                    QLogUtil.printTag(FILE_NAME, 0, 40, TAG, "header : key ==" + entry.getKey().toString());
                    // 33: customized http header
                    mNativePlayer.setExtraStringParam(
                            33,
                            entry.getKey().toString(), entry.getValue().toString(), "", "");
                }
            }
        }
    }

    @Override
    public long getOpenFileTime() {
        long time = 0;
        try {
            // A missing player, a throw or a non-positive value all return 0.
            time = mNativePlayer.getLongParam(65);
            if (time > 0) {
                return time;
            }
        } catch (Throwable e) {
            QLogUtil.e(TAG, e);
        }

        return 0;
    }

    @Override
    public void setHeadPhonePlug(boolean isPlugged) {
        if (mNativePlayer != null) {
            mNativePlayer.setHeadPhonePlug(isPlugged);
        }
    }
    /**
     * Exceptions from the outer callback are logged and swallowed, so the event handler goes on
     * with its remaining steps, such as the Reset after error events.
     */
    private void sendMsg2Callback(int msg, int param1, int param2, Object object)
    {
        try{
            if (mPlayerBaseCallback != null) {
                mPlayerBaseCallback.onEvent(msg, param1, param2 , object);   
            }
        }
        catch(Throwable e){
            QLogUtil.e(TAG, e);
        }
    }

    /**
     * Public pass-through that returns 0 without a native player; that makes setViewFixSize skip
     * the aspect ratio and see a rotation of 0.
     */
    public int getIntParam(int key) {
        QLogUtil.printTag(FILE_NAME, 0, 40, TAG, "getIntParam: " + key);
        if (mNativePlayer != null) {
            return mNativePlayer.getIntParam(key);
        }
        return 0;
    }

    /**
     * Runs on mHandlerThread. Each msg.what is either a native event type posted by
     * mNativeCallback or 61/63, which this class posts as timeouts, and it is mapped to an
     * IPlayerBaseCallBack event code.
     */
    private class EventHandler extends Handler {
        public EventHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            QLogUtil.printTag(FILE_NAME, 0, 40, TAG,
                    "mNativeCallback, id: " + msg.what + ", param1: " + msg.arg1
                            + ", param2: " + msg.arg2);
            switch (msg.what) {
            case 0: {
                QLogUtil.printTag(FILE_NAME, 0, 40, TAG,
                        "mNativeCallback handle EV_PLAYER_PREPARED, width: "
                                + msg.arg1 + ", height: " + msg.arg2);
                // A prepared event that arrives outside PREPARING, for example after a stop, is
                // ignored.
                if (PLAYERSTATE_PREPARING != mState) {
                    QLogUtil.printTag(FILE_NAME, 0, 
                            40, TAG, "mNativeCallback handle EV_PLAYER_PREPARED state error : " + mState);
                    return;
                }
                mState = PLAYERSTATE_PREPARED;
                mWidth = msg.arg1;
                mHeight = msg.arg2;
                // The duration is refreshed here, replacing any value cached from an earlier
                // session.
                mBaseDuration = mNativePlayer.getDuration();
                try {
                    // When neither hardware nor software decoding is judged usable, HEVC (format
                    // 3) is reported as 2008 and other formats as 2005, each with the current
                    // position, and the player is stopped.
                    if (getMediaCodecCap() == CODEC_NOT_SUPPORT && getSoftLevel() == CODEC_NOT_SUPPORT) {
                        // 9: video format, 3: H265
                        int format = mNativePlayer.getIntParam(9);
                        if (format == 3) {
                            QLogUtil.printTag(FILE_NAME, 0, 
                                    10, TAG, "soft and hw not support position: " + mBasePosition + "switch h264");
                            sendMsg2Callback(2008, (int)mBasePosition, 0, null);
                            Stop_Inner();
                        } else {
                            QLogUtil.printTag(FILE_NAME, 0, 
                                    10, TAG, "soft and hw not support position: " + mBasePosition);
                            sendMsg2Callback(2005, (int)mBasePosition, 0, null);
                            Stop_Inner();
                        }
                    } else {
                        // Decoding is possible, so callback event 2 announces the prepared state;
                        // start() is accepted from now on.
                        sendMsg2Callback(2, 0, 0, null);
                    }
                } catch (Exception e) {
                }
                
                // Cancels the on-prepared timeout posted in openPlayerByURL.
                if(mEventHandler != null && PlayerStrategy.IS_TV){
                    mEventHandler.removeMessages(63);
                }
                
                break;
            }
            case 1: {
                QLogUtil.printTag(FILE_NAME, 0, 40, TAG,
                        "ISelfMediaPlayerCallBack handle EV_PLAYER_COMPLETED");
                // The STOPPED check makes completion take effect once: the callback gets event 0
                // with the native arguments, and Reset releases the player.
                if (PLAYERSTATE_STOPPED != mState) {
                    mState = PLAYERSTATE_STOPPED;
                    try{
                        sendMsg2Callback(0, msg.arg1, msg.arg2, null);
                    }
                    catch(Exception e){
                    
                    }
                    Reset(); 
                }
                break;
            }
            case 2: {
                QLogUtil.printTag(FILE_NAME, 0, 40, TAG,
                        "handle EV_PLAYER_SEEK_COMPLETED");
                sendMsg2Callback(1, msg.arg1, msg.arg2, null);
                break;
            }
            case 3: {
                // These read back the stored fields, so the callback receives the size last set by
                // the prepared event.
                mWidth = getVideoWidth();
                mHeight = getVideoHeight();
                QLogUtil.printTag(FILE_NAME, 0, 40, TAG, 
                        "ISelfMediaPlayerCallBack handle EV_PLAYER_SIZE_CHANGE, width: " + mWidth + ", height: " + mHeight);
                sendMsg2Callback(3, mWidth, mHeight, null);
                try {
                    if (mViewBase != null) {
                        if (mNativePlayer != null) {
                            int angle = mNativePlayer
                                    .getIntParam(39);
                            // For a rotation of 90 or 270 the view size is swapped; for example, a
                            // 1920x1080 stream rotated 90 gets 1080x1920.
                            if (angle == 90 || angle == 270) {
                                mViewBase.setFixedSize(mHeight, mWidth);
                            } else {
                                mViewBase.setFixedSize(mWidth, mHeight);
                            }
                        } else {
                            mViewBase.setFixedSize(mWidth, mHeight);
                        }
                    }
                } catch (Exception e) {
                }
                break;
            }
            case 6: {
                QLogUtil.printTag(FILE_NAME, 0, 40, TAG,
                        "ISelfMediaPlayerCallBack handle EV_PLAYER_START_BUFFERING ");
                sendMsg2Callback(21, msg.arg1, msg.arg2, null);
                
                // On TV with a positive buffer timeout, message 61 is restarted at each buffering
                // start and carries the start time as its object. End of buffering or pause
                // cancels it; otherwise case 61 ends playback.
                if (mEventHandler != null && MediaPlayerConfig.PlayerConfig.buffer_timeout_1080 > 0 && PlayerStrategy.IS_TV) {
                    mEventHandler.removeMessages(61);
                    Utils.sendMessageDelay(mEventHandler,
                            61, 0, 0,
                            System.currentTimeMillis(), MediaPlayerConfig.PlayerConfig.buffer_timeout_1080);
                }
                
                break;
            }
            case 7: {
                QLogUtil.printTag(FILE_NAME, 0, 40, TAG,
                        "ISelfMediaPlayerCallBack handle EV_PLAYER_ENDOF_BUFFERING ");
                sendMsg2Callback(22, msg.arg1, msg.arg2, null);
                
                if(mEventHandler != null && MediaPlayerConfig.PlayerConfig.buffer_timeout_1080 > 0 && PlayerStrategy.IS_TV){
                    mEventHandler.removeMessages(61);
                }
                
                break;
            }
            case 8: {
                QLogUtil.printTag(FILE_NAME, 0, 40, TAG,
                        "ISelfMediaPlayerCallBack handle EV_PLAYER_NOMORE_DATA ");
                sendMsg2Callback(26, msg.arg1, msg.arg2, null);
                break;
            }
            case 9: {
                try {
                    // Native bytes are delivered as a UTF-8 string with event 27; a message
                    // without data is dropped.
                    if (msg.obj != null) {
                        sendMsg2Callback(27, msg.arg1, msg.arg2, new String((byte[]) msg.obj, "UTF-8"));
                    }
                } catch (UnsupportedEncodingException e) {
                    QLogUtil.e(TAG, e);
                }
                break;
            }
            case 10: {
                QLogUtil.printTag(FILE_NAME, 0, 40, TAG,
                        "ISelfMediaPlayerCallBack handle EV_PLAYER_COMPLETED");
                // Same once-only teardown as case 1, reported as event 4.
                if (PLAYERSTATE_STOPPED != mState) {
                    mState = PLAYERSTATE_STOPPED;
                    sendMsg2Callback(4, msg.arg1, msg.arg2, null);
                    Reset();
                }
                break;
            }
            case 11: {
                QLogUtil.printTag(FILE_NAME, 0, 40, TAG,
                        "handle EV_PLAYER_SWITCH_URL ");
                sendMsg2Callback(28, msg.arg1, msg.arg2, null);
                break;
            }
            case 12: {
                // network connected, reported only once
                if (!mIsSetTCPConnectTime) {
                    // Neither Reset nor open clears this flag, so only the first session of this
                    // adapter instance reports event 29.
                    mIsSetTCPConnectTime = true;
                    sendMsg2Callback(29, msg.arg1, msg.arg2,null);
                }
                break;
            }
            case 13: {
                QLogUtil.printTag(FILE_NAME, 0, 40, TAG,
                        "ISelfMediaPlayerCallBack handle EV_PLAYER_SUB_FINISH param1:"+msg.arg1+",param2:"+msg.arg2);
                sendMsg2Callback(5, msg.arg1, msg.arg2, null);
                break;
            }
            case 14: {
                QLogUtil.printTag(FILE_NAME, 0, 40, TAG,
                        "ISelfMediaPlayerCallBack handle EV_PLAYER_SUB_ERROR param1:"+msg.arg1+",param2:"+msg.arg2);
                sendMsg2Callback(6, msg.arg1, msg.arg2, null);
                break;
            }
            case 15: {
                QLogUtil.printTag(FILE_NAME, 0, 40, TAG,
                        "ISelfMediaPlayerCallBack handle EV_PLAYER_SKIP_LOTS_OF_FRAMES param1:"+msg.arg1+",param2:"+msg.arg2);
                sendMsg2Callback(7, msg.arg1, msg.arg2, null);
                break;
            }
            case 16: {
                QLogUtil.printTag(FILE_NAME, 0, 40, TAG,
                        "ISelfMediaPlayerCallBack handle EV_PLAYER_READY_SWITCH_DEF param1:"+msg.arg1+",param2:"+msg.arg2);
                sendMsg2Callback(8, msg.arg1, msg.arg2, null);
                break;
            }
            case 17: {
                QLogUtil.printTag(FILE_NAME, 0, 40, TAG,
                        "ISelfMediaPlayerCallBack handle EV_PLAYER_CHANGED_SWITCH_DEF param1:"+msg.arg1+",param2:"+msg.arg2);
                sendMsg2Callback(9, msg.arg1, msg.arg2, null);
                break;
            }
            case 18: {
                sendMsg2Callback(30, msg.arg1, msg.arg2, null);
                break;
            }
            case 19: {
                sendMsg2Callback(31, msg.arg1, msg.arg2, null);
                break;
            }
            case 20: {
                sendMsg2Callback(32, msg.arg1, msg.arg2, null);
                break;
            }
            case 21: {
                sendMsg2Callback(34, msg.arg1, msg.arg2, null);
                break;
            }
            case 24: {
                QLogUtil.printTag(FILE_NAME, 0, 40, TAG,
                        "ISelfMediaPlayerCallBack handle EV_PLAYER_LOOPBACK_END_ONE_LOOP ");
                sendMsg2Callback(10, msg.arg1, msg.arg2, null);
                break;
            }
            case 25: {
                QLogUtil.printTag(FILE_NAME, 0, 40, TAG,
                        "ISelfMediaPlayerCallBack handle EV_PLAYER_LOOPBACK_START_ONE_LOOP ");
                sendMsg2Callback(11, msg.arg1, msg.arg2, null);
                break;
            }
            case 30: {
            	QLogUtil.printTag(FILE_NAME, 0, 40, TAG,
                        "ISelfMediaPlayerCallBack handle EV_PLAYER_VIDEO_DEC_MODE_CHANGE param1:"+msg.arg1+",param2:"+msg.arg2);
            	// arg2 carries the new decoder mode, which getPlayerDescriptionId reads; the
            	// callback receives it as its first argument.
            	mCurrentDecoderMode = msg.arg2;
                sendMsg2Callback(35, msg.arg2, 0, null);
                break;
            }
            case 31: {
            	QLogUtil.printTag(FILE_NAME, 0, 40, TAG,
                        "ISelfMediaPlayerCallBack handle EV_PLAYER_SkipTooManyFramesInTime param1:"+msg.arg1+",param2:"+msg.arg2);
                // As in case 30, arg2 is passed on as the callback's first argument.
                sendMsg2Callback(36, msg.arg2, 0, null);
                break;
            } 
            case 32: {
            	QLogUtil.printTag(FILE_NAME, 0, 40, TAG,
                        "ISelfMediaPlayerCallBack handle PLAYER_BASE_INFO_HLS_M3U8_TAG param1:"+msg.arg1+",param2:"+msg.arg2);
            	try{
                    if (msg.obj != null) {
                        sendMsg2Callback(37, msg.arg1, msg.arg2, new String((byte[]) msg.obj, "UTF-8"));
                    }
                }catch(Exception e){
                	QLogUtil.e(TAG, e);
            	}
                break;
            }
            case 33: {
                sendMsg2Callback(23, msg.arg1, msg.arg2, null);
                break;
            }
            case 50: {
                QLogUtil.printTag(FILE_NAME, 0, 10, TAG,
                        "mNativeCallback handle EV_PLAYER_ERR_UNKNOW ");
                // Cases 50, 52, 54 and 56 end playback in any state: the state becomes STOPPED,
                // the mapped error code is reported, and Reset follows.
                mState = PLAYERSTATE_STOPPED;
                sendMsg2Callback(2000, msg.arg1, msg.arg2, null);
                Reset();
                break;
            }
            case 51: {
                QLogUtil.printTag(FILE_NAME, 0, 10, TAG,
                        "mNativeCallback handle EV_PLAYER_URL_ERROR ");
                // Cases 51 and 53 act only while preparing; arriving later, they are ignored and
                // the player keeps its state.
                if (PLAYERSTATE_PREPARING != mState) {
                    QLogUtil.printTag(FILE_NAME, 0, 
                            10, TAG, "mNativeCallback handle EV_PLAYER_URL_ERROR state error : " + mState);
                    return;
                }
                mState = PLAYERSTATE_STOPPED;
                sendMsg2Callback(2011, msg.arg1, msg.arg2, null);
                Reset();
                break;
            }
            case 52: {
                QLogUtil.printTag(FILE_NAME, 0, 10, TAG,
                        "ISelfMediaPlayerCallBack handle EV_PLAYER_NET_ERROR ");
                mState = PLAYERSTATE_STOPPED;
                sendMsg2Callback(2041, msg.arg1, msg.arg2, null);
                Reset();
                break;
            }
            case 53: {
                QLogUtil.printTag(FILE_NAME, 0, 10, TAG,
                        "ISelfMediaPlayerCallBackhandle EV_PLAYER_OPEN_FAILED ");
                if (PLAYERSTATE_PREPARING != mState) {
                    QLogUtil.printTag(FILE_NAME, 0, 
                            10, TAG, "ISelfMediaPlayerCallBack handle EV_PLAYER_OPEN_FAILED state error : " + mState);
                    return;
                }
                mState = PLAYERSTATE_STOPPED;
                sendMsg2Callback(2012, msg.arg1, msg.arg2, null);
                Reset();
                break;
            }
            case 54: {
                QLogUtil.printTag(FILE_NAME, 0, 
                        10, TAG, "ISelfMediaPlayerCallBack handle EV_PLAYER_ERR_TIMEOUT ");
                mState = PLAYERSTATE_STOPPED;
                sendMsg2Callback(2042, msg.arg1, msg.arg2, null);
                Reset();
                break;
            }
            case 56: {
                QLogUtil.printTag(FILE_NAME, 0, 10, TAG,
                        "ISelfMediaPlayerCallBack handle EV_PLAYER_STREAM_ERR ");
                mState = PLAYERSTATE_STOPPED;
                sendMsg2Callback(2001, msg.arg1, msg.arg2, null);
                Reset();
                break;
            }
            case 60:{
                // The video format chooses between event 2008 (HEVC, format 3) and 2006, with arg1
                // passed as the position. Reset follows directly, without Stop_Inner or a native
                // stop.
                if (mNativePlayer.getIntParam(9) == 3) {
                    QLogUtil.printTag(FILE_NAME, 0, 10, TAG, "eventHandler EV_PLAYER_DECODER_HEVC_FAIL_OPEN, switch player, position: " + msg.arg1);
                    sendMsg2Callback(2008, msg.arg1, 0, null);
                    Reset();
                } else {
                    QLogUtil.printTag(FILE_NAME, 0, 
                            10, TAG, "eventHandler EV_PLAYER_DECODER_FAIL_OPEN, switch player, position: " + msg.arg1);
                    sendMsg2Callback(2006, msg.arg1, 0, null);
                    Reset();
                }
                
                break;
            }
            case 61: {
                QLogUtil.printTag(FILE_NAME, 0, 
                        40, TAG, "eventHandler buffering timeout.");
               // Buffering timeout scheduled by case 6: the native player is stopped and event
               // 2060 is reported, and Reset runs even if the stop or the callback threw.
               try{
                   if (mNativePlayer != null) {
                       mNativePlayer.stop();
                   }
                   sendMsg2Callback(2060, 0, 0, null); 
               }
               catch(Exception e){
                   QLogUtil.e(TAG, e);
               }
                Reset();
                break;
            }
            case 62: {
                QLogUtil.printTag(FILE_NAME, 0, 40, TAG,
                        "ISelfMediaPlayerCallBack handle EV_PLAYER_SYS_CLOCK_BIG_JUMP param1:"+msg.arg1+",param2:"+msg.arg2);
                try {
                    if (msg.obj != null) {
                        sendMsg2Callback(2061, msg.arg1, msg.arg2, new String((byte[]) msg.obj, "UTF-8"));
                    }
                } catch (Exception e) {
                    QLogUtil.e(TAG, e);
                }
                break;
            }
            case 63: {
                QLogUtil.printTag(FILE_NAME, 0, 
                        40, TAG, "eventHandler onprepared timeout.");
               // On-prepared timeout scheduled by openPlayerByURL: the same sequence, reported as
               // event 2062.
               try{
                   if (mNativePlayer != null) {
                       mNativePlayer.stop();
                   }
                   sendMsg2Callback(2062, 0, 0, null); 
               }
               catch(Exception e){
                   QLogUtil.e(TAG, e);
               }
                Reset();
                break;
            }
            default:
                // Event types not listed above are only logged.
                QLogUtil.printTag(FILE_NAME, 0, 10, TAG,
                        "mNativeCallback handle unknow msg: " + msg.what);
                break;
            }
        }
    }
    
    /**
     * Needs API level 16 or higher, hardware not forced off and the MediaCodec config flag on;
     * otherwise it returns CODEC_NOT_SUPPORT without further checks.
     */
    private int getMediaCodecCap() {
        int result = CODEC_NOT_SUPPORT;
        if(Build.VERSION.SDK_INT >= 16 && !mIsForcedToSoftware && MediaPlayerConfig.PlayerConfig.is_use_mediacodec){
            boolean isHWEnable = false;
            try{
                // A disabled or blacklisted device returns at once; if these strategy checks
                // throw, the error is ignored and the size and codec checks still run.
                if(!PlayerStrategy.isEnabledHWDec(mContext)){
                    return result;
                }else if(PlayerStrategy.isBlackListForHardwareDec(mContext)){
                    return result;
                }
            }catch(Throwable e){
                
                isHWEnable = false;
            }
           // 320x240 is exactly 76800 pixels; smaller videos return CODEC_NOT_SUPPORT.
           if (mWidth * mHeight >= 76800) {

                String mimeType = null;
                // 9: video format; 1: H264, 3: H265
                int format = mNativePlayer.getIntParam(9);
                // Only H264 (1) and H265 (3) get a MIME type. Any other format leaves it empty,
                // and an empty MIME type is treated as supported without asking HWUtils.
                switch (format) {
                case 1:
                    mimeType = "video/avc";
                    break;
                case 3:
                    mimeType = "video/hevc";
                    break;
                }

                if (TextUtils.isEmpty(mimeType)
                        || HWUtils.isCodecSupported(mimeType, true, mWidth, mHeight)) {
                    isHWEnable = true;
                    try{
                        // HEVC shown on a TextureView is refused on two specific device model
                        // strings.
                        if (!TextUtils.isEmpty(mimeType) && mimeType.equals("video/hevc") && 
                                mViewBase != null &&
                                (Build.VERSION.SDK_INT >= 14) && (mViewBase.getCurrentDisplayView() instanceof TextureView)) {
                            
                            String sModel = Build.MODEL;
                            if(sModel !=null && !TextUtils.isEmpty(sModel)){
                                if("PRO 7 Plus".equals(sModel)){
                                    return result;
                                }
                            }
                            if(sModel !=null && !TextUtils.isEmpty(sModel)){
                                if("PRO 7-H".equals(sModel)){
                                    return result;
                                }
                            }
                        }
                    }catch(Exception e){
                        
                    }
                }
                
                if(!isHWEnable){
                    QLogUtil.printTag(FILE_NAME, 0, 
                            20, TAG, "This device is not support " + mimeType + " " + mWidth + "x" + mHeight + " !" );
                    return result;
                }
                
                // Even with a supported codec, hardware decoding is refused when there is no view
                // to render into.
                if (mViewBase == null) {
                    QLogUtil.printTag(FILE_NAME, 0, 
                            20, TAG, "This device is not support view is null" );
                    return result;
                } 
                return CODEC_CAP;
            }
        }
        return result;
    }
    
    /**
     * Software decoding is judged unsupported only for HEVC that is not offline and whose
     * resolution level exceeds the device's HEVC level. Two device model strings, other formats,
     * offline playback and any exception all return SOFTCODEC_SUPPORT.
     */
    private int getSoftLevel() {
        try {
            int format = mNativePlayer.getIntParam(9);
            if (format == 3 && !mIsOfflinePlay) {
                String sModel = Build.MODEL;
                if(sModel !=null && !TextUtils.isEmpty(sModel)){
                    if("PRO 7 Plus".equals(sModel)){
                        return SOFTCODEC_SUPPORT;
                    }
                }
                if(sModel !=null && !TextUtils.isEmpty(sModel)){
                    if("PRO 7-H".equals(sModel)){
                        return SOFTCODEC_SUPPORT;
                    }
                }
                int nLevel = VcSystemInfo.getPlayerHevcLevel();
                int level = VcSystemInfo.getDefnLevelByWidthHeight(mWidth, mHeight);

                // A device HEVC level below the level required for this width and height refuses
                // software decoding.
                if (nLevel < level) {
                    return CODEC_NOT_SUPPORT;
                }
            }
        } catch (Exception e) {

        }
        
        return SOFTCODEC_SUPPORT;
    }

    /**
     * Requires a native player and is called from start_inner before the native start. Returns
     * false when frame output forces software decoding, in which case the capability parameters
     * are not sent, and true otherwise.
     */
    public boolean initDecoder() {
       boolean bRet = false;
        if (mViewBase != null) {
            QLogUtil.printTag(FILE_NAME, 0, 40, TAG,
                    "initDecoder view is not null ");
            // The surface comes from the view; a null result is passed on and leaves the video
            // without a surface.
            Surface surface = getViewSurface(mViewBase);
            mNativePlayer.setVideoSurface(surface);
        }
        if (mVideoFrameOutputFormat > 0) {
            // 54: force software decoder
            mNativePlayer.setExtraParameters(
                    54, 1, 0,
                    0);
        } else {
        	// On API 19 with the config flag, videos under 480*1920 = 921600 pixels are forced to
        	// software decoding; 960x540 (518400) is forced, while 1280x720 equals 921600 and is
        	// not.
        	if(MediaPlayerConfig.PlayerConfig.is19_480p_below_force_soft 
    				&& Build.VERSION_CODES.KITKAT == android.os.Build.VERSION.SDK_INT){
    			// An unknown size, with either dimension 0, skips this forcing.
    			if (mWidth != 0 && mHeight != 0) {
    				if(mWidth * mHeight < 480*1920){
    					mNativePlayer.setExtraParameters(
    		                    54, 1, 0,
    		                    0);
    				}
    			}
        	}
        	
        	if (MediaPlayerConfig.PlayerConfig.player_audio_decode_mode.equals("mediacodec")) {
        	    mNativePlayer.setExtraParameters(55, 8, 0, 0);
            }

            mNativePlayer.setExtraParameters(
                    12, 0, 0,
                    0);
            
            int ap_level_temp = 0;
            int sw_level_temp = 0;
            int mediacodec_cap = CODEC_NOT_SUPPORT;
            // If a capability check throws, the values not yet computed stay 0 (CODEC_NOT_SUPPORT)
            // and are still sent below.
            try {
                ap_level_temp = Build.VERSION.SDK_INT;
                mediacodec_cap = getMediaCodecCap();
                sw_level_temp = getSoftLevel();
                
            } catch (Exception e) {
                QLogUtil.printTag(FILE_NAME, 0, 10, TAG,
                        "get API_level failed !!" + e.toString());
            } 
            
            // Key 58 receives the API level, 61 the software level and 60 the MediaCodec
            // capability.
            mNativePlayer.setExtraParameters(
                    58,
                    ap_level_temp, 0, 0);
            
            mNativePlayer.setExtraParameters(
                    61,
            		sw_level_temp, 0, 0);
            
            mNativePlayer.setExtraParameters(
                    60,
                    mediacodec_cap, 0, 0);
            
            // The pixel count goes to key 59 when the config flag is on or on one specific device
            // model; for example, 1280x720 sends 921600.
            if ( MediaPlayerConfig.PlayerConfig.mediacodec_set_input_buffer_size ||
                    (!TextUtils.isEmpty(Build.MODEL) && Build.MODEL.equals("vivo X5L"))) {
                mNativePlayer.setExtraParameters(
                        59,
                        mWidth * mHeight, 0, 0);
            }

            bRet = true;
        }

        return bRet;
    }
    private void setViewFixSize(IVideoViewBase dispView) {
    	if (dispView != null) {
            int sar_num = getIntParam(48);
            int sar_den = getIntParam(49);
    		// The aspect ratio is applied only when the values read from keys 48 and 49 are both
    		// nonzero; without a native player both read 0.
    		if (sar_num != 0 && sar_den != 0) {
    			dispView.setRadio(sar_num, sar_den); 
    		}
    	}
    	if (dispView != null) {
            // From API 23 width and height are swapped for a rotation of 90 or 270; older versions
            // pass the degree to the view and keep the unrotated size.
            if (Build.VERSION.SDK_INT >= 23) {
                int degree = getIntParam(39);
                if (degree != 90 && degree != 270) {
                    dispView.setFixedSize(mWidth, mHeight);
                } else {
                    dispView.setFixedSize(mHeight, mWidth);
                }
            } else {
                int degree = getIntParam(39);
                if (degree > 0) {
                    dispView.setDegree(degree);
                }
                dispView.setFixedSize(mWidth, mHeight);
            }
    	}
    }
    private Surface getViewSurface(IVideoViewBase viewBase) {
        try {
            // The render object is read after chooseDisplayView. The supported kinds are
            // SurfaceHolder, SurfaceTexture above API 14 and Surface; anything else, or an
            // exception, yields null.
            viewBase.chooseDisplayView();
            final Object view = viewBase.getRenderObject();

        	if (view != null && view instanceof SurfaceHolder) {
        		return ((SurfaceHolder) view).getSurface();
        	}

            if (view != null && view instanceof SurfaceTexture
                    && (Build.VERSION.SDK_INT > 14)) {

                // A new Surface wraps the texture on each call.
                return new Surface((SurfaceTexture) view);
            }
                        
            if (view != null && view instanceof Surface) {
                return (Surface)view;
            }
                        
        } catch (Exception e) {
            QLogUtil.e(TAG, e);
        }

        return null;
    }
    private void updateVideoView_native(IVideoViewBase dispView) {
        QLogUtil.printTag(FILE_NAME, 0, 40, TAG,
                "updateVideoView, dispView is null: " + (dispView == null ? true : false) + ", mState:" + mState);
        mViewBase = dispView;
        try {
            Surface surface = null;
            if (mViewBase != null) {
                surface = getViewSurface(mViewBase);
                boolean isEmpty = surface == null;

                QLogUtil.printTag(FILE_NAME, 0, 40, TAG,"About to change display view!! surface is null:" + isEmpty);
                // An invalid surface is only logged and is still passed to the native player.
                if(surface != null && !surface.isValid()){
                    QLogUtil.printTag(FILE_NAME, 0, 
                            10, TAG, "mVideoSurface is invalid");
                }
            }
            
            // A null view or a null surface detaches video output from the native player.
            if (surface != null && mViewBase != null) {
                mNativePlayer.setVideoSurface(surface);
            } else{
                mNativePlayer.setVideoSurface(null);
            }
        } catch (Exception e) {
            QLogUtil.e(TAG, e);
        }
    }

    @Override
    public void setConfigMap(String key, String value) {
        // Only the key "offline" is recognized, and it turns offline mode on whatever the value;
        // Reset clears it. In offline mode getSoftLevel skips its HEVC level check.
        if("offline".equals(key)){
            mIsOfflinePlay = true;
        }
    }
    
    /**
     * Registered on the view when a start or a view change must wait for a surface; Reset and
     * updateVideoView remove it.
     */
    private IVideoViewBase.IVideoViewCallBack mViewCallBack = new IVideoViewBase.IVideoViewCallBack() {

        @Override
        public void onSurfaceCreated(Object holder) {
            QLogUtil.printTag(FILE_NAME, 0, 40, TAG,
                            "onSurfaceCreated, mIsNeedStart: " + mIsNeedStartWhenSurfaceCreated + 
                            ", isNeedUpdateView: " + mIsNeedUpdateViewSurfaceCreated);
            // A pending view update is applied first and the deferred start second; each flag is
            // cleared before it is acted on, and a failing start is only logged.
            if (mIsNeedStartWhenSurfaceCreated) {
                if (mIsNeedUpdateViewSurfaceCreated && mNativePlayer != null) {
                    mIsNeedUpdateViewSurfaceCreated = false;
                    updateVideoView_native(mViewBase);
                }
                mIsNeedStartWhenSurfaceCreated = false;
                try {
                    start_inner();
                } catch (Exception e) {
                    QLogUtil.printTag(FILE_NAME, 0, 
                            20, TAG, e.toString());
                }
            } else {
                // With no pending start, only a pending view update is carried out, and only when
                // a native player exists.
                if (mIsNeedUpdateViewSurfaceCreated) {
                    mIsNeedUpdateViewSurfaceCreated = false;
                    if (mNativePlayer != null) {
                        updateVideoView_native(mViewBase);
                    }
                }
            }
        }

        @Override
        public void onSurfaceDestory(Object holder) {
        }

        @Override
        public void onSurfaceChanged(Object holder) {
        }

        @Override
        public void onVideoViewSize(int videoWidth, int videHeight,
                                    int surfaceWidth, int surfaceHeight) {
        }
    };
    
    /**
     * Native events are copied into messages for mEventHandler with both parameters cast to int,
     * so they are handled on the handler thread. Frame, audio, decryption and capture callbacks go
     * straight to mPlayerBaseCallback on the calling thread.
     */
    IPlayerNativeCallBack mNativeCallback = new IPlayerNativeCallBack() {
        @Override
        public void onEvent(int msgType, byte[] msgData, long param1,
                long param2) {
            QLogUtil.printTag(FILE_NAME, 0, 40, TAG,
                    "mNativeCallback, id: " + msgType + ", param1: " + param1
                            + ", param2: " + param2);
            // msgData becomes msg.obj, which cases 9, 32 and 62 decode as UTF-8.
            Utils.sendMessage(mEventHandler, msgType, (int)param1,
                    (int)param2, msgData);

        }

        @Override
        public void onVideoData_YUV(byte[] bufferY, byte[] bufferU,
                byte[] bufferV, int nFromWhere, int frameType, int width,
                int height, int StrideLen, long usertime, int PrivateData) {
            // Frame and PCM data are dropped when no outer callback is set, for example after
            // Reset.
            if (mPlayerBaseCallback != null) {
                mPlayerBaseCallback.onVideoFrameOut_YUV(bufferY, bufferU, bufferV,
                        width, height, StrideLen, usertime);
            }
        }

        @Override
        public void onVideoData_RGB(byte[] buffer, int width, int height,
                int nFromWhere, int frameType, long usertime) {
            if (mPlayerBaseCallback != null) {
                mPlayerBaseCallback.onVideoFrameOut_RGB(buffer, width,
                        height, frameType, usertime);
            }
        }

        @Override
        public void onVideoData_multitrack(VideoFrameParams[] pframeList,
                long usertime, int paraml) {
        }

        @Override
        public void onAudioData(byte[] audioData, int pts, int prepareSize,
                long rate) {
            if (mPlayerBaseCallback != null) {
                mPlayerBaseCallback.onAudioPcmData(audioData, pts, prepareSize, rate);
            }
        }

        @Override
        public void onSubtitleData(byte[] buffer, int bufferLen, int param,
                 byte[] value,  int parmaLen) {
        }

        @Override
        public long decryptIOOpen(String urinfo) {
            
            // Decryption IO calls are passed straight through; without a callback each of them
            // returns -1.
            if(mPlayerBaseCallback!=null){
               return mPlayerBaseCallback.decryptIOOpen(urinfo); 
            }
            return -1;
        }

        @Override
        public long decryptIORead(String urlinfo, byte[] buffer, int bufferlen,
                long posinfo) {
           
            if(mPlayerBaseCallback!=null){
                return mPlayerBaseCallback.decryptIORead(urlinfo,buffer,bufferlen,posinfo); 
             }
             return -1;
        }

        @Override
        public long decryptIOClose(String urinfo) {
            
            if(mPlayerBaseCallback!=null){
                return mPlayerBaseCallback.decryptIOClose(urinfo); 
             }
             return -1;
        }

        @Override
        public void onCaptureSucceed(int captureId, long position,
                int screenWidth, int screenHeight, Bitmap bmCapture, int captureType) {
            if(mPlayerBaseCallback!=null){
                mPlayerBaseCallback.onCaptureSucceed(captureId, position, screenWidth, screenHeight, bmCapture, captureType);
             }
        }

        @Override
        public void onCaptureFailed(int captureId,
                int result) {
            if(mPlayerBaseCallback!=null){
                mPlayerBaseCallback.onCaptureFailed(captureId, result);
             }
        }
    };
    /**
     * Receives the results of TextureView captures started in captureImageInTime and passes them
     * to the outer callback.
     */
    IPlayerImageCapture.CaptureMediaImageListener capImageLis = new IPlayerImageCapture.CaptureMediaImageListener() {
        
        @Override
        public void onCaptureSucceed(int captureId , long capturePos ,
                int screenWidth, int screenHeight , Bitmap bmCapture, int captureType) {
            QLogUtil.printTag(FILE_NAME, 0, 40, TAG,
                             "onCaptureSucceed , id: " + captureId + 
                             ", width: " + screenWidth + " height: " + screenHeight  +
                             ", times: " + captureType);
            if(mPlayerBaseCallback!=null){
                mPlayerBaseCallback.onCaptureSucceed(captureId, capturePos, screenWidth, screenHeight, bmCapture, captureType);
            }
        }
        
        @Override
        public void onCaptureFailed(int captureId, int captureType) {
            QLogUtil.printTag(FILE_NAME, 0, 
                    10 , TAG,
                    "onCaptureFailed , id: " + captureId + 
                    ", errCode: " + captureType);
            if(mPlayerBaseCallback!=null){
                mPlayerBaseCallback.onCaptureFailed(captureId, captureType);
            }
        }
    };
    
    @Override
    public int captureImageInTime(String filepath, int mode, int width, int height, int index) {
        int appCapId = -1;
        
        // On API 14 and up with a TextureView shown, the capture is taken from the view at the
        // current position; otherwise the native player captures.
        if ((Build.VERSION.SDK_INT >= 14) && mViewBase != null && mViewBase.getCurrentDisplayView() != null 
                && mViewBase.getCurrentDisplayView() instanceof TextureView) {
            QLogUtil.printTag(FILE_NAME, 0, 
                    40, TAG, "CaptureImageWithPosition, get textureview bitmap ");
                
            appCapId = ViewImageCapture.GetImageCaptureInstance(mContext).
            CaptureImageWithPosition(capImageLis, mViewBase.getCurrentDisplayView(), filepath, mode, getCurrentPostion(), width, height, index);
        } else {
            if (mNativePlayer != null) {
                // A negative capture id is normalized to -1. A valid id starts the native capture,
                // whose result arrives through mNativeCallback's capture callbacks; without a
                // native player the method returns -1.
                appCapId = mNativePlayer.initImageCapture(filepath, mode);
                if (appCapId < 0) {
                    QLogUtil.printTag(FILE_NAME, 0, 
                            10, TAG, "CaptureImageWithPosition, app id failed ");
                    appCapId = -1;
                } else {
                    mNativePlayer.captureImage(appCapId, getCurrentPostion(), width, height, "", index);
                }
            }
        }

        return appCapId;
    }
}
