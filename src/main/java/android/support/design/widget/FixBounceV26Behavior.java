package android.support.design.widget;

import android.content.Context;
import android.support.v4.view.ViewCompat;
import android.util.AttributeSet;
import android.view.View;
import android.widget.OverScroller;

import java.lang.reflect.Field;

public class FixBounceV26Behavior extends AppBarLayout.Behavior {

    private OverScroller overScroller;

    /**
     * This constructor skips initScroller, so the base behavior keeps its own scroller when
     * created without a context.
     */
    public FixBounceV26Behavior() {

    }

    public FixBounceV26Behavior(Context context, AttributeSet attrs) {
        super(context, attrs);
        initScroller(context);
    }

    // swaps the scroller of the base behavior for an own one via reflection
    private void initScroller(Context context) {
        if (overScroller == null) {
            overScroller = new OverScroller(context);
            try {
                // The lookup goes two levels up from the runtime class, so it lands on the
                // intended class only when this exact class is instantiated. Any failure is
                // swallowed and the base scroller stays in place.
                Class superClazz = this.getClass().getSuperclass().getSuperclass();
                Field field = superClazz.getDeclaredField("mScroller");
                field.setAccessible(true);
                field.set(this, overScroller);
            } catch (Exception ignored) {}
        }
    }

    @Override
    public void onNestedScroll(CoordinatorLayout parent, AppBarLayout child, View target, int dxConsumed, int dyConsumed, int dxUnconsumed, int dyUnconsumed, int type) {
        super.onNestedScroll(parent, child, target, dxConsumed, dyConsumed, dxUnconsumed, dyUnconsumed, type);
        updateOverScrollMode(dyUnconsumed, child, target, type);
    }

    private void updateOverScrollMode(int dyUnconsumed, AppBarLayout abl, View target, int type) {
        // only for non-touch (fling) scrolling
        if (type != ViewCompat.TYPE_NON_TOUCH) {
            return;
        }
        // This acts only at the two ends: a negative leftover with the offset at 0, or a positive
        // leftover with the offset equal to minus the total scroll range.
        boolean onPreFling = dyUnconsumed < 0 && getTopAndBottomOffset() == 0;
        boolean onNestedFling = dyUnconsumed > 0 && getTopAndBottomOffset() == -abl.getTotalScrollRange();
        if (onPreFling || onNestedFling) {
            ViewCompat.stopNestedScroll(target, ViewCompat.TYPE_NON_TOUCH);
        }
    }

    @Override
    public void onNestedPreScroll(CoordinatorLayout parent, AppBarLayout child, View target, int dx, int dy, int[] consumed, int type) {
        // The super call runs first, so the checks see the offset after this step.
        super.onNestedPreScroll(parent, child, target, dx, dy, consumed, type);
        updateOverScrollMode(dy, child, target, type);
    }

}
