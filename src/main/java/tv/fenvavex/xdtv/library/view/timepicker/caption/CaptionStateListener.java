package tv.fenvavex.xdtv.library.view.timepicker.caption;

import tv.fenvavex.xdtv.library.view.timepicker.TimeRangeData;

/**
 * Receives lock changes, given as handle visibility, range data updates and play state changes.
 */
public interface CaptionStateListener {
    void onLockChanged(boolean handlesVisible);

    void onDataChanged(TimeRangeData data);

    void onPlayStateChanged(boolean isPlaying);
}
