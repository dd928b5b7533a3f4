/*
 * Controls playback of a Composition from the caller's side by queuing numbered commands on a
 * PlayerThread, each tagged with the calling method's name. The constructor and setComposition
 * queue the composition (11) followed by a prepare request (1), whose callback hops to the main
 * thread. From there setState updates state and fans out to the listeners. state and position are
 * volatile copies of what the main thread last saw, so getters can read them from any thread.
 */
package tv.fenvavex.videocore.player;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.view.Surface;

import java.util.concurrent.CopyOnWriteArrayList;

import tv.fenvavex.videocore.Composition;

/**
 * Plays a Composition on a Surface. The work runs on a PlayerThread (video, with an AudioSync for
 * sound); what it reports comes back through a main-thread Handler (1 = state, 2 = position in
 * µs) to the listeners.
 */
public class VideoPlayer {
    public static final String TAG = "VideoPlayer";
    /**
     * Only gates the debug method below; the other logging does not check it.
     */
    public static boolean DEBUG = false;

    private final PlayerThread playerThread;
    private final Handler mainHandler;
    /**
     * Copy-on-write lets a listener add or remove listeners while it is being notified without
     * breaking the loop.
     */
    private final CopyOnWriteArrayList<PlayerEvents.PlayerListener> listeners = new CopyOnWriteArrayList<>();
    /**
     * Kept apart from the list; all() appends it last, and only if it is not already registered.
     */
    private PlayerEvents.PlayerListener playerListener;
    private volatile Composition composition;
    private volatile PlayerEvents.PlayerState state = PlayerEvents.PlayerState.IDLE;
    private volatile long position;
    private boolean released;

    /**
     * The thread reports on its own thread, so the result is posted to the main thread; state and
     * listeners are then touched only there.
     */
    private final PrepareCallback prepareCallback = new PrepareCallback() {
        @Override
        public void onPrepared(VideoPlayer player, final boolean success) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (success) {
                        setState(PlayerEvents.PlayerState.READY);
                        for (PlayerEvents.PlayerListener l : all()) {
                            l.onPlayerPrepared();
                        }
                    } else {
                        setState(PlayerEvents.PlayerState.ERROR);
                    }
                }
            });
        }
    };

    public VideoPlayer(Surface surface, Composition composition, int frameRate) {
        this.composition = composition;
        // Message 1 carries a PlayerState and message 2 a Long position in µs.
        mainHandler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                if (msg.what == 1) {
                    setState((PlayerEvents.PlayerState) msg.obj);
                } else if (msg.what == 2) {
                    position = (Long) msg.obj;
                    for (PlayerEvents.PlayerListener l : all()) {
                        l.onPlayPosition(position);
                    }
                }
            }
        };
        playerThread = new PlayerThread(composition, surface, frameRate, mainHandler, this);
        if (composition != null) {
            // The composition goes first so the prepare that follows finds it. A null composition
            // leaves the player IDLE until setComposition.
            playerThread.sendMessage2(11, composition, "create");
            playerThread.sendMessage2(1, prepareCallback, "create");
        }
    }

    public static void debug(String tag, String message) {
        if (DEBUG) {
            Log.d(tag, message);
        }
    }

    private Iterable<PlayerEvents.PlayerListener> all() {
        // A new copy is built on every call, so callbacks always run over a snapshot.
        CopyOnWriteArrayList<PlayerEvents.PlayerListener> list = new CopyOnWriteArrayList<>(listeners);
        if (playerListener != null && !list.contains(playerListener)) {
            list.add(playerListener);
        }
        return list;
    }

    private void setState(PlayerEvents.PlayerState s) {
        // After release, only STOPPED gets through, so late READY or PLAYING posts from the thread
        // never reach listeners.
        if (released && s != PlayerEvents.PlayerState.STOPPED) {
            return;
        }
        state = s;
        for (PlayerEvents.PlayerListener l : all()) {
            l.onPlayerStateChanged(s);
            // For ERROR, each listener gets onPlayerStateChanged and then onPlayerError.
            if (s == PlayerEvents.PlayerState.ERROR) {
                l.onPlayerError();
            }
        }
    }

    /**
     * The composition the thread builds on when it has none (see PlayerThread.setComposition).
     */
    public Composition buildComposition() {
        return composition;
    }

    /**
     * Plays another composition from the current position; the old one is released.
     */
    public void setComposition(Composition c) {
        // The field is set first so buildComposition returns the new composition. The queue then
        // runs pause, stop without release (false), install and prepare, in that order.
        composition = c;
        playerThread.sendMessage2(3, null, "setComposition");
        playerThread.sendMessage2(4, false, "setComposition");
        playerThread.sendMessage2(11, c, "setComposition");
        playerThread.sendMessage2(1, prepareCallback, "setComposition");
    }

    public void play() {
        playerThread.sendMessage2(2, null, "play");
    }

    public void pause() {
        playerThread.sendMessage2(3, null, "pause");
    }

    public void stop() {
        playerThread.sendMessage2(4, true, "stop");
    }

    /**
     * Position in µs.
     */
    public void seekTo(long time) {
        // Updated at once so position() shows the target before the thread reports back.
        position = time;
        playerThread.sendMessage2(5, time, "seekTo");
    }

    /**
     * Volumes or filters changed: the mix is rebuilt and, when paused, the frame drawn again.
     */
    public void refresh() {
        playerThread.sendMessage2(10, null, "refresh");
        // isPlaying reflects the last state the main thread applied; a redraw (9) is queued only
        // when that state is not PLAYING.
        if (!isPlaying()) {
            playerThread.sendMessage2(9, null, "refresh");
        }
    }

    /**
     * Stops, frees the composition and the sound, then ends the threads.
     */
    public void release() {
        if (released) {
            return;
        }
        // Stop with true, then release (6); the flag afterwards makes a second call return early.
        playerThread.sendMessage2(4, true, "release");
        playerThread.sendMessage2(6, null, "release");
        released = true;
        // Listeners are told on the calling thread right away, before the thread has finished its
        // work.
        for (PlayerEvents.PlayerListener l : all()) {
            l.onPlayerReleased();
        }
    }

    public long position() {
        return position;
    }

    public long duration() {
        Composition c = composition;
        // 0 while there is no composition.
        return c == null ? 0 : c.duration();
    }

    public boolean isPlaying() {
        return state == PlayerEvents.PlayerState.PLAYING;
    }

    public PlayerEvents.PlayerState getState() {
        return state;
    }

    /**
     * The one listener that owns this player (a time picker); null clears it.
     */
    public void setPlayerListener(PlayerEvents.PlayerListener listener) {
        // Replaces any earlier owner instead of adding to the list; it is also not removed by
        // removeListener.
        playerListener = listener;
    }

    public void addPlayerListener(PlayerEvents.PlayerListener listener) {
        addListener(listener);
    }

    public void addListener(PlayerEvents.PlayerListener listener) {
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void removeListener(PlayerEvents.PlayerListener listener) {
        listeners.remove(listener);
    }
}
