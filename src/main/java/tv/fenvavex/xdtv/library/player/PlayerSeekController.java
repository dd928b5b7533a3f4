/*
 * Wraps a stock or detail VideoContainer and links it to a SeekBar and a ProgressListener.
 * Playback happens only while both visible and ready are true. setVisible and setReady start or
 * attach the player when both hold, and otherwise stop progress updates and the player, but only
 * after play has recorded a URL. While the player is playing, updateProgress reports duration and
 * position and reposts itself on the handler every 15 ms. Pausing, stopping or a visibility loss
 * removes the pending post. SeekBar values use a 0–1000 scale, which calcProgressPercent and
 * calcSeekPosition convert to and from player positions.
 */
package tv.fenvavex.xdtv.library.player;

import android.content.Context;
import android.os.Handler;
import android.view.ViewGroup;
import android.widget.SeekBar;

import tv.fenvavex.xdtv.data.net.model.StockVideo;
import tv.fenvavex.xdtv.data.net.model.VideoDetail;
import tv.fenvavex.xdtv.library.player.container.StockVideoContainer;
import tv.fenvavex.xdtv.library.player.container.VideoContainer;
import tv.fenvavex.xdtv.library.player.container.VideoDetailContainer;

public class PlayerSeekController implements SeekBar.OnSeekBarChangeListener {

    private Context mContext;

    private String mUrl;
    private boolean visible;
    /**
     * Together with visible, this flag gates every start and attach. A URL recorded while either
     * flag is false waits until both are true.
     */
    private boolean ready = false;

    private VideoContainer player;

    private ViewGroup mRootView;

    private VideoDetail detail;

    private ProgressListener listener;

    private Handler mMainHandler;

    /**
     * Seeking is true from onStartTrackingTouch to onStopTrackingTouch. During that time
     * notifyProgress stops moving the bar against the user's drag, and only user-driven changes
     * trigger seekTo.
     */
    private boolean seeking;

    private final Runnable progressTask = new Runnable() {
        @Override
        public void run() {
            updateProgress();
        }
    };

