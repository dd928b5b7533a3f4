package tv.fenvavex.videocore.player;

/**
 * Told on the player thread whether the composition could start.
 */
public interface PrepareCallback {
    void onPrepared(VideoPlayer player, boolean success);
}
