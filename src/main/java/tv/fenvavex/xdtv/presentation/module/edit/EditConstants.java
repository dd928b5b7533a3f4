/*
 * Holds 360 seconds converted to microseconds as a shared value.
 */
package tv.fenvavex.xdtv.presentation.module.edit;

import tv.fenvavex.xdtv.library.util.TimeUtils;

public interface EditConstants {
    public static final long fullCircle = TimeUtils.secondsToMicros(360.0f);
}
