/*
 * Drives a playback control bar that inflates a layout with a play/pause button, position and
 * duration labels and a seek bar, and keeps them in step with a VideoPlayer. A single
 * ControlListener takes button clicks, seek bar drags, player state changes and player view
 * events. It moves state work onto the UI thread, where the button icon is redrawn and progress
 * refreshed. updateProgress reschedules itself through a posted Runnable while the view is
 * attached and the player is neither finished nor stopped, and detaching cancels it. Dragging the
 * bar pauses and seeks on every change and can resume playback on release.
 */
package tv.fenvavex.xdtv.library.view.player;

import android.content.Context;
import android.support.v7.widget.AppCompatSeekBar;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.SeekBar;
import android.widget.TextView;

import tv.fenvavex.videocore.player.PlayerEvents;
import tv.fenvavex.videocore.player.VideoPlayer;
import tv.fenvavex.xdtv.R;
import tv.fenvavex.xdtv.library.util.DebugLog;
import tv.fenvavex.xdtv.library.util.ResourceUtils;
import tv.fenvavex.xdtv.library.util.StringUtils;
import tv.fenvavex.xdtv.library.util.ThreadUtils;

/**
 * 控制条
 *
 */
public class CustomControlView extends FrameLayout {
    /**
     * Its measured width, scaled by 1.5, becomes the minimum width of both time labels so they
     * keep their size as the digits change.
     */
    private static final String timeSample = ResourceUtils.getString(R.string.o9);

    // Marker for an unknown duration
    private static final long TIME_UNSET = -9223372036854775807L;

    private IndicatorListener indicatorListener;

    /**
     * When true, lifting the finger off the seek bar after a user drag calls play().
     */
    public boolean resumeAfterSeek = false;

    private VideoPlayer player;
    private CustomPlayerView mPlayerView;

    private ImageButton mIBtnPlay;
    private TextView positionView;
    private TextView durationView;
    private SeekBar seekBar;

    private ControlListener controlListener;

    private boolean attached;
    /**
     * True while a finger is on the seek bar; updateProgress then leaves the position label and
     * bar alone so the timer doesn't fight the drag.
     */
    private boolean tracking;
    private boolean hidden;
    /**
     * Set by user-driven seek bar changes and read on touch release to decide whether to resume.
     */
    private boolean userSeeked = false;

    public CustomControlView(Context context) {
        this(context, null);
    }

    public CustomControlView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CustomControlView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        if (isInEditMode()) return;

