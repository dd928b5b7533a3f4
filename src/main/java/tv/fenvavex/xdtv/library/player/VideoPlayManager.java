/*
 * Wraps a TVK media player behind the VideoPlayer interface, driving it through an integer state
 * machine held in playState and mirroring each transition onto a VideoPlayerView and an optional
 * PlaybackCallback. Callers get an instance from create, then either call openVideo followed by
 * openWithStartPosition, or call openByUrl directly; both paths bind the SDK listeners and move
 * the state to preparing. The SDK's prepared, info, error and completion events are posted to the
 * UI thread, where they advance the state and may call start, because start records
 * startWhenPrepared while preparation is still running. A wake lock is acquired when playback
 * starts and released on pause, reset and release, and playback statistics are reported through
 * VideoReportHelper at start and at finish.
 */
package tv.fenvavex.xdtv.library.player;

import android.content.Context;
import android.media.AudioManager;
import android.os.PowerManager;
import android.text.TextUtils;

import com.tencent.qqlive.mediaplayer.api.TVK_IMediaPlayer;
import com.tencent.qqlive.mediaplayer.api.TVK_NetVideoInfo;
import com.tencent.qqlive.mediaplayer.api.TVK_PlayerVideoInfo;
import com.tencent.qqlive.mediaplayer.api.TVK_SDKMgr;
import com.tencent.qqlive.mediaplayer.api.TVK_UserInfo;
import com.tencent.qqlive.mediaplayer.wrapper.MediaPlayerFactory;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import tv.fenvavex.xdtv.R;
import tv.fenvavex.xdtv.library.player.controller.ControllerView;
import tv.fenvavex.xdtv.library.p.report.VideoReportHelper;
import tv.fenvavex.xdtv.library.p.report.VideoReportInfo;
import tv.fenvavex.xdtv.library.util.Logger2;
import tv.fenvavex.xdtv.library.util.ThreadUtils;
import tv.fenvavex.xdtv.library.util.LogWrapper;

/**
 * Acts as its own listener for every SDK event it binds, so each handler first checks that the
 * event comes from mMediaPlayer before touching shared state.
 */
