/*
 * Asks for a background music track to start playing (true) or to pause (false).
 */
package tv.fenvavex.xdtv.presentation.module.preview.event;

import tv.fenvavex.xdtv.data.net.model.Bgm;

public class RequestPlayEvent {
    public Bgm bgm;
    public boolean playing;

    public RequestPlayEvent(Bgm bgm, boolean playing) {
        this.bgm = bgm;
        this.playing = playing;
    }
}
