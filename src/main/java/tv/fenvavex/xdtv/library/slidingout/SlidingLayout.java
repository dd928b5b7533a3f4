/*
 * Swipe-to-dismiss container. Touches go to a ViewDragHelper that can capture only the first child
 * and moves it horizontally between 0 and the layout's width. Each move updates slideOffset, which
 * drives the mask view, the listener, a shadow left of the panel and a fade over it. On release
 * the panel settles open or closed, animated through computeScroll. Once the drag goes idle, the
 * listener hears whether the panel ended fully out or fully in.
 */
package tv.fenvavex.xdtv.library.slidingout;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.support.v4.view.ViewCompat;
import android.support.v4.widget.ViewDragHelper;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

/**
 * 侧滑关闭布局: the page (first child) can be dragged to the right, from the left edge only if
 * asked. Released past half its width or flung, it slides out and the panel counts as opened;
 * otherwise it slides back. The mask view behind it follows the offset.
 */
public class SlidingLayout extends FrameLayout {

    public interface PanelSlideListener {
        /**
         * @param slideOffset     0 (in place) to 1 (slid out)
         * @param direction       the last horizontal move in pixels (positive to the right)
         * @param anchorDirection the edge the panel slides from ({@link ViewDragHelper#EDGE_LEFT})
         */
        void onPanelSlide(View panel, float slideOffset, int direction, int anchorDirection);

        void onPanelOpened(View panel);

        void onPanelClosed(View panel);
    }

    private final ViewDragHelper dragHelper;
    private PanelSlideListener panelSlideListener;
    private DimMaskView maskView;
    private Drawable shadowDrawable;
    private int sliderFadeColor = Color.TRANSPARENT;
    private boolean slideDisabled;
    private boolean onlyLeftEdge;
    private float slideOffset;

    public SlidingLayout(Context context) {
        this(context, null);
    }

    public SlidingLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        dragHelper = ViewDragHelper.create(this, 1.0f, new DragCallback());
        dragHelper.setMinVelocity(SlidingConstants.slideDuration);
        setWillNotDraw(false);
    }

    public void setPanelSlideListener(PanelSlideListener listener) {
        panelSlideListener = listener;
    }

    public void setMaskView(DimMaskView maskView) {
        this.maskView = maskView;
    }

    public void setShadowDrawable(Drawable drawable) {
        shadowDrawable = drawable;
        invalidate();
    }

    public void setSliderFadeColor(int color) {
        sliderFadeColor = color;
    }

    public void setSlideDisabled(boolean disabled) {
        slideDisabled = disabled;
    }

    public void setOnlyLeftEdge(boolean onlyLeftEdge) {
        this.onlyLeftEdge = onlyLeftEdge;
    }

    private View getPanel() {
        return getChildCount() > 0 ? getChildAt(0) : null;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (slideDisabled || getPanel() == null) {
            return super.onInterceptTouchEvent(ev);
        }
        // With onlyLeftEdge set, a down right of width × edgeSizeRatio cancels any drag state and
        // is not intercepted, so the whole gesture stays with the children.
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN && onlyLeftEdge
                && ev.getX() > getWidth() * SlidingConstants.edgeSizeRatio) {
            dragHelper.cancel();
            return false;
        }
        return dragHelper.shouldInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (slideDisabled || getPanel() == null) {
            return super.onTouchEvent(ev);
        }
        // Returning true keeps the rest of the gesture coming here, which the drag helper needs in
        // order to follow it.
        dragHelper.processTouchEvent(ev);
        return true;
    }

    @Override
    public void computeScroll() {
        // While the helper is still settling the panel, another frame is requested; this drives
        // the open or close animation.
        if (dragHelper.continueSettling(true)) {
            ViewCompat.postInvalidateOnAnimation(this);
        }
    }

    @Override
    protected boolean drawChild(Canvas canvas, View child, long drawingTime) {
        boolean result = super.drawChild(canvas, child, drawingTime);
        if (child == getPanel() && slideOffset > 0f) {
            if (shadowDrawable != null) {
                // The shadow strip sits just left of the panel. Its width is the drawable's
                // intrinsic width or, when it has none, SlidingConstants.shadowWidth.
                int shadowWidth = shadowDrawable.getIntrinsicWidth() > 0
                        ? shadowDrawable.getIntrinsicWidth() : SlidingConstants.shadowWidth;
                shadowDrawable.setBounds(child.getLeft() - shadowWidth, child.getTop(), child.getLeft(), child.getBottom());
                shadowDrawable.draw(canvas);
            }
            if (Color.alpha(sliderFadeColor) != 0) {
                // The fade grows with the offset: a color alpha of 200 at offset 0.5 gives 100,
                // which goes into the top byte while the color's RGB is kept.
                int alpha = (int) (Color.alpha(sliderFadeColor) * slideOffset);
                canvas.save();
                // Clipping to the panel keeps the fade off the area the panel has uncovered.
                canvas.clipRect(child.getLeft(), child.getTop(), child.getRight(), child.getBottom());
                canvas.drawColor((alpha << 24) | (sliderFadeColor & 0xffffff));
                canvas.restore();
            }
        }
        return result;
    }

    private class DragCallback extends ViewDragHelper.Callback {

        @Override
        public boolean tryCaptureView(View child, int pointerId) {
            return !slideDisabled && child == getPanel();
        }

        @Override
        public int getViewHorizontalDragRange(View child) {
            // A non-zero range lets the helper treat horizontal moves past the touch slop as
            // drags.
            return getWidth();
        }

        @Override
        public int clampViewPositionHorizontal(View child, int left, int dx) {
            // Keeps the panel between its rest position and fully past the right edge, so leftward
            // drags stop at 0.
            return Math.max(0, Math.min(left, getWidth()));
        }

        @Override
        public int clampViewPositionVertical(View child, int top, int dy) {
            // Returning the current top pins the panel vertically.
            return child.getTop();
        }

        @Override
        public void onViewPositionChanged(View changedView, int left, int top, int dx, int dy) {
            // Offset is left over width: at left 540 in a 1080-wide layout it is 0.5. A zero width
            // gives 0 rather than an infinite or NaN value.
            slideOffset = getWidth() == 0 ? 0f : left * 1f / getWidth();
            if (maskView != null) {
                maskView.setDragOffset(slideOffset);
            }
            if (panelSlideListener != null) {
                panelSlideListener.onPanelSlide(changedView, slideOffset, dx, ViewDragHelper.EDGE_LEFT);
            }
            invalidate();
        }

        @Override
        public void onViewReleased(View releasedChild, float xvel, float yvel) {
            // Any rightward fling opens the panel and any leftward fling closes it. With no
            // velocity the halfway mark decides, so 0.6 opens and 0.5 closes.
            boolean open = xvel > 0 || (xvel == 0 && slideOffset > 0.5f);
            dragHelper.settleCapturedViewAt(open ? getWidth() : 0, releasedChild.getTop());
            invalidate();
        }

        @Override
        public void onViewDragStateChanged(int state) {
            if (state != ViewDragHelper.STATE_IDLE || panelSlideListener == null) {
                return;
            }
            View panel = getPanel();
            // Only the two end states are reported; between them, neither method is called.
            if (slideOffset >= 1f) {
                panelSlideListener.onPanelOpened(panel);
            } else if (slideOffset == 0f) {
                panelSlideListener.onPanelClosed(panel);
            }
        }
    }
}
