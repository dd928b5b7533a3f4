package android.support.design.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * This scrolling-view behavior pads its child for the part below the parent. It switches the
 * InAppBarBehavior's scrollEnabled on and off from the child's touches and scroll position.
 */
public class InNestChildBehavior extends AppBarLayout.ScrollingViewBehavior implements View.OnTouchListener {

    private InAppBarBehavior appBarBehavior;
    private int appBarHeight;
    private int mOffset;
    private View scrollingChild;

    public InNestChildBehavior(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onMeasureChild(CoordinatorLayout parent, View child, int parentWidthMeasureSpec,
            int widthUsed, int parentHeightMeasureSpec, int heightUsed) {
        // Registers this as the child's touch listener on every measure pass, replacing any other
        // listener.
        child.setOnTouchListener(this);
        scrollingChild = child;
        return super.onMeasureChild(parent, child, parentWidthMeasureSpec, widthUsed, parentHeightMeasureSpec, heightUsed);
    }

    @Override
    public boolean layoutDependsOn(CoordinatorLayout parent, View child, View dependency) {
        if (dependency instanceof AppBarLayout) {
            CoordinatorLayout.Behavior behavior = ((CoordinatorLayout.LayoutParams) dependency.getLayoutParams())
                    .getBehavior();
            if (behavior instanceof InAppBarBehavior) {
                appBarBehavior = (InAppBarBehavior) behavior;
            }
        }
        return super.layoutDependsOn(parent, child, dependency);
    }

    @Override
    public boolean onDependentViewChanged(CoordinatorLayout parent, View child, View dependency) {
        InAppBarBehavior behavior = (InAppBarBehavior) ((CoordinatorLayout.LayoutParams) dependency
                .getLayoutParams()).getBehavior();
        super.onDependentViewChanged(parent, child, dependency);
        if (appBarHeight == 0) {
            appBarHeight = dependency.getMeasuredHeight() + appBarBehavior.getScrollRangeForDragFling((AppBarLayout) dependency);
        }

        // keeps the part pushed below the parent reachable through bottom padding
        mOffset = child.getHeight() - (parent.getHeight() - dependency.getBottom());

        // Example: a child 1000 px tall in a 1600 px parent with the bar bottom at 800 gets 1000 -
        // (1600 - 800) = 200 px of padding.
        scrollingChild.setPadding(0, 0, 0, mOffset);

        // Once the child cannot scroll further toward its top, the bar may take nested scrolls
        // again.
        if (!scrollingChild.canScrollVertically(-1)) {
            appBarBehavior.setScrollEnabled(true);
        }

        return true;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                if (appBarBehavior != null) {
                    appBarBehavior.setScrollEnabled(false);
                }
                break;
            case MotionEvent.ACTION_MOVE:
                // A move at or above the child's top edge hands scrolling back to the bar.
                if (event.getY() <= 0 && appBarBehavior != null) {
                    appBarBehavior.setScrollEnabled(true);
                }
                break;
        }
        // Returns false so the child still handles every touch itself.
        return false;
    }

    @Override
    public boolean setTopAndBottomOffset(int offset) {
        return super.setTopAndBottomOffset(offset);
    }
}
