package android.support.design.widget;

import android.animation.Animator;
import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewPropertyAnimator;
import android.view.animation.Interpolator;
import android.widget.TextView;

/**
 * Slides the footer off the bottom on nested scrolls with dyConsumed of 0 or more, and back on
 * negative ones. It is left INVISIBLE once the slide-out ends.
 */
public class FooterBehavior extends CoordinatorLayout.Behavior<View> {

    private boolean isAnimating;
    private static final Interpolator interpolator = new android.support.v4.view.animation.FastOutSlowInInterpolator();
    /**
     * The distance from the child's top to the parent's bottom. A value of 0 means it has not been
     * measured yet.
     */
    private float hiddenTranslationY;

    public FooterBehavior(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onStartNestedScroll(CoordinatorLayout coordinatorLayout, View child, View directTargetChild, View target, int nestedScrollAxes, int type) {

        // This is measured only while the footer is visible. If the result is 0, it is measured
        // again at the next nested scroll start.
        if (child.getVisibility() == View.VISIBLE && hiddenTranslationY == 0) {
            hiddenTranslationY = coordinatorLayout.getHeight() - child.getY();
        }

        return (nestedScrollAxes & View.SCROLL_AXIS_VERTICAL) != 0;
    }

    @Override
    public void onNestedPreScroll(CoordinatorLayout coordinatorLayout, View child, View target, int dxConsumed,
            int dyConsumed, int[] consumed, int type) {

        // A dyConsumed of 0 also hides the footer. While isAnimating is set, no new slide starts.
        if (dyConsumed >= 0 && !isAnimating && child.getVisibility() == View.VISIBLE) {
            hideView(child);
        } else if (dyConsumed < 0 && !isAnimating && child.getVisibility() == View.INVISIBLE) {
            if (child instanceof TextView) {
                TextView tv = (TextView) child;
                // A TextView with empty text stays hidden, and the super call below is skipped as
                // well.
                if (TextUtils.isEmpty(tv.getText())) {
                    return;
                }
            }
            showView(child);
        }

        super.onNestedPreScroll(coordinatorLayout, child, target, dxConsumed, dyConsumed, consumed, type);
    }

    private void hideView(final View view) {
        ViewPropertyAnimator animator = view.animate()
                .translationY(hiddenTranslationY)
                .setInterpolator(interpolator)
                .setDuration(200L);
        animator.setListener(new Animator.AnimatorListener() {

            @Override
            public void onAnimationStart(Animator animation) {
                isAnimating = true;
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // INVISIBLE keeps the footer's layout space, and the show branch checks for
                // exactly INVISIBLE.
                view.setVisibility(View.INVISIBLE);
                isAnimating = false;
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                // A cancelled hide slides back in and a cancelled show slides out. isAnimating is
                // cleared only when the replacing animation ends.
                showView(view);
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }
        });
        animator.start();
    }

    private void showView(final View view) {
        ViewPropertyAnimator animator = view.animate()
                .translationY(0)
                .setInterpolator(interpolator)
                .setDuration(200L);
        animator.setListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                // The footer is made visible at the start so the slide-in is drawn.
                view.setVisibility(View.VISIBLE);
                isAnimating = true;
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                isAnimating = false;
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                hideView(view);
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }
        });
        animator.start();
    }
}
