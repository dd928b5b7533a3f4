/*
 * Draws one selectable time range on a TimePicker timeline as a strip with a draggable handle at
 * each end and a label showing the chosen duration. bind attaches the picker and a TimeRangeData,
 * and placeAt must follow before any dragging, since it makes the view visible, sizes it from
 * data.duration and sets the minimum width. Handle drags go through onTouch to onHandleTouch,
 * which asks the ChooseListener how far to move. moveHandle then resizes or shifts the view, and
 * onWidthChanged reports the new duration back to the listener. Pixels and time are converted only
 * through the picker.
 */
package tv.fenvavex.xdtv.library.view.timepicker;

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
import tv.fenvavex.xdtv.library.util.StringUtils;
import tv.fenvavex.xdtv.library.util.TimeUtils;
import tv.fenvavex.xdtv.library.util.ResourceUtils;

public class TimeRangeView extends FrameLayout implements View.OnTouchListener{

    /**
     * Set by bind; placeAt, onWidthChanged and onHandlePressed read it without a null check, so
     * bind must come first.
     */
    private TimeRangeData data;

    /** 整个view比实际内容左右各多出的宽度, 其他长度都是实际长度的 **/
    public static final int contentPadding = ResourceUtils.getDimensionPixelSize(R.dimen.q5);
    /**
     * Format applied to the chosen duration in seconds, shared by the start and end labels.
     */
    private static final String timeTextFormat = ResourceUtils.getString(R.string.mt);
    /**视图中左右滑块显示的总宽度**/
    private static final int minWidth = contentPadding * 2;

    // 记录按下时的时间
    private long touchDownTime = 0;

    /**
     * Callbacks that report handle presses, drags, lock changes and duration changes; only
     * onHandleDrag returns a value that is used, as the pixel distance the handle really moves.
     */
    public interface ChooseListener {
        void onHandleStateChanged(TimeRangeView range, TimePickerHandleButton button, boolean left, boolean pressed);
        void onHandleMoved(TimeRangeView range, boolean left, float offset);

        /**
         * handle 中心 drag 事件，返回值为移动距离
         */
        float onHandleDrag(TimeRangeView range, float offset, boolean left);

        void onLockStateChanged(TimeRangeView range, boolean locked);
        void onTimeChanged(TimeRangeView range, long microseconds, boolean preview);
        void onChooseFinished(TimeRangeView range);
    }

    private TimePickerHandleButton leftButton;
    private TimePickerHandleButton rightButton;

    private TextView startText, endText;
    private View rangeBackground;


    private ChooseListener chooseListener;
    private TimePicker picker;

    private boolean locked;
    /**
     * Raw screen X of the last processed handle event; it is reset on every move, so each
     * ACTION_MOVE offset is the delta since the previous event.
     */
    private float touchStartX;
    /**
     * Smallest allowed view width in pixels, equal to half a second on the timeline; placeAt sets
     * it, and it is zero before that.
     */
    private float minDistance;
    /**
     * Which handle was last pressed while showTime is on; onWidthChanged uses it to pick the label
     * to refresh.
     */
    private boolean leftPressed;
    /**
     * True between a down and an up or cancel on the range body itself; the handles consume their
     * own events, so it does not track them.
     */
    private boolean touching;
    /**
     * Copied from data.fixed at bind time, so later changes to data.fixed are not seen here.
     */
    private boolean fixed;

    /**
     * Grows the view by offset pixels, starting from its layout width rather than its measured
     * width, and notifies the listener of the new duration.
     */
    public void addWidth(float offset){
        setWidth(getLayoutParams().width + offset, true);
    }

    public TimeRangeView(Context context) {
        this(context, null);
    }

