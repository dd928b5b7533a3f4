/*
 * Lists the transition choices between clips. Each one pairs a name string, an icon for the normal
 * state, an icon for the selected state and the ClipTransition value it maps to. DEFAULT_DURATION
 * gives a shared half-second length.
 */
package tv.fenvavex.xdtv.presentation.module.preview.model;

import tv.fenvavex.videocore.ClipTransition;
import tv.fenvavex.xdtv.R;
import tv.fenvavex.xdtv.library.util.TimeUtils;

public enum TransAction {

    NONE(R.string.ix, R.drawable.ho, R.drawable.hp, ClipTransition.None),
    FADE_IN_FADE_OUT(R.string.iw, R.drawable.hm, R.drawable.hn, ClipTransition.FadeInOut),
    ;

    /**
     * Half a second converted by TimeUtils.secondsToMicros, computed once when the enum is loaded.
     */
    public static final long DEFAULT_DURATION = TimeUtils.secondsToMicros(0.5f);

    private int nameRes;
    private int normalRes;
    private int selectedRes;
    private ClipTransition clipTransition;

    /**
     * Each constant's resources are fixed when the enum loads and are only read through the
     * getters, since there are no setters.
     */
    TransAction(int nameRes, int normalRes, int selectedRes, ClipTransition clipTransition) {
        this.nameRes = nameRes;
        this.normalRes = normalRes;
        this.selectedRes = selectedRes;
        this.clipTransition = clipTransition;
    }

    public int getNameRes() {
        return nameRes;
    }

    public int getNormalRes() {
        return normalRes;
    }

    public int getSelectedRes() {
        return selectedRes;
    }

    public ClipTransition getClipTransition() {
        return clipTransition;
    }
}
