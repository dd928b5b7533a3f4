package android.support.design.widget;

import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import tv.fenvavex.xdtv.R;
import tv.fenvavex.xdtv.library.util.ResourceUtils;
import tv.fenvavex.xdtv.presentation.module.shoot.event.ShootEvent;

/**
 * This AppBarLayout behavior follows nested scrolls only while scrollEnabled is set. It takes
 * touches only in a strip of bottomTouchArea pixels at its bottom, and it snaps to an end when a
 * touch or nested scroll ends.
 */
public class InAppBarBehavior extends AppBarLayout.Behavior {

    private boolean scrollEnabled = false;
    private boolean startedExpanded = false;
    private float lastTouchRawY;
    /**
     * The height of the bottom drag strip. It is also added to every getScrollRangeForDragFling() result below.
     */
    private static final int bottomTouchArea = ResourceUtils.getDimensionPixelSize(R.dimen.qi);
    private ValueAnimator offsetAnimator;

    public InAppBarBehavior(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onInterceptTouchEvent(CoordinatorLayout parent, AppBarLayout child, MotionEvent ev) {
        int x = (int) ev.getX();
        int y = (int) ev.getY();
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Recorded on each down so that snapping and the fling check know which end the
                // gesture began from.
                startedExpanded = (getTopAndBottomOffset() == 0) ? true : false;
                lastTouchRawY = ev.getRawY();
                // A down outside the bar turns nested scrolling off. A down inside leaves the flag
                // unchanged.
                if (!parent.isPointInChildBounds(child, x, y)) {
                    scrollEnabled = false;
                }
                break;
            case MotionEvent.ACTION_MOVE:
                // Once set here, scrollEnabled stays true until the next down outside the bar or a
                // setScrollEnabled call.
                if (parent.isPointInChildBounds(child, x, y) || ev.getRawY() - lastTouchRawY > 0) {
                    scrollEnabled = true;
                }
                break;
            default:
                break;
        }

        return super.onInterceptTouchEvent(parent, child, ev);
    }

