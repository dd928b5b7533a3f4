/*
 * Holds the time picker's shared time steps, each converted once from seconds to microseconds
 * through TimeUtils. It also holds a default handle width in pixels, read from a dimension
 * resource when the interface is initialized.
 */
package tv.fenvavex.xdtv.library.view.timepicker;

import tv.fenvavex.xdtv.R;
import tv.fenvavex.xdtv.library.util.TimeUtils;
import tv.fenvavex.xdtv.library.util.ResourceUtils;

public interface TimePickerConstants {
    long STEP_1 = TimeUtils.secondsToMicros(1f);
    long STEP_3 = TimeUtils.secondsToMicros(3f);
    long STEP_10 = TimeUtils.secondsToMicros(10f);
    long HALF_STEP = TimeUtils.secondsToMicros(0.5f);

    long STEP_3_3 = TimeUtils.secondsToMicros(3.3f);
    long STEP_1_ALT = TimeUtils.secondsToMicros(1f);

    int DEFAULT_HANDLE_WIDTH = ResourceUtils.getDimensionPixelSize(R.dimen.q9);

    long STEP_0_2 = TimeUtils.secondsToMicros(0.2f);
    long STEP_0_1 = TimeUtils.secondsToMicros(0.1f);
}
