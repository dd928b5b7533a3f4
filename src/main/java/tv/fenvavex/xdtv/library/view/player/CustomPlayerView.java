/*
 * Shows a video preview whose picture keeps a set aspect ratio, with a zoomable video area, a
 * sticker overlay, cover text and playback controls. The constructor reads two attributes,
 * inflates the layout and creates a SurfaceView or TextureView; when that surface appears,
 * attachSurface builds a VideoPlayer over the current Composition and tells listeners. A load
 * stores the clip wrappers, rebuilds the Composition, works out a ratio and sets pendingSetup.
 * Pushing the ratio to the content frame leads to onRatioChanged, which finishes the setup: it
 * hands over the Composition, seeks to resetPosition, may start playback, lays out the controls
 * and stickers, and reports that the player is ready. When a surface is destroyed, the position is
 * saved in resetPosition and the player is released, so the next surface resumes from there.
 */
package tv.fenvavex.xdtv.library.view.player;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.SurfaceTexture;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import tv.fenvavex.videocore.AnimationLayer;
import tv.fenvavex.videocore.Composition;
import tv.fenvavex.videocore.filter.GlFilter;
import tv.fenvavex.videocore.model.PointF2;
import tv.fenvavex.videocore.model.Size;
import tv.fenvavex.videocore.player.PlayerEvents.PlayerState;
import tv.fenvavex.videocore.player.VideoPlayer;
import tv.fenvavex.xdtv.AppAttrs;
import tv.fenvavex.xdtv.R;
import tv.fenvavex.xdtv.library.util.VideoAspectUtils;
import tv.fenvavex.xdtv.library.view.aspectratioframelayout.VideoAspectRadioFrameLayout;
import tv.fenvavex.xdtv.library.view.player.zoom.ZoomLayout;
import tv.fenvavex.xdtv.library.view.stickerview.StickerView;
import tv.fenvavex.xdtv.library.view.stickerview.StickerViewContainer;
import tv.fenvavex.xdtv.presentation.module.edit.model.ShotRatio;
import tv.fenvavex.xdtv.presentation.module.preview.model.AudioWrapper;
import tv.fenvavex.xdtv.presentation.module.preview.model.VideoWrapper;

