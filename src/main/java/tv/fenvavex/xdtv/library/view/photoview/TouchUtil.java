package tv.fenvavex.xdtv.library.view.photoview;

import android.view.MotionEvent;

/**
 * Touch helpers for the gesture detector.
 */
final class TouchUtil {

    private TouchUtil() {
    }

    /** The pointer index packed into a pointer down/up action. */
    static int getActionIndex(int action) {
        return (action & MotionEvent.ACTION_POINTER_INDEX_MASK) >> MotionEvent.ACTION_POINTER_INDEX_SHIFT;
    }
}
