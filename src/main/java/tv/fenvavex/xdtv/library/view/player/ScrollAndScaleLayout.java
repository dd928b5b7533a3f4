/*
 * A FrameLayout that lets the user pinch-zoom its first child between 1x and 3x and, while zoomed,
 * drag it within limits derived from how far the scaled child overhangs the layout. When scalable
 * is true it intercepts all touches: events with several pointers go to a ScaleGestureDetector,
 * and single-pointer events go to a ViewDragHelper unless a pinch ended less than 200 ms earlier.
 * Scale and pan are kept in mScale and the normalized offsets, which onLayout reapplies after
 * every layout pass. A debounced clamp on the main thread pulls the child back inside its limits
 * after scale changes and drag releases, and changes are reported to an optional ScaleListener.
 */
package tv.fenvavex.xdtv.library.view.player;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.view.ViewCompat;
import android.support.v4.widget.ViewDragHelper;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.widget.FrameLayout;

import tv.fenvavex.xdtv.library.util.DebugLog;

/**
 * 可缩放、可拖动的布局，缩放和平移作用于第一个子View
 */
public class ScrollAndScaleLayout extends FrameLayout {

    private ScaleGestureDetector scaleDetector = null;
    private ViewDragHelper dragHelper;

    // 放大手势是否生效
    public boolean scalable = false;
    // 当前放大比例，1表示原始大小
    private float mScale = 1;

    // 横向偏移占缩放后宽度的比例，0表示居中
    private float normalizedX = 0;
    // 纵向偏移占缩放后高度的比例，0表示居中
    private float normalizedY = 0;

    private ScaleListener scaleListener;

    /**
     * Scale computed during the current pinch; it only becomes mScale in onScaleEnd.
     */
    private float scale;
    /**
     * Set when a pinch ends; single-pointer drags are ignored for 200 ms after this.
     */
    private long lastScaleTime;
    private boolean dragEnabled = true;
    /**
     * Time of the latest ACTION_DOWN, used on release to tell a tap shorter than 100 ms from a
     * drag.
     */
    private long lastTouchTime;

    /**
     * Created lazily on the main looper by scheduleClamp.
     */
    private Handler mHandler = null;
    /**
     * A single shared instance, so removeCallbacks can cancel a clamp that is still pending.
     */
    private Runnable mRunnable = new Runnable() {
        @Override
        public void run() {
            clampToBounds();
        }
    };

    /**
     * Measured size from the last onLayout; it stays 0 until the first layout, and applyScale and
     * applyCenterPoint check for that.
     */
    private int mWidth;
    private int mHeight;

    private ViewDragHelper.Callback dragCallback = new ViewDragHelper.Callback() {

        @Override
        public boolean tryCaptureView(View child, int pointId) {
            // The child can only be captured while zoomed in, so at 1x it cannot be dragged.
            return mScale > 1;
        }

        @Override
        public int clampViewPositionHorizontal(View child, int newLeft, int dx) {
            // Example: child 1000 wide, mWidth 1000, mScale 1.5 gives overWidth 1500 and diff 250,
            // so with zero padding newLeft is kept in [-250, 250]; leftBounds is the upper limit
            // and rightBounds the lower one.
            int overWidth = (int) (child.getWidth() * mScale);
            int diff = (overWidth - mWidth) / 2;

            int leftBounds = getPaddingLeft() + diff;
            int rightBounds = getPaddingLeft() - diff;

            if (newLeft > leftBounds) {
                newLeft = leftBounds;
            }
            if (newLeft < rightBounds) {
                newLeft = rightBounds;
            }

            // Offset as a fraction of the scaled width: 250 / (1000 * 1.5) ≈ 0.167; mScale is
            // above 1 here because of tryCaptureView.
            normalizedX = (newLeft - getPaddingLeft()) * 1f / (mWidth * mScale);
            DebugLog.debugTagged("test", "mWidth: " + mWidth + "; newLeft: " + newLeft + "; getPaddingLeft(): " + getPaddingLeft() + "; leftBound: " + leftBounds + "; rightBound: " + rightBounds);
            if (scaleListener != null) {
                scaleListener.onOffsetChanged(normalizedX, normalizedY);
            }
            return newLeft;
        }

        @Override
        public int clampViewPositionVertical(View child, int newTop, int dy) {
            // Same clamping as the horizontal case, using heights and top padding.
            int overHeight = (int) (child.getHeight() * mScale);
            int diff = (overHeight - mHeight) / 2;

            int topBound = getPaddingTop() + diff;
            int bottomBound = getPaddingTop() - diff;

            if (newTop > topBound) {
                newTop = topBound;
            }
            if (newTop < bottomBound) {
                newTop = bottomBound;
            }

            // Stored so that onLayout can restore the vertical pan through applyCenterPoint.
            normalizedY = (newTop - getPaddingTop()) * 1f / (mHeight * mScale);
            DebugLog.debugTagged("test", "mHeight: " + mHeight + "; newTop: " + newTop + "; getPaddingLeft(): " + getPaddingLeft() + "; topBound: " + topBound + "; bottomBound: " + bottomBound);
            if (scaleListener != null) {
                scaleListener.onOffsetChanged(normalizedX, normalizedY);
            }

            return newTop;
        }

    };

