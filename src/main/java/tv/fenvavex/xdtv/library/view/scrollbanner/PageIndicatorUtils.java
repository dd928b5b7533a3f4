/*
 * Casts an indicator to View, so implementations must be View subclasses.
 */
package tv.fenvavex.xdtv.library.view.scrollbanner;

import android.view.View;

public abstract class PageIndicatorUtils {

    public static View asView(final PageIndicator indicator) {
        return (View) indicator;
    }
}
