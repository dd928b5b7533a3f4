/*
 * Shows one audio clip as a horizontal bar on the time picker, with a handle at each end that can
 * be dragged to resize it or, when the clip is locked, to move it. Every pixel width comes from
 * the owning AudioTimePicker through timeToDistance and distanceToTime, so bindData must run
 * before show, setChosenTime or any handle touch. A handle drag goes from onTouch to handleTouch,
 * which asks the ChooseListener through onDrag how far to move; applyMove then changes X, the
 * layout width, or both. After layout, onResized relabels and reports the chosen time through
 * onChoose. Releasing a handle writes start and duration back into the AudioClip and passes it to
 * onCommit.
 */
package tv.fenvavex.xdtv.library.view.timepicker.audio;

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

/**
 * A draggable, resizable chooser item for choosing start time/duration of an
 * audio. ChooseItem doesn't know the real pixel width of the screen, so
 * it calls its owner's methods to calculate pixel value of a duration.
 */
public class ChooseItem extends FrameLayout implements View.OnTouchListener
{

    /**
     * Inset between the view's outer edge and its content on each side. The content-position
     * getters and setters add or subtract it to convert between the view's X and the content
     * edges.
     */
    public static final int   contentPadding = ResourceUtils.getDimensionPixelSize(R.dimen.q5);
    private static final String timeFormat = ResourceUtils.getString(R.string.mt);
    /**
     * Both paddings combined. A layout width is always the chosen pixel distance plus this, e.g. a
     * duration that maps to 200 px gives a width of 200 + 2 * contentPadding.
     */
    private static final int doublePadding     = 2 * contentPadding;
    private        TimePickerHandleButton leftButton;
    private        TimePickerHandleButton rightButton;
    private        TextView               leftLabel;
    private        TextView               rightLabel;
    private        boolean                active;
    private AudioClip    data;
    private ChooseListener     chooseListener;
    private View               background;
    /**
     * Screen X of the previous handle touch event. Each MOVE takes the difference from it as the
     * drag delta and then stores the new value.
     */
    private float              lastRawX;
    /**
     * Pixel length of TimePickerConstants.HALF_STEP at the picker's scale, set in show. applyMove
     * refuses shrinking moves that would take the width below it. It stays 0 until show runs.
     */
    private float              minDistance;
    /**
     * Tells onResized which label to refresh: true after the left handle was pressed, false after
     * the right one.
     */
    private boolean            leftDragging = false;
    /**
     * Touch state of the item body, not of the handles. touching is true between DOWN and
     * UP/CANCEL, and lastTouchTime holds the time of the last body DOWN, which wasTapped reads.
     */
    private boolean            touching = false;
    private long               lastTouchTime = 0;
    /**
     * Copied from AudioClip.locked in bindData. When true, dragging either handle moves the whole
     * item instead of resizing it.
     */
    private boolean locked;
    private AudioTimePicker timePicker;

    public ChooseItem(Context context)
    {
        this(context, null);
    }

    public ChooseItem(Context context, AttributeSet attrs)
    {
        this(context, attrs, 0);
    }

    public ChooseItem(Context context, AttributeSet attrs, int defStyleAttr)
    {
        super(context, attrs, defStyleAttr);
        init();
    }

    /**
     * Changes the current layout width by deltaWidth, which may be negative, and posts onResized
     * so the label and the listener see the new size. The view must already have layout params.
     */
    public void extendWidth(float deltaWidth)
    {
        applyWidth(getLayoutParams().width + deltaWidth, true);
    }