    public TimeRangeView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TimeRangeView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init(){
        setClipToPadding(false);
        setClipChildren(false);
        // With attachToRoot true, the returned root is this view itself, so the layout listener
        // below fires whenever this range is laid out.
        View root = LayoutInflater.from(getContext()).inflate(R.layout.hu, this, true);

        leftButton = (TimePickerHandleButton) root.findViewById(R.id.rq);
        rightButton = (TimePickerHandleButton) root.findViewById(R.id.rr);
        startText = (TextView) root.findViewById(R.id.rk);
        endText = (TextView) root.findViewById(R.id.rl);
        rangeBackground = root.findViewById(R.id.ri);

        // setPosition tells each handle which side it sits on; both handles and the range body
        // share this class as touch listener, and onTouch tells them apart by view id.
        leftButton.setPosition(true);
        leftButton.setOnTouchListener(this);
        rightButton.setPosition(false);
        rightButton.setOnTouchListener(this);
        setOnTouchListener(this);

        // 文字放不下时移到滑块外侧，否则放在选择区域内
        root.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) startText.getLayoutParams();
                // A rules entry is non-zero only when that rule is set, so each rule is swapped
                // only while the opposite placement is active, and repeated layout passes add
                // nothing twice. For example, a 60 px label plus an 8 px ts margin over a 50 px
                // background moves from inside the range to the left of the left handle.
                if(startText.getWidth() + ResourceUtils.getDimensionPixelSize(R.dimen.ts) > rangeBackground.getWidth()){
                    if(params.getRules()[RelativeLayout.RIGHT_OF] != 0){
                        params.removeRule(RelativeLayout.RIGHT_OF);
                        params.addRule(RelativeLayout.LEFT_OF, R.id.rq);
                    }
                }else{
                    if(params.getRules()[RelativeLayout.LEFT_OF] != 0){
                        params.removeRule(RelativeLayout.LEFT_OF);
                        params.addRule(RelativeLayout.RIGHT_OF, R.id.rq);
                    }
                }

