/*
 * Provides a shared fast-out-slow-in interpolator and integer linear interpolation; for example,
 * lerp(10, 20, 0.25f) rounds 2.5 up to 3 and returns 13.
 */
package tv.fenvavex.xdtv.library.course;

import android.view.animation.Interpolator;

public class CourseAnimUtil {
    public static final Interpolator INTERPOLATOR = new android.support.v4.view.animation.FastOutSlowInInterpolator();

    public static int lerp(int startValue, int endValue, float fraction) {
        return Math.round(fraction * (endValue - startValue)) + startValue;
    }
}
