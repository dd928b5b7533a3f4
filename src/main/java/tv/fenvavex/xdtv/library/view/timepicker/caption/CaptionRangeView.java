/*
 * Draws a draggable time range over a CaptionTimePicker strip: a left and a right handle around a
 * background, with one label showing the chosen time. The view width is the chosen duration in
 * pixels plus one handle inset on each side, and the chosen time is read back from the gap between
 * the handles after layout. Handle drags pass through the listener's onDragDelta and then resize
 * or move the view. Releasing a handle writes start and duration into the TimeRangeData and fires
 * onCommit. setTimeRange must come before the show methods, which use the picker and data it
 * stores.
 */
package tv.fenvavex.xdtv.library.view.timepicker.caption;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import tv.fenvavex.xdtv.R;
import tv.fenvavex.xdtv.library.util.ResourceUtils;
import tv.fenvavex.xdtv.library.util.StringUtils;
import tv.fenvavex.xdtv.library.util.TimeUtils;
import tv.fenvavex.xdtv.library.view.timepicker.TimePickerConstants;
import tv.fenvavex.xdtv.library.view.timepicker.TimePickerHandleButton;
import tv.fenvavex.xdtv.library.view.timepicker.TimeRangeData;

public class CaptionRangeView extends FrameLayout implements View.OnTouchListener {
    /**
     * 单边点的内边距
     */
    public static final int handleInset = ResourceUtils.getDimensionPixelSize(R.dimen.q5);
    private static final String timeFormat = ResourceUtils.getString(R.string.mt);
    /**
     * Total width of both insets; with an inset of 12 px this is 24, so a duration of 200 px gives
     * a view 224 px wide.
     */
    private static final int handlesWidth = handleInset * 2;

    /**
     * Decides which label notifyChanged shows after a resize; set only when a handle is pressed
     * while data.showTime is true.
     */
    private boolean startLocked; //最近按下的是否为左侧点
    /**
     * Smallest view width, in pixels, that a drag toward the other handle may leave; set from
     * HALF_STEP by the show methods and 0 before that.
     */
    private float minDistance;
    /**
     * Time of the last ACTION_DOWN on the view body, read by isQuickTap.
     */
    private long lastTouchTime = 0;
    private boolean locked;
    private TimeRangeData data;
    private CaptionTimePicker timePicker;
    private TimePickerHandleButton leftHandle;
    private TimePickerHandleButton rightHandle;
    private TextView startLabel;
    private TextView endLabel;
    private float lastTouchX;
    private View rangeBackground;
    private RangeChooseListener listener;
    /**
     * True between ACTION_DOWN and ACTION_UP or ACTION_CANCEL on the body; handle touches do not
     * change it.
     */
    private boolean touching;
    /**
     * 固定长度，拖动时只移动位置
     */
    private boolean leftActive;

    /**
     * Adds px to the current layout-param width and posts a change notification; it reads the
     * layout params without a null check.
     */
    public void resizeBy(float px) {
        setWidthAndNotify(getLayoutParams().width + px, true);
    }

    public CaptionRangeView(Context context) {
        this(context, null);
    }

