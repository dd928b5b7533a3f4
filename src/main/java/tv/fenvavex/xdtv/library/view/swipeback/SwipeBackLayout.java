/*
 * Wraps an activity's content and uses a ViewDragHelper to let the user drag it from a tracked
 * screen edge: right from the left edge, left from the right edge, up from the bottom.
 * onEdgeTouched stores the edge that began the gesture in currentEdge, and the drag range, clamp,
 * release and position callbacks all read it. On release the view settles either back at 0 or
 * fully off screen. computeScroll drives that animation, and once the view reaches the far side
 * onViewPositionChanged finishes the activity.
 */
package tv.fenvavex.xdtv.library.view.swipeback;

import android.app.Activity;
import android.content.Context;
import android.support.v4.view.ViewCompat;
import android.support.v4.widget.ViewDragHelper;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * Closes its activity when the content is dragged from the tracked screen edge past a third of the
 * width. attachToActivity moves the activity's content into this layout.
 */
public class SwipeBackLayout extends FrameLayout {

    private ViewDragHelper dragHelper;
    private Activity activity;
    private View content;
    private boolean enableGesture = true;
    /**
     * trackingEdges is the set of edges that may start a drag; currentEdge is the single edge the
     * current gesture began on.
     */
    private int trackingEdges = ViewDragHelper.EDGE_LEFT;
    private int currentEdge = ViewDragHelper.EDGE_LEFT;

    public SwipeBackLayout(Context context) {
        this(context, null);
    }

    public SwipeBackLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        dragHelper = ViewDragHelper.create(this, new DragCallback());
        dragHelper.setEdgeTrackingEnabled(trackingEdges);
    }

    /**
     * Edge flags as ViewDragHelper counts them (1 left, 2 right, 8 bottom).
     */
    public void setEdgeTrackingEnabled(int edgeFlags) {
        trackingEdges = edgeFlags;
        dragHelper.setEdgeTrackingEnabled(edgeFlags);
    }

    public void setEnableGesture(boolean enable) {
        enableGesture = enable;
    }

    /**
     * Moves the decor view's first child, the window's content tree, into this layout and puts
     * this layout in its place; content is set here, and tryCaptureView captures nothing until it
     * is.
     */
    public void attachToActivity(Activity activity) {
        this.activity = activity;
        ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
        View decorChild = decor.getChildAt(0);
        decor.removeView(decorChild);
        addView(decorChild);
        content = decorChild;
        decor.addView(this);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        if (!enableGesture) {
            return false;
        }
        try {
            // If the helper throws ArrayIndexOutOfBoundsException, the event is not intercepted
            // and goes on to the children.
            return dragHelper.shouldInterceptTouchEvent(event);
        } catch (ArrayIndexOutOfBoundsException e) {
            return false;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!enableGesture) {
            return false;
        }
        dragHelper.processTouchEvent(event);
        // Returning true keeps the rest of the gesture coming to this layout.
        return true;
    }

    @Override
    public void computeScroll() {
        // Each call moves the settling view one step, and the layout is invalidated again until
        // the helper reports it has settled.
        if (dragHelper.continueSettling(true)) {
            ViewCompat.postInvalidateOnAnimation(this);
        }
    }

    private class DragCallback extends ViewDragHelper.Callback {
        @Override
        public boolean tryCaptureView(View child, int pointerId) {
            // Only the content view is captured, and only when the pointer went down on one of the
            // tracked edges.
            return child == content && dragHelper.isEdgeTouched(trackingEdges, pointerId);
        }

        @Override
        public void onEdgeTouched(int edgeFlags, int pointerId) {
            // Called on the down event, before the slop checks read the ranges and clamps below.
            if ((edgeFlags & ViewDragHelper.EDGE_LEFT) != 0) {
                currentEdge = ViewDragHelper.EDGE_LEFT;
            } else if ((edgeFlags & ViewDragHelper.EDGE_RIGHT) != 0) {
                currentEdge = ViewDragHelper.EDGE_RIGHT;
            } else {
                currentEdge = ViewDragHelper.EDGE_BOTTOM;
            }
        }

        @Override
        public int getViewVerticalDragRange(View child) {
            // The vertical range is non-zero only for the bottom edge, so the helper's slop check
            // takes vertical drags into account only then.
            return currentEdge == ViewDragHelper.EDGE_BOTTOM ? getHeight() : 0;
        }

        @Override
        public int clampViewPositionVertical(View child, int top, int dy) {
            // For the bottom edge, top is held between -height and 0, so the content moves only
            // upward and by at most its height.
            return currentEdge == ViewDragHelper.EDGE_BOTTOM ? Math.min(0, Math.max(top, -getHeight())) : 0;
        }

        @Override
        public int getViewHorizontalDragRange(View child) {
            return getWidth();
        }

        @Override
        public int clampViewPositionHorizontal(View child, int left, int dx) {
            if (currentEdge == ViewDragHelper.EDGE_LEFT) {
                // Left edge: left is held between 0 and width; right edge: between -width and 0.
                return Math.max(0, Math.min(left, getWidth()));
            }
            if (currentEdge == ViewDragHelper.EDGE_RIGHT) {
                return Math.min(0, Math.max(left, -getWidth()));
            }
            return 0;
        }

        @Override
        public void onViewReleased(View releasedChild, float xvel, float yvel) {
            int left = 0;
            int top = 0;
            if (currentEdge == ViewDragHelper.EDGE_LEFT) {
                // With a width of 1080, a release past 360 goes off screen, and so does a
                // rightward fling from any left above 0; otherwise the view returns to 0. && binds
                // before ||.
                left = releasedChild.getLeft() > getWidth() / 3 || xvel > 0 && releasedChild.getLeft() > 0 ? getWidth() : 0;
            } else if (currentEdge == ViewDragHelper.EDGE_RIGHT) {
                left = releasedChild.getLeft() < -getWidth() / 3 || xvel < 0 && releasedChild.getLeft() < 0 ? -getWidth() : 0;
            } else {
                top = releasedChild.getTop() < -getHeight() / 3 || yvel < 0 && releasedChild.getTop() < 0 ? -getHeight() : 0;
            }
            dragHelper.settleCapturedViewAt(left, top);
            invalidate();
        }

        @Override
        public void onViewPositionChanged(View changedView, int left, int top, int dx, int dy) {
            // The view counts as gone once it has fully left, e.g. left reaching 1080 for the left
            // edge; the isFinishing check stops finish from running again on later frames.
            boolean gone = currentEdge == ViewDragHelper.EDGE_LEFT ? left >= getWidth()
                    : currentEdge == ViewDragHelper.EDGE_RIGHT ? left <= -getWidth() : top <= -getHeight();
            if (gone && activity != null && !activity.isFinishing()) {
                activity.finish();
            }
        }
    }
}
