/*
 * Moves a pager and a comment panel vertically inside one frame with a ViewDragHelper. Dragging
 * the pager down far enough reports a finish through PullCallback; dragging up slides the comment
 * panel in from below; dragging down while its list is at the top slides the panel out.
 * dispatchTouchEvent measures each move from the touch-down point, picks a direction and captures
 * the target view directly, while onInterceptTouchEvent and onTouchEvent feed the helper and
 * DragCallback decides where a released view settles. The panel's vertical offset lives in
 * commentLayoutTop, which drags update and onLayout re-applies, and commentShown is settled from
 * the panel's top once the helper goes idle.
 */
package tv.fenvavex.xdtv.library.view.pullfinish;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewCompat;
import android.support.v4.widget.ViewDragHelper;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import tv.fenvavex.xdtv.R;
import tv.fenvavex.xdtv.library.util.DebugLog;
import tv.fenvavex.xdtv.library.util.ResourceUtils;

public class PullToFinish extends FrameLayout {

    private static final String TAG = "PullToFinish";
    private ViewDragHelper dragHelper;
    private int touchSlop;
    private float lastTouchX;
    private float lastTouchY;
    /**
     * Twice the scaled minimum fling velocity; onViewReleased uses it both as a speed threshold
     * for the pager and as a pixel margin for the comment panel.
     */
    private final int minFlingVelocity;
    private ViewPager viewPager;
    private LinearLayout commentLayout;
    private boolean commentShown;
    private LinearLayoutManager layoutManager;
    private RecyclerView commentRecycler;
    /**
     * Starts false and changes only in the list's scroll listener; it must be true before a
     * downward pull can grab an open comment panel.
     */
    private boolean recyclerAtTop;
    /**
     * 1 means the finger moved down from the touch-down point, 2 means up or no vertical movement;
     * set on each move and by showCommentLayout and hideCommentLayout.
     */
    private int pullDirection;
    /**
     * Null until the first layout; afterwards the panel top that onLayout enforces, written by
     * drags and release decisions.
     */
    private Integer commentLayoutTop;
    private PullCallback pullCallback;
    private boolean interceptEnabled;
    private boolean enableDragComment = true;
    private boolean enableDrag = true;
    /**
     * Tells the drag callbacks whether the moving view is the comment panel (true) or the pager
     * (false); it is not cleared at idle and keeps its value until the next capture or slide.
     */
    private boolean draggingComment;

    public PullToFinish(Context context) {
        this(context, null);
    }

    public PullToFinish(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PullToFinish(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        // A sensitivity of 0.125 makes the helper's own touch slop eight times the system value,
        // so the helper alone starts drags late; dispatchTouchEvent captures earlier using the
        // plain system slop.
        dragHelper = ViewDragHelper.create(this, 0.125f, new DragCallback());

        minFlingVelocity = ViewConfiguration.get(context).getScaledMinimumFlingVelocity() * 2;
        touchSlop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
        Log.d(TAG, "PullToFinish: minimumFlingVelocity-->" + minFlingVelocity);
    }


    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Both children are looked up by id and must exist, because commentLayout is dereferenced
        // without checks in layout and drag code.
        viewPager = (ViewPager) findViewById(R.id.a4_);
        commentLayout = (LinearLayout) findViewById(R.id.lz);
        ensureRecyclerView();
    }


