package tv.fenvavex.xdtv.library.view.timepicker.caption;

import tv.fenvavex.xdtv.library.view.timepicker.TimeRangeData;

/**
 * Receives lock changes, given as handle visibility, and range data updates.
 */
public interface CaptionStateListener {
    void onLockChanged(boolean handlesVisible);

    void onDataChanged(TimeRangeData data);
}
