/*
 * Carries a music file path and whether it is now playing or paused.
 */
package tv.fenvavex.xdtv.presentation.module.preview.event;

public class MusicPlayEvent {
    public String path;
    public boolean playing;

    public MusicPlayEvent(String path, boolean playing) {
        this.path = path;
        this.playing = playing;
    }
}