        init();
    }

    private void init() {
        View root = LayoutInflater.from(getContext()).inflate(R.layout.gr, this, true);
        mIBtnPlay = (ImageButton) root.findViewById(R.id.re);
        positionView = (TextView) root.findViewById(R.id.rf);
        durationView = (TextView) root.findViewById(R.id.rd);
        seekBar = (AppCompatSeekBar) root.findViewById(R.id.rg);
        // Progress is in thousandths of the duration, which matches the 1000L factors in
        // progressOf and positionFromProgress.
        seekBar.setMax(1000);

        controlListener = new ControlListener();
        seekBar.setOnSeekBarChangeListener(controlListener);
        mIBtnPlay.setOnClickListener(controlListener);

        measureTimeWidths();
    }

    private void measureTimeWidths() {
        TextPaint textPaint = positionView.getPaint();
        // For example, a sample measuring 40 px gives a minimum width of 60 px.
        int maxWidth = (int) ((int) textPaint.measureText(timeSample) * 1.5F);
        positionView.setMinWidth(maxWidth);
        durationView.setMinWidth(maxWidth);
    }

    public void setOnIndicatorChangeListener(IndicatorListener listener) {
        this.indicatorListener = listener;
    }

    public void setControlsHidden(boolean hidden) {
        this.hidden = hidden;

        if (hidden) {
            setVisibility(INVISIBLE);
        } else {
            setVisibility(VISIBLE);
            // Showing refreshes the labels at once and, through updateProgress, restarts the
            // update timer.
            updateProgress();
        }
    }

    public VideoPlayer getPlayer() {
        return player;
    }

    public void setPlayer(VideoPlayer player) {
        this.player = player;

        if (this.player != null) {
            this.player.addListener(controlListener);
        }
    }

    public void setPlayerView(CustomPlayerView playerView) {
        // The view is only wired up when it already holds a player; otherwise the call changes
        // nothing.
        VideoPlayer player = playerView.getPlayer();
        if (player != null) {
            this.mPlayerView = playerView;
            setPlayer(mPlayerView.getPlayer());
            // Shows the non-playing icon until the first state callback arrives.
            updatePlayButton(PlayerEvents.PlayerState.IDLE);

            mPlayerView.addListener(controlListener);
        }
    }

    public void update() {
        updateProgress();
    }

    private void scheduleUpdate(long delayMs) {
        postDelayed(progressUpdater, delayMs);
    }

    private void stopProgressUpdates() {
        removeCallbacks(progressUpdater);
    }

    /**
     * Seeks go through the player view rather than the player, so without a view only the display
     * refreshes.
     */
    private void seekTo(long position) {
        if (mPlayerView != null)
            mPlayerView.seekTo(position);

        // Manually trigger an immediate progress update
        updateProgress();
    }

    private void updateProgress() {

        // While detached this does nothing and schedules nothing; the loop restarts on the next
        // show, update() or state change.
        if (!attached) return;
        long duration = player == null ? 0 : player.duration();
        long position = player == null ? 0 : player.position();

        durationView.setText(StringUtils.formatDurationSeconds(duration));
        if (!tracking) {
            positionView.setText(StringUtils.formatDurationSeconds(position));
        }

        if (!tracking) {
            seekBar.setProgress(progressOf(position));
        }

        // Schedule an update if necessary.

        stopProgressUpdates();
        // Pending callbacks were removed just above, so at most one updater is queued; the loop
        // ends here with no player or when playback finished or stopped.
        if (player == null ||
                player.getState() == PlayerEvents.PlayerState.FINISHED ||
                player.getState() == PlayerEvents.PlayerState.STOPPED) {
            VideoPlayer.debug(VideoPlayer.TAG, "not update timer");
            return;
        }

        long delayMs;
        if (player.isPlaying()) {
            // Aims the next tick at the next 50 ms boundary of the position, at least 20 ms away:
            // position 1234 gives 16, which is raised to 66; position 1210 gives 40.
            delayMs = 50 - (position % 50);

            if (delayMs < 20) {
                delayMs += 50;
            }
        } else {
            delayMs = 50;
        }

        scheduleUpdate(delayMs);
    }

    private void updatePlayButton(PlayerEvents.PlayerState state) {

        if (state == PlayerEvents.PlayerState.PLAYING) {
            mIBtnPlay.setImageResource(R.drawable.kk);
        } else {
            mIBtnPlay.setImageResource(R.drawable.js);
        }
    }

    private int progressOf(long position) {
        long duration = player == null ? TIME_UNSET : player.duration();
        // Zero or unset duration yields 0 and avoids dividing by zero; for example, position 30000
        // of duration 120000 gives 250.
        return duration == TIME_UNSET || duration == 0 ? 0
                : ((int) ((position * 1000L) / duration));
    }

    private long positionFromProgress(int progress) {
        // Seeks are clamped to at least 1% of the duration: with duration 120000, progress 5
        // becomes 10 and maps to 1200 ms.
        if (progress < 10) progress = 10;

        long duration = player == null ? TIME_UNSET : player.duration();
        return duration == TIME_UNSET ? 0 : ((duration * progress) / 1000L);
    }

    long getCurrentPosition() {
        return player.position();
    }

    private final class ControlListener implements PlayerEvents.PlayerListener,
            OnClickListener, SeekBar.OnSeekBarChangeListener,
            CustomPlayerView.PlayerTimeListener {
        @Override
        public void onPlayerReady() {
        }

        @Override
        public void onProgressChanged(long bufferPos, boolean proceedNow) {
        }

        //SeekBar.OnSeekBarChangeListener
        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

            // Uses the clamped value, so the label and the indicator listener both see the
            // position the seek will really use.
            long position = positionFromProgress(progress);
            if (fromUser) {
                userSeeked = true;

                positionView.setText(StringUtils.formatDurationSeconds(position));
                // Pausing before each seek keeps the player still while the thumb moves; seekTo
                // then refreshes the display.
                pause();
                seekTo(positionFromProgress(seekBar.getProgress()));
            }

            if (indicatorListener != null) {
                indicatorListener.onSeekPosition(position, fromUser);
            }
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
            // Cancels the timer so a pending tick can't move the thumb under the finger.
            stopProgressUpdates();
            tracking = true;
        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
            tracking = false;

            // Playback resumes only if the flag is set and a user-driven change happened during
            // the drag.
            if (resumeAfterSeek && userSeeked) {
                play();
            }
        }

        //OnClickListener
        @Override
        public void onClick(View v) {
            if (mIBtnPlay == v) {
                togglePlayPause();
            }
        }

        @Override
        public void onPlayerReleased() {
        }

        @Override
        public void onPlayerAttached(VideoPlayer player) {
        }

        @Override
        public void onPlayPosition(long position) {
        }

        @Override
        public void onPlayerStateChanged(final PlayerEvents.PlayerState state) {
            DebugLog.debug("control", "status: " + state);
            // The view and player view updates run inside this Runnable, so they happen on the UI
            // thread.
            ThreadUtils.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (mPlayerView != null) {
                        mPlayerView.onPlayerStateChanged(state);
                    }
                    updatePlayButton(state);

                    // Both groups refresh progress; for STOPPED and FINISHED that refresh sets the
                    // final labels and then schedules nothing, while other states only change the
                    // button icon.
                    switch (state) {
                        case READY:
                        case PLAYING:
                            updateProgress();
                            break;
                        case PAUSED:
                        case STOPPED:
                        case FINISHED:
                            updateProgress();
                            break;
                        default:
                            break;
                    }
                }
            });
        }
    }

    /**
     * Posted by scheduleUpdate; each run calls updateProgress, which decides whether to post it
     * again.
     */
    private final Runnable progressUpdater = new Runnable() {
        @Override
        public void run() {
            updateProgress();
        }
    };

    public void togglePlayPause() {
        if (player != null) {
            if (player.isPlaying()) {
                pause();
            } else {
                play();
            }
        }
    }

    private void pause() {
        if (player != null) {
            player.pause();
            // The icon changes at once, without waiting for the state callback, which sets it
            // again later.
            mIBtnPlay.setImageResource(R.drawable.js);
        }
    }

    private void play() {
        if (player != null) {
            player.play();
            mIBtnPlay.setImageResource(R.drawable.kk);
        }
    }

    public interface IndicatorListener {
        void onSeekPosition(long position, boolean fromSeekBar);
    }

    //---------------------------------------------------------------------------------------------
    // Touch handling

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // Consumes every touch so taps on the bar's background don't reach views beneath it.
        return true;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        attached = true;
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        attached = false;
        // Removes any queued updater so nothing keeps running for a detached view.
        stopProgressUpdates();
    }

}