public class CustomPlayerView extends FrameLayout implements View.OnClickListener,
        VideoAspectRadioFrameLayout.OnRatioChangedListener, CustomControlView.IndicatorListener {
    /**
     * Kept here so that each Composition rebuilt by rebuildComposition gets the same animation
     * layer again.
     */
    private AnimationLayer animationLayer;
    /**
     * Consumed once: onRatioChanged clears it right after starting playback, and every load sets
     * it anew.
     */
    private boolean autoPlay;
    private FrameLayout videoContainer;
    private CustomControlView mControlView;
    private VideoAspectRadioFrameLayout mContentFrame;
    /**
     * Width divided by height. setVideoRatio only stores positive values, but loadSources assigns
     * it directly, so it can be 0 until a ratio is derived.
     */
    private float mRatio = 1f;
    /**
     * A negative value means no seek is pending. It is filled when the player is released and
     * read, then reset to -1, by onRatioChanged.
     */
    private long resetPosition = -1L;
    private View videoSurface;
    private Composition composition;
    private VideoPlayer player;
    private List<PlayerTimeListener> playbackListeners;
    /**
     * Set by loads and by re-attaching a surface; onRatioChanged does the deferred seek and
     * autoplay only while it is true.
     */
    private boolean pendingSetup;
    private View rootView;
    private PlayerBindListener playerClickListener;
    private ZoomLayout zoomLayout;
    private boolean useSurfaceView = false;
    private StickerViewContainer stickerContainer;
    private TextView coverTextView;
    private boolean listenersAttached = false;
    private View catchView;
    private VideoWrapper[] videoWrappers;
    private AudioWrapper[] bgmWrappers;
    private AudioWrapper[] voiceWrappers;
    /**
     * Makes the first-player branch of attachSurface push the ratio only once, unless a later load
     * or re-attach sets it again.
     */
    private boolean ratioApplied;
    /**
     * 2 puts the controls over the bottom of the video, 3 puts them below it, and any other value
     * pins them to this view's bottom; without attributes it stays 0, otherwise it defaults to 1.
     */
    private int controlGravityMode;
    private boolean controlsHidden;

    public CustomPlayerView(Context context) {
        this(context, null);
    }

    public CustomPlayerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CustomPlayerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews(attrs);
    }

    private void initViews(AttributeSet attrs) {
        if (attrs != null) {
            // Indices 0 and 1 are positions in the styleable array and map to the gravity mode and
            // the surface-type flag.
            TypedArray a = getContext().getTheme().obtainStyledAttributes(attrs, AppAttrs.Styleable.CustomPlayerView, 0, 0);
            try {
                controlGravityMode = a.getInt(0, 1);
                useSurfaceView = a.getBoolean(1, false);
            } finally {
                a.recycle();
            }
        }
        // Since the layout is attached to this view, inflate returns this view itself, which is
        // why onClick compares the clicked view with this.
        rootView = LayoutInflater.from(getContext()).inflate(R.layout.gs, this, true);
        catchView = rootView.findViewById(R.id.ez);
        mControlView = (CustomControlView) rootView.findViewById(R.id.f1);
        mContentFrame = (VideoAspectRadioFrameLayout) rootView.findViewById(R.id.f0);
        videoContainer = (FrameLayout) rootView.findViewById(R.id.f5);
        zoomLayout = (ZoomLayout) rootView.findViewById(R.id.f6);
        zoomLayout.setHasClickableChildren(true);
        stickerContainer = (StickerViewContainer) rootView.findViewById(R.id.f3);
        coverTextView = (TextView) rootView.findViewById(R.id.f2);
        rootView.setOnClickListener(this);
        mContentFrame.setOnRatioChangedListener(this);
        mControlView.setOnIndicatorChangeListener(this);
        // Runs last because it adds the new surface into videoContainer, which must already be
        // looked up.
        setupVideoSurface();
    }

    /**
     * Each call makes a fresh surface view and removes any old one from the container, so the
     * player is created again through the surface callbacks below.
     */
    private void setupVideoSurface() {
        if (useSurfaceView) {
            videoSurface = new SurfaceView(getContext());
        } else {
            videoSurface = new TextureView(getContext());
        }
        videoSurface.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        videoContainer.removeAllViews();
        videoContainer.addView(videoSurface);
        if (videoSurface instanceof TextureView) {
            final TextureView textureView = (TextureView) videoSurface;
            textureView.setSurfaceTextureListener(new TextureView.SurfaceTextureListener() {
                // The Surface built over the SurfaceTexture is owned by this listener and released
                // when the texture goes away.
                private Surface textureSurface;

                @Override
                public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
                    Surface s = new Surface(textureView.getSurfaceTexture());
                    textureSurface = s;
                    attachSurface(s);
                }

                @Override
                public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {

                }

                @Override
                public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
                    if (player != null) {
                        // A position already stored by releasePlayer or by a load is kept, so it
                        // is not overwritten with the position of a player that was already
                        // released.
                        if (resetPosition < 0L) {
                            resetPosition = player.position();
                        }
                        player.release();
                    }
                    if (textureSurface != null) {
                        textureSurface.release();
                        textureSurface = null;
                    }
                    // Returning true lets the TextureView release the SurfaceTexture itself.
                    return true;
                }

                @Override
                public void onSurfaceTextureUpdated(SurfaceTexture surface) {


                }
            });
        } else if (videoSurface instanceof SurfaceView) {
            final SurfaceView surfaceView = (SurfaceView) videoSurface;
            surfaceView.getHolder().addCallback(new SurfaceHolder.Callback() {
                @Override
                public void surfaceCreated(SurfaceHolder holder) {
                    // This Surface belongs to the holder, so unlike the TextureView path it is not
                    // released here.
                    Surface s = surfaceView.getHolder().getSurface();
                    attachSurface(s);
                }

                @Override
                public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
                }

                @Override
                public void surfaceDestroyed(SurfaceHolder holder) {
                    if (player != null) {
                        if (resetPosition < 0L) {
                            resetPosition = player.position();
                        }
                        player.release();
                    }
                }
            });
        }
    }

    public void setCoverName(String name) {
        if (coverTextView != null) {
            coverTextView.setText(name);
        }
    }

    /**
     * Always overwrites resetPosition. The player reference is kept, so the next surface goes
     * through the re-attach branch of attachSurface, which seeks back to this position.
     */
    public void releasePlayer() {
        if (player != null) {
            resetPosition = player.position();
            player.release();
        }
    }

    public long getDuration() {
        return composition != null ? composition.duration() : 0L;
    }

    /**
     * adjustVideoContainer is posted so that it reads the content frame's size measured after the
     * new ratio is laid out. It uses the first video wrapper, so a load with at least one video
     * must come first.
     */
    public void setContainerOriginRatio(float ratio) {

        setVideoRatio(ratio);
        post(new Runnable() {
            @Override
            public void run() {
                adjustVideoContainer();
            }
        });
    }

    public void fillContainer() {
        videoContainer.getLayoutParams().width = LayoutParams.MATCH_PARENT;
        videoContainer.getLayoutParams().height = LayoutParams.MATCH_PARENT;
        videoContainer.requestLayout();
        videoContainer.invalidate();
    }

    public void setScalable(boolean scalable) {
        zoomLayout.setZoomEnabled(scalable);
    }

    public float getZoom() {
        return zoomLayout.getEngine().getZoom();
    }


    public PointF2 getCenterPoint() {
        float x = zoomLayout.getEngine().getCenterX();

        float y = zoomLayout.getEngine().getCenterY();
        return new PointF2(x, y);
    }

    public void zoomAt(float x, float y, float z) {
        zoomLayout.getEngine().moveTo(x, y, z);
    }

    /**
     * Sizes the video container from the first video's final size. Example: a 1080x1920 video
     * gives rw 0.5625; in a 1000x1000 frame (rf 1), if ShotRatio puts the two in different
     * classes, then w = 1000 and h = 1000 / 0.5625 = 1777.
     */
    private void adjustVideoContainer() {
        Size s = videoWrappers[0].getFinalVideoSize();
        float rw = 1f * s.width / s.height;
        int w = mContentFrame.getMeasuredWidth();
        int h = mContentFrame.getMeasuredHeight();
        float rf = 1f * w / h;
        // When both ratios fall into the same ShotRatio class, the container simply takes the
        // frame's measured size.
        if (ShotRatio.valueOf(rw) != ShotRatio.valueOf(rf)) {
            if (s.width <= s.height) {
                w = Math.max(w, h);
                h = (int) (1f * w / rw);
            } else {
                // Landscape example: a 1920x1080 video in a 1000x1000 frame gives h = 1000 and w =
                // (int) (1000 * 1.777) = 1777.
                h = Math.max(w, h);
                w = (int) (1f * h * rw);
            }
        }
        videoContainer.getLayoutParams().width = w;
        videoContainer.getLayoutParams().height = h;
        videoContainer.requestLayout();
        videoContainer.invalidate();
    }

    public void removeListener(PlayerTimeListener listener) {
        if (playbackListeners != null && listener != null && playbackListeners.contains(listener)) {
            playbackListeners.remove(listener);
        }
    }

    public void setStickersVisible(boolean visible) {
        stickerContainer.setVisibility(visible ? VISIBLE : GONE);
    }

    public View getCatchView() {
        return catchView;
    }

    public long position() {
        return player == null ? 0L : player.position();
    }

    /**
     * The list is created on first use, and a listener that is already in it is not added twice.
     */
    public void addListener(PlayerTimeListener listener) {
        if (playbackListeners == null) {
            playbackListeners = new ArrayList<>();
        }
        if (!playbackListeners.contains(listener)) {
            playbackListeners.add(listener);
        }
    }

    public void setOnPlayerClickListener(PlayerBindListener l) {
        playerClickListener = l;
    }

    public void clearPlayerClickListener() {
        playerClickListener = null;
    }

    public void attachPlayerToControls() {
        mControlView.setPlayer(player);
    }

    /**
     * READY counts as playing. On FINISHED, each listener first gets onPlayingChanged(false) and
     * then onPlaybackFinished.
     */
    public void onPlayerStateChanged(PlayerState stat) {
        if (playbackListeners != null) {
            for (PlayerTimeListener hostActivityInterface : playbackListeners) {
                hostActivityInterface.onPlayingChanged(stat == PlayerState.PLAYING || stat == PlayerState.READY);
                if (stat == PlayerState.FINISHED) {
                    hostActivityInterface.onPlaybackFinished();
                }
            }
        }
    }

    /**
     * Makes the player refresh. When paused, it then seeks to the current position, and seekTo
     * also updates the controls.
     */
    public void onPlaybackEvent(GlFilter event) {
        refreshPlayer();
        if (player != null && !isPlaying()) {
            seekTo(player.position());
        }
    }

    private void refreshPlayer() {
        if (player != null) {
            player.refresh();
        }
    }

    public VideoPlayer getPlayer() {
        return player;
    }

    public boolean isPlaying() {
        return player != null && player.isPlaying();
    }

    /**
     * Called with each new surface. If a player already exists, meaning the surface was recreated,
     * the ratio is always pushed again and pendingSetup is set, so onRatioChanged seeks to
     * resetPosition, or to 0 when none was stored. For the first player, the ratio is pushed only
     * once and only when it is positive.
     */
    private void attachSurface(Surface s) {
        if (player != null) {
            // The new player uses whatever composition is current, which may still be null if no
            // load has run yet; the composition is handed over again in onRatioChanged.
            player = new VideoPlayer(s, composition, 1);
            mControlView.setPlayerView(this);
            ratioApplied = true;
            pendingSetup = true;
            if (resetPosition < 0L) {
                resetPosition = 0L;
            }
            setVideoRatio(mRatio);
            if (playbackListeners != null) {
                for (PlayerTimeListener hostActivityInterface : playbackListeners) {
                    if (hostActivityInterface != null) {
                        hostActivityInterface.onPlayerAttached(player);
                        listenersAttached = true;
                    }
                }
            }
        } else {
            player = new VideoPlayer(s, composition, 1);
            mControlView.setPlayerView(this);
            if (!ratioApplied && mRatio > 0f) {
                ratioApplied = true;
                setVideoRatio(mRatio);
            }

            if (playbackListeners != null) {
                for (PlayerTimeListener hostActivityInterface : playbackListeners) {
                    if (hostActivityInterface != null) {
                        hostActivityInterface.onPlayerAttached(player);
                        listenersAttached = true;
                    }
                }
            }
        }
    }


    /**
     * In mode 3 the controls sit below the video, so the frame's parent reserves bottom padding
     * equal to the controls' measured height, or none while they are hidden.
     */
    public void setControlsHidden(boolean controlsHidden) {
        this.controlsHidden = controlsHidden;

        mControlView.setControlsHidden(controlsHidden);
        // mode 3: controls are placed below the video
        if (this.controlGravityMode == 3) {
            if (controlsHidden) {
                ((View) mContentFrame.getParent()).setPadding(0, 0, 0, 0);
            } else {
                ((View) mContentFrame.getParent())
                        .setPadding(0, 0, 0, mControlView.getMeasuredHeight());
            }
        }
    }

    /**
     * Example: 1920x1080 gives a ratio of 1920 / 1080 ≈ 1.78. Non-positive sizes are ignored.
     */
    public void setVideoSize(int width, int height) {
        if (width > 0 && height > 0 && videoSurface != null) {
            float ratio = (width * 1.0f) / height;
            setVideoRatio(ratio);
        }

    }

    /**
     * A non-positive ratio keeps the previous mRatio, but that value is still pushed to the
     * content frame.
     */
    public void setVideoRatio(float ratio) {
        if (ratio > 0f) {
            mRatio = ratio;
        }
        mContentFrame.setAspectRatio(mRatio);
    }

    /**
     * Scales each clip from its original volume, so repeated calls do not compound: an original of
     * 0.8 with 0.5 gives 0.4 every time.
     */
    public void setVideoVolume(float volume) {
        for (VideoWrapper wrap : videoWrappers) {
            wrap.volume = wrap.getOriginalVolume() * volume;
        }
        refreshPlayer();
    }

    /**
     * Only the first clip whose id matches is changed. TextUtils.equals also treats two null ids
     * as equal. The player is refreshed even when nothing matched.
     */
    public void setBgmVolume(float volume, String id) {
        if (bgmWrappers != null && bgmWrappers.length > 0) {
            for (AudioWrapper clip : bgmWrappers) {
                if (TextUtils.equals(clip.id, id)) {
                    clip.volume = volume;
                    break;
                }
            }
        }
        refreshPlayer();
    }

    /**
     * Same matching rules as setBgmVolume, but applied to the voice clips.
     */
    public void setVoiceVolume(float volume, String id) {
        if (voiceWrappers != null && voiceWrappers.length > 0) {
            for (AudioWrapper clip : voiceWrappers) {
                if (TextUtils.equals(clip.id, id)) {
                    clip.volume = volume;
                    break;
                }
            }
        }
        refreshPlayer();
    }

    /**
     * The old control view is set to GONE rather than removed, and the new one is bound to this
     * view and takes the current hidden state. This method does not add the new view to the
     * layout.
     */
    public void setControlView(CustomControlView view) {
        if (view != null) {
            if (mControlView != null) {
                mControlView.setVisibility(GONE);
            }
            mControlView = view;
            this.mControlView.setPlayerView(this);
            this.mControlView.setControlsHidden(controlsHidden);
        }
    }

    public void addSticker(StickerView view) {
        stickerContainer.addView(view);
    }

    public void removeSticker(StickerView view) {
        stickerContainer.removeView(view);
    }

    public void clearStickers() {
        stickerContainer.removeAllViews();
    }

    /**
     * The single audio array is used as the voice group, and no background music group is passed.
     */
    public void loadWithAudioFlag(VideoWrapper[] wrapper, AudioWrapper[] audios,
                                  boolean autoStartPlay) {
        loadWithAudio(wrapper, audios, autoStartPlay, 0L);
    }

    public void loadWithAudio(VideoWrapper[] wrapper, AudioWrapper[] audios,
                              boolean autoStartPlay, long resetPosition) {
        loadAtWithFlag(wrapper, audios, autoStartPlay, resetPosition, false);
    }

    public void loadAtWithFlag(VideoWrapper[] wrapper, AudioWrapper[] clips, boolean autoStartPlay,
                               long resetPosition, boolean recreateSurface) {
        loadSources(wrapper, clips, null, autoStartPlay, resetPosition, recreateSurface, 0f);
    }

    public void loadWithAudioAt(VideoWrapper[] videoWraps, AudioWrapper[] voiceWrap,
                                AudioWrapper[] backgroundWrap, boolean autoStartPlay, long resetPosition) {
        loadSources(videoWraps, voiceWrap, backgroundWrap, autoStartPlay, resetPosition, false, 0);
    }

    public void loadWithAudioAt(VideoWrapper[] videoWraps, AudioWrapper[] voiceWrap,
                                AudioWrapper[] backgroundWrap, long resetPosition) {
        loadSources(videoWraps, voiceWrap, backgroundWrap, false, resetPosition, false, 0);
    }

    public void loadWithAudioFlag(VideoWrapper[] videoWraps, AudioWrapper[] voiceWrap,
                                  AudioWrapper[] backgroundWrap, boolean autoStartPlay) {
        loadSources(videoWraps, voiceWrap, backgroundWrap, autoStartPlay, 0L, false, 0);
    }

    /**
     * Stores the wrappers and builds a Composition without handing it to the player yet;
     * rebuildComposition(true) in onRatioChanged does that once the ratio is applied. When ratio
     * is 0 or less, the first video's own aspect ratio is used, or one computed by
     * VideoAspectUtils. With no player yet, nothing more happens until a surface is attached.
     */
    public void loadSources(VideoWrapper[] videoWraps, AudioWrapper[] voiceWrap,
                            AudioWrapper[] backgroundWrap, boolean autoStartPlay, long resetPosition,
                            boolean recreateSurface, float ratio) {
        videoWrappers = videoWraps;
        voiceWrappers = voiceWrap;
        bgmWrappers = backgroundWrap;

        pendingSetup = true;
        this.autoPlay = autoStartPlay;
        this.resetPosition = resetPosition;

        rebuildComposition(false);
        mRatio = ratio;
        if (mRatio <= 0f && videoWraps != null && videoWraps.length > 0) {
            VideoWrapper v = videoWraps[0];
            if (v.aspectRatio <= 0f) {
                mRatio = VideoAspectUtils.getAspectRatio(v);
            } else {
                mRatio = v.aspectRatio;
            }
        }
        // Recreating the surface cancels the frame's pending ratio callback, releases the player
        // and builds a new surface, whose callback then creates the player again.
        if (recreateSurface && player != null) {
            mContentFrame.cancelRatioCallback();
            player.release();
            setupVideoSurface();
        } else if (player != null) {
            ratioApplied = true;
            setVideoRatio(mRatio);
        }
    }

    /**
     * Does nothing without a player or while it is already playing.
     */
    public void play() {
        if (player != null && !player.isPlaying()) {
            player.play();
        }
    }

    /**
     * Also refreshes the control view, so its display follows the new position.
     */
    public void seekTo(long position) {
        if (player != null) {
            player.seekTo(position);
            mControlView.update();
        }
    }

    public void pause() {
        if (player != null) {
            player.pause();
        }
    }

    /**
     * Only a player that is currently playing is stopped; pause works in any state.
     */
    public void stop() {
        if (player != null && player.isPlaying()) {
            player.stop();
        }
    }

    /**
     * Takes effect the next time onRatioChanged lays out the controls.
     */
    public void setControlViewGravityMode(int mode) {
        controlGravityMode = mode;
    }

    /**
     * Plays once the pending setup of the next load is done (onRatioChanged); a load sets it anew.
     */
    public void setAutoPlay(boolean autoPlay) {
        this.autoPlay = autoPlay;
    }

    /**
     * Hidden controls become INVISIBLE instead of GONE, so they keep their space in the layout.
     */
    private void updateControlsLayout() {
        if (controlsHidden) {
            if (mControlView.getVisibility() == VISIBLE) {
                mControlView.setVisibility(INVISIBLE);
            }
        } else {
            // 2: over the bottom of the video, 3: below the video, otherwise pinned to the view's bottom
            switch (controlGravityMode) {
                case 2:
                    layoutControlsOverVideo();
                    break;
                case 3:
                    layoutControlsBelowVideo();
                    break;
                default:
                    layoutControlsAtBottom();
                    break;
            }
        }
    }

    /**
     * Frame y and height are read before posting. Example: a frame at y 100 with height 600 places
     * the controls at y 700, while the parent's bottom padding reserves their height.
     */
    private void layoutControlsBelowVideo() {
        final float containerY = mContentFrame.getY();
        final int containerHeight = mContentFrame.getMeasuredHeight();
        final int controlsHeight = mControlView.getMeasuredHeight();
        ((View) mContentFrame.getParent()).setPadding(0, 0, 0, controlsHeight);
        post(new Runnable() {
            @Override
            public void run() {
                if (mControlView.getVisibility() != VISIBLE) {
                    mControlView.setVisibility(VISIBLE);
                }
                mControlView.setY(containerY + containerHeight);
            }
        });
    }

    /**
     * Example: a frame at y 100 with height 600 and controls 80 high places the controls at y 620,
     * over the bottom of the video.
     */
    private void layoutControlsOverVideo() {
        final float containerY = mContentFrame.getY();
        final int containerHeight = mContentFrame.getMeasuredHeight();
        post(new Runnable() {
            @Override
            public void run() {
                if (mControlView.getVisibility() != VISIBLE) {
                    mControlView.setVisibility(VISIBLE);
                }
                mControlView.setY(containerY + containerHeight - mControlView.getMeasuredHeight());
            }
        });
    }

    /**
     * The control view is pinned by FrameLayout gravity to the bottom with no margin, rather than
     * by a set y.
     */
    private void layoutControlsAtBottom() {
        LayoutParams cp = (LayoutParams) mControlView.getLayoutParams();
        cp.gravity = Gravity.BOTTOM;
        cp.bottomMargin = 0;
        mControlView.setLayoutParams(cp);
        if (mControlView.getVisibility() != VISIBLE) {
            mControlView.setVisibility(VISIBLE);
        }
    }

    @Override
    public void onClick(View v) {
        // A registered PlayerBindListener replaces the control view's default play/pause toggle.
        if (v == this) {
            if (playerClickListener != null) {
                playerClickListener.onPlayToggle();
            } else {
                mControlView.togglePlayPause();
            }
        }
    }

    /**
     * Called by the control view when a seek happens, and forwarded to each listener.
     */
    @Override
    public void onSeekPosition(long position, boolean syncImediatly) {
        if (playbackListeners != null) {
            for (PlayerTimeListener hostActivityInterface : playbackListeners) {
                if (hostActivityInterface != null) {
                    hostActivityInterface.onProgressChanged(position, syncImediatly);
                }
            }
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
    }

    /**
     * Posted so that the sticker overlay takes the content frame's size after the layout pass has
     * run.
     */
    private void syncStickerSize() {
        post(new Runnable() {
            @Override
            public void run() {
                int w = mContentFrame.getMeasuredWidth();
                int h = mContentFrame.getMeasuredHeight();

                ViewGroup.LayoutParams lp = stickerContainer.getLayoutParams();
                lp.width = w;
                lp.height = h;

                stickerContainer.setLayoutParams(lp);
            }
        });
    }

    /**
     * Voice clips are added before background music, and either array may be null. The player only
     * receives the new composition when attach is true, and nothing changes when no videos are
     * loaded.
     */
    private void rebuildComposition(boolean attach) {
        if (videoWrappers != null) {
            composition =
                    new Composition(videoWrappers);
            composition.addClipGroup(voiceWrappers);
            composition.addClipGroup(bgmWrappers);
            composition.setAnimationLayer(this.animationLayer);
            if (player != null && attach) {
                player.setComposition(composition);
            }
        }
    }

    /**
     * Also applied to the current composition; later rebuilds pick it up from the field.
     */
    public void setAnimationLayer(AnimationLayer a) {
        this.animationLayer = a;
        if (composition != null) {
            composition.setAnimationLayer(a);
        }
    }

    /**
     * Reached when the content frame applies a ratio. If there is no player yet, nothing happens.
     * Otherwise the controls are laid out, and any pending setup hands over the rebuilt
     * composition, seeks and may start playback. After that the controls and stickers are
     * refreshed and every listener gets onPlayerReady.
     */
    @Override
    public void onRatioChanged() {
        if (player != null) {
            updateControlsLayout();
            if (pendingSetup) {
                pendingSetup = false;
                rebuildComposition(true);
                if (resetPosition >= 0) {
                    player.seekTo(resetPosition);
                }
                // Reset right away so that later ratio changes do not seek back to the old
                // position.
                resetPosition = -1L;
                if (autoPlay) {
                    autoPlay = false;
                    player.play();
                }
            }
            mControlView.update();
            syncStickerSize();
            if (playbackListeners != null) {
                for (PlayerTimeListener hostActivityInterface : playbackListeners) {
                    if (hostActivityInterface != null) {
                        hostActivityInterface.onPlayerReady();
                    }
                }
            }
        }
    }

    /**
     * Returns 0 in place of the -1 that means no seek is pending.
     */
    public long getResetPosition() {
        return resetPosition >= 0L ? resetPosition : 0L;
    }

    @Override
    public void onScreenStateChanged(int screenState) {
        super.onScreenStateChanged(screenState);
        // Hiding and then showing the video surface again when the screen turns back on.
        if (screenState == SCREEN_STATE_ON && videoSurface != null) {
            // re-show the video surface once the screen is on again
            videoSurface.setVisibility(GONE);
            videoSurface.setVisibility(VISIBLE);
        }
    }

    /**
     * Lets a host handle taps on the player itself instead of the built-in toggle.
     */
    public interface PlayerBindListener {
        void onPlayToggle();
    }

    /**
     * Every callback has an empty default body, so an implementer overrides only the ones it
     * needs.
     */
    public interface PlayerTimeListener {

        default void onProgressChanged(long position, boolean syncImediatly) {
        }

        default void onPlayerAttached(VideoPlayer player) {
        }

        default void onPlayingChanged(boolean isPlaying) {
        }

        default void onPlaybackFinished() {
        }

        default void onPlayerReady() {
        }
    }

}
