/*
 * A RelativeLayout that owns one player and hosts a single item of type T, while subclasses supply
 * startPlay and hasTxVid. The constructor runs init, which builds a VideoPlayerView and a player,
 * registers this view as the playback listener and adds the controller full size. attachToGroup
 * places the view in a parent group, or reuses a container with the same id already there, and
 * calls playItem. playItem records isAuto on report items and then starts playback. Lifecycle
 * calls forward to the player behind null checks.
 */
package tv.fenvavex.xdtv.library.player.container;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import tv.fenvavex.xdtv.R;
import tv.fenvavex.xdtv.library.player.VideoPlayManager;
import tv.fenvavex.xdtv.library.player.VideoPlayManager.PlaybackCallback;
import tv.fenvavex.xdtv.library.player.VideoPlayer;
import tv.fenvavex.xdtv.library.player.VideoPlayerView;
import tv.fenvavex.xdtv.library.p.report.VideoReportInfo;
import tv.fenvavex.xdtv.presentation.UserSession;

public abstract class VideoContainer<T> extends RelativeLayout implements PlaybackCallback {

    protected T mItem;
    protected int mode;
    /**
     * Created once in init; subclasses still check it for null before use.
     */
    protected VideoPlayer videoPlayManager;

    protected VideoPlayerView playerView;
    protected Context mContext;
    /**
     * The card, stock and detail containers set this from the item's vid in startPlay;
     * DirectVideoContainer does not.
     */
    protected String maoBinVid;

    public VideoContainer(Context context, int mode) {
        super(context);
        this.mContext = context;
        this.mode = mode;
        // mContext is assigned first because init reads it when creating the player view.
        init(mode);
    }

    /**
     * The item is stored before anything else, so the reuse branch below can play it through
     * mItem.
     */
    public void attachToGroup(ViewGroup container, T item, int isAuto,
                              long seekSeconds) {
        this.mItem = item;
        if (container != null) {
            // The lookup matches the id every container gives itself in init, so a container
            // already in the group is reused and this one is not added.
            VideoContainer playedContainer = (VideoContainer) container
                    .findViewById(R.id.a2q);
            if (null == playedContainer) {
                // A view may have only one parent and addView throws otherwise, so this view is
                // first stopped and removed from any earlier parent.
                detach();
                // Attach this view to container
                LayoutParams params = new LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.MATCH_PARENT);
                // Index 0 draws the player first, so the group's other children are drawn over it.
                if (mode == 1) {// add to bottom
                    container.addView(this, 0, params);
                } else {
                    container.addView(this, params);
                }
                // play this item
                playItem(item, isAuto, seekSeconds);
            } else {
                // The existing container replays the item, with the same isAuto and seek, only
                // when its isPlaying check is false.
                if (!playedContainer.isPlaying()) {
                    playedContainer.playItem(mItem, isAuto, seekSeconds);
                }
            }
            // Runs in both branches and targets the container that is attached to the group. The
            // sound icon shows open unless card mode is on.
            boolean autoSound = !UserSession.isCardMode();
            VideoContainer shown = playedContainer != null ? playedContainer : this;
            shown.getPlayerView().getInnerController().setSoundIcon(autoSound);
        }
    }

    /**
     * Always plays from the start by passing a seek of 0 seconds.
     */
    public void attach(ViewGroup container, T item, int isAuto) {
        attachToGroup(container, item, isAuto, 0);
    }

    /**
     * Sets the fixed id that attachToGroup searches for, creates the player with this container's
     * mode and makes its controller fill the container.
     */
    protected void init(int mode) {
        setId(R.id.a2q);
        playerView = new VideoPlayerView(mContext);
        videoPlayManager = VideoPlayManager.create(mContext, playerView, mode);
        videoPlayManager.setPlayerListener(this);
        addView(videoPlayManager.getController(), new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    /**
     * Stops playback before removal. Without a parent it does nothing, so a second call is a
     * no-op.
     */
    public void detach() {
        if (getParent() != null) {
            final ViewGroup parent = (ViewGroup) getParent();
            stop();
            parent.removeView(this);
        }
    }

    /**
     * Releases the player without detaching the view or clearing the field.
     */
    public void onRelease() {
        if (videoPlayManager != null) {
            videoPlayManager.release();
        }
    }

    public void onPause() {
        if (videoPlayManager != null) {
            videoPlayManager.pause();
        }
    }

    /**
     * Restarts the player when it is paused, stopped or still loading; in any other state it is
     * left alone.
     */
    public void onResume() {
        if (videoPlayManager != null) {
            boolean need = videoPlayManager.isPaused() || videoPlayManager.isStopped() || videoPlayManager.isLoading();
            if (need) {
                videoPlayManager.start();
            }
        }
    }

    public void setItem(T item) {
        this.mItem = item;
    }

    public T getItem() {
        return mItem;
    }

    /**
     * isAuto is written only to items that implement VideoReportInfo, before startPlay runs; other
     * item types ignore it.
     */
    public void playItem(T item, int isAuto, long seekSeconds) {
        if (item instanceof VideoReportInfo) {
            VideoReportInfo report = (VideoReportInfo) item;
            report.set_auto(isAuto);
        }
        setItem(item);
        startPlay(seekSeconds);
    }

    /**
     * Implementations read mItem, so callers set the item first, as playItem does.
     */
    public abstract void startPlay(long seekSeconds);

    public void start() {
        videoPlayManager.start();
    }

    public void stop() {
        videoPlayManager.stop();
    }

    public boolean isPlaying() {
        return videoPlayManager == null ? false : videoPlayManager.isCompleted();
    }

    public boolean isPaused() {
        return videoPlayManager == null ? false : videoPlayManager.isPaused();
    }

    public boolean isStopped() {
        return videoPlayManager == null ? false : videoPlayManager.isStopped();
    }

    public String getMaoBinVid() {
        return maoBinVid;
    }

    public void setMaoBinVid(String maoBinVid) {
        this.maoBinVid = maoBinVid;
    }

    @Override
    public void onPlayStarted() {
    }

    @Override
    public void onPlayPaused() {
    }

    @Override
    public void onPlaybackCompleted() {
    }

    @Override
    public void onPlayError(int error) {
    }

    public VideoPlayerView getPlayerView() {
        return playerView;
    }

    public VideoPlayer getVideoPlayMgr() {
        return videoPlayManager;
    }

    /**
     * 设置播放状态
     *
     * @param loading 是否处于加载度
     */
    public void setLoading(boolean loading) {
        // Goes through the player view's inner controller; nothing happens if the view is null.
        if (playerView != null) {
            playerView.getInnerController().setLoading(loading);
        }
    }

    protected abstract boolean hasTxVid();

    /**
     * 获取播放时间
     *
     * @return 播放时间
     */
    public long getCurrentPosition() {
        // Falls back to 0 with no player, the same fallback getDuration uses.
        return videoPlayManager != null ? videoPlayManager.getCurrentPosition() : 0;
    }

    public long getDuration() {
        return videoPlayManager != null ? videoPlayManager.getDuration() : 0;
    }

    public void setLoopBack(boolean isLoop) {
        if (videoPlayManager != null) {
            videoPlayManager.setLoopBack(isLoop);
        }
    }
}