    /**
     * 必须要找到 Recycler view
     */
    private void ensureRecyclerView() {
        // Also runs from every onLayout, so the list is found even if it joins the panel after
        // inflation; the null check keeps the scroll listener from being added twice.
        if (commentRecycler == null) {
            final View commentList = commentLayout.findViewById(R.id.tt);
            if (commentList != null) {
                commentRecycler = (RecyclerView) commentList;
                Log.d(TAG, "ensureGetRecycleView() called");
                commentRecycler.addOnScrollListener(new RecyclerView.OnScrollListener() {
                    @Override
                    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                        super.onScrolled(recyclerView, dx, dy);
                        recyclerAtTop = false;
                        if (layoutManager == null) {
                            // The layout manager is cast to LinearLayoutManager on the first
                            // scroll and reused afterwards.
                            layoutManager = (LinearLayoutManager) commentRecycler
                                    .getLayoutManager();
                        }
                        // The list counts as at its top only when item 0 is completely visible, so
                        // a partly scrolled first item still leaves recyclerAtTop false.
                        if (layoutManager.findFirstCompletelyVisibleItemPosition() == 0) {
                            Log.d(TAG, "scroll to top");
                            recyclerAtTop = true;
                        }
                    }
                });
            }
        }
    }

    public void setPullCallback(PullCallback callback) {
        pullCallback = callback;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        interceptEnabled = true;

        int action = ev.getAction();
        if (action == MotionEvent.ACTION_DOWN) {

            // The touch-down point is the origin for the whole gesture; it is not updated on later
            // moves.
            lastTouchX = ev.getX();
            lastTouchY = ev.getY();
        } else if (action == MotionEvent.ACTION_MOVE) {
            float touchX = ev.getX();
            float touchY = ev.getY();

            // Displacement is total since touch-down, e.g. down at y=500 and a move at y=530 gives
            // dy=30 and direction 1.
            float dx = touchX - lastTouchX;
            float dy = touchY - lastTouchY;
            if (dy > 0) {
                pullDirection = 1;
            } else {
                pullDirection = 2;
            }

            // Blocks only the direction that would move the panel when panel dragging is off: up
            // while hidden (opens it) or down while shown (closes it).
            boolean disableScroll = pullDirection == (commentShown ? 1 : 2)
                    && !enableDragComment;
            boolean dragDisabled = !enableDrag;
            // A move with more horizontal than vertical travel, e.g. dx=40 and dy=30, goes to the
            // children untouched so the pager can swipe sideways.
            boolean mostlyHorizontal = Math.abs(dx) > Math.abs(dy);
            if (disableScroll || dragDisabled || mostlyHorizontal) {
                interceptEnabled = false;
                return super.dispatchTouchEvent(ev);
            }

            ViewGroup captureView = null;

            // With the panel open, only a downward pull with the list at its top grabs the panel;
            // every other vertical move is left to the list.
            if (commentShown) { //评论界面打开
                if (recyclerAtTop && pullDirection == 1) //覆盖到评论
                {
                    captureView = commentLayout;
                } else {
                    interceptEnabled = false;
                }
            } else {
                if (pullDirection == 2) {
                    captureView = commentLayout;
                } else {
                    captureView = viewPager;
                }
            }

            // Capture needs vertical travel beyond the system slop and is skipped if that view is
            // already held, so repeated move events don't restart the drag.
            if (captureView != null && captureView != dragHelper.getCapturedView() && Math
                    .abs(dy) > touchSlop) {
                dragHelper.captureChildView(captureView, ev.getPointerId(0));
            }
        }

        return super.dispatchTouchEvent(ev);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        boolean handled = false;
        // With dragging disabled nothing is intercepted and every event reaches the children.
        if (enableDrag) {
            interceptEnabled = true;
        } else {
            interceptEnabled = false;
        }
        if (interceptEnabled) {
            handled = dragHelper.shouldInterceptTouchEvent(ev);
        }
        return handled;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        dragHelper.processTouchEvent(event);
        // Returning true keeps the rest of the gesture coming here once the helper owns it.
        return true;
    }

    @Override
    public void computeScroll() {
        // Continues a settle animation one frame at a time, posting another frame until the helper
        // reports it is done.
        if (dragHelper.continueSettling(true)) {
            ViewCompat.postInvalidateOnAnimation(this);
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {

        super.onLayout(changed, l, t, r, b);
        DebugLog.d(TAG, "onLayout() called with: " + "changed = [" + changed + "], left = [" + l + "], top = [" + t + "], right = [" + r + "], bottom = [" + b + "]");
        // The stored top is reset whenever the size changes: to 0 while the panel is shown,
        // otherwise to the full height so the comment panel starts just below the visible area.
        // Between changes it keeps the value written during drags.
        if (commentLayoutTop == null || changed) {
            commentLayoutTop = commentShown ? 0 : getMeasuredHeight();
            DebugLog.d(TAG, "onLayout() called with: " + " changed = [" + changed + "], mCommentLayoutTop = [" + commentLayoutTop);
        }

        // FrameLayout places the panel at its default position, so it is laid out again at the
        // stored top, which keeps a dragged or hidden panel where the drag left it.
        if (commentLayout.getTop() != commentLayoutTop) {
            commentLayout.layout(0, commentLayoutTop,
                    commentLayout.getMeasuredWidth(),
                    commentLayoutTop
                            + commentLayout.getMeasuredHeight());
            DebugLog.d(TAG, "onLayout() called with: " + "changed = [" + changed + "], mCommentLayoutTop = [" + commentLayoutTop + "], mCommentListLayout.getMeasuredWidth() = [" + commentLayout.getMeasuredWidth() + "], mCommentLayoutTop + mCommentListLayout.getMeasuredHeight() = [" + (commentLayoutTop + commentLayout.getMeasuredHeight()));
        }

        ensureRecyclerView();
    }

    public void setEnableDragComment(boolean enableDragComment) {
        this.enableDragComment = enableDragComment;
    }

    public void setEnableDrag(boolean enableDrag) {
        this.enableDrag = enableDrag;
    }

    public boolean isCommentShown() {
        return commentShown;
    }

    public void showCommentLayout() {
        // pullCallback is dereferenced without a null check here, so a callback must be set before
        // this is called.
        if (!commentShown) {
            pullDirection = 2;
            // smoothSlideViewTo does not trigger onViewCaptured, so the flag is set by hand to let
            // position changes record the panel top and the idle state report the result.
            draggingComment = true;
            pullCallback.onPullStart(pullDirection, commentLayout);
            dragHelper.smoothSlideViewTo(commentLayout, 0, 0);
            invalidate();
            Log.d(TAG, "showCommentLayout() called");
        }
    }

    public void hideCommentLayout() {
        if (commentShown) {
            pullDirection = 1;
            draggingComment = true;
            pullCallback.onPullStart(pullDirection, commentLayout);
            // Sliding to the container height puts the panel's top at the bottom edge, fully out
            // of view.
            dragHelper.smoothSlideViewTo(commentLayout, 0, getHeight());
            invalidate();
            Log.d(TAG, "showCommentLayout() called");
        }
    }

    public static interface PullCallback {
        /**
         * 被拖拽View的事件
         *
         * @param pullDirection 方向
         * @param draggingView  哪个View
         */
        public void onPullStart(int pullDirection, View draggingView);

        /**
         * 完成了回滚动画
         *
         * @param view 哪个View
         */
        public void onPullReset(View view);

        /**
         * Called for the pager when it is released past its threshold, and for the panel when it
         * comes to rest in the direction that was requested.
         */
        public void onPullFinish(int pullDirection, View draggingView);

        /**
         * 被拖拽view变化的比例
         *
         * @param progress 变化比例
         */
        public void onPull(float progress);

    }

    private class DragCallback extends ViewDragHelper.Callback {

        @Override
        public void onEdgeDragStarted(int edgeFlags, int pointerId) {
            super.onEdgeDragStarted(edgeFlags, pointerId);
        }

        /**
         * Whichever child was touched, the view is chosen by pullDirection and captured
         * explicitly; returning false stops the helper from capturing the touched child itself.
         */
        @Override
        public boolean tryCaptureView(View child, int pointerId) {
            ViewGroup captureView = null;
            Log.d(TAG, "tryCaptureView() called with: " + "child = [" + child + "], pointerId = [" + pointerId + "]");
            if (pullDirection == 1) {
                captureView = viewPager;
                Log.d(TAG, "tryCaptureView: mViewPage");
            } else {
                captureView = commentLayout;
                draggingComment = true;
                Log.d(TAG, "tryCaptureView: mCommentView");
            }

            if (captureView != null) {
                dragHelper.captureChildView(captureView, pointerId);
                return false;
            }

            return true;
        }

        @Override
        public void onViewCaptured(View capturedChild, int activePointerId) {
            Log.d(TAG, "onViewCaptured() called with: " + "capturedChild = [" + capturedChild + "]");

            // Records which view is held so position, release and idle callbacks treat it
            // correctly.
            if (capturedChild == commentLayout) {
                draggingComment = true;
                Log.d(TAG, "onViewCaptured: mCommentView");
            } else {
                Log.d(TAG, "onViewCaptured: mViewPage");
                draggingComment = false;
            }
        }

        @Override
        public int getViewVerticalDragRange(View child) {
            // A non-zero range lets the helper accept vertical drags and scale its settle duration
            // to the container height.
            return PullToFinish.this.getHeight();
        }

        @Override
        public int clampViewPositionVertical(View child, int top, int dy) {
            if (commentShown) {
                // While the panel is open the held view cannot go above the container top;
                // horizontal movement stays at 0 through the default horizontal clamp.
                top = Math.max(0, top);
            }
            return top;
        }

        @Override
        public void onViewPositionChanged(View changedView, int left, int top, int dx, int dy) {
            Log.d(TAG, "onViewPositionChanged() called with: " + "top = [" + top + "], dy = [" + dy + "]");
            if (pullCallback != null) {
                // Progress is the held view's top as a share of the height, e.g. top 480 in a
                // 1920-pixel container reports 0.25.
                pullCallback.onPull((float) top / PullToFinish.this.getHeight());
            }

            if (draggingComment) {
                // Storing the panel's top keeps any layout pass during the drag from snapping it
                // back.
                commentLayoutTop = top;
            }
        }

        @Override
        public void onViewReleased(View releasedChild, float xvel, float yvel) {
            Log.d(TAG, "onViewReleased() called with: " + ", yvel = [" + yvel + "]--xvel--" + xvel + "--mComment-->" + draggingComment);
            if (draggingComment) {
                if (pullDirection == 2) {
                    // Opening succeeds unless the panel is still within minFlingVelocity pixels of
                    // the bottom, e.g. with 100 and height 1920 a release at top 1850 returns to
                    // 1920 while one at 1800 opens to 0.
                    if (commentLayout.getTop() > (getHeight() - minFlingVelocity)) {
                        commentLayoutTop = getHeight();
                        dragHelper.settleCapturedViewAt(0, commentLayoutTop);
                    } else {
                        commentShown = true;
                        commentLayoutTop = 0;
                        dragHelper.settleCapturedViewAt(0, commentLayoutTop);
                    }
                } else {
                    // Closing mirrors opening: a panel released less than minFlingVelocity pixels
                    // below the top springs back open, anything lower slides fully down.
                    if (commentLayout.getTop() < minFlingVelocity) {
                        commentLayoutTop = 0;
                        dragHelper.settleCapturedViewAt(0, commentLayoutTop);
                    } else {
                        commentShown = false;
                        commentLayoutTop = getHeight();
                        dragHelper.settleCapturedViewAt(0, commentLayoutTop);
                    }
                }

                // Clears the helper's pointer and velocity tracking; the settle started just above
                // keeps running through computeScroll.
                dragHelper.cancel();
            } else {
                if (pullCallback != null) {

                    // A downward fling faster than minFlingVelocity halves the distance needed,
                    // e.g. with height 1800 a fast release needs top over 300 while a slow one
                    // needs over 600.
                    int threshold = (yvel > minFlingVelocity) ? getHeight() / 6 :
                            getHeight() / 3;
                    if (viewPager.getTop() > threshold) {
                        // On finish the pager is not settled back; it stays at its dragged
                        // position for the callback to handle.
                        pullCallback.onPullFinish(pullDirection, viewPager);
                    } else {
                        pullCallback.onPullReset(viewPager);

                        dragHelper.settleCapturedViewAt(0, 0);
                    }
                } else {
                    dragHelper.settleCapturedViewAt(0, 0);
                    dragHelper.cancel();
                }

            }
            // Starts the computeScroll loop that drives any settle begun above.
            invalidate();
        }

        @Override
        public void onViewDragStateChanged(int state) {
            super.onViewDragStateChanged(state);
            Log.d(TAG, "onViewDragStateChanged: state-->" + state);
            // Dragging and settling each set their own background colour through ResourceUtils.
            if (state == ViewDragHelper.STATE_DRAGGING) {
                PullToFinish.this.setBackgroundColor(ResourceUtils.getColor(R.color.e1));
                if (pullCallback != null) {
                    pullCallback.onPullStart(pullDirection,
                            draggingComment ? commentLayout : viewPager);
                }
            } else if (state == ViewDragHelper.STATE_IDLE) {
                if (draggingComment && pullCallback != null) {
                    // Re-running layout applies the final commentLayoutTop, and the shown state is
                    // read from where the panel actually stopped, overriding the guess made on
                    // release.
                    commentLayout.requestLayout();
                    commentShown = commentLayout.getTop() == 0;
                    Log.d(TAG, "onViewDragStateChanged() called with: " + "getTop = [" + commentLayout.getTop() + "]");
                    // An upward pull succeeds if the panel ended open, a downward one if it ended
                    // closed; the other outcome is reported as a reset.
                    if (pullDirection == 2) {
                        if (commentShown) {
                            pullCallback.onPullFinish(pullDirection, commentLayout);
                        } else {
                            pullCallback.onPullReset(commentLayout);

                        }
                    } else {

                        if (commentShown) {
                            pullCallback.onPullReset(commentLayout);

                        } else {
                            pullCallback.onPullFinish(pullDirection, commentLayout);

                        }
                    }
                }

            } else if (state == ViewDragHelper.STATE_SETTLING) {
                PullToFinish.this.setBackgroundColor(ResourceUtils.getColor(R.color.a7));
            }
        }
    }

}