    /**
     * Inflates the layout into this view and finds the handles, labels and background. Touches on
     * both handles and on the item itself all go to onTouch, which tells them apart by view id.
     */
    private void init()
    {
        LayoutInflater inflater = LayoutInflater.from(getContext());
        View view = inflater.inflate(R.layout.hu, this, true);
        leftButton = (TimePickerHandleButton) view.findViewById(R.id.rq);
        rightButton = (TimePickerHandleButton) view.findViewById(R.id.rr);
        leftLabel = (TextView) view.findViewById(R.id.rk);
        rightLabel = (TextView) view.findViewById(R.id.rl);
        background = view.findViewById(R.id.ri);

        leftButton.setPosition(true);
        leftButton.setOnTouchListener(this);
        rightButton.setPosition(false);
        rightButton.setOnTouchListener(this);

        setOnTouchListener(this);

        // After every layout, each duration label sits outside its handle when it is wider than
        // the background, and inside the chosen area next to its handle otherwise. A rule is
        // swapped only when the current placement differs, so repeated layouts with the same
        // widths change nothing.
        view.addOnLayoutChangeListener(new OnLayoutChangeListener()
        {
            @Override
            public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom)
            {
                RelativeLayout.LayoutParams layoutParams =
                        (RelativeLayout.LayoutParams) leftLabel.getLayoutParams();
                if (leftLabel.getWidth() > background.getWidth())
                {
                    if (layoutParams.getRules()[RelativeLayout.RIGHT_OF] != 0)
                    {
                        layoutParams.removeRule(RelativeLayout.RIGHT_OF);
                        layoutParams.addRule(RelativeLayout.LEFT_OF, R.id.rq);
                    }
                }
                else
                {
                    if (layoutParams.getRules()[RelativeLayout.LEFT_OF] != 0)
                    {
                        layoutParams.removeRule(RelativeLayout.LEFT_OF);
                        layoutParams.addRule(RelativeLayout.RIGHT_OF, R.id.rq);
                    }
                }

                layoutParams =
                        (RelativeLayout.LayoutParams) rightLabel.getLayoutParams();
                if (rightLabel.getWidth() > background.getWidth())
                {
                    if (layoutParams.getRules()[RelativeLayout.LEFT_OF] != 0)
                    {
                        layoutParams.removeRule(RelativeLayout.LEFT_OF);
                        layoutParams.addRule(RelativeLayout.RIGHT_OF, R.id.rr);
                    }
                }
                else
                {
                    if (layoutParams.getRules()[RelativeLayout.RIGHT_OF] != 0)
                    {
                        layoutParams.removeRule(RelativeLayout.RIGHT_OF);
                        layoutParams.addRule(RelativeLayout.LEFT_OF, R.id.rr);
                    }
                }
            }
        });
    }


    /**
     * Stores the owner that does all time/pixel conversion and the clip, copies the clip's lock
     * flag, and hides the item until show places it. Throws IllegalArgumentException when data is
     * null.
     */
    public void bindData(AudioTimePicker timePicker, AudioClip data)
    {
        this.timePicker = timePicker;
        this.data = data;
        if (this.data == null)
        {
            throw new IllegalArgumentException("TimePicker and Data can't be null! ");
        }
        this.locked = this.data.locked;
        setVisibility(View.GONE);
    }


    public boolean isLocked()
    {
        return locked;
    }

    public AudioClip getData()
    {
        return data;
    }

    public TimePickerHandleButton getLeftButton()
    {
        return leftButton;
    }

    public TimePickerHandleButton getRightButton()
    {
        return rightButton;
    }

    /**
     * Same as show, but the first onChoose report passes false as its last argument.
     */
    public void showAt(float left)
    {
        show(left, false);
    }

    /**
     * Makes the item visible with its content starting at left and sizes it to the clip's
     * duration. The onChoose report and the label update are posted, because getChosenTime reads
     * handle positions, which only reflect the new width after layout.
     */
    public void show(float left, final boolean callback)
    {
        setVisibility(View.VISIBLE);
        setContentLeftPos(left);

        final ViewGroup.LayoutParams layoutParams = getLayoutParams();
        if (layoutParams != null)
        {
            // The int cast drops fractional pixels of the converted duration.
            layoutParams.width = (int) (doublePadding + timePicker.timeToDistance(data.duration));
            setLayoutParams(layoutParams);
        }
        post(new Runnable()
        {
            @Override
            public void run()
            {
                notifyChosen(ChooseItem.this, getChosenTime(), callback);
                updateLeftLabel();
            }
        });
        // Recomputed on every show, so it follows the picker's current scale.
        minDistance = timePicker.timeToDistance(TimePickerConstants.HALF_STEP);
    }

    /**
     * Not a plain getter: it asks the picker for the start time at this item's current position
     * and stores it in the clip before returning it.
     */
    public long getStart()
    {
        this.data.start = timePicker.getItemStartTime(this);
        return this.data.start;
    }

    public void setActive(boolean active)
    {
        this.active = active;
        applyActive(active);
    }

    /**
     * Swaps the background and shows or hides both handles, then always tells the listener, even
     * when the state has not changed.
     */
    private void applyActive(boolean active)
    {
        if (active)
        {
            background.setBackgroundResource(R.drawable.da);
            leftButton.setVisibility(View.VISIBLE);
            rightButton.setVisibility(View.VISIBLE);
        }
        else
        {
            background.setBackgroundResource(R.drawable.d9);
            leftButton.setVisibility(View.INVISIBLE);
            rightButton.setVisibility(View.INVISIBLE);
        }

        if (chooseListener != null)
        {
            chooseListener.onActiveChange(this, active);
        }
    }

    public void setChooseListener(ChooseListener chooseListener)
    {
        this.chooseListener = chooseListener;
    }

    public void setHandleButtonActiveListener(TimePickerHandleButton.OnActiveChangeListener listener)
    {
        leftButton.setOnActiveChangeListener(listener);
        rightButton.setOnActiveChangeListener(listener);
    }

    public void setChosenTime(long choosenTime)
    {
        applyChosenTime(choosenTime, true);
    }

    /**
     * Converts a time to a layout width, e.g. a time the picker maps to 150 px gives 150 +
     * doublePadding.
     */
    private void applyChosenTime(long choosenTime, boolean callback)
    {
        final float newWidth = doublePadding + timePicker.timeToDistance(choosenTime);
        applyWidth(newWidth, callback);
    }

    /**
     * Takes the pixel gap between the inner edges of the two handles and converts it back to time.
     * The result reflects the last completed layout, not a width that was just set.
     */
    public long getChosenTime()
    {
        int chosenWidth = rightButton.getLeft() - leftButton.getRight();
        return timePicker.distanceToTime(chosenWidth);
    }

    public float getContentLeftPos()
    {
        return getX() + contentPadding;
    }

    public float getContentRightPos()
    {
        // Uses the measured width, so it is only correct after a measure pass.
        return getX() + getMeasuredWidth() - contentPadding;
    }

    /**
     * The same handle gap getChosenTime uses, left in pixels.
     */
    public float getContentChooseWith() {
        return rightButton.getLeft() - leftButton.getRight();
    }

    public void setContentLeftPos(float leftPos)
    {
        setX(leftPos - contentPadding);
    }

    /**
     * Places the item so its content ends at rightPos. Like getContentRightPos, it depends on the
     * last measured width.
     */
    public void setContentRightPos(float rightPos)
    {
        setX(rightPos - getMeasuredWidth() + contentPadding);
    }


    public float getMinDistance() {
        return minDistance;
    }

    /**
     * The width is truncated to int and applied only when layout params exist. With callback,
     * onResized is posted so it runs after the new width has been laid out and the handles have
     * moved.
     */
    private void applyWidth(float newWidth, final boolean callback)
    {
        ViewGroup.LayoutParams layoutParams = getLayoutParams();
        if (layoutParams != null)
        {
            layoutParams.width = (int) newWidth;
            setLayoutParams(layoutParams);
        }
        if (callback)
        {
            post(new Runnable()
            {
                @Override
                public void run()
                {
                    onResized();
                }
            });
        }
    }

    private void setLength(float newLength)
    {
        applyWidth(newLength, true);
    }

    /**
     * Shifts the item by x pixels relative to its current position, not to an absolute X.
     */
    public void setByX(float x)
    {
        setX(getX() + x);
    }

    /**
     * Starts from the measured width rather than the layout params, so repeated calls within one
     * frame all start from the last laid-out size.
     */
    private void extendLength(float deltaLength)
    {
        float newLength = getMeasuredWidth() + deltaLength;
        setLength(newLength);
    }

    /**
     * Refreshes the label of the handle being dragged and reports the new chosen time to the
     * listener with callback true.
     */
    private void onResized()
    {
        if (leftDragging)
        {
            updateLeftLabel();
        }
        else
        {
            updateRightLabel();
        }
        notifyChosen(this, getChosenTime(), true);
    }

    private void notifyChosen(ChooseItem c, long val, boolean callback)
    {
        if (chooseListener != null)
        {
            chooseListener.onChoose(c, val, callback);
        }
    }

    /**
     * On release (active false) it also syncs the clip: start from the picker position, duration
     * from the measured handle gap, then onCommit. All of this is skipped when there is no
     * listener.
     */
    private void notifyHandle(TimePickerHandleButton handle, boolean left, boolean active)
    {
        if (chooseListener != null)
        {
            chooseListener.onHandleMove(this, handle, left, active);
            if (!active)
            {
                getStart();
                data.duration = getChosenTime();
                chooseListener.onCommit(data);
            }
        }
    }

    /**
     * Handle touches are consumed and drive dragging. Touches on the item itself only update
     * touching and lastTouchTime, then return false so they pass on to other handlers.
     */
    @Override
    public boolean onTouch(View v, MotionEvent e)
    {
        boolean consumed = false;
        switch (v.getId())
        {
            case R.id.rq:
                consumed = handleTouch(e, true);
                break;
            case R.id.rr:
                consumed = handleTouch(e, false);
                break;
            default:
                int action = e.getAction();
                if (e.getAction() == MotionEvent.ACTION_DOWN)
                {
                    touching = true;
                    lastTouchTime = System.currentTimeMillis();
                }
                else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL)
                {
                    touching = false;
                }
                consumed = false;
                break;
        }
        return consumed;
    }

    /**
     * True within 100 ms of the last DOWN on the item body.
     */
    public boolean wasTapped() {
        return System.currentTimeMillis() - lastTouchTime < 100;
    }

    /**
     * Records which handle is in use and shows that handle's label. The dragging flag only goes on
     * to notifyHandle, where false triggers the commit.
     */
    private void setDragging(boolean left, boolean dragging)
    {
        if (left)
        {
            leftDragging = true;
            updateLeftLabel();
        }
        else
        {
            leftDragging = false;
            updateRightLabel();
        }
        TimePickerHandleButton handleButton = left ? leftButton : rightButton;
        notifyHandle(handleButton, left, dragging);
    }

    /**
     * Left handle unlocked: the width changes by -deltaX and X by deltaX, which keeps the right
     * edge fixed. Right handle unlocked: X stays and the width grows by deltaX. When locked,
     * either handle only changes X.
     */
    private void applyMove(final boolean left, final int deltaX, final boolean scrolling)
    {
        float width = getMeasuredWidth();
        if (left)
        {
            // Moving the left handle right shrinks the item. E.g. width 120, minDistance 40 and
            // deltaX 90 would leave 30, so the move is dropped.
            if (deltaX > 0 && width - deltaX < minDistance)
            {
                return;
            }
            if (!locked)
            {
                extendLength(-deltaX);
            }
            setX(getX() + deltaX);
            refresh();
        }
        else
        {
            // Moving the right handle left shrinks the item, e.g. width 120 with deltaX -90 leaves
            // 30 and is dropped when minDistance is 40.
            if (deltaX < 0 && width + deltaX < minDistance)
            {
                return;
            }
            if (locked)
            {
                setX(getX() + deltaX);
            }
            else
            {
                extendLength(deltaX);
            }
            refresh();
        }
    }

    private void refresh()
    {
        requestLayout();
        invalidate();
    }

    /**
     * Always returns true so the handle keeps receiving the rest of the gesture.
     */
    private boolean handleTouch(MotionEvent event, final boolean left)
    {
        switch (event.getAction())
        {
            case MotionEvent.ACTION_DOWN:
                setDragging(left, true);
                lastRawX = event.getRawX();
                break;
            case MotionEvent.ACTION_MOVE:
                final float rawX = event.getRawX();
                final float delta = rawX - lastRawX;
                final boolean scrolling = timePicker.isEdgeScrolling();
                // While the picker is edge-scrolling, deltas of at most 2 px are absorbed: nothing
                // moves, and only lastRawX is updated.
                if (scrolling && Math.abs(delta) <= 2)
                {
                    lastRawX = rawX;
                    return true;
                }

                if (scrolling)
                {
                    // A real drag stops edge scrolling before the listener computes the move.
                    timePicker.stopEdgeScroll(false);
                }
                // The listener decides how many pixels the item actually moves for this finger
                // delta, and the result is truncated to int. chooseListener is not null-checked
                // here, so it must be set before a handle is dragged.
                final int moved = (int) chooseListener.onDrag(this, delta, left);

                // During edge scrolling, a right-handle move is queued on the edge-scroll handler,
                // so it runs after work already posted there instead of immediately.
                if (scrolling && !left)
                {
                    timePicker.getEdgeScrollHandler().post(new Runnable()
                    {
                        @Override
                        public void run()
                        {
                            applyMove(left, moved, scrolling);
                            chooseListener.onMove(ChooseItem.this, left, delta);
                        }
                    });
                }
                else
                {
                    applyMove(left, moved, scrolling);
                    chooseListener.onMove(ChooseItem.this, left, delta);
                }

                lastRawX = rawX;
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                setDragging(left, false);
                break;
        }
        return true;
    }

    public void notifyRelease()
    {
        if (chooseListener != null)
        {
            chooseListener.onRelease(this);
        }
    }

    public boolean isTouching()
    {
        return touching;
    }

    /**
     * Sets the active state of both handles to the same value.
     */
    public void setLockMode(boolean lock)
    {
        leftButton.setActive(lock);
        rightButton.setActive(lock);
    }

    /**
     * Only one label is visible at a time: the one beside the handle being dragged. Its text is
     * the chosen time passed through TimeUtils.microsToSeconds and formatted with timeFormat.
     */
    private void updateRightLabel()
    {
        if (rightLabel.getVisibility() == GONE)
        {
            rightLabel.setVisibility(VISIBLE);
        }
        if (leftLabel.getVisibility() == VISIBLE)
        {
            leftLabel.setVisibility(GONE);
        }
        rightLabel.setText(StringUtils.format(timeFormat, TimeUtils.microsToSeconds(getChosenTime())));
    }

    /**
     * Mirror of updateRightLabel, used for the left handle.
     */
    private void updateLeftLabel()
    {
        if (leftLabel.getVisibility() == GONE)
        {
            leftLabel.setVisibility(VISIBLE);
        }
        if (rightLabel.getVisibility() == VISIBLE)
        {
            rightLabel.setVisibility(GONE);
        }
        leftLabel.setText(StringUtils.format(timeFormat, TimeUtils.microsToSeconds(getChosenTime())));
    }

    /**
     * Callbacks the item needs from its owner. onDrag's return value sets how far the item moves
     * in pixels.
     */
    public interface ChooseListener
    {

        void onChoose(ChooseItem c, long chosenTime, boolean valid);

        void onMove(ChooseItem c, boolean isLeft, float deltaX);

        void onHandleMove(ChooseItem c, TimePickerHandleButton handle, boolean isLeft, boolean active);

        void onCommit(AudioClip data);

        void onActiveChange(ChooseItem c, boolean active);

        float onDrag(ChooseItem c, float delta, boolean isLeft);

        void onRelease(ChooseItem c);
    }

}
