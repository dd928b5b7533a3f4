package tv.fenvavex.xdtv.library.event;

import tv.fenvavex.xdtv.presentation.module.edit.model.ClipWrapper;

/**
 * Posted when a clip row of the clip list is tapped: the clip and its adapter position.
 */
public class AdListener {
    public final ClipWrapper wrapper;
    public final int position;

    public AdListener(ClipWrapper wrapper, int position) {
        this.wrapper = wrapper;
        this.position = position;
    }
}
