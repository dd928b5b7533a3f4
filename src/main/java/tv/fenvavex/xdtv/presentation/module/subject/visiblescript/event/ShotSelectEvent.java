package tv.fenvavex.xdtv.presentation.module.subject.visiblescript.event;

import tv.fenvavex.xdtv.presentation.module.edit.model.Shot;

/**
 * Carries the selected Shot to any bus subscriber.
 */
public class ShotSelectEvent {

    public Shot shot;

    public ShotSelectEvent(Shot shot) {
        this.shot = shot;
    }

}