    @Override
    public boolean onTouchEvent(CoordinatorLayout parent, AppBarLayout abl, MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_UP:
                // Every up snaps and is consumed, whatever happened before it.
                snapToNearest(parent, abl);
                return true;
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_MOVE:
                // Down and move are taken only inside the bottom strip. Elsewhere they pass on.
                return isTouchInBottomArea(abl, ev);
            default:
                return super.onTouchEvent(parent, abl, ev);
        }
    }

    private boolean isTouchInBottomArea(View v, MotionEvent ev) {
        int bottom = v.getBottom();
        int top = bottom - bottomTouchArea;
        float y = ev.getY();
        // Both edges are inclusive, and both values are in the parent's coordinates.
        return (y <= bottom && y >= top);
    }

    @Override
    public void onNestedPreScroll(CoordinatorLayout coordinatorLayout, AppBarLayout child, View target, int dxConsumed, int dyConsumed, int[] consumed, int type) {
        if (scrollEnabled) {
            super.onNestedPreScroll(coordinatorLayout, child, target, dxConsumed, dyConsumed, consumed, type);
        }
    }

    @Override
    public boolean onNestedPreFling(CoordinatorLayout coordinatorLayout, AppBarLayout child, View target, float velocityX, float velocityY) {
        // Returns false only while the offset is still at the end the gesture started from: 0 if
        // startedExpanded, getScrollRangeForDragFling(child) otherwise.
        if (startedExpanded) {
            if (getTopAndBottomOffset() == 0) {
                return false;
            }
        } else {
            if (getTopAndBottomOffset() == getScrollRangeForDragFling(child)) {
                return false;
            }
        }
        return true;
    }

    @Override
    public void onStopNestedScroll(CoordinatorLayout coordinatorLayout, AppBarLayout child, View target, int type) {
        // Each end of a nested scroll snaps the bar to an end.
        snapToNearest(coordinatorLayout, child);
    }

    @Override
    public void onNestedScroll(CoordinatorLayout coordinatorLayout, AppBarLayout child, View target, int dxConsumed, int dyConsumed, int dxUnconsumed, int dyUnconsumed, int type) {
        if (scrollEnabled) {
            super.onNestedScroll(coordinatorLayout, child, target, dxConsumed, dyConsumed, dxUnconsumed, dyUnconsumed, type);
        }
    }

    @Override
    public boolean onNestedFling(CoordinatorLayout coordinatorLayout, AppBarLayout child, View target, float velocityX, float velocityY, boolean consumed) {
        if (scrollEnabled) {
            return super.onNestedFling(coordinatorLayout, child, target, velocityX, velocityY, consumed);
        }

        return false;
    }

    @Override
    int getScrollRangeForDragFling(AppBarLayout abl) {
        return super.getScrollRangeForDragFling(abl) + bottomTouchArea;
    }

    public void animateExpanded(CoordinatorLayout parent, AppBarLayout child, boolean expanded) {
        final int offset;
        if (expanded) {
            offset = 0;
        } else {
            offset = getScrollRangeForDragFling(child);
            // A ShootEvent is posted on every collapse request, even when the bar is already
            // collapsed.
            org.greenrobot.eventbus.EventBus.getDefault().post(new ShootEvent());
        }

        animateToOffset(parent, child, offset, 0);
    }

    // expands or collapses depending on how far the bar was moved from where the gesture started
    private void snapToNearest(CoordinatorLayout parent, AppBarLayout child) {
        int abh = -getScrollRangeForDragFling(child);
        int offset = -getTopAndBottomOffset();
        if (startedExpanded) {
            // Example with abh = 1200: starting expanded, the bar collapses once offset reaches
            // 100. Starting collapsed, it expands only when offset drops below 1100.
            animateExpanded(parent, child, !(offset >= abh / 12));
        } else {
            animateExpanded(parent, child, !(offset >= abh * 11 / 12));
        }
    }

    private CoordinatorLayout parentLayout;
    private AppBarLayout mAppBarLayout;

    @Override
    public boolean onLayoutChild(CoordinatorLayout parent, AppBarLayout header, int layoutDirection) {
        // setExpanded relies on these views, so it must not run before the first layout.
        parentLayout = parent;
        mAppBarLayout = header;
        return super.onLayoutChild(parent, header, layoutDirection);
    }

    /**
     * animate is ignored, and the change always animates.
     */
    public void setExpanded(boolean expanded, boolean animate) {
        animateExpanded(parentLayout, mAppBarLayout, expanded);
    }

    @Override
    boolean canDragView(AppBarLayout appBarLayout) {
        return true;
    }

    public void setScrollEnabled(boolean scrollEnabled) {
        this.scrollEnabled = scrollEnabled;
    }

    // duration grows with the distance relative to the bar height
    private void animateToOffset(CoordinatorLayout coordinatorLayout, AppBarLayout appBarLayout, int offset, int velocity) {
        // Example: a 600 px bar moving 300 px gives 150 * (300 / 600 + 1) = 225 ms.
        int duration = (int) (150 * ((float) Math.abs(getTopBottomOffsetForScrollingSibling() - offset) / appBarLayout.getHeight() + 1));
        animateOffset(coordinatorLayout, appBarLayout, offset, duration);
    }

    private void animateOffset(final CoordinatorLayout coordinatorLayout, final AppBarLayout appBarLayout, final int offset, int duration) {
        final int currentOffset = getTopBottomOffsetForScrollingSibling();
        // When the bar is already at the target, this only stops a running animation and starts
        // nothing.
        if (currentOffset == offset) {
            if (offsetAnimator != null && offsetAnimator.isRunning()) {
                offsetAnimator.cancel();
            }
            return;
        }

        // One animator is reused. Its update listener keeps the views from the first call, so
        // later arguments do not affect updates.
        if (offsetAnimator == null) {
            offsetAnimator = new ValueAnimator();
            offsetAnimator.setInterpolator(android.support.design.animation.AnimationUtils.DECELERATE_INTERPOLATOR);
            offsetAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animator) {
                    setHeaderTopBottomOffset(coordinatorLayout, appBarLayout, (Integer) animator.getAnimatedValue());
                }
            });
        } else {
            offsetAnimator.cancel();
        }

        // Caps every duration at 600 ms.
        offsetAnimator.setDuration(Math.min(duration, 600));
        offsetAnimator.setIntValues(currentOffset, offset);
        offsetAnimator.start();
    }

}
