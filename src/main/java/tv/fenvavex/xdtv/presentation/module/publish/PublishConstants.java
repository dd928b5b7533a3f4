/*
 * Holds two constants: one second in microseconds, and a divider size in pixels read from a
 * dimension resource.
 */
package tv.fenvavex.xdtv.presentation.module.publish;

import tv.fenvavex.xdtv.R;
import tv.fenvavex.xdtv.library.util.ResourceUtils;
import tv.fenvavex.xdtv.library.util.TimeUtils;

public interface PublishConstants
{
	long unitSize = TimeUtils.secondsToMicros(1.0F);

	int dividerSize = ResourceUtils.getDimensionPixelSize(R.dimen.qg);
}
