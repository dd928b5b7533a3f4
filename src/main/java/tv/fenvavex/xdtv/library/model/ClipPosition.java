package tv.fenvavex.xdtv.library.model;

import tv.fenvavex.xdtv.presentation.module.edit.model.ClipWrapper;

/**
 * Pairs a clip wrapper with an integer position, both set once in the constructor and without
 * getters.
 */
public class ClipPosition {
    private int position;
    private ClipWrapper clipWrapper;

    public ClipPosition(ClipWrapper clipWrapper, int position) {
        this.clipWrapper = clipWrapper;
        this.position = position;
    }
}