    public CaptionRangeView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CaptionRangeView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        setClipToPadding(false);
        setClipChildren(false);
        // Inflated with attachToRoot true, so thiz is this view itself and the lookups below find
        // the inflated children.
        View thiz = LayoutInflater.from(getContext()).inflate(R.layout.hu, this, true);
        leftHandle = (TimePickerHandleButton) thiz.findViewById(R.id.rq);
        rightHandle = (TimePickerHandleButton) thiz.findViewById(R.id.rr);
        startLabel = (TextView) thiz.findViewById(R.id.rk);
        endLabel = (TextView) thiz.findViewById(R.id.rl);
        rangeBackground = thiz.findViewById(R.id.ri);
        leftHandle.setPosition(true);
        leftHandle.setOnTouchListener(this);
        rightHandle.setPosition(false);
        rightHandle.setOnTouchListener(this);
        // Body touches come here as well; onTouch tells them apart from handle touches by view id.
        setOnTouchListener(this);
        // After each layout, each label is moved outside its handle when its width plus a margin
        // dimension exceeds the background width, and moved back inside once it fits. For example,
        // a label of 80 px with a 10 px margin over an 85 px background gives 90 > 85, so the
        // start label goes left of the left handle.
        thiz.addOnLayoutChangeListener(new OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                RelativeLayout.LayoutParams lpStart = (RelativeLayout.LayoutParams) startLabel.getLayoutParams();
                if (startLabel.getWidth() + (ResourceUtils.getDimensionPixelSize(R.dimen.ts)) > rangeBackground.getWidth()) {
                    // 左到左侧的点
                    if (lpStart.getRules()[RelativeLayout.RIGHT_OF] != 0) {
                        // The swap runs only while the other rule is set, so later layouts with
                        // the same fit leave the params unchanged.
                        lpStart.removeRule(RelativeLayout.RIGHT_OF);
                        lpStart.addRule(RelativeLayout.LEFT_OF, R.id.rq);
                    }
                } else {
                    if (lpStart.getRules()[RelativeLayout.LEFT_OF] != 0) {
                        lpStart.removeRule(RelativeLayout.LEFT_OF);
                        lpStart.addRule(RelativeLayout.RIGHT_OF, R.id.rq);
                    }
                }
                RelativeLayout.LayoutParams lpEnd = (RelativeLayout.LayoutParams) endLabel.getLayoutParams();
                if (endLabel.getWidth() + (ResourceUtils.getDimensionPixelSize(R.dimen.ts)) > rangeBackground.getWidth()) {
                    // 右到右侧的点
                    if (lpEnd.getRules()[RelativeLayout.LEFT_OF] != 0) {
                        lpEnd.removeRule(RelativeLayout.LEFT_OF);
                        lpEnd.addRule(RelativeLayout.RIGHT_OF, R.id.rr);
                    }
                } else {
                    if (lpEnd.getRules()[RelativeLayout.RIGHT_OF] != 0) {
                        lpEnd.removeRule(RelativeLayout.RIGHT_OF);
                        lpEnd.addRule(RelativeLayout.LEFT_OF, R.id.rr);
                    }
                }
            }
        });
    }

    /**
     * 设置剪切回调
     */
    public void setChooseListener(RangeChooseListener rangeChooseListener) {
        listener = rangeChooseListener;
    }

    /**
     * Throws when data is null; the picker is stored without a check. The fixed flag is copied
     * into leftActive, and the view stays hidden until a show method runs.
     */
    public void setTimeRange(CaptionTimePicker timePicker, TimeRangeData data) {
        this.timePicker = timePicker;
        this.data = data;
        if (this.data == null) {
            throw new IllegalArgumentException("TimePicker and Data can't be null! ");
        }
        this.leftActive = this.data.fixed;
        setVisibility(GONE);
    }

    /**
     * Returns the fixed flag copied from data in setTimeRange.
     */
    public boolean isStartLocked() {
        return leftActive;
    }

    public TimeRangeData getData() {
        return data;
    }

    public TimePickerHandleButton getLeftButton() {
        return leftHandle;
    }

    public TimePickerHandleButton getRightButton() {
        return rightHandle;
    }

    /**
     * 不提示地放到特定位置
     */
    public void showAtPositionQuietly(float leftPos) {
        showAtPosition(leftPos, false);
    }

    /**
     * 显示在左侧为position的地方
     */
    public void showAtPosition(float left, final boolean notifyTimeChange) {
        setVisibility(VISIBLE);
        setContentLeftPos(left);
        ViewGroup.LayoutParams lp = getLayoutParams();
        if (lp != null) {
            // Width comes from data.duration, but handle positions only reflect it after the next
            // layout, which is why reading the chosen time is posted.
            lp.width = (int) ((handlesWidth + timePicker.timeToPixels(data.duration)));
            setLayoutParams(lp);
        }
        post(new Runnable() {
            @Override
            public void run() {
                // notifyTimeChange is passed through to onTimeChanged unchanged.
                notifyTimeChanged(CaptionRangeView.this, getChosenTime(), notifyTimeChange);
                if (data.showTime) {
                    showStartLabel();
                }
            }
        });
        minDistance = timePicker.timeToPixels(TimePickerConstants.HALF_STEP);
    }

    /**
     * 立即显示该VIEW
     */
    public void showAndCommit(float start) {
        setVisibility(VISIBLE);
        setContentLeftPos(start);
        ViewGroup.LayoutParams lp = getLayoutParams();
        if (lp != null) {
            lp.width = (int) (handlesWidth + timePicker.timeToPixels(data.duration));
            setLayoutParams(lp);
        }
        post(new Runnable() {
            @Override
            public void run() {
                // Called for its side effect of storing the picker's start into data.start before
                // the commit.
                getStart();
                data.duration = getChosenTime();
                // listener is used here without a null check, so setChooseListener must come
                // first.
                listener.onCommit(data);
                if (data.showTime) {
                    showStartLabel();
                }
            }
        });
        minDistance = timePicker.timeToPixels(TimePickerConstants.HALF_STEP);

    }

    /**
     * 获得开始时间的微妙值
     */
    public long getStart() {
        // Asks the picker for this view's start and stores it into data.start as a side effect.
        data.start = timePicker.getItemStart(this);
        return data.start;
    }

    /**
     * Locked means the handles are shown. False makes them INVISIBLE, so they keep their layout
     * space, and switches the background drawable.
     */
    public void setLocked(boolean locked) {
        this.locked = locked;
        setHandlesVisible(locked);
    }


    private void setHandlesVisible(boolean handlesVisible) {
        if (handlesVisible) {
            leftHandle.setVisibility(VISIBLE);
            rightHandle.setVisibility(VISIBLE);
            rangeBackground.setBackgroundResource(R.drawable.d8);
        } else {
            leftHandle.setVisibility(INVISIBLE);
            rightHandle.setVisibility(INVISIBLE);
            rangeBackground.setBackgroundResource(R.drawable.d9);
        }
        if (listener != null) {
            listener.onHandlesVisibilityChanged(CaptionRangeView.this, handlesVisible);
        }
    }

    public void setHandleButtonActiveListener(TimePickerHandleButton.OnActiveChangeListener activeListener) {
        leftHandle.setOnActiveChangeListener(activeListener);
        rightHandle.setOnActiveChangeListener(activeListener);
    }

    public void setChosenTime(long chosen) {
        // Resizes for the duration and posts a notification; the reported time is read back from
        // the handle positions after layout.
        setWidthForDuration(chosen, true);
    }

    private void setWidthForDuration(long chosen, boolean notify) {
        setWidthAndNotify(handlesWidth + timePicker.timeToPixels(chosen), notify);
    }

    public long getChosenTime() {
        // Gap between the inner edges of the handles as of the last layout; right after a width
        // change it still reflects the old width until layout runs.
        int chosen = rightHandle.getLeft() - leftHandle.getRight();
        return timePicker.pixelsToTime(chosen);
    }

    public float getContentLeftPos() {
        // x is the view's left edge, and the content starts one handleInset to its right.
        return getX() + handleInset;
    }

    public float getContentRightPos() {
        // Uses the measured width, so the result is only current after a measure pass.
        return getX() + getMeasuredWidth() - handleInset;
    }

    public float getContentChooseWith() {
        return rightHandle.getLeft() - leftHandle.getRight();
    }

    public void setContentLeftPos(float left) {
        // Inverse of getContentLeftPos: content at 100 with an inset of 12 puts the view at x =
        // 88.
        setX(left - handleInset);
    }

    public void setContentRightPos(float right) {
        // Depends on the measured width, which is 0 before the first measure.
        setX(right - getMeasuredWidth() + handleInset);
    }

    public float getMinDistance() {
        return minDistance;
    }

    /**
     * The notification is posted so that it runs after the layout the new width triggers, when the
     * handle positions match it.
     */
    private void setWidthAndNotify(float width, boolean notify) {
        ViewGroup.LayoutParams lp = getLayoutParams();
        if (lp != null) {
            lp.width = (int) width;
            setLayoutParams(lp);
        }
        if (notify) {
            post(new Runnable() {
                @Override
                public void run() {
                    notifyChanged();
                }
            });
        }
    }

    private void setLength(float length) {
        setWidthAndNotify(length, true);
    }

    public void setByX(float x) {
        // Shifts the view by x without changing its width.
        setX(getX() + x);
    }

    private void growWidth(float distance) {
        // Uses the measured width, not the layout-param width, as the base.
        setLength(getMeasuredWidth() + distance);
    }

    private void notifyChanged() {
        // Shows the label for the handle pressed last, then always reports with notifyChange true.
        if (data.showTime) {
            if (startLocked) {
                showStartLabel();
            } else {
                showEndLabel();
            }
        }
        notifyTimeChanged(CaptionRangeView.this, getChosenTime(), true);
    }

    private void notifyTimeChanged(CaptionRangeView rangeView, long changed, boolean notifyChange) {
        if (listener != null) {
            listener.onTimeChanged(rangeView, changed, notifyChange);
        }
    }

    /**
     * Releasing a handle (active false) with a listener set commits: start from the picker and
     * duration from the handles. With no listener nothing is committed.
     */
    private void notifyHandleChanged(TimePickerHandleButton handle, boolean left, boolean active) {
        if (listener != null) {
            listener.onHandleChanged(CaptionRangeView.this, handle, left, active);
            if (!active) {
                getStart();
                data.duration = getChosenTime();
                listener.onCommit(data);
            }
        }
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Handle touches are consumed by onHandleDrag. Anything else is the body, whose touches
        // are only tracked and return false so they pass on.
        switch (v.getId()) {
            case R.id.rq:
                return onHandleDrag(event, true);
            case R.id.rr:
                return onHandleDrag(event, false);
        }
        int action = event.getAction();
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            touching = true;
            lastTouchTime = System.currentTimeMillis();
        } else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            touching = false;
        }
        return false;
    }

    /**
     * 是否是轻点
     */
    public boolean isQuickTap() {
        // Measured from the last ACTION_DOWN, not from the release, so this is true only within
        // 100 ms of pressing.
        return System.currentTimeMillis() - lastTouchTime < 100;
    }

    private void setHandlePressed(boolean leftActive, boolean active) {
        // Labels and startLocked change only on a press with showTime set; a release still
        // notifies, so the commit in notifyHandleChanged runs.
        if (active && data.showTime) {
            if (leftActive) {
                startLocked = true;
                showStartLabel();
            } else {
                startLocked = false;
                showEndLabel();
            }
        }
        TimePickerHandleButton handle;
        handle = leftActive ? leftHandle : rightHandle;
        notifyHandleChanged(handle, leftActive, active);
    }

    /**
     * delta is in pixels from onDragDelta. When not fixed, the left handle shrinks the width by
     * delta and shifts x by delta, keeping the right edge in place, while the right handle grows
     * the width. When fixed, both handles only shift x. A move that would leave the width below
     * minDistance is dropped whole, not clamped: width 120, minDistance 100 and a left delta of
     * +30 gives 90, so nothing moves.
     */
    private void moveHandle(boolean leftActive, int delta, boolean isEdgeScrolling) {
        float curWidth = getMeasuredWidth();
        if (leftActive) {
            if (!(delta > 0 && curWidth - delta < minDistance)) {
                if (!this.leftActive) {
                    growWidth(-delta);
                }
                setX(getX() + delta);
                refresh();
            }
        } else {
            if (!(delta < 0 && curWidth + delta < minDistance)) {
                if (this.leftActive) {
                    setX(getX() + delta);
                } else {
                    growWidth(delta);
                }
                refresh();
            }
        }
    }

    private void refresh() {
        // requestLayout repositions the handles for the new x and width, and invalidate redraws.
        requestLayout();
        invalidate();
    }

    /**
     * 点拖动
     */
    private boolean onHandleDrag(MotionEvent event, final boolean left) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                setHandlePressed(left, true);
                lastTouchX = event.getRawX();
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                setHandlePressed(left, false);
                break;
            case MotionEvent.ACTION_MOVE:
                float ex = event.getRawX();
                // rawX is relative to the screen, so dx stays correct while the view itself moves
                // under the finger.
                final float dx = ex - lastTouchX;
                final boolean edgeScrolling = timePicker.isEdgeScrolling();
                // While the picker edge-scrolls, jitter of 2 px or less is absorbed so scrolling
                // continues; a larger move stops it.
                if (edgeScrolling && Math.abs(dx) <= 2) {
                    lastTouchX = ex;
                    break;
                }
                if (edgeScrolling) {
                    timePicker.stopEdgeScroll(false);
                }
                // The listener turns the raw dx into the pixel shift to apply, truncated to int; a
                // listener must be set by the time a handle is dragged.
                final int moved = (int) listener.onDragDelta(CaptionRangeView.this, dx, left);
                //边缘滚动时，右侧拖动交给边缘滚动的Handler执行
                if (edgeScrolling && !left) {
                    // Running on the edge-scroll handler orders the move after that handler's
                    // queued work; edgeScrolling was read before stopEdgeScroll was called.
                    timePicker.getEdgeScrollHandler().post(new Runnable() {
                        @Override
                        public void run() {
                            moveHandle(left, moved, edgeScrolling);
                            listener.onHandleMoved(CaptionRangeView.this, left, dx);
                        }
                    });
                } else {
                    moveHandle(left, moved, edgeScrolling);
                    listener.onHandleMoved(CaptionRangeView.this, left, dx);
                }
                // Updated on every applied move, so each MOVE event is measured from the previous
                // one.
                lastTouchX = ex;
        }
        // Always true, so the handle keeps receiving the rest of the gesture.
        return true;
    }

    public void notifyDragEnd() {
        if (listener != null) {
            listener.onDragEnd(CaptionRangeView.this);
        }
    }

    public boolean isTouching() {
        return touching;
    }

    public void setLockMode(boolean leftActive) {
        // Both handles get the same active state.
        leftHandle.setActive(leftActive);
        rightHandle.setActive(leftActive);
    }

    private void showEndLabel() {
        // Only one label is visible at a time, and both show the chosen duration in seconds.
        if (endLabel.getVisibility() == GONE) {
            endLabel.setVisibility(VISIBLE);
        }
        if (startLabel.getVisibility() == VISIBLE) {
            startLabel.setVisibility(GONE);
        }
        endLabel.setText(StringUtils.format(timeFormat, TimeUtils.microsToSeconds(getChosenTime())));
    }

    private void showStartLabel() {
        if (startLabel.getVisibility() == GONE) {
            startLabel.setVisibility(VISIBLE);
        }
        if (endLabel.getVisibility() == VISIBLE) {
            endLabel.setVisibility(GONE);
        }
        startLabel.setText(StringUtils.format(timeFormat, TimeUtils.microsToSeconds(getChosenTime())));
    }

    public interface RangeChooseListener {
        /**
         * 剪切的拖动位移
         */
        float onDragDelta(CaptionRangeView rangeView, float dx, boolean leftDelta);

        /**
         * rangeTime is the chosen time; notifyChange is true after resizes and otherwise whatever
         * showAtPosition was given.
         */
        void onTimeChanged(CaptionRangeView source, long rangeTime, boolean notifyChange);

        /**
         * 左侧或右侧按键被按下
         */
        void onHandleChanged(CaptionRangeView rangeView, TimePickerHandleButton handle, boolean left, boolean active);

        /**
         * 正在被拖动
         */
        void onHandleMoved(CaptionRangeView rangeView, boolean left, float dx);

        /**
         * visible matches the value passed to setLocked.
         */
        void onHandlesVisibilityChanged(CaptionRangeView rangeView, boolean visible);

        /**
         * 剪切确定:包括剪切位置，时间
         */
        void onCommit(TimeRangeData data);

        /**
         * 拖动结束
         */
        void onDragEnd(CaptionRangeView rangeView);
    }
}