    public ScrollAndScaleLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    public ScrollAndScaleLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ScrollAndScaleLayout(Context context) {
        this(context, null);
    }

    private void init(Context context) {
        // The drag helper is bound to this layout, and its callback reads mScale, mWidth and
        // mHeight.
        dragHelper = ViewDragHelper.create(this, dragCallback);
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureListener());
    }

    /**
     * 设置缩放监听器
     *
     * @param scaleListener
     */
    public void setScaleListener(ScaleListener scaleListener) {
        this.scaleListener = scaleListener;
    }

    /**
     * 设置是否可以缩放
     *
     * @param scalable
     */
    public void setScalable(boolean scalable) {
        this.scalable = scalable;
    }

    /**
     * 设置默认缩放比例
     *
     * @param initScale 初始比例
     */
    public void setScale(float initScale) {
        // Sets the committed scale directly, without the 1 to 3 range used by pinching and without
        // notifying the listener.
        mScale = initScale;
        applyScale(initScale);
    }

    /**
     * 设置默认位置比例
     *
     * @param x
     * @param y
     */
    private void applyCenterPoint(final float x, final float y) {
        // Before the first layout mWidth is 0, so the work is posted to run after layout, when the
        // real size is known.
        if (mWidth <= 0) {
            post(new Runnable() {
                @Override
                public void run() {
                    applyCenterPointInternal(x, y);
                }
            });
        } else {
            applyCenterPointInternal(x, y);
        }
    }

    private void applyCenterPointInternal(float x, float y) {
        View child = getChildAt(0);
        if (child != null) {
            // Turns the normalized offset back into pixels: mWidth 1000, mScale 1.5 and x 0.1 give
            // 150 px. The offsets add to wherever the child currently sits, which is its plain
            // layout position when this runs from onLayout.
            int overWidth = (int) (mWidth * mScale * x);
            int overHeight = (int) (mHeight * mScale * y);

            ViewCompat.offsetLeftAndRight(child, overWidth);
            ViewCompat.offsetTopAndBottom(child, overHeight);
            DebugLog.debugTagged("scale", "applyCenterPointInternal");
            scheduleClamp();
        }
    }

    /**
     * 设置缩放大小
     *
     * @param scale
     */
    private void applyScale(final float scale) {
        // Deferred just like applyCenterPoint when the layout has no size yet.
        if (mWidth <= 0) {
            post(new Runnable() {
                @Override
                public void run() {
                    applyScaleInternal(scale);
                }
            });
        } else {
            applyScaleInternal(scale);
        }
    }

    private void applyScaleInternal(float scale) {
        View child = getChildAt(0);
        if (child != null) {
            // View scaling does not change getLeft or getWidth, which is why the bounds multiply
            // the child's unscaled size by mScale.
            child.setScaleX(scale);
            child.setScaleY(scale);
            scheduleClamp();
        }
    }

    private void scheduleClamp() {
        // 防止滚动移动超出边界
        if (mHandler == null) {
            mHandler = new Handler(Looper.getMainLooper());
        }

        // Calls made within 200 ms of each other collapse into a single clamp, run 200 ms after
        // the last call.
        mHandler.removeCallbacks(mRunnable);
        mHandler.postDelayed(mRunnable, 200);
    }

    /**
     * Uses the same limits as the drag callback, applied to the child's current position, and only
     * moves the child and notifies when it is out of range.
     */
    private void clampToBounds() {
        View child = getChildAt(0);
        if (child != null) {
            int overWidth = (int) (child.getWidth() * mScale);
            int diff = (overWidth - mWidth) / 2;

            int leftBounds = getPaddingLeft() + diff;
            int rightBounds = getPaddingLeft() - diff;

            int newLeft;
            boolean added = false;
            int oldLeft = child.getLeft();
            // Example: oldLeft 300 with leftBounds 250 gives newLeft 250, so the child is shifted
            // by -50.
            if (oldLeft > leftBounds) {
                newLeft = leftBounds;
                added = true;
            } else {
                newLeft = oldLeft;
            }
            if (newLeft < rightBounds) {
                newLeft = rightBounds;
                added = true;
            }

            if (added) {
                ViewCompat.offsetLeftAndRight(child, newLeft - child.getLeft());
                DebugLog.debugTagged("test", "mWidth: " + mWidth + "; newLeft: " + newLeft + "; getPaddingLeft(): " + getPaddingLeft() + "; leftBound: " + leftBounds + "; rightBound: " + rightBounds);
                normalizedX = (newLeft - getPaddingLeft()) * 1f / (mWidth * mScale);
                if (scaleListener != null) {
                    scaleListener.onOffsetChanged(normalizedX, normalizedY);
                }
            }

            // 处理Y坐标
            boolean moved;
            // The vertical pass repeats the horizontal one with heights, tops and normalizedY.
            int overHeight = (int) (child.getHeight() * mScale);
            diff = (overHeight - mHeight) / 2;

            int topBound = getPaddingTop() + diff;
            int bottomBound = getPaddingTop() - diff;

            int newTop;
            int oldTop = child.getTop();
            if (oldTop > topBound) {
                newTop = topBound;
                moved = true;
            } else {
                moved = false;
                newTop = oldTop;
            }
            if (newTop < bottomBound) {
                newTop = bottomBound;
                moved = true;
            }

            if (moved) {
                ViewCompat.offsetTopAndBottom(child, newTop - child.getTop());
                normalizedY = (newTop - getPaddingTop()) * 1f / (mHeight * mScale);
                DebugLog.debugTagged("test", "mHeight: " + mHeight + "; newTop: " + newTop + "; getPaddingLeft(): " + getPaddingLeft() + "; topBound: " + topBound + "; bottomBound: " + bottomBound);
                if (scaleListener != null) {
                    scaleListener.onOffsetChanged(normalizedX, normalizedY);
                }
            }
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);

        // super.onLayout has just put the child back at its layout position, so the stored
        // normalized offsets are reapplied to keep the pan across relayouts.
        mWidth = getMeasuredWidth();
        mHeight = getMeasuredHeight();
        applyCenterPoint(normalizedX, normalizedY);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (scalable) {
            // While scaling is enabled every touch is taken here, so children never get touch
            // events.
            return true;
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!scalable) {
            // Returning false leaves the event unconsumed so it goes back up to the parent.
            return false;
        }

        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            lastTouchTime = System.currentTimeMillis();
        }

        boolean handled = false;
        // Events with two or more pointers go only to the scale detector, never to the drag
        // helper.
        if (event.getPointerCount() > 1) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    dragEnabled = true;
                    break;
                case MotionEvent.ACTION_POINTER_2_UP:
                    dragEnabled = true;
                    break;
            }
            handled = scaleDetector.onTouchEvent(event);
        } else {
            long currentTime = System.currentTimeMillis();
            long timeInterval = (currentTime - lastTouchTime);
            boolean dragHandled = false;
            // 距上次缩放结束超过200ms且允许拖动时才交给拖动处理
            if (currentTime - lastScaleTime > 200 && dragEnabled) {
                // An exception from the drag helper is printed rather than thrown, and dragHandled
                // then stays false.
                try {
                    dragHelper.processTouchEvent(event);
                    dragHandled = true;
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            // A release or cancel reports false. A touch under 100 ms since ACTION_DOWN schedules
            // no clamp; longer ones schedule it.
            if (event.getAction() == MotionEvent.ACTION_CANCEL || event.getAction() == MotionEvent.ACTION_UP) {
                if (timeInterval < 100) {
                    if (scaleListener != null) {
                    }
                } else {
                    scheduleClamp();
                }
            } else {
                // Other single-pointer events report whether the drag helper took them.
                handled = dragHandled;
            }
        }

        return handled;
    }

    /**
     * Callbacks from the gesture code; onOffsetChanged gets the same normalized values that
     * onLayout reapplies.
     */
    public interface ScaleListener {

        /**
         * 缩放回调接口
         *
         * @param scale 当前缩放大小
         */
        void onScaleChanged(float scale);

        /**
         * 放大后平移回调接口
         *
         * @param x 横向偏移比例，0表示居中
         * @param y 纵向偏移比例，0表示居中
         */
        void onOffsetChanged(float x, float y);
    }

    /**
     * Pinch handling: scale is derived from mScale and the span change, then applied to the child
     * right away.
     */
    public class ScaleGestureListener implements ScaleGestureDetector.OnScaleGestureListener {

        @Override
        public boolean onScale(ScaleGestureDetector detector) {
            float lastSpan = detector.getPreviousSpan();
            float currentSpan = detector.getCurrentSpan();
            if (currentSpan < lastSpan) {
                // Each 1000 px of span change moves the scale by 2. Example: mScale 1, span grows
                // from 400 to 500, so scale is 1 + 100 / 1000 * 2 = 1.2.
                scale = mScale - (lastSpan - currentSpan) / 1000 * 2;
            } else {
                scale = mScale + (currentSpan - lastSpan) / 1000 * 2;
            }
            // The pinch result is kept in [1, 3].
            if (scale < 1) {
                scale = 1;
            }
            if (scale > 3.0f) {
                scale = 3.0f;
            }
            applyScale(scale);

            if (scaleListener != null) {
                scaleListener.onScaleChanged(scale);
            }
            // Returning false means the detector counts the event as not handled, so
            // getPreviousSpan stays at the span of the last handled event, here the gesture start.
            // The delta therefore builds up over the whole pinch.
            return false;
        }

        @Override
        public boolean onScaleBegin(ScaleGestureDetector detector) {
            // Returning true lets the detector go on delivering onScale for this gesture.
            return true;
        }

        @Override
        public void onScaleEnd(ScaleGestureDetector detector) {
            // Commits the pinch result as the new base scale and starts the 200 ms drag lockout.
            mScale = scale;
            lastScaleTime = System.currentTimeMillis();
        }
    }

}