public class VideoPlayManager implements TVK_IMediaPlayer.OnCompletionListener,TVK_IMediaPlayer.OnErrorListener,TVK_IMediaPlayer.OnInfoListener
        ,TVK_IMediaPlayer.OnNetVideoInfoListener,TVK_IMediaPlayer.OnSeekCompleteListener,TVK_IMediaPlayer.OnVideoPreparedListener
        ,TVK_IMediaPlayer.OnVideoPreparingListener,VideoPlayer{

    private static final String TAG = "VideoPlayManager";

    // Player state: -1 invalid, 0 init, 1 opened, 2 preparing, 3 prepared, 4 playing, 5 paused, 6 stopped/completed, 7 released
    private int playState  = 0;
    /**
     * Set by start and cleared by pause and reset; while true, onVideoPrepared calls start, and
     * isPlaying reports true even before the player reaches state 4.
     */
    private boolean startWhenPrepared = false;

    private TVK_PlayerVideoInfo videoInfo;
    private TVK_UserInfo userInfo ;

    /**
     * When true, the next prepared event skips videoView.onPrepared; it is cleared after every
     * prepared event and by stop.
     */
    private boolean suppressPrepared;

    private TVK_IMediaPlayer mMediaPlayer;

    private Context mContext;
    protected AudioManager audioManager;
    /**
     * Definition name handed to openMediaPlayer; openVideo sets it to "shd", and buildErrorDump
     * includes it.
     */
    private String definition = "";
    private int maxVolume = 0;
    protected PowerManager powerManager;
    protected PowerManager.WakeLock wakeLock;

    /**
     * Set by seekTo and cleared by onSeekComplete; while it is true, a buffering-start event does
     * not call videoView.onPlayStart.
     */
    private boolean seeking = false;

    private PlaybackCallback callback;

    private VideoReportInfo reportSession;
    private VideoReportHelper statsReporter;
    /**
     * Start offset passed to openMediaPlayer by openWithStartPosition; reset puts it back to 0.
     */
    private long mStartPos = 0;

    private VideoPlayerView videoView;
    /**
     * Filled by onNetVideoInfo and returned as-is by getCurrentDefinition; it stays null until the
     * first info event arrives.
     */
    private TVK_NetVideoInfo.DefnInfo currentDefinition;

    private ArrayList<TVK_NetVideoInfo.DefnInfo> definitionList;

    /**
     * Compared against 2 by start and onVideoPrepared, which then stop instead of playing.
     */
    private int activityState;

    private ControllerView sourceFactory;

    /**
     * Process-wide flag read and written only inside the synchronized initSdk, so the SDK is
     * initialised once however many players are built.
     */
    private static boolean sdkInitialized = false;


    /**
     * The SDK event handlers call these on the UI thread; onPlayError receives the SDK error code,
     * 201 when openWithStartPosition runs in a state that cannot open, or 0 when stop resets the
     * player.
     */
    public interface PlaybackCallback{

        void onPlaybackCompleted();

        void onPlayStarted();

        void onPlayPaused();

        void onPlayError(int errorCode);
    }

    /**
     * The SDK must be initialised before the factory creates the player, which is bound to the
     * view's current video view; the view also gets a back-reference to this player and its
     * controller.
     */
    private VideoPlayManager(VideoPlayerView videoView,Context context,ControllerView sourceFactory){

        initSdk(context.getApplicationContext());
        statsReporter = new VideoReportHelper();
        mMediaPlayer = MediaPlayerFactory.getProxyFactoryInstance().createMediaPlayer(context,videoView.getCurrentVideoView());
        this.videoView = videoView;
        mContext = context;
        this.videoView.setPlayer(this);
        this.videoView.setInnerController(sourceFactory);
        this.sourceFactory = sourceFactory;
        
        initAudio(mContext);
        initWakeLock(mContext);
        
        playState = 0;
    }

    /**
     * A null view is replaced by a new VideoPlayerView; the videoType value is passed twice to
     * ControllerView.create.
     */
    public static VideoPlayer create(Context context,VideoPlayerView videoView,int videoType){
        if(videoView == null)
            videoView = new VideoPlayerView(context);

        videoView.setId(R.id.om);
        ControllerView sourceFactory = ControllerView.create(videoType,context,videoType);
        VideoPlayManager player = new VideoPlayManager(videoView,context,sourceFactory);

        return player;
    }

    /**
     * Uses the application context and passes a fixed key string with an empty second argument;
     * later calls return without doing anything.
     */
    private static synchronized void initSdk(Context context){
        if (!sdkInitialized){

            TVK_SDKMgr.initSdk(context, "qMSPA6TPu+5SdA39PQsXidstQtjJC6etRYDpByJRoHHCOEJWNnyBr5DoYg1tGEgZStADx38WGpfOQ/DAr5XTrPuw1xGj/4uaYV5tH44eFO1o3kOjSFTyHQ/TBRlJ0sOABOHrLZXL1HmozmN6BjcNeJshDJrx6kMfancnGRXmCVTCvOOG/dNiRlxO9jiPJ3X8ETlMzhqRrunqdw6w5zY0JjXpgrx8nUZUqlPeLCp2FiFJbICV0KIrErBiEBEoOz+4a41yVEjSLApz9OMt0IjDi20Cq6a4IP6NG6uLXhFB9smQekagUOF4pQvRunhSuqC8RlH/P85rwlOogtia4ntYqw==", "");

            sdkInitialized = true;
        }
    }


    @Override
    public VideoPlayerView getController() {
        return videoView;
    }

    @Override
    public void onVideoPreparing(TVK_IMediaPlayer tvk_imediaPlayer) {
        // Events from any other player instance are ignored, so a stale player cannot move this
        // state machine.
        if(tvk_imediaPlayer == mMediaPlayer)
            playState = 2;

    }

    @Override
    public void onVideoPrepared(final TVK_IMediaPlayer tvk_imediaPlayer) {

        // Posted to the UI thread because it touches the view and may call start, which in turn
        // calls into the view and the callback.
        ThreadUtils.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // 2 means the hosting activity is paused
                if (activityState == 2) {
                    LogWrapper.e(TAG, "onVideoPrepared activity is paused,video cant play");
                    stop();
                    return;
                }

                if(tvk_imediaPlayer == mMediaPlayer){

                    playState = 3;

                    // Lets a caller hide one prepared notification from the view while the state
                    // still advances to 3.
                    if(!suppressPrepared)
                        videoView.onPrepared();
                    
                    suppressPrepared = false;
                    // A start issued while preparing (state 2) only sets this flag; calling start
                    // again now, in state 3, is what actually begins playback.
                    if(startWhenPrepared){
                        LogWrapper.debug(TAG, "onVideoPrepared mediaPlayer start()");
                        start();
                    }
                }
            }
        });
    }

    @Override
    public void onNetVideoInfo(TVK_IMediaPlayer tvk_imediaPlayer, TVK_NetVideoInfo tvk_netVideoInfo) {

        LogWrapper.debug(TAG,""+tvk_netVideoInfo);

        // A null info keeps the previously stored definition and list.
        if(tvk_netVideoInfo != null){
            currentDefinition = tvk_netVideoInfo.getCurDefinition();
            definitionList = tvk_netVideoInfo.getDefinitionList();
        }
    }

    @Override
    public boolean onError(TVK_IMediaPlayer tvk_imediaPlayer, final int what, final int errCode, final int errPosition, final String detail, final Object extra) {

        // The stop is done without its own reset so that reset runs exactly once here, and the
        // callback then receives the SDK's errCode instead of the 0 that stop(true) would send.
        if(tvk_imediaPlayer == mMediaPlayer){
            ThreadUtils.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    stop(false);
                    reset();
                    if(callback!=null){
                        callback.onPlayError(errCode);
                    }

                }
            });
            LogWrapper.debug(TAG, buildErrorDump(what,errCode,errPosition,detail));
        }

        // Returns false to the SDK whether or not the event came from this player.
        return false;
    }

    @Override
    public boolean onInfo(TVK_IMediaPlayer tvk_imediaPlayer, final int what, Object extra) {

        LogWrapper.debug(TAG,"onInfo what = "+what);


        if(tvk_imediaPlayer == mMediaPlayer){
            ThreadUtils.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Only the two codes logged as buffering start (21) and buffering end (22) are
                    // handled; every other code is only logged.
                    switch(what){
                        case 21:
                            LogWrapper.debug(TAG,"start buffering");
                            // The view is notified only when the SDK reports it is playing and no
                            // seek is pending, so buffering after a seek is not shown this way.
                            if (mMediaPlayer.isPlaying() && !seeking) {
                                LogWrapper.debug(TAG,"onInfo showProgress");
                                videoView.onPlayStart();
                            }
                            break;
                        case 22:
                            LogWrapper.debug(TAG,"onInfo end buffering");
                            // Buffering end calls onPlayEnd while the state is playing or paused,
                            // and onPlayError for any other state.
                            if (isActive()) {
                                LogWrapper.debug(TAG,"onInfo hideLoading");
                                videoView.onPlayEnd();
                            } else {
                                LogWrapper.debug(TAG,"onInfo hideProgress");
                                videoView.onPlayError();
                            }
                            break;
                    }
                }
            });

        }

        // Always returns true, even for events that come from another player.
        return true;
    }

    @Override
    public void onCompletion(TVK_IMediaPlayer tvk_imediaPlayer) {

        if(tvk_imediaPlayer == mMediaPlayer){
            // Statistics are reported on the SDK's thread, before the UI-thread reset clears the
            // start position.
            statsReporter.reportFinish(reportSession,mMediaPlayer.getDuration(), mMediaPlayer.getPlayedTime());
            ThreadUtils.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    reset();

                    playState = 6;
                    if(callback != null){
                        callback.onPlaybackCompleted();
                    }

                }
            });

        }

    }

    @Override
    public void onSeekComplete(TVK_IMediaPlayer tvk_imediaPlayer) {

        if(tvk_imediaPlayer == mMediaPlayer)
            seeking = false;
    }

    // Intentionally empty hook
    public void notifyIdle(){

    }


    @Override
    public void stop() {
        stop(true);
    }

    /**
     * Allowed only in states 2, 3, 4 and 5; any other state, or a paused host, stops the player
     * instead, which also reports error 0 through stop(true).
     */
    @Override
    public void start() {

        // 2 means the hosting activity is paused
        if (activityState == 2) {
            LogWrapper.e(TAG, "activity is paused,video cant play");
            stop();
            return;
        }

        if((playState != 3)&&(playState !=5)&&(playState !=2)&&(playState !=4)){
            LogWrapper.e(TAG, "mediaplayer start in illegal state: " + playState);
            stop();
            return ;
        }

        // Recorded before the branch so a start in state 2, or in state 5 without a ready surface,
        // takes effect when the prepared event arrives.
        startWhenPrepared = true;
        boolean surfaceReady = isSurfaceReady();
        LogWrapper.debug(TAG, "start()  mMediaPlayerStatus = " + playState + " surfaceReady = " + surfaceReady
                + " mStartWhenPrepared "+startWhenPrepared);
        // Example: state 3 always plays; state 5 plays only when isSurfaceReady is true; state 4
        // while the SDK reports it is playing does nothing.
        if((playState == 3) || ((playState == 5) && surfaceReady)){

            playState = 4;
            LogWrapper.debug(TAG," mediaplayer start");
            statsReporter.reportStart(reportSession);
            mMediaPlayer.start();
            videoView.onStart();

            if(callback != null){
                callback.onPlayStarted();
            }

            // Acquired only if not already held, so repeated starts do not stack acquisitions.
            if(wakeLock != null && !wakeLock.isHeld())
                wakeLock.acquire();
        }else if((playState == 4) && mMediaPlayer.isPlaying()){
            //do nothing
        }else{
            LogWrapper.debug(TAG, "start setLoading");
        }
    }

    /**
     * Ignored with an error log outside states 2 to 5; clearing startWhenPrepared cancels any
     * start still waiting for preparation.
     */
    @Override
    public void pause() {

        if((playState !=2)&&(playState !=4)&&(playState !=5) && (playState !=3)){
            LogWrapper.e(TAG, "mediaplayer pause in illegalstate: " + playState);
            return ;
        }
        startWhenPrepared = false;

        boolean surfaceReady = isSurfaceReady();
        LogWrapper.debug(TAG,"pause() mMediaPlayerStatus = " + playState
                + " surfaceReady = " + surfaceReady + " mStartWhenPrepared"+startWhenPrepared);

        // While preparing or without a surface, nothing is paused on the player, but the cleared
        // flag still stops the later automatic start.
        if((playState == 2) ||(!surfaceReady)){

            LogWrapper.debug(TAG, "pause setLoading");
        }else if(playState == 4){
            mMediaPlayer.pause();

            videoView.onPaused();

            playState = 5;
            if(callback != null){
                callback.onPlayPaused();
            }
            if(wakeLock != null && wakeLock.isHeld())
                wakeLock.release();
        }
        notifyIdle();
    }

    /**
     * Only records the video id, user info and definition and moves to state 1; the player is
     * opened later by openWithStartPosition. An empty id sets state -1 and leaves the earlier data
     * in place.
     */
    @Override
    public void openVideo(String vid,VideoReportInfo reportSession) {

        if (TextUtils.isEmpty(vid)) {
            playState = -1;
            return;
        }

        this.reportSession = reportSession;

        // Any state other than init, opened or stopped is stopped first, without reset, so the new
        // video replaces the old one.
        if((playState != 0)&&(playState !=1) && (playState !=6)){
            stop(false);
        }

        userInfo = new TVK_UserInfo();
        userInfo.setLoginCookie("");

        videoInfo = new TVK_PlayerVideoInfo();
        videoInfo.setPlayType(2);
        videoInfo.setVid(vid);
        videoInfo.setCid(vid);
        videoInfo.setPid(null);

        definition = "shd";

        playState = 1;

    }

    @Override
    public void setReportSession(VideoReportInfo reportSession){
        this.reportSession = reportSession;
    }

    /**
     * Opens the URL at once with a Referer header on a fresh TVK_UserInfo; an empty URL only stops
     * the current playback.
     */
    public void openByUrl(String url,long startMillisecond){

        LogWrapper.debug(TAG,"openByUrl " + url);

        // Stops without reset whenever the state is not init, so an earlier video is finished and
        // reported first.
        if(playState != 0){
            stop(false);
        }

        if (!TextUtils.isEmpty(url)){

            bindListeners();
            playState = 2;
            if (videoView != null) {

                videoView.createVideoView();

                userInfo = new TVK_UserInfo();
                Map<String, String> curHeaders = new HashMap<String, String>();
                curHeaders.put("Referer", "http://api.maobing.qq.com/");
                userInfo.setCdnHttpHeader(curHeaders);
                mMediaPlayer.updatePlayerVideoView(videoView.getCurrentVideoView());
                mMediaPlayer.openMediaPlayerByUrl(mContext, url, startMillisecond, 0, userInfo,null);
            }

        }


    }

    @Override
    public void setPlayerListener(PlaybackCallback callback) {
       this.callback = callback;
    }

    /**
     * Idempotent: state 7 marks release as done, and every later call returns without touching the
     * released player.
     */
    @Override
    public void release() {

        if (playState != 7){
            // States 6 and -1 skip the stop, since there is nothing playing to stop or report.
            if ((playState != 6)&&(playState != -1))
                stop(true);

            mMediaPlayer.release();

            videoView.onRelease();

            powerManager = null;
            if (wakeLock != null && wakeLock.isHeld()) {
                wakeLock.release();
            }
            wakeLock = null;

            videoInfo = null;
            userInfo = null;
            playState = 7;
        }

    }

    @Override
    public long getCurrentPosition() {
        return mMediaPlayer!=null?mMediaPlayer.getCurrentPostion():0;
    }

    /**
     * Negative positions are clamped to 0; the seeking flag stays set until the SDK reports seek
     * completion.
     */
    @Override
    public void seekTo(int pos) {

       if(mMediaPlayer != null){

           int position = pos;

           if(pos < 0)
               position = 0;

           seeking = true;
           mMediaPlayer.seekTo(position);
       }
    }

    /**
     * Second step after openVideo: it opens the player with the stored video info, definition and
     * start offset, and the state moves to 2 until the prepared event.
     */
    public void openWithStartPosition(long startPos){

        // Example: after openVideo the state is 1, so it opens; after a completion the state is 6
        // and it reopens the same video while videoInfo is still set.
        if(canStartPlayback()){
            bindListeners();
            mStartPos = startPos;
            playState = 2;
            if (videoInfo != null) {
                LogWrapper.debug(TAG, "open onInit");

                videoView.createVideoView();

                mMediaPlayer.updatePlayerVideoView(videoView.getCurrentVideoView());
                mMediaPlayer.openMediaPlayer(mContext,userInfo,videoInfo,definition,mStartPos,0);


            }
        }else{

            // Any other state, including a released player whose videoInfo is null, resets and
            // reports error 201.
            reset();

            if(callback != null){
                callback.onPlayError(201);
            }

        }


    }

    @Override
    public boolean isPlaying() {

        // True while playing and also while a start waits for preparation to finish.
        return playState == 4 || startWhenPrepared;
    }

    @Override
    public boolean isCompleted() {
        return playState == 4;
    }

    @Override
    public boolean isPaused() {
        return playState == 5;
    }

    @Override
    public boolean isStopped() {
        return playState == 6;
    }

    @Override
    public boolean isLoading() {
        return playState == 3;
    }

    @Override
    public boolean isFullScreen() {
        return playState == 2;
    }

    @Override
    public long getDuration() {
        return mMediaPlayer!=null?mMediaPlayer.getDuration():0;
    }

    public void setXYaxis(int xyAxis){
        if(mMediaPlayer != null)
            mMediaPlayer.setXYaxis(xyAxis);
    }

    @Override
    public void setMuted(boolean muted) {

        if(mMediaPlayer != null){
            mMediaPlayer.setOutputMute(muted);
        }

    }

    /**
     * A null audio service throws NullPointerException here, which is swallowed and leaves
     * maxVolume at 0.
     */
    private void initAudio(Context context){
        audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        try {
            maxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        } catch (NullPointerException e) {

        }
    }

    /**
     * Any failure leaves wakeLock null, and every later use of the wake lock checks for null
     * first.
     */
    private void initWakeLock(Context context){
        try {
            powerManager = (PowerManager)context.getSystemService(Context.POWER_SERVICE);
            wakeLock = powerManager.newWakeLock(536870922, "com.tencent.videoWakeLock");

        } catch (Exception e) {
        }
    }

    /**
     * Called on each open, before the state moves to 2; SDK log lines are forwarded to Logger2
     * with their tag prefixed by "TVK_".
     */
    private void bindListeners(){
        mMediaPlayer.setOnVideoPreparedListener(this);
        mMediaPlayer.setOnCompletionListener(this);
        mMediaPlayer.setOnErrorListener(this);
        mMediaPlayer.setOnInfoListener(this);
        mMediaPlayer.setOnNetVideoInfoListener(this);
        mMediaPlayer.setOnVideoPreparingListener(this);
        mMediaPlayer.setOnSeekCompleteListener(this);
        mMediaPlayer.setOnNetVideoInfoListener(this);
        TVK_SDKMgr.setOnLogListener(new TVK_SDKMgr.OnLogListener() {

            @Override
            public int v(String tag, String msg) {
                Logger2.verbose("TVK_" + tag, msg);
                return 0;
            }

            @Override
            public int d(String tag, String msg) {
                Logger2.debug("TVK_" + tag, msg);
                return 0;
            }

            @Override
            public int i(String tag, String msg) {
                Logger2.info("TVK_" + tag, msg);
                return 0;
            }

            @Override
            public int w(String tag, String msg) {
                Logger2.warn("TVK_" + tag, msg);
                return 0;
            }

            @Override
            public int e(String tag, String msg) {
                Logger2.error("TVK_" + tag, msg);
                return 0;
            }
        });
    }

    /**
     * Opening needs either a fresh openVideo (state 1) or a stopped player that still holds its
     * video info.
     */
    public boolean canStartPlayback() {
        return (playState == 1) || ((playState == 6) && (videoInfo != null));
    }

    /**
     * Any exception from the view is printed and treated as surface not ready.
     */
    private boolean isSurfaceReady(){

        try {
            if ((videoView !=null)&&(videoView.getCurrentVideoView()!=null))
                return videoView.getCurrentVideoView().isSurfaceReady();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Playing or paused counts as active; preparing or prepared does not.
     */
    public boolean isActive(){
        return (playState == 5)||(playState == 4);
    }

    /**
     * Leaves the player in state 6 with no pending start and a start offset of 0, so a later
     * openWithStartPosition can reopen from the beginning.
     */
    private void reset() {
        if (videoView != null)
            videoView.onReset();

        startWhenPrepared = false;
        mStartPos = 0;

        playState = 6;

        if (wakeLock != null && wakeLock.isHeld())
            wakeLock.release();
    }


    /**
     * The video section is added only when videoInfo is set, and the user section only when
     * userInfo is set, so it is safe to call after release.
     */
    private String buildErrorDump(int what, int errCode, int errPosition, String detail) {
        StringBuilder builder = new StringBuilder();

        builder.append("=====================================\n");
        builder.append("Video error dump:\n");

        builder.append("; what: ").append(what).append("; errCode: ").append(errCode).append("; errPosition: ").append(errPosition).append("; detail: ").append(detail).append("\n");

        if (videoInfo != null) {
            builder.append("video info: \n");
            builder.append("vid: ").append(videoInfo.getVid()).append("\n");
            builder.append("play type: ").append(videoInfo.getPlayType()).append("\n");
            builder.append("definition: ").append(definition).append("\n");
            builder.append("state: ").append(playState).append("\n");
            builder.append("\n");
        }

        if (userInfo != null) {
            builder.append("user info: \n");
            builder.append("uin: ").append(userInfo.getUin()).append("\n");
            String cookie = userInfo.getLoginCookie();
            // The login cookie is a credential, so only show whether one is set
            builder.append("cookie: ").append(TextUtils.isEmpty(cookie) ? cookie : "***").append("\n");
            builder.append("\n");
        }
        return builder.toString();
    }

    /**
     * States -1, 0 and 7 only log an error, because there is no opened player to stop or report.
     */
    private void stop(boolean resetAfterStop) {

        if (playState != -1 && playState != 7 && playState != 0) {
            suppressPrepared = false;

            notifyIdle();

            // Duration and played time are read before stop is called on the player, so the report
            // covers the session that is ending.
            statsReporter.reportFinish(reportSession,mMediaPlayer.getDuration(),mMediaPlayer.getPlayedTime());
            mMediaPlayer.stop();

            playState = 6;
            videoView.onStop();

            // With reset, the callback also receives error code 0, which is how the public stop
            // reports a stop to the listener.
            if (resetAfterStop) {
                reset();
                if(callback != null)
                    callback.onPlayError(0);
            }
            return;
        }
        LogWrapper.e(TAG, "mediaplayer stop in illegalstate: " + playState);
    }

    @Override
    public TVK_NetVideoInfo.DefnInfo getCurrentDefinition() {
        return currentDefinition;
    }


    @Override
    public ArrayList<TVK_NetVideoInfo.DefnInfo> getDefinitionList() {
        return definitionList;
    }

    @Override
    public void setLoopBack(boolean loopback) {
        if (mMediaPlayer != null)
            mMediaPlayer.setLoopback(loopback);
    }
}
