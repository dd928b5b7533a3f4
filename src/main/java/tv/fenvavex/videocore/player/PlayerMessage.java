package tv.fenvavex.videocore.player;

/**
 * A message to the player or audio thread: its payload, who sent it and when (ms).
 */
public class PlayerMessage {
    public final Object payload;
    public final String from;
    public final long time;

    public PlayerMessage(Object payload, String from, long time) {
        this.payload = payload;
        this.from = from;
        this.time = time;
    }

    @Override
    public String toString() {
        return "PlayerMessage{" + payload + " from " + from + "}";
    }
}
