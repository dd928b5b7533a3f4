package tv.fenvavex.xdtv.library.view.photoview;

import android.view.MotionEvent;

/**
 * Fling callback that takes the two motion events and the x and y velocities and returns a
 * boolean.
 */
public interface OnFlingListener {

    boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY);
}
