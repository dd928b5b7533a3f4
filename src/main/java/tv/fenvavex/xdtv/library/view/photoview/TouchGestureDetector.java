/*
 * Turns raw MotionEvents into drag, fling and pinch-scale callbacks on a GestureListener. Each
 * event goes first to a ScaleGestureDetector, which reports scale steps. It then goes to
 * processTouch, which follows one active pointer, reports drags once movement passes the touch
 * slop, and reports a fling from a VelocityTracker on release. The active pointer id and its index
 * carry over from one event to the next, so events have to arrive in order from a single gesture
 * stream.
 */
package tv.fenvavex.xdtv.library.view.photoview;

import android.content.Context;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.VelocityTracker;
import android.view.ViewConfiguration;

/**
 * The touch gesture detector
 *
 */
class TouchGestureDetector {

    private final float minimumVelocity;
    private final float touchSlop;
    private final ScaleGestureDetector scaleDetector;

    private GestureListener listener;

    private float lastX;
    private float lastY;

    private boolean dragging;
    private int activePointerId = MotionEvent.INVALID_POINTER_ID;
    /**
     * The index is recomputed from the id after every event, because a pointer's index can change
     * while its id stays fixed.
     */
    private int activePointerIndex = 0;

    private VelocityTracker velocityTracker;

    TouchGestureDetector(Context context, GestureListener listener) {
        // The fling minimum and the drag threshold are the platform's scaled values for this
        // context.
        final ViewConfiguration configuration = ViewConfiguration.get(context);
        minimumVelocity = configuration.getScaledMinimumFlingVelocity();
        touchSlop = configuration.getScaledTouchSlop();
        this.listener = listener;

        ScaleGestureDetector.OnScaleGestureListener mScaleListener = new ScaleGestureDetector.OnScaleGestureListener() {

            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                float scaleFactor = detector.getScaleFactor();

                // For a NaN or infinite factor the method returns false, and the listener is
                // skipped for that step.
                if (Float.isNaN(scaleFactor) || Float.isInfinite(scaleFactor))
                    return false;

                TouchGestureDetector.this.listener.onScale(scaleFactor, detector.getFocusX(), detector.getFocusY());
                return true;
            }

            @Override
            public boolean onScaleBegin(ScaleGestureDetector detector) {
                return true;
            }

            @Override
            public void onScaleEnd(ScaleGestureDetector detector) {

            }
        };
        scaleDetector = new ScaleGestureDetector(context, mScaleListener);
    }

    /**
     * Falls back to the first pointer's coordinate when getX rejects the stored index, for example
     * -1 after findPointerIndex finds no match.
     */
    private float getActiveX(MotionEvent ev) {
        try {
            return ev.getX(activePointerIndex);
        } catch (Exception e) {
            return ev.getX();
        }
    }

    private float getActiveY(MotionEvent ev) {
        try {
            return ev.getY(activePointerIndex);
        } catch (Exception e) {
            return ev.getY();
        }
    }

    public boolean isScaling() {
        return scaleDetector.isInProgress();
    }

    public boolean isDragging() {
        return dragging;
    }

    /**
     * Always returns true, so the view keeps receiving the rest of the gesture; an
     * IllegalArgumentException from either step is dropped.
     */
    public boolean onTouchEvent(MotionEvent event) {
        try {
            scaleDetector.onTouchEvent(event);
            return processTouch(event);
        } catch (IllegalArgumentException e) {
            //ignore and return true;
        }
        return true;
    }

    private boolean processTouch(MotionEvent event) {
        switch (event.getAction() & MotionEvent.ACTION_MASK) {

            case MotionEvent.ACTION_DOWN: {
                // A new gesture takes the first pointer as active and starts a fresh
                // VelocityTracker.
                activePointerId = event.getPointerId(0);

                velocityTracker = VelocityTracker.obtain();
                if (null != velocityTracker) {
                    velocityTracker.addMovement(event);
                }

                lastX = getActiveX(event);
                lastY = getActiveY(event);
                dragging = false;
                break;
            }

            case MotionEvent.ACTION_MOVE: {
                final float x = getActiveX(event);
                final float y = getActiveY(event);
                final float dx = x - lastX, dy = y - lastY;

                if (!dragging) {
                    // lastX and lastY stay at the down point until dragging starts, so the slop
                    // test measures total distance. Example: with a slop of 8, dx 6 and dy 8 give
                    // a distance of 10, which starts the drag and reports that whole offset.
                    dragging = Math.sqrt((dx * dx) + (dy * dy)) >= touchSlop;
                }

                if (dragging) {
                    listener.onDrag(dx, dy);
                    lastX = x;
                    lastY = y;

                    // Only movements made while dragging are added to the velocity tracker.
                    if (velocityTracker != null) {
                        velocityTracker.addMovement(event);
                    }
                }
                break;
            }

            // A cancelled gesture discards the tracker without reporting a fling.
            case MotionEvent.ACTION_CANCEL: {
                activePointerId = MotionEvent.INVALID_POINTER_ID;
                if (velocityTracker != null) {
                    velocityTracker.recycle();
                    velocityTracker = null;
                }
                break;
            }

            case MotionEvent.ACTION_UP: {
                activePointerId = MotionEvent.INVALID_POINTER_ID;
                if (dragging) {
                    if (null != velocityTracker) {
                        lastX = getActiveX(event);
                        lastY = getActiveY(event);

                        velocityTracker.addMovement(event);
                        // A unit of 1000 gives velocities in pixels per second.
                        velocityTracker.computeCurrentVelocity(1000);

                        final float vX = velocityTracker.getXVelocity(), vY = velocityTracker.getYVelocity();

                        // The faster axis must reach the minimum for a fling. Velocities are
                        // negated before being passed on, so a leftward swipe at -1200 px/s
                        // arrives as +1200.
                        if (Math.max(Math.abs(vX), Math.abs(vY)) >= minimumVelocity) {
                            listener.onFling(lastX, lastY, -vX, -vY);
                        }
                    }
                }

                if (velocityTracker != null) {
                    velocityTracker.recycle();
                    velocityTracker = null;
                }
                break;
            }

            case MotionEvent.ACTION_POINTER_UP: {
                // When the active pointer lifts, tracking moves to index 1 if the lifted pointer
                // was index 0, otherwise to index 0. The last position resets to that pointer, so
                // the next move does not jump.
                int pointerIndex = TouchUtil.getActionIndex(event.getAction());
                int pointerId = event.getPointerId(pointerIndex);
                if (pointerId == activePointerId) {
                    final int newPointerIndex = pointerIndex == 0 ? 1 : 0;
                    activePointerId = event.getPointerId(newPointerIndex);
                    lastX = event.getX(newPointerIndex);
                    lastY = event.getY(newPointerIndex);
                }
                break;
            }
        }
        // This local holds a pointer id, not an index; with no active pointer it falls back to id
        // 0 before being turned into an index for the next event.
        int pointerIndex = (activePointerId != MotionEvent.INVALID_POINTER_ID ? activePointerId : 0);
        activePointerIndex = event.findPointerIndex(pointerIndex);
        return true;
    }
}
