package tv.fenvavex.videocore.player;

/**
 * What a VideoPlayer reports, on the main thread.
 */
public class PlayerEvents {
    public enum PlayerState {
        IDLE, READY, PLAYING, PAUSED, STOPPED, FINISHED, ERROR
    }

    public interface PlayerListener {
        void onPlayerStateChanged(PlayerState state);

        /**
         * Position in microseconds, while playing and after seeks.
         */
        default void onPlayPosition(long position) {
        }

        default void onPlayerPrepared() {
        }

        default void onPlayerReleased() {
        }

        default void onPlayerError() {
        }
    }
}