                params = (RelativeLayout.LayoutParams) endText.getLayoutParams();
                // The end label mirrors this: it moves to the right of the right handle when too
                // wide, and back inside, to the left of that handle, when it fits.
                if(endText.getWidth() + ResourceUtils.getDimensionPixelSize(R.dimen.ts) > rangeBackground.getWidth()){
                    if(params.getRules()[RelativeLayout.LEFT_OF] != 0){
                        params.removeRule(RelativeLayout.LEFT_OF);
                        params.addRule(RelativeLayout.RIGHT_OF, R.id.rr);
                    }
                }else{
                    if(params.getRules()[RelativeLayout.RIGHT_OF] != 0){
                        params.removeRule(RelativeLayout.RIGHT_OF);
                        params.addRule(RelativeLayout.LEFT_OF, R.id.rr);
                    }
                }
            }
        });
    }

    /**
     * Stores the picker and the range, caches fixed, and hides the view until placeAt positions
     * it.
     */
    public void bind(TimePicker picker, TimeRangeData data){
        this.picker = picker;

        this.data = data;
        if(this.data == null){
            throw new IllegalArgumentException("TimePicker and Data can't be null! ");
        }

        fixed = this.data.fixed;

        setVisibility(GONE);
    }

    public boolean isFixed() {
        return fixed;
    }

    public TimeRangeData getData() {
        return data;
    }

    public TimePickerHandleButton getLeftButton() {
        return leftButton;
    }

    public TimePickerHandleButton getRightButton() {
        return rightButton;
    }

    /**
     * Same as placeAt, but the posted onTimeChanged call gets preview false.
     */
    public void placeAtSilently(float x) {
        placeAt(x, false);
    }

    public void placeAt(float x, final boolean notify) {
        setVisibility(VISIBLE);
        setContentLeftPos(x);
        ViewGroup.LayoutParams params = getLayoutParams();
        if (params != null) {
            // Width is the two paddings plus the duration in pixels; for example, contentPadding
            // 20 and a duration mapping to 100 px give 140.
            params.width = (int) (minWidth + picker.timeToOffset(data.duration));
            setLayoutParams(params);
        }
        // Posted so it runs after this call returns, because getChosenTime reads the handle
        // positions that the new width produces; notify is passed through as the preview flag.
        post(new Runnable() {
            @Override
            public void run() {
                notifyTimeChanged(TimeRangeView.this, getChosenTime(), notify);
                if(data.showTime){
                    showStartTime();
                }
            }
        });

        // Half a second in pixels; moveHandle refuses any move that would shrink the view below
        // this.
        minDistance = picker.timeToOffset(TimePickerConstants.HALF_STEP);
    }

    /**
     * Asks the picker for the start time at the current position, and writes it back into
     * data.start as a side effect.
     */
    public long getStart(){
        long nowStart = picker.getStartTime(this);
        data.start = nowStart;
        return nowStart;
    }

    public void setLocked(boolean locked) {
        this.locked = locked;
        updateHandles(locked);
    }

    /**
     * INVISIBLE keeps the handles occupying layout space, so getChosenTime, which measures the gap
     * between them, still has positions to read while unlocked.
     */
    private void updateHandles(boolean locked){
        if(locked){
            leftButton.setVisibility(VISIBLE);
            rightButton.setVisibility(VISIBLE);
            rangeBackground.setBackgroundResource(R.drawable.d8);
        }else{
            leftButton.setVisibility(INVISIBLE);
            rightButton.setVisibility(INVISIBLE);
            rangeBackground.setBackgroundResource(R.drawable.d9);
        }
        if(chooseListener != null){
            chooseListener.onLockStateChanged(this, locked);
        }
    }

    public void setChooseListener(ChooseListener chooseListener) {
        this.chooseListener = chooseListener;
    }

    public void setHandleButtonActiveListener(TimePickerHandleButton.OnActiveChangeListener listener) {
        leftButton.setOnActiveChangeListener(listener);
        rightButton.setOnActiveChangeListener(listener);
    }

    /**
     * Resizes the view to fit the duration and reports it back through onTimeChanged with preview
     * true.
     */
    public void setChosenTime(long duration) {
        setWidthForTime(duration, true);
    }

    private void setWidthForTime(long duration, boolean notify) {
        setWidth(minWidth + picker.timeToOffset(duration), notify);
    }

    /**
     * Duration is the pixel gap between the right handle's left edge and the left handle's right
     * edge, converted by the picker; it depends on the last layout, not on data.duration.
     */
    public long getChosenTime(){
        int offset = rightButton.getLeft() - leftButton.getRight();
        return picker.offsetToTime(offset);
    }

    public float getContentLeftPos() {
        return getX() + contentPadding;
    }

    public float getContentRightPos() {
        return getX() + getMeasuredWidth() - contentPadding;
    }

    public float getContentChooseWith() {
        return rightButton.getLeft() - leftButton.getRight();
    }

    /**
     * Content edges exclude contentPadding on each side; setContentRightPos uses the measured
     * width, so it is only correct after a measure pass.
     */
    public void setContentLeftPos(float x) {
        setX(x - contentPadding);
    }

    public void setContentRightPos(float x) {
        setX(x - getMeasuredWidth() + contentPadding);
    }

    public float getMinDistance() {
        return minDistance;
    }

    /**
     * Sets the layout width in pixels, truncated to int. Nothing is applied while the view has no
     * layout params, but the posted notification still runs when notify is set.
     */
    private void setWidth(float width, boolean notify) {
        ViewGroup.LayoutParams params = getLayoutParams();
        if (params != null) {
            params.width = (int) (width);
            setLayoutParams(params);
        }
        if(notify){
            // Deferred to a later UI-thread turn, so getChosenTime is not read in the same call
            // that changed the width.
            post(new Runnable() {
                @Override
                public void run() {
                    onWidthChanged();
                }
            });
        }
    }

    private void setLength(float width){
        setWidth(width, true);
    }

    public void setByX(float offset){
        float x =  getX() + offset;
        setX(x);
    }

    private void resizeBy(float offset){
        setLength(getMeasuredWidth() + offset);
    }

    /**
     * Refreshes the label that matches the last pressed handle, then reports the new duration with
     * preview true.
     */
    private void onWidthChanged() {
        if(data.showTime){
            if(leftPressed){
                showStartTime();
            }else{
                showEndTime();
            }
        }
        notifyTimeChanged(this, getChosenTime(), true);
    }

    private void notifyTimeChanged(TimeRangeView range, long microseconds, boolean preview) {
        if(chooseListener != null){
            chooseListener.onTimeChanged(range, microseconds, preview);
        }
    }

    private void notifyButtonChanged(TimePickerHandleButton btn, boolean left, boolean pressed) {
        if(chooseListener != null){
            chooseListener.onHandleStateChanged(this, btn, left, pressed);
        }
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        boolean result = false;
        switch (v.getId()){
            case R.id.rq: {
                result = onHandleTouch(event, true);
                break;
            }
            case R.id.rr:{
                result = onHandleTouch(event, false);
                break;
            }
            default:{
                int action = event.getAction();

                if(event.getAction() == MotionEvent.ACTION_DOWN){
                    touching = true;
                    touchDownTime = System.currentTimeMillis();
                }
                else if(action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL){
                    touching = false;
                }
            }
        }

        return result;
    }

    /**
     * True when the last down on the range body was less than 100 ms ago.
     */
    public boolean isClickRecent(){
        return (System.currentTimeMillis() - touchDownTime) < 100;
    }

    /**
     * leftPressed and the label change only on a press with showTime on; a release changes neither
     * and only notifies the listener.
     */
    private void onHandlePressed(boolean left, boolean pressed){
        if(pressed && data.showTime){
            if(left){
                leftPressed = true;
                showStartTime();
            }else{
                leftPressed = false;
                showEndTime();
            }
        }
        notifyButtonChanged(left ? leftButton : rightButton, left, pressed);
    }

    /**
     * offset is the pixel distance returned by onHandleDrag, positive meaning rightward;
     * edgeScrolling does not affect the result.
     */
    private void moveHandle(boolean left, int offset, boolean edgeScrolling){
        float nowLength = getMeasuredWidth();
        if(left){
            // Shrinking from the left is refused if it would leave less than minDistance; for
            // example, width 100, minDistance 30 and offset 80 give 20, so the move is ignored.
            if(offset > 0 && nowLength - offset < minDistance){
                // exceed the min distance
                return;
            }
            if(!fixed){
                resizeBy(-offset);
            }
            // Shifting by the same offset after shrinking keeps the right edge in place, so only
            // the left edge moves; when fixed, the whole range shifts instead.
            setByX(offset);
            refresh();
        }else{
            // Same limit for the right handle moving left; beyond it, a fixed range shifts as a
            // whole and any other range changes width.
            if(offset < 0 && nowLength + offset < minDistance){
                // exceed the min distance
                return;
            }
            if(fixed){
                setByX(offset);
            }else{
                resizeBy(offset);
            }
            refresh();
        }
    }

    private void refresh() {
        requestLayout();
        invalidate();
    }

    /**
     * Always returns true, so the handle keeps receiving the rest of the gesture.
     */
    private boolean onHandleTouch(MotionEvent event, final boolean left){
        switch (event.getAction()){
            case MotionEvent.ACTION_DOWN:{
                onHandlePressed(left, true);
                touchStartX = event.getRawX();
                break;
            }
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:{
                onHandlePressed(left, false);
                break;
            }
            case MotionEvent.ACTION_MOVE:{
                float x = event.getRawX();
                final float offset = x - touchStartX;

                final boolean edgeScrolling = picker.isEdgeScrolling();
                // During edge scrolling, moves of 2 px or less are treated as jitter: the anchor
                // is reset and nothing moves, so the scroll continues.
                if(edgeScrolling && Math.abs(offset) <= 2.0f){
                    touchStartX = x;
                    break;
                }

                if(edgeScrolling){
                    // A real drag stops the edge scroll before the handle moves.
                    picker.stopEdgeScroll(false);
                }

                // The listener decides how far the handle really moves; chooseListener must be set
                // before any handle is dragged, because it is called here without a check.
                final int moved = (int) chooseListener.onHandleDrag(this, offset, left);
                // For the right handle during edge scrolling, the move is queued on the picker's
                // edge-scroll handler, so it runs after any work already posted there.
                if(edgeScrolling && !left) {
                    picker.getEdgeScrollHandler().post(new Runnable() {
                        @Override
                        public void run() {
                            moveHandle(left, moved, edgeScrolling);
                            chooseListener.onHandleMoved(TimeRangeView.this, left, offset);
                        }
                    });
                }else{
                    moveHandle(left, moved, edgeScrolling);
                    chooseListener.onHandleMoved(this, left, offset);
                }
                // Re-anchoring makes the next offset incremental.
                touchStartX = x;
                break;
            }
            default:
            {
                break;
            }
        }
        return true;
    }

    public void notifyChooseDone(){
        if(chooseListener != null){
            chooseListener.onChooseFinished(this);
        }
    }

    public boolean isTouching(){
        return touching;
    }

    /**
     * Only toggles the handles' active state; unlike setLocked, it changes no visibility and fires
     * no callback.
     */
    public void setLockMode(boolean lock) {
        leftButton.setActive(lock);
        rightButton.setActive(lock);
    }

    /**
     * Only one label is visible at a time, and both show the chosen duration in seconds, not a
     * start or end time.
     */
    private void showEndTime(){
        if (endText.getVisibility() == GONE) {
            endText.setVisibility(VISIBLE);
        }
        if (startText.getVisibility() == VISIBLE) {
            startText.setVisibility(GONE);
        }
       endText.setText(StringUtils.format(timeTextFormat, TimeUtils.microsToSeconds(getChosenTime())));
    }

    /**
     * Counterpart of showEndTime, used while the left handle is pressed and from placeAt when
     * showTime is on.
     */
    private void showStartTime() {
        if (startText.getVisibility() == GONE) {
            startText.setVisibility(VISIBLE);
        }
        if (endText.getVisibility() == VISIBLE) {
            endText.setVisibility(GONE);
        }
        startText.setText(StringUtils.format(timeTextFormat, TimeUtils.microsToSeconds(getChosenTime())));
    }
}