    public PlayerSeekController(Context context, ProgressListener l, ViewGroup rootView, int playerType) {
        mContext = context;
        mRootView = rootView;

        // A playerType of 1 selects StockVideoContainer, and any other value selects
        // VideoDetailContainer.
        if (playerType == 1) {
            player = new StockVideoContainer(mContext, 1);
        } else {
            player = new VideoDetailContainer(mContext, 1);
        }

        // A Handler built without a Looper binds to the calling thread's looper, so this
        // constructor must run on a Looper thread, and progress posts run there.
        mMainHandler = new Handler();
        listener = l;

        player.getVideoPlayMgr().setPlayerListener(new VideoPlayManager.PlaybackCallback() {

            @Override
            public void onPlayPaused() {
                listener.onPlayPaused();
            }

            @Override
            public void onPlayStarted() {
                listener.onPlayStarted();
                // Each start begins the progress loop, which keeps rescheduling itself while the
                // player reports isPlaying. Completion is not forwarded to the listener.
                updateProgress();
            }

            @Override
            public void onPlaybackCompleted() {
            }

            @Override
            public void onPlayError(int e) {
                listener.onPlayError(e);
            }
        });

    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        if (fromUser && seeking) {
            // Example: with a duration of 60000 and a progress of 250, calcSeekPosition gives
            // 60000*250/1000 = 15000, which is cast to int for seekTo.
            final long timeMs = calcSeekPosition(progress);
            player.getVideoPlayMgr().seekTo((int) timeMs);
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        seeking = true;
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        seeking = false;
        // Releasing the thumb always resumes playback, even if the player was paused before the
        // drag.
        player.start();
    }

    public VideoContainer getPlayer() {
        return player;
    }

    public void setVisible(boolean v) {
        visible = v;
        // Before play has set mUrl, this method only records the flag.
        if (mUrl != null) {
            if (visible && ready) {
                player.start();
            } else {
                stopProgressUpdates();
                reset();
            }
        }
    }

    public void pause() {
        player.onPause();
    }

    public void start() {
        player.start();
    }

    public boolean isSeeking() {
        return seeking;
    }

    public void release() {
        player.onRelease();
    }

    public void stop() {
        stopProgressUpdates();
        player.stop();
    }

    public void detach() {
        player.detach();
    }

    public void togglePlayPause() {
        if (player.isPlaying()) {
            player.onPause();
            stopProgressUpdates();
        } else if (visible && ready) {
            player.start();
            updateProgress();
        }
    }

    public void setReady(boolean r) {
        ready = r;
        if (mUrl != null) {
            if (visible && ready) {
                // The attach uses the root view and the VideoDetail from setVideoDetail, so that
                // detail should be set before readiness turns true.
                player.attach(mRootView, detail, 2);
            } else {
                stopProgressUpdates();
                reset();
            }
        }
    }


    /**
     * Takes the URL from a VideoDetail or a StockVideo; any other object leaves mUrl unchanged.
     * The method attaches to the given container only when both visible and ready are true, and
     * returns whether it did.
     */
    public boolean play(ViewGroup container, Object object, long startTime) {
        if (object instanceof VideoDetail) {
            mUrl = ((VideoDetail) object).getUrl();
        } else if (object instanceof StockVideo) {
            mUrl = ((StockVideo) object).getUrl();
        }

        boolean play = false;
        if (visible && ready) {
            player.attachToGroup(container, object, 2, startTime);
            play = true;
        }
        return play;
    }

    public void reset() {
        player.stop();
    }


    private void stopProgressUpdates() {
        mMainHandler.removeCallbacks(progressTask);
    }

    private void updateProgress() {
        // Duration and position are read even when playback has stopped, so the listener still
        // receives the final values before the loop ends.
        final long duration = player == null ? 0 : player.getDuration();
        final long position = player != null ? player.getCurrentPosition() : 0;

        notifyProgress(duration, position);

        // Removing any pending task before rescheduling keeps at most one progressTask queued, so
        // calls from onPlayStarted and togglePlayPause do not stack loops.
        stopProgressUpdates();
        if (player != null && player.isPlaying()) {
            scheduleProgress(15);
        }

    }

    private void notifyProgress(long duration, long position) {
        if (!seeking) {
            final long scalePosition = calcProgressPercent(position);
            listener.onProgress(scalePosition);
        }
        // Time updates are still sent while seeking, so time labels keep changing even though the
        // bar is left to the user.
        listener.onTimeUpdate(duration, position);
    }

    private void scheduleProgress(long delayMs) {
        mMainHandler.postDelayed(progressTask, delayMs);
    }

    // -9223372036854775807L marks an unknown duration
    private int calcProgressPercent(long value) {
        final long max = player == null ? -9223372036854775807L : player.getDuration();
        // Example: a position of 15000 with a duration of 60000 gives 15000*1000/60000 = 250. A
        // zero duration returns 0 instead of dividing by zero.
        return max == -9223372036854775807L || max == 0 ? 0 : (int) ((value * 1000L) / max);
    }

    private long calcSeekPosition(int percent) {
        final long duration = player == null ? -9223372036854775807L : player.getDuration();
        // No zero check is needed here because the duration is multiplied, so a zero duration
        // simply yields position 0.
        return duration == -9223372036854775807L ? 0 : ((duration * percent) / 1000L);
    }

    public void setVideoDetail(VideoDetail videoDetail) {
        this.detail = videoDetail;
    }

    public void setLoopBack(boolean loopBack) {
        if (null != player) {
            player.setLoopBack(loopBack);
        }
    }

    /**
     * Extending PlaybackCallback lets a single listener receive the forwarded pause, start and
     * error events plus progress on the 0–1000 scale and raw duration and position.
     */
    public interface ProgressListener extends VideoPlayManager.PlaybackCallback {

        void onProgress(long progress);

        void onTimeUpdate(long duration, long position);

    }

}
