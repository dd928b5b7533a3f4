/*
 * Shows a sideways-scrolling strip of preview clips and transitions with caption time ranges laid
 * over it, and keeps an indicator, those ranges and a video player in step. Each scroll of the
 * RecyclerView moves the overlaid ranges by the same dx and turns the indicator position into a
 * time that goes to the player and the edit callback, while during playback the player position
 * scrolls the strip the other way. Dragging a range handle near a screen edge starts a Handler
 * loop that resizes the range and scrolls the strip in small steps until a limit is reached or the
 * touch ends. Lock mode widens the adapter's end spacers so the chosen range can sit centered
 * while the indicator moves instead of the strip. Time and pixels convert linearly,
 * DEFAULT_HANDLE_WIDTH pixels per getTimePerItem() of time, anchored on a visible strip item.
 */
package tv.fenvavex.xdtv.library.view.timepicker.caption;

import android.content.Context;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import tv.fenvavex.videocore.VideoClip;
import tv.fenvavex.videocore.player.PlayerEvents;
import tv.fenvavex.videocore.player.VideoPlayer;
import tv.fenvavex.xdtv.R;
import tv.fenvavex.xdtv.library.util.CollectionUtils;
import tv.fenvavex.xdtv.library.util.DateUtil;
import tv.fenvavex.xdtv.library.util.DebugLog;
import tv.fenvavex.xdtv.library.util.DeviceInfo;
import tv.fenvavex.xdtv.library.util.ResourceUtils;
import tv.fenvavex.xdtv.library.util.StringUtils;
import tv.fenvavex.xdtv.library.util.ThreadUtils;
import tv.fenvavex.xdtv.library.util.TimeUtils;
import tv.fenvavex.xdtv.library.util.ViewUtils;
import tv.fenvavex.xdtv.library.view.player.CustomPlayerView;
import tv.fenvavex.xdtv.library.view.timepicker.BeyondRelativeLayout;
import tv.fenvavex.xdtv.library.view.timepicker.TimePickerConstants;
import tv.fenvavex.xdtv.library.view.timepicker.TimePickerHandleButton;
import tv.fenvavex.xdtv.library.view.timepicker.TimePickerIndicator;
import tv.fenvavex.xdtv.library.view.timepicker.TimeRangeData;
import tv.fenvavex.xdtv.presentation.module.edit.ClipEditListener;
import tv.fenvavex.xdtv.presentation.module.edit.model.ClipWrapper;
import tv.fenvavex.xdtv.presentation.module.preview.model.PreviewClip;
import tv.fenvavex.xdtv.presentation.module.preview.model.PreviewTransAction;
import tv.fenvavex.xdtv.presentation.module.preview.model.PreviewTransition;

/**
 * Serves as its own click, player, handle and range listener, so the CaptionRangeView children and
 * the player report back into the methods below.
 */
public class CaptionTimePicker extends FrameLayout implements View.OnClickListener, PlayerEvents.PlayerListener,
        CustomPlayerView.PlayerBindListener, CustomPlayerView.PlayerTimeListener, TimePickerHandleButton.OnActiveChangeListener, CaptionRangeView.RangeChooseListener {

    private static final long defaultGap = TimeUtils.secondsToMicros(0.1f);

    /**
     * Left x that centers a view of width R.dimen.q8 on the screen; centerIndicator moves the
     * indicator here. Computed once when the class loads.
     */
    protected static final int centerOffset = (int) ((DeviceInfo.getScreenWidth() / 2) - (ResourceUtils.getDimensionPixelSize(R.dimen.q8) / 2f));
    /**
     * Base width of the zone near a screen edge in which a dragged handle starts edge scrolling.
     */
    private static final int handleWidth = ResourceUtils.getDimensionPixelSize(R.dimen.q9);
    /**
     * Per-step scroll distances for edge scrolling, picked by pickEdgeSpeed from how close the
     * dragged handle is to the screen edge.
     */
    private static final int nearEdgeSpeed = ResourceUtils.getDimensionPixelSize(R.dimen.ts);
    private static final int middleEdgeSpeed = ResourceUtils.getDimensionPixelSize(R.dimen.td);
    private static final int farEdgeSpeed = ResourceUtils.getDimensionPixelSize(R.dimen.sx);
    /**
     * Caption ranges in creation order; their views are children of contentLayout and onScrolledBy
     * shifts them to follow the strip.
     */
    protected List<CaptionRangeView> items = new ArrayList<>();
    /**
     * Entries shown by the adapter; the conversions below treat adapter position p as rvData index
     * p - 1, with positions 0 and the last one as spacers that carry no time.
     */
    protected List<Object> rvData = new ArrayList<>();
    /**
     * Sum of clip play durations and transition durations, set by setPreviewData; it caps range
     * lengths and the shot lookup.
     */
    protected long totalDuration = 0;

    protected BeyondRelativeLayout contentLayout;
    protected View spaceView;
    protected RecyclerView recyclerView;
    protected ImageView playIcon;
    protected View playButton;
    protected TimePickerIndicator indicator;
    protected TextView leftLabel;
    protected TextView timeText;
    protected TextView rightLabel;
    protected TextView currentTimeText;
    /**
     * Handle last pressed, recorded by onHandleChanged.
     */
    protected TimePickerHandleButton activeHandle;

    protected boolean paused;
    protected io.reactivex.disposables.Disposable playDisposable;
    protected boolean playing;

    protected CaptionPickerAdapter adapter;

    protected VideoPlayer player;

    protected ClipEditListener.ClipEditCallback timeListener;
    protected CaptionStateListener chosenListener;

    protected boolean showIndicatorTime;
    protected boolean showCurrentTime;
    /**
     * When true, play() starts from the chosen range and onPlayPosition keeps playback looping
     * inside it.
     */
    protected boolean justPlayChosen;
    /**
     * True while the chosen range is held centered; then the indicator moves instead of the strip,
     * and onScrolledBy leaves the chosen range in place.
     */
    protected boolean lockMode = false;
    protected boolean lockEnabled = true;
    /**
     * Widest range that may be locked; onMeasure sets it to the screen width minus two play-button
     * widths.
     */
    protected int maxLockWidth = 0;
    /**
     * Checked by the handler on every step, so clearing it in stopEdgeScroll ends the loop even if
     * a message is already queued.
     */
    protected Boolean edgeScrolling = false;  //是否正在滑动状态
    protected int edgeScrollSpeed;
    /**
     * The selected range, or null; handle routing, play-from-chosen and the lock logic act on this
     * range alone.
     */
    protected CaptionRangeView chosenItem;
    protected boolean scrollable = true;

    /**
     * 自动滑动,一直滑动,直到达到屏幕边缘
     */
    protected Handler edgeScrollHandler = new Handler() {
        // Direction kept from message 1 for the following steps: which handle is dragged, and
        // whether the nearby screen edge is the left one.
        private boolean isLeft;
        private boolean isOuter;

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Steps still queued after stopEdgeScroll, or after the selection is cleared, are
            // dropped here.
            if (!edgeScrolling || chosenItem == null)
                return;

            if (msg.what == 1) {
                isLeft = msg.arg1 == 1;
                isOuter = msg.arg2 == 1;

                sendEmptyMessageDelayed(2, 3);

            } else if (msg.what == 2) {

                // Near the left screen edge the step is negative, so the strip moves toward
                // earlier times; near the right edge it is positive.
                int dr = isOuter ? -edgeScrollSpeed : edgeScrollSpeed;

                // Limits the step against the neighboring range, the strip's first or last item or
                // the minimum width, depending on handle and side.
                float drx = clampDragDelta(dr, chosenItem, isLeft, isOuter);

                // A clamped step of 0 means the range has reached its limit, and the else branch
                // ends the loop with stopEdgeScroll(true).
                if (drx != 0) {
                    // For the left handle the drag runs opposite to the strip scroll; onDragDelta
                    // then applies the range's own limits, such as maxDuration, and returns how
                    // many pixels the range may change.
                    float dragX = isLeft ? -drx : drx;

                    float stepX = onDragDelta(chosenItem, dragX, isLeft);

                    //自动滑动到final位置时.强制滑动。
                    if (chosenItem.isStartLocked()) {
                        if (isOuter && !isLeft) {     //强制腰到左侧第一个Icon位置
                            // Position 1 is the first content item after the leading spacer; when
                            // it is fully visible the range is aligned to it and the loop
                            // continues without scrolling.
                            int firstVisiblePos = ((LinearLayoutManager) (recyclerView.getLayoutManager())).findFirstCompletelyVisibleItemPosition();

                            View view = recyclerView.getLayoutManager().findViewByPosition(firstVisiblePos);

                            if (view != null && firstVisiblePos == 1) {
                                chosenItem.setX(view.getX());
                                syncChosenFromItem(chosenItem, isLeft, true);
                                sendEmptyMessageDelayed(2, 3);
                                return;
                            }

                            // Pixel distance from the range start back to time 0. Example: a start
                            // of two getTimePerItem() steps gives 2 × DEFAULT_HANDLE_WIDTH px, so
                            // a larger step scrolls only that far.
                            float dragDelta = timeToPixels(getItemStart(chosenItem));

                            //判断需要滑动的距离是否超过了左侧最大可滑动距离...超过了,需要强制滑动完成
                            if (Math.abs(drx) > dragDelta) {
                                syncChosenFromItem(chosenItem, isLeft, true);
                                recyclerView.scrollBy((int) -dragDelta, 0);
                                sendEmptyMessageDelayed(2, 3);
                                return;
                            }
                        }

                        //强制腰到右侧最后一个Icon位置
                        if (!isOuter && isLeft) {
                            int lastVisiblePos = ((LinearLayoutManager) (recyclerView.getLayoutManager())).findLastCompletelyVisibleItemPosition();

                            View view = recyclerView.getLayoutManager().findViewByPosition(lastVisiblePos);
                            // The second-to-last adapter position is the last content item, just
                            // before the trailing spacer.
                            if (view != null && lastVisiblePos == adapter.getItemCount() - 2) {
                                chosenItem.setRight((int) (view.getX() + view.getMeasuredWidth()));
                                syncChosenFromItem(chosenItem, isLeft, true);
                                sendEmptyMessageDelayed(2, 3);
                                return;
                            }

                            long end = getItemEnd(chosenItem);

                            // Pixel distance left between the range end and totalDuration.
                            float dragDelta = timeToPixels(totalDuration - end);

                            //判断需要滑动的距离是否超过了右侧最大可滑动距离...超过了,需要强制滑动完成
                            if (Math.abs(stepX) > dragDelta) {
                                //强制滑动完成
                                syncChosenFromItem(chosenItem, isLeft, true);

                                recyclerView.scrollBy((int) -dragDelta, 0);
                                sendEmptyMessageDelayed(2, 3);
                                return;
                            }
                        }
                    } else {
                        // onScrolledBy does not move the chosen range while edgeScrolling is set,
                        // so the handler alone repositions it on each step.
                        chosenItem.resizeBy(stepX);
                        if (!isLeft) {
                            chosenItem.setX(chosenItem.getX() - stepX);
                        }
                    }

                    // Writes the new start and duration back to the range data, moves the
                    // indicator to the dragged edge and seeks there.
                    syncChosenFromItem(chosenItem, isLeft, true);

                    recyclerView.scrollBy((int) drx, 0);
                    sendEmptyMessageDelayed(2, 3);

                } else {
                    //已到末尾...
                    stopEdgeScroll(true);
                }

            }
        }
    };

    /**
     * Set on ACTION_DOWN in dispatchTouchEvent so that later events of the same gesture go to the
     * same handle.
     */
    private int touchSide = 0; //0=no touch; 1=left; 2=right
    /**
     * When false, onInterceptTouchEvent claims every event for this view; changed through
     * setScrollStatus.
     */
    private boolean interceptEnabled = true;
    /**
     * Offset into the current shot and that shot's id, both found by updateShotInfo from the
     * latest play position.
     */
    private long currentShotOffset;
    private String currentShotId;

    public CaptionTimePicker(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    public CaptionTimePicker(Context context) {
        this(context, null);
    }

    public CaptionTimePicker(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Losing window focus drops every pending edge-scroll message, so the loop does not keep
     * resizing the range with no touch in progress.
     */
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (!hasFocus) {
            stopEdgeScroll(true);
        }
    }

    /**
     * Inflates the layout into this view, gives the strip a horizontal LinearLayoutManager and
     * installs ScrollListener, which routes every scroll through onScrolledBy. Skipped in the
     * layout editor, where the fields stay null.
     */
    private void init() {
        if (isInEditMode())
            return;

        View view = LayoutInflater.from(getContext()).inflate(R.layout.hr, this, true);
        contentLayout = (BeyondRelativeLayout) view.findViewById(R.id.rm);
        spaceView = view.findViewById(R.id.rw);
        recyclerView = (RecyclerView) view.findViewById(R.id.rn);
        // Item animations are off so notifyDataSetChanged redraws the strip at once.
        recyclerView.setItemAnimator(null);
        playIcon = (ImageView) view.findViewById(R.id.ru);
        playButton = view.findViewById(R.id.rv);
        indicator = (TimePickerIndicator) view.findViewById(R.id.rs);
        leftLabel = (TextView) view.findViewById(R.id.rj);
        timeText = (TextView) view.findViewById(R.id.rt);
        rightLabel = (TextView) view.findViewById(R.id.rx);
        currentTimeText = (TextView) view.findViewById(R.id.ro);

        recyclerView.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
        // The adapter starts without data; setPreviewData fills it.
        adapter = new CaptionPickerAdapter(null);
        recyclerView.setAdapter(adapter);
        recyclerView.addOnScrollListener(new ScrollListener());

        playButton.setOnClickListener(this);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Recomputed on every measure pass, after the play button has its measured width.
        maxLockWidth = DeviceInfo.getScreenWidth() - 2 * playButton.getMeasuredWidth();
    }

    /**
     * Replaces all ranges with one per entry, each unselected and inserted below the indicator. A
     * null or empty list leaves the current ranges as they are. With exactly one entry it becomes
     * the chosen range at once, so the single-range methods work without a tap.
     */
    public void setChoices(List<TimeRangeData> data) {
        if (CollectionUtils.isEmpty(data)) {
            return;
        }
        clearItems();
        CaptionRangeView item;
        for (TimeRangeData entry : data) {
            item = createItem(entry);
            setItemSelected(item, false);
            addItemView(item);
            items.add(item);
        }

        if (items.size() == 1) {
            chosenItem = items.get(0);
            setItemSelected(chosenItem, true);
        }
    }

    public void setSpaceVisible(boolean visible) {
        spaceView.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    /**
     * Stores the given list itself, refreshes the adapter and recomputes totalDuration. Ranges
     * starting before the new end get their duration capped at totalDuration and are placed again
     * through timeToX; ranges at or after it are left alone. Example: clips of 4 s and 3 s with a
     * 1 s transition give 8 s, so a range at 2 s lasting 10 s gets 8 s.
     */
    public void setPreviewData(List<Object> rvData) {
        this.rvData = rvData;
        adapter.setData(this, rvData);
        adapter.notifyDataSetChanged();
        this.totalDuration = 0l;
        for (Object object : rvData) {
            if (object instanceof PreviewClip) {
                totalDuration += ((PreviewClip) object).clipWrapper.getPlayDuration();
                continue;
            }
            if (object instanceof PreviewTransition) {
                totalDuration += ((PreviewTransition) object).duration;
            }
        }
        for (CaptionRangeView item : items) {
            if (item != null && item.getData() != null && item.getData().start < totalDuration) {
                if (item.getData().duration > totalDuration) {
                    item.getData().duration = totalDuration;
                }
                item.showAtPositionQuietly(timeToX(item.getData().start));
            }
        }
    }

    /**
     * Registers this view for player state and position callbacks; with a null player the play and
     * seek calls do nothing.
     */
    public void setPlayer(VideoPlayer player) {
        this.player = player;
        if (this.player != null) {
            this.player.addPlayerListener(this);
        }
    }

    @Override
    public void onPlayerAttached(VideoPlayer player) {
        setPlayer(player);
    }

    public VideoPlayer getPlayer() {
        return player;
    }

    public void setShouldShowIndicatorTime(boolean showIndicatorTime) {
        this.showIndicatorTime = showIndicatorTime;
    }

    /**
     * Turning the current time on also shows spaceView; turning it off leaves spaceView as it is.
     */
    public void setShouldShowCurrentTime(boolean showCurrentTime) {
        this.showCurrentTime = showCurrentTime;
        if (showCurrentTime) {
            setSpaceVisible(true);
        }
    }

    public void setJustPlayChosen(boolean justPlayChosen) {
        this.justPlayChosen = justPlayChosen;
    }

    /**
     * Removes every range view from contentLayout and forgets the chosen one; the index steps back
     * after each removal because the following children shift down by one.
     */
    private void clearItems() {
        if (items == null) {
            items = new ArrayList<>();
        }
        items.clear();
        chosenItem = null;
        View view;
        for (int i = 0; i < contentLayout.getChildCount(); i++) {
            view = contentLayout.getChildAt(i);
            if (view instanceof CaptionRangeView) {
                contentLayout.removeView(view);
                i--;
            }
        }
    }

    @Override
    public void setVisibility(int visibility) {
        super.setVisibility(visibility);
        // On becoming visible the indicator is laid out and drawn again.
        if (visibility == View.VISIBLE) {
            indicator.requestLayout();
            indicator.invalidate();
        }
    }

    public void setSpeed(float speed) {
    }


    public void setOnChosenTimeChangedListener(ClipEditListener.ClipEditCallback listener) {
        this.timeListener = listener;
    }

    public void setOnChosenChangedListener(CaptionStateListener chosenListener) {
        this.chosenListener = chosenListener;
    }

    /**
     * Returns 0 when nothing is chosen.
     */
    public long getChosenStart() {
        return getItemStart(chosenItem);
    }

    public long getChosenEnd() {
        return getItemEnd(chosenItem);
    }

    /**
     * Falls back to the only range when none is chosen, and to 0 otherwise.
     */
    public long getChosenDuration() {
        if (chosenItem != null) {
            return getItemDuration(chosenItem);
        }
        if (items != null && items.size() == 1) {
            return getItemDuration(items.get(0));
        }
        return 0l;
    }

    public boolean hasChosenItem() {
        return chosenItem != null;
    }

    /**
     * Builds a range view that reports handle and choose events back to this picker, centers it
     * vertically in contentLayout and binds its data to this picker's time scale.
     */
    protected CaptionRangeView createItem(TimeRangeData data) {
        CaptionRangeView item = new CaptionRangeView(getContext());
        item.setChooseListener(this);
        item.setHandleButtonActiveListener(this);

        BeyondRelativeLayout.LayoutParams lp = new BeyondRelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        lp.addRule(RelativeLayout.CENTER_VERTICAL);
        BeyondRelativeLayout.configureBeyondChild(item);
        item.setLayoutParams(lp);

        item.setTimeRange(this, data);

        return item;
    }

    /**
     * Sets the chosen range, or the only range, to start and duration with clamping: duration is
     * raised to HALF_STEP, then capped at totalDuration, and a range that would pass the end is
     * moved back. Example: totalDuration 10 s, start 8 s, duration 3 s gives rightTime 2 s, so
     * start becomes 7 s. The lock state is applied in a posted Runnable, after the range has been
     * shown.
     */
    public void updateChosenRange(long start, long duration) {
        if (chosenItem == null) {
            if (items != null && items.size() == 1) {
                chosenItem = items.get(0);
            }
        }
        if (chosenItem != null) {
            long rightTime = totalDuration - start;
            TimeRangeData data = chosenItem.getData();
            //设置长度
            if (duration < TimePickerConstants.HALF_STEP) {
                duration = TimePickerConstants.HALF_STEP;
            }
            if (duration > totalDuration) {
                duration = totalDuration;
            }
            if (rightTime < duration) {
                // Start never goes below 0, so a duration equal to totalDuration covers the whole
                // strip from time 0.
                data.start = Math.max(start - (duration - rightTime), 0);
            } else {
                data.start = start;
            }
            data.duration = duration;

            chosenItem.showAndCommit(timeToX(data.start));

            post(new Runnable() {
                @Override
                public void run() {
                    applyLockState(true);
                }
            });
        }
    }

    /**
     * Same clamping as updateChosenRange, but keeps the range's current start, read back from its
     * position, and shows it with showAtPosition instead of showAndCommit.
     */
    public void setChosenTime(long duration) {
        if (chosenItem == null) {
            if (items != null && items.size() == 1) {
                chosenItem = items.get(0);
            }
        }
        if (chosenItem != null) {
            long start = getChosenStart();
            long rightTime = totalDuration - start;
            TimeRangeData data = chosenItem.getData();
            //设置长度
            if (duration < TimePickerConstants.HALF_STEP) {
                duration = TimePickerConstants.HALF_STEP;
            }
            if (duration > totalDuration) {
                duration = totalDuration;
            }
            if (rightTime < duration) {
                data.start = Math.max(start - (duration - rightTime), 0);
            } else {
                data.start = start;
            }
            data.duration = duration;

            chosenItem.showAtPosition(timeToX(data.start), true);

            post(new Runnable() {
                @Override
                public void run() {
                    applyLockState(true);
                }
            });
        }
    }

    /**
     * Brings time under the indicator. Before the RecyclerView is measured no positions can be
     * read, so the full pixel length of time, counted from time 0, is scrolled once it runs
     * posted. In lock mode the indicator moves and the callback gets the time read back from it;
     * otherwise the strip scrolls and onScrolledBy reports the seek.
     */
    public void setIndicatorTime(long time) {
        if (recyclerView.getMeasuredWidth() <= 0) {
            final float targetX = timeToPixels(time);
            post(new Runnable() {
                @Override
                public void run() {
                    recyclerView.scrollBy((int) targetX, 0);
                }
            });
            return;
        }
        // Gap between the time's x and the indicator; scrolling by it brings that time under the
        // indicator.
        float targetX = timeToX(time) - indicator.getAbsLeft();
        if (lockMode) {
            indicator.setAbsLeft(timeToX(time));
            long lockTiem = getCurrentTime();
            if (timeListener != null) {
                timeListener.onSeek(lockTiem);
            }
        } else {
            recyclerView.scrollBy((int) targetX, 0);
        }
    }

    /**
     * Like setIndicatorTime but animated; times up to 50,000 still jump at once.
     */
    public void smoothScrollToTime(long time) {
        if (recyclerView.getMeasuredWidth() <= 0) {
            final float targetX = timeToPixels(time);
            post(new Runnable() {
                @Override
                public void run() {
                    recyclerView.smoothScrollBy((int) targetX, 0);
                }
            });
            return;
        }
        float targetX = timeToX(time) - indicator.getAbsLeft();
        if (lockMode) {
            indicator.setAbsLeft(timeToX(time));
            long lockTiem = getCurrentTime();
            if (timeListener != null) {
                timeListener.onSeek(lockTiem);
            }
        } else {
            if (time <= 50 * 1000) {
                recyclerView.scrollBy((int) targetX, 0);
            } else {
                recyclerView.smoothScrollBy((int) targetX, 0);
            }
        }
    }

    //时间到屏幕坐标
    public float timeToX(long time) {
        // Anchors on the first visible strip item, stepping past a spacer, and adds the pixels for
        // the time past that item's start. Example: first visible position 3 at x -40, rvData[0] a
        // 2 s clip, rvData[1] a 0.5 s transition; that item starts at 2.5 s, so 3 s maps to -40
        // plus the pixels of 0.5 s. With no anchor view, half the screen width stands for time 0.
        int firstVisibleItemPosition = ((LinearLayoutManager) (recyclerView.getLayoutManager())).findFirstVisibleItemPosition();
        View view = recyclerView.getLayoutManager().findViewByPosition(firstVisibleItemPosition);
        // -1 (nothing laid out), 0 (leading spacer) and the last position (trailing spacer) carry
        // no time, so the next position is used.
        if (firstVisibleItemPosition == -1 || firstVisibleItemPosition == 0 || firstVisibleItemPosition == recyclerView.getAdapter().getItemCount() - 1) {
            firstVisibleItemPosition = firstVisibleItemPosition + 1;
            view = recyclerView.getLayoutManager().findViewByPosition(firstVisibleItemPosition);
        }
        long totalDuration = 0;
        //左侧contentLayout的偏移量
        float firstItemPos;
        if (view == null) {
            firstItemPos = DeviceInfo.getScreenWidth() / 2;
        } else {
            firstItemPos = view.getX();
            // Sums rvData entries before the anchor: position p starts after indices 0 to p - 2,
            // and the bounds check stops at the end of rvData.
            for (int i = 0; i < firstVisibleItemPosition - 1; i++) {
                if (i > rvData.size() - 1) {
                    break;
                }
                Object obj = rvData.get(i);
                if (obj instanceof PreviewClip) {
                    totalDuration += ((PreviewClip) obj).clipWrapper.getPlayDuration();
                    continue;
                }
                if (obj instanceof PreviewTransition) {
                    totalDuration += ((PreviewTransition) obj).duration;
                }
            }
        }
        return firstItemPos + timeToPixels(time - totalDuration);
    }

    /**
     * Time covered by DEFAULT_HANDLE_WIDTH pixels; every conversion in this class divides by it,
     * and it is protected.
     */
    protected long getTimePerItem() {
        return TimePickerConstants.STEP_1;
    }

    /**
     * Reads the start back from the range's on-screen left edge, so it reflects the current
     * layout; null gives 0.
     */
    public long getItemStart(CaptionRangeView item) {
        if (item == null) {
            return 0;
        }
        return xToTime(item.getContentLeftPos());
    }

    /**
     * Inverse of timeToX, anchored on the first completely visible item. The result is not
     * clamped: an x left of time 0 gives a negative time, which getCurrentTime raises to 0.
     */
    public long xToTime(final float x) {
        int firstCompletelyVisibleItemPosition = ((LinearLayoutManager) (recyclerView.getLayoutManager())).findFirstCompletelyVisibleItemPosition();
        // Steps one position further, and again below if it lands on a spacer; the anchor's start
        // is then the sum of the rvData entries before it.
        if (firstCompletelyVisibleItemPosition < rvData.size() - 1) {
            firstCompletelyVisibleItemPosition = firstCompletelyVisibleItemPosition + 1;
        }
        float firstItemPos;
        View view = recyclerView.getLayoutManager().findViewByPosition(firstCompletelyVisibleItemPosition);
        if (firstCompletelyVisibleItemPosition == -1 || firstCompletelyVisibleItemPosition == 0 || firstCompletelyVisibleItemPosition == recyclerView.getAdapter().getItemCount() - 1) {
            firstCompletelyVisibleItemPosition = firstCompletelyVisibleItemPosition + 1;
            view = recyclerView.getLayoutManager().findViewByPosition(firstCompletelyVisibleItemPosition);
        }

        float duration = 0f;
        if (view == null) {
            firstItemPos = DeviceInfo.getScreenWidth() / 2;
        } else {
            firstItemPos = view.getX();
            for (int i = 0; i < firstCompletelyVisibleItemPosition - 1; i++) {
                if (i < rvData.size()) {
                    Object obj = rvData.get(i);
                    if (obj instanceof PreviewClip) {
                        duration += ((PreviewClip) obj).clipWrapper.getPlayDuration();
                        continue;
                    }
                    if (obj instanceof PreviewTransition) {
                        duration += ((PreviewTransition) obj).duration;
                    }
                }
            }
        }
        // Example: anchor at x 100 starting at 5 s; x = 100 + 2 × DEFAULT_HANDLE_WIDTH gives 5 s
        // plus two getTimePerItem() steps.
        long time = (long) ((double) duration - (firstItemPos - x) * getTimePerItem() / TimePickerConstants.DEFAULT_HANDLE_WIDTH);
        return time;
    }

    /**
     * End is the start read from position plus the range's chosen time.
     */
    public long getItemEnd(CaptionRangeView item) {
        return getItemStart(item) + item.getChosenTime();
    }

    public long getItemDuration(CaptionRangeView item) {
        return item.getChosenTime();
    }

    /**
     * Linear scale: one getTimePerItem() of time is DEFAULT_HANDLE_WIDTH pixels, so 2.5 steps give
     * 2.5 × DEFAULT_HANDLE_WIDTH; negative times give negative pixels.
     */
    public float timeToPixels(long time) {
        final long timePerItem = getTimePerItem();
        return (float) TimePickerConstants.DEFAULT_HANDLE_WIDTH * time / timePerItem;
    }

    /**
     * Inverse of timeToPixels; the cast to long drops the fraction toward zero.
     */
    public long pixelsToTime(float pixels) {
        final long timePerItem = getTimePerItem();
        return (long) (timePerItem * pixels / TimePickerConstants.DEFAULT_HANDLE_WIDTH);
    }

    /**
     * Scrolls the strip by the gap between contentLeftPos and the indicator's left, so what was at
     * contentLeftPos ends up under the indicator; onScrolledBy then seeks.
     */
    public void seekIndicatorTo(float contentLeftPos) {
        int indicatorLeft = indicator.getAbsLeft();

        recyclerView.scrollBy((int) (contentLeftPos - indicatorLeft), 0);
        DebugLog.debugTagged("TimePicker", "resetSeekToChosenStart seekTo: " + contentLeftPos);
    }

    //play methods

    public void play() {
        // Starts from the chosen range only when justPlayChosen is set.
        playFromChosen(justPlayChosen);
    }

    /**
     * With fromChosen and a chosen range it seeks first: if the indicator is left of the range, or
     * its right edge is within half an indicator width of the range end, playback restarts half an
     * indicator width inside the range start; otherwise it starts from the indicator. Outside lock
     * mode the strip also scrolls to show the new start. Without a chosen range the player resumes
     * where it is.
     */
    public void playFromChosen(boolean fromChosen) {
        if (player != null) {
            final long fromTime;
            if (fromChosen && chosenItem != null) {
                if (indicator.getIndicatorPos() < chosenItem.getContentLeftPos()
                        || indicator.getAbsRight() >= (chosenItem.getContentRightPos() - indicator.getMeasuredWidth() * 1f / 2)) {
                    float screenPos = chosenItem.getContentLeftPos() + indicator.getMeasuredWidth() * 1f / 2;
                    fromTime = xToTime(screenPos);

                    DebugLog.debugTagged("TimePicker", "screenPos: " + screenPos + "; timePos: " + fromTime);

                    if (!lockMode) {
                        seekIndicatorTo(screenPos);
                    }
                } else {
                    fromTime = xToTime(indicator.getIndicatorPos());
                }

                DebugLog.debugTagged("TimePicker", "player seekTo: " + fromTime + "; choose left time: " + xToTime(chosenItem.getContentLeftPos()));

                player.seekTo(fromTime);
            }
            updatePlayIcon(true, false);
            player.play();
        }
    }

    /**
     * Also disposes playDisposable if set, and shows the play icon at once instead of waiting for
     * the state callback.
     */
    public void pause() {
        paused = true;
        if (playDisposable != null) {
            playDisposable.dispose();
        }
        if (player != null) {
            player.pause();
        }
        updatePlayIcon(false, false);
    }

    /**
     * finished is not used here; the icon depends on isPlaying alone.
     */
    protected void updatePlayIcon(boolean isPlaying, boolean finished) {
        int iconId = isPlaying ? R.drawable.kk : R.drawable.js;
        playIcon.setImageResource(iconId);
    }

    /**
     * Inserts the view just below the first TimePickerIndicator child so the indicator draws above
     * every range; if contentLayout has no indicator child, the view is not added.
     */
    protected void addItemView(View view) {
        int childCount = contentLayout.getChildCount();
        for (int i = 0; i < childCount; i++) {
            if (contentLayout.getChildAt(i) instanceof TimePickerIndicator) {
                //make sure indicator always alive on the top of children.
                contentLayout.addView(view, i);
                break;
            }
        }
    }

    /**
     * setLocked receives the selection flag. With several ranges, a newly selected one is raised,
     * then the indicator and play button are raised above it so they stay on top.
     */
    protected void setItemSelected(CaptionRangeView TimeRangePickerView, boolean selected) {
        TimeRangePickerView.setLocked(selected);
        if (selected && !CollectionUtils.isEmpty(items) && items.size() > 1) {
            TimeRangePickerView.bringToFront();
            indicator.bringToFront();
            playButton.bringToFront();
        }
    }

    /**
     * During playback the player is not seeked, since its own position drives the scroll that
     * calls this; the callback still gets every time.
     */
    private void seekPlayerTo(long time) {
        if (!playing && player != null) {
            player.seekTo(time);
        }
        if (timeListener != null) {
            timeListener.onSeek(time);
        }
    }

    /**
     * Runs on every strip scroll, whether from a finger, setIndicatorTime, playback or the edge
     * loop. Ranges move by -dx to stay over the same content, except the chosen one during edge
     * scrolling or lock mode, which the handler or lock logic places. Then the time under the
     * indicator is shown, sent to the player and listener, and the selection is updated.
     */
    protected void onScrolledBy(int dx) {
        if (!CollectionUtils.isEmpty(items)) {
            for (CaptionRangeView item : items) {
                if (edgeScrolling || lockMode) {
                    if (item != chosenItem) {
                        item.setX(item.getX() - dx);
                    }
                } else {
                    item.setX(item.getX() - dx);
                }
            }
        }

        leftLabel.setX(leftLabel.getX() - dx);
        long currentTime = getCurrentTime();

        updateTimeText(currentTime);
        seekPlayerTo(currentTime);
        refreshSelection();
    }

    /**
     * Selects the range under the indicator. When scrolling is disabled outside lock mode, the
     * current choice is cleared first. If several ranges overlap the indicator, the loop stops at
     * one already chosen; otherwise the choice moves to each in turn, so the last in list order
     * wins. No overlap leaves the choice as it is.
     */
    public void refreshSelection() {
        if (CollectionUtils.isEmpty(items))
            return;

        if (!isScrollable() && !lockMode) {
            if (chosenItem != null) {
                setItemSelected(chosenItem, false);
                chosenItem = null;
            }
        }

        for (CaptionRangeView item : items) {
            if (item.getContentLeftPos() <= indicator.getAbsRight() &&
                    item.getContentRightPos() >= indicator.getAbsLeft()) {
                //if picker indicator is inside item
                if (item == chosenItem) {
                    return;
                }
                if (chosenItem != null) {
                    setItemSelected(chosenItem, false);
                }
                chosenItem = item;
                setItemSelected(chosenItem, true);
            }
        }
    }

    public void setScrollable(boolean scrollable) {
        this.scrollable = scrollable;
    }

    protected boolean isScrollable() {
        return scrollable;
    }

    public long getCurrentTime() {
        long time = xToTime(indicator.getIndicatorPos());
        return time >= 0 ? time : 0;
    }

    private void updateTimeText(long currentTime) {
        if (showIndicatorTime) {
            // Shows seconds with one decimal: 1,500,000 is shown as 1.5 followed by a quote mark.
            String info = StringUtils.format("%.1f\"", currentTime * 1.0f / 1000000f);
            timeText.setText(info);
        }
    }

    /**
     * Removes the chosen view and its list entry, then reports the change through onTimeChanged so
     * the listener refreshes.
     */
    public void removeChosenItem() {
        if (chosenItem != null) {
            contentLayout.removeView(chosenItem);
            items.remove(chosenItem);
            onTimeChanged(chosenItem, 0, false);
            chosenItem = null;
        }
    }

    /**
     * 中心对其
     */
    public void centerIndicator() {
        // Moves the indicator to centerOffset and scrolls the strip by the same distance, so the
        // time under it is unchanged. Example: indicator left at 500 and centerOffset 340: the
        // indicator moves to 340 and the strip scrolls by 160. Does nothing before the first
        // measure.
        if (getMeasuredWidth() > 0) {
            final int chooseLeft = indicator.getAbsLeft();
            final int targetX = chooseLeft - centerOffset;

            indicator.setAbsLeft(centerOffset);
            recyclerView.scrollBy(targetX, 0);
        }
    }

    //滑动变长,缩短 得到相应的Left位置..重新排列排版
    private void adjustToCenter(int thumbOffset, boolean moveLeft) {
        // Centers the chosen range on screen, puts the indicator on the edge being moved, then
        // scrolls the strip by the distance the range moved, corrected by thumbOffset when a
        // spacer is on screen. Example with no spacer visible: content left 100 moved to 300 gives
        // dir -1 and delta -200, so the strip scrolls 200 px right and stays under the range.
        if (chosenItem == null)
            return;

        final float chooseLeft = chosenItem.getContentLeftPos();
        final float chooseWidth = chosenItem.getContentChooseWith();
        final int widthPx = DeviceInfo.getScreenWidth();
        final float toX = (widthPx / 2) - chooseWidth / 2;

        chosenItem.setContentLeftPos(toX);
        float afterChooseLeft = chosenItem.getContentLeftPos();
        if (moveLeft) {
            indicator.setAbsLeft(afterChooseLeft);
        } else {
            indicator.setAbsRight(chosenItem.getContentRightPos());
        }
        DebugLog.debugTagged("TimePicker", "beforeChooseLeft: " + chooseLeft + "; toX: " + toX + "; afterChooseLeft: " + afterChooseLeft);

        float delta = Math.abs(afterChooseLeft - chooseLeft);
        // dir > 0: the item moved to the left
        int dir = afterChooseLeft < chooseLeft ? 1 : -1;

        // When a spacer is visible, its width change from computeLockOffset has already shifted
        // the content by thumbOffset, so the scroll adds or removes that amount depending on which
        // way the range moved.
        final boolean startSpaceVisibility = getFirstSpaceVisibility();
        final boolean endSpaceVisibility = getLastSpaceVisibility();

        if (startSpaceVisibility && endSpaceVisibility) {
            if (thumbOffset > 0) {
                delta = (dir > 0) ? (delta + thumbOffset) : (thumbOffset - delta);
            } else {
                if (dir > 0) {
                    delta = thumbOffset + delta;
                } else {
                    //最后一页: 重新计算时,保持end不动..即上一页的最后的adapterItemView.getX()
                    View lastAdapterView = recyclerView.getLayoutManager().findViewByPosition(adapter.getItemCount() - 1);
                    float lastOffset = 0;
                    if (lastAdapterView != null) {
                        lastOffset = DeviceInfo.getScreenWidth() - ViewUtils.getScreenX(lastAdapterView);
                        lastOffset = adapter.getThumbWidth() - lastOffset;
                    }
                    delta = -delta - lastOffset;
                }
            }
        } else if (startSpaceVisibility) {
            if (thumbOffset > 0) {
                if (dir > 0) {
                    delta = delta + thumbOffset;
                } else {
                    delta = delta - thumbOffset;
                }
            } else {
                if (dir > 0) {
                    delta = thumbOffset + delta;
                } else {
                    delta = thumbOffset - delta;
                }
            }
        } else if (endSpaceVisibility) {
            if (thumbOffset > 0) {
                if (dir < 0) {
                    delta = -delta;
                }
            } else {
                if (dir > 0) {
                    delta = delta - thumbOffset;
                } else {
                    //最后一页: 重新计算时,保持end不动..即上一页的最后的adapterItemView.getX()
                    View lastAdapterView = recyclerView.getLayoutManager().findViewByPosition(adapter.getItemCount() - 1);
                    float lastOffset = 0;
                    if (lastAdapterView != null) {
                        lastOffset = DeviceInfo.getScreenWidth() - ViewUtils.getScreenX(lastAdapterView);
                        lastOffset = adapter.getThumbWidth() - lastOffset;
                    }
                    delta = -delta - lastOffset;
                }
            }
        } else {
            // Move caption to the center
            delta = dir > 0 ? delta : -delta;
        }

        if (delta != 0) {
            recyclerView.scrollBy((int) delta, 0);
        }
    }

    /**
     * True when the leading spacer, position 0, is on screen.
     */
    private boolean getFirstSpaceVisibility() {
        final int firstVisiblePos = ((LinearLayoutManager) (recyclerView.getLayoutManager())).findFirstVisibleItemPosition();
        return firstVisiblePos == 0;
    }

    /**
     * True when the trailing spacer, the last position, is on screen.
     */
    private boolean getLastSpaceVisibility() {
        LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
        return layoutManager.findLastVisibleItemPosition() == layoutManager.getItemCount() - 1;
    }

    @Override
    public void onActiveChanged(TimePickerHandleButton handle, boolean active) {
    }

    @Override
    public void onHandleChanged(final CaptionRangeView item, TimePickerHandleButton handle, boolean isLeft, boolean active) {
        // Pressing a handle pauses playback and selects its range; releasing it drops every
        // edge-scroll step and re-applies the lock state toward the released side.
        if (playing) {
            pause();
        }
        if (active) {
            activeHandle = handle;
            setItemSelected(item, true);
        } else {//DOWN之后走Up的逻辑.(最先UP出现的路由)
            stopEdgeScroll(true);
            applyLockState(isLeft);
        }
    }

    /**
     * Override this to limit the behavior of locking.
     */
    public boolean isLockAllowed() {
        return false;
    }

    /**
     * With locking disabled the indicator is just centered. Otherwise a range that fits
     * maxLockWidth is locked when locking is allowed or already on; a lock that no longer fits is
     * released; with no lock the indicator is centered.
     */
    protected void applyLockState(boolean moveLeft) {
        if (!lockEnabled) {
            centerIndicator();
        } else {
            if ((isLockAllowed() || lockMode) && canLockChosen()) {
                lockAfterLayout(moveLeft);
            } else {
                if (lockMode) {
                    lockChosen(moveLeft);
                } else {
                    centerIndicator();
                }
            }
        }
    }

    /**
     * Clip changes are reported with an empty list and no clip; only the direction flag carries
     * information.
     */
    @Override
    public void onTimeChanged(CaptionRangeView item, long duration, boolean fromRightToLeft) {
        if (timeListener != null)
            timeListener.onClipsChanged(new ArrayList<>(), null, fromRightToLeft);
    }

    /**
     * Syncs the data and indicator to the dragged edge, then measures the gap between that edge
     * and the nearer screen side and starts, re-speeds or stops the edge loop. Example on a 1080
     * px screen: a right edge at 1000 is past the middle, so the gap is 80 px on the right side;
     * if that is within the zone, pickEdgeSpeed sets the speed.
     */
    @Override
    public void onHandleMoved(CaptionRangeView item, boolean isLeft, float dragX) {

        syncChosenFromItem(item, isLeft, true);

        if (chosenItem != null) {
            float emptyZoneWidth = chosenItem.getContentLeftPos();
            boolean leftEmpty = true;
            int screenWidth = DeviceInfo.getScreenWidth();

            //computed if the left/right icon is on the left/right of the screen
            if (!isLeft) {
                emptyZoneWidth = chosenItem.getContentRightPos();
            }

            int half = screenWidth / 2;
            if (emptyZoneWidth > half) {
                leftEmpty = false;
                emptyZoneWidth = screenWidth - emptyZoneWidth;
            }

            // The left handle gets a zone a quarter wider than the right handle.
            float minMaxWidth = handleWidth * (isLeft ? 1.25f : 1);

            if (emptyZoneWidth > minMaxWidth) {
                // stopEdgeScroll(false) removes only queued steps and resets the flag and speed.
                stopEdgeScroll(false);
            } else {
                int speed = pickEdgeSpeed(emptyZoneWidth, minMaxWidth);

                scheduleEdgeScroll(speed, isLeft, leftEmpty);
            }

        }
    }

    /**
     * Gaps under 30% of maxWidth use nearEdgeSpeed, under 70% middleEdgeSpeed, else farEdgeSpeed.
     * Example with maxWidth 100: 20 gives near, 50 middle, 90 far.
     */
    private int pickEdgeSpeed(float emptyZoneWidth, float maxWidth) {
        return emptyZoneWidth < maxWidth * 0.3f ? nearEdgeSpeed
                : emptyZoneWidth < maxWidth * 0.7f ? middleEdgeSpeed : farEdgeSpeed;
    }

    /**
     * Restarts the loop only when the speed changes or no loop runs, so repeated move events at
     * the same speed do not reset the 3 ms cadence. isOuter is true when the gap is on the left
     * side of the screen.
     */
    private void scheduleEdgeScroll(int speedX, boolean isLeft, boolean isOuter) {
        if (edgeScrollSpeed != speedX || !edgeScrolling) {
            edgeScrollHandler.removeMessages(2);
            edgeScrolling = true;
            this.edgeScrollSpeed = speedX;

            Message msg = Message.obtain(edgeScrollHandler, 1, isLeft ? 1 : 0, isOuter ? 1 : 0);

            edgeScrollHandler.sendMessageDelayed(msg, 0);
        }
    }

    /**
     * all drops every message and Runnable on the handler; otherwise messages 1 and 2 are removed,
     * and only while a loop runs. Either way the flag and speed are reset.
     */
    public void stopEdgeScroll(boolean all) {
        if (all) {
            edgeScrollHandler.removeCallbacksAndMessages(null);
        } else if (edgeScrolling) {
            edgeScrollHandler.removeMessages(1);
            edgeScrollHandler.removeMessages(2);
        }
        edgeScrolling = false;
        edgeScrollSpeed = 0;
    }

    @Override
    public void onHandlesVisibilityChanged(CaptionRangeView item, boolean show) {
        if (show) {
            bringChildToFront(item);
        }
    }

    @Override
    public void onDragEnd(CaptionRangeView item) {
        // When a drag ends on a range other than the chosen one, the selection moves to it, the
        // indicator snaps to its left edge and is centered; ending on the chosen range changes
        // nothing.
        if (chosenItem != item) {
            if (chosenItem != null) {
                setItemSelected(chosenItem, false);
            }
            chosenItem = item;
            setItemSelected(chosenItem, true);

            syncChosenFromItem(item, true, true);
            centerIndicator();
        }
    }

    @Override
    public void onCommit(TimeRangeData data) {
        // Forwards committed range data to the chosen listener, if set.
        if (chosenListener != null) {
            chosenListener.onDataChanged(data);
        }
    }

    //锁定之前都保持居中的,所以在Item的宽度不为 控件宽度的前提下,是无法锁定的.

    private boolean canLockChosen() {
        // Uses the layout params width rather than the measured width.
        return lockEnabled && chosenItem != null
                && chosenItem.getLayoutParams().width <= maxLockWidth;
    }

    /**
     * 将元素中线对其到屏幕中线
     */
    private void lockAfterLayout(final boolean moveLeft) {
        // A range with no content width has not been laid out yet, so locking waits for a posted
        // Runnable.
        boolean beforeFirstLayout = chosenItem.getContentChooseWith() <= 0;
        if (beforeFirstLayout) {
            post(new Runnable() {
                @Override
                public void run() {
                    lockItem(true, moveLeft);
                }
            });
        } else {
            lockItem(true, moveLeft);
        }
    }

    private void lockChosen(boolean moveLeft) {
        lockItem(false, moveLeft);
    }

    /**
     * 居中前将元素与移动...点击播放前居中..居中播放则不会.
     */
    protected void lockItem(boolean lock, boolean moveLeft) {
        // Sets lock mode on the range and here, resizes the adapter spacers, then either centers
        // the range with adjustToCenter or, when unlocking, shifts the first range by the spacer
        // change while the leading spacer is laid out and centers the indicator.
        if (chosenItem != null) {
            chosenItem.setLockMode(lock);
            lockMode = lock;

            int offset = computeLockOffset(lock);
            if (lock) {
                adjustToCenter(offset, moveLeft);
            } else {
                View firstAdapterItemView = recyclerView.getLayoutManager().findViewByPosition(0);
                if (firstAdapterItemView != null) {
                    // only the first non-null item is shifted
                    for (final CaptionRangeView item : items) {
                        if (item != null) {
                            item.setX(offset + item.getX());
                            break;
                        }
                    }
                }
                centerIndicator();
            }
        }
    }

    /**
     * Sets the adapter's thumb width for the given lock state and returns how much it changed.
     */
    protected int computeLockOffset(boolean lock) {
        // Example: a 1080 px screen and a 400 px range give spacers of 340 px; if they were 540 px
        // before, -200 is returned. Unlocking passes 0.
        int thumbWidth = lock ? (int) ((DeviceInfo.getScreenWidth() - chosenItem.getContentChooseWith()) / 2) : 0;

        int w0 = adapter.getThumbWidth();
        adapter.setCustomThumbWidth(thumbWidth);
        int w1 = adapter.getThumbWidth();
        return w1 - w0;
    }

    protected float getContentRight() {
        float contentRight;
        // Returns the trailing spacer's x, or Float.MAX_VALUE when it is not laid out.
        View lastAdapterItemView = recyclerView.getLayoutManager().findViewByPosition(recyclerView.getAdapter().getItemCount() - 1);
        if (lastAdapterItemView != null) {
            contentRight = lastAdapterItemView.getX();
        } else {
            getCurrentTime();
            indicator.getIndicatorPos();
            contentRight = Float.MAX_VALUE;
        }
        return contentRight;
    }

    /**
     * 拖动左右边缘
     */
    @Override
    public float onDragDelta(CaptionRangeView item, float dragX, boolean isLeft) {
        // Returns the part of dragX the range may take. Growing is capped by the strip's first
        // content item or trailing spacer, the nearest range on that side and maxDuration;
        // shrinking keeps at least getMinDistance. For a start-locked range, a left-handle move
        // right and a right-handle move left use the growth limits of the opposite edge.
        CaptionRangeView nextItem = null;
        float targetX = dragX;
        if (isLeft) {
            if (dragX >= 0) {
                // chooseTime is the range's length in pixels.
                float chooseTime = timeToPixels(item.getChosenTime());
                //边缘情况处理...注意左侧处于边缘...参考左侧
                if (item.isStartLocked()) {
                    float leftX = item.getContentRightPos();
                    final View lastAdapterItemView = recyclerView.getLayoutManager().findViewByPosition(recyclerView.getAdapter().getItemCount() - 1);
                    if (lastAdapterItemView != null) {
                        float rightX = lastAdapterItemView.getX();
                        if (leftX + dragX > rightX) {
                            targetX = Math.min(dragX, rightX - leftX);
                        }
                    } else {
                        long end = getItemEnd(item);

                        float v = timeToPixels(totalDuration - end);
                        if (dragX > v) {
                            targetX = v;
                        }
                    }
                    // The nearest range to the right is the one with the smallest left edge among
                    // those starting later.
                    for (final CaptionRangeView rangeView : items) {
                        if (rangeView.getContentLeftPos() > item.getContentLeftPos() &&
                                (nextItem == null || rangeView.getContentLeftPos() < nextItem.getContentLeftPos())) {
                            nextItem = rangeView;
                        }
                    }
                    if (nextItem != null && (leftX + dragX > nextItem.getContentLeftPos())) {
                        targetX = Math.min(targetX, nextItem.getContentLeftPos() - leftX);
                    }
                    // Example: maxDuration 5 s, chosen 4.5 s and a drag worth 1 s: the drag is cut
                    // to the pixels of 0.5 s.
                    if ((item.getChosenTime() + pixelsToTime(dragX)) > item.getData().maxDuration) {
                        float v = timeToPixels(item.getData().maxDuration - item.getChosenTime());
                        targetX = Math.min(targetX, v);
                    }
                }
                //是否处理小于1过程
                else if ((chooseTime - dragX) < item.getMinDistance()) {
                    // Example: a 120 px range with a 40 px minimum dragged 100 px right would keep
                    // 20 px, so the drag is cut to 80 px.
                    targetX = chooseTime - item.getMinDistance();
                }
            } else {//最左侧...减去第一固定icon位置
                float leftX = item.getContentLeftPos();
                // Position 1 is the first content item; the range cannot start before it.
                View firstAdapterItemView = recyclerView.getLayoutManager().findViewByPosition(1);
                if (firstAdapterItemView != null) {
                    float rightX = firstAdapterItemView.getX();
                    if (leftX + dragX < rightX) {
                        targetX = Math.max(dragX, rightX - leftX);
                    }
                }
                for (final CaptionRangeView rangeView : items) {
                    //此处没有特殊处理..默认没有任何原素.在选择左右侧都没有问题.默认尚未有 非锁定模式有添加任何东西..此时
                    if (rangeView.getContentLeftPos() < item.getContentLeftPos() &&
                            (nextItem == null || rangeView.getContentRightPos() > nextItem.getContentRightPos())) {
                        nextItem = rangeView;
                    }
                }
                if (nextItem != null && (leftX + dragX) < nextItem.getContentRightPos()) {
                    targetX = Math.max(targetX, nextItem.getContentRightPos() - leftX);
                }
                if ((item.getChosenTime() + pixelsToTime(-dragX)) > item.getData().maxDuration) {
                    float v = -timeToPixels(item.getData().maxDuration - item.getChosenTime());
                    DebugLog.debugTagged("handleMove--left", "maxDuration   targetX" + targetX + "      x-->" + v);
                    targetX = Math.max(targetX, v);
                }
            }
        } else {
            if (dragX >= 0) {
                float rightX = item.getContentRightPos();
                View lastAdapterItemView = recyclerView.getLayoutManager().findViewByPosition(recyclerView.getAdapter().getItemCount() - 1);
                if (lastAdapterItemView != null) {
                    float leftX = lastAdapterItemView.getX();
                    // Example: right edge at 600, trailing spacer at 650, drag 80: cut to 50.
                    if (rightX + dragX > leftX) {
                        targetX = Math.min(dragX, leftX - rightX);
                    }
                }
                for (final CaptionRangeView rangeView : items) {
                    if (rangeView.getContentLeftPos() > item.getContentLeftPos() &&
                            (nextItem == null || rangeView.getContentLeftPos() < nextItem.getContentLeftPos())) {
                        nextItem = rangeView;
                    }
                }
                if (nextItem != null && (rightX + dragX) > nextItem.getContentLeftPos()) {
                    targetX = Math.min(targetX, nextItem.getContentLeftPos() - rightX);
                }
                if ((item.getChosenTime() + pixelsToTime(dragX)) > item.getData().maxDuration) {
                    float v = timeToPixels(item.getData().maxDuration - item.getChosenTime());
                    DebugLog.debugTagged("handleMove--right", "maxDuration   targetX" + targetX + "      x-->" + v);
                    targetX = Math.min(targetX, v);
                }
            }
            //减小
            else {
                float chooseTime = timeToPixels(item.getChosenTime());
                //边缘情况处理
                if (item.isStartLocked()) {
                    float leftX = item.getContentLeftPos();
                    //注意是id的1位置.
                    final View firstAdapterItemView = recyclerView.getLayoutManager().findViewByPosition(1);
                    if (firstAdapterItemView != null) {
                        float rightX = firstAdapterItemView.getX();
                        if (leftX + dragX < rightX) {
                            targetX = Math.max(dragX, rightX - leftX);
                        }
                    } else {
                        float v = timeToPixels(getItemStart(item));
                        if (Math.abs(dragX) > v) {
                            targetX = -v;
                        }
                    }
                    for (final CaptionRangeView rangeView : items) {
                        //下方判断会断,在加剧最左侧,肯定不会有其他对象.
                        if (rangeView.getContentLeftPos() < item.getContentLeftPos() &&
                                (nextItem == null || rangeView.getContentRightPos() > nextItem.getContentRightPos())) {
                            nextItem = rangeView;
                        }
                    }
                    if (nextItem != null && (leftX + dragX) < nextItem.getContentRightPos()) {
                        targetX = Math.max(targetX, nextItem.getContentRightPos() - leftX);
                    }
                    if ((item.getChosenTime() + pixelsToTime(-dragX)) > item.getData().maxDuration) {
                        float v = -timeToPixels(item.getData().maxDuration - item.getChosenTime());
                        targetX = Math.max(targetX, v);
                    }
                }
                //不处理小于1s的
                else if (chooseTime + dragX < item.getMinDistance()) {
                    // Example: a 120 px range with a 40 px minimum dragged -100 would keep 20 px,
                    // so the drag becomes -80.
                    targetX = item.getMinDistance() - chooseTime;
                }
            }
        }
        return targetX;
    }

    //向右偏移量是负值.  与canvas.x 正负值是相反的.
    private void syncChosenFromItem(CaptionRangeView item, boolean isLeft, boolean fromDragging) {
        // Rewrites start and duration from the range's current position, so the on-screen range
        // decides the data; with fromDragging the indicator follows the left or right edge, and
        // the player and callback get that edge's time.
        TimeRangeData data = item.getData();
        if (data != null) {
            data.start = getItemStart(item);
            data.duration = getItemDuration(item);

            long seekTo;
            if (isLeft) {
                if (fromDragging) {
                    indicator.setAbsLeft(item.getContentLeftPos());
                }
                seekTo = data.start;
            } else {
                if (fromDragging) {
                    indicator.setAbsRight(item.getContentRightPos());
                }
                seekTo = data.start + data.duration;
            }
            seekPlayerTo(seekTo);
        }
    }

    /**
     * 此处控制最大距离
     * 处理在不居中的情况,最小距离可以是1,直到layoutParam到最大时..在之后的情况...是不可以的
     */
    private float clampDragDelta(float dragDeltaX, CaptionRangeView item, boolean isLeft, boolean fromDragging) {
        // Called only from the edge loop, where fromDragging receives isOuter. Left handle near
        // the left edge: bounded by the right edge of the range to its left, or else the first
        // content item. Left handle near the right edge, and right handle near the left edge: the
        // width stays at least getMinDistance. Right handle near the right edge: bounded by the
        // next range's left edge, or else the trailing spacer.
        if (isLeft) {
            if (fromDragging) {
                float leftX = item.getContentLeftPos();
                View view = recyclerView.getLayoutManager().findViewByPosition(1);
                if (view != null) {
                    float rightX = view.getX();
                    final CaptionRangeView nextItem = findNeighbor(item, true);
                    // Example: left edge at 200, neighbor ending at 180, a step of -30 would reach
                    // 170, so the step becomes -20.
                    if (nextItem != null && (leftX + dragDeltaX) < nextItem.getContentRightPos()) {
                        dragDeltaX = nextItem.getContentRightPos() - leftX;
                    } else if ((leftX + dragDeltaX) < rightX) {
                        dragDeltaX = rightX - leftX;
                    }
                }
            } else {
                float chooseWidth = item.getContentChooseWith();
                if (chooseWidth - dragDeltaX < item.getMinDistance()) {
                    dragDeltaX = chooseWidth - item.getMinDistance();
                }
            }
        } else {
            if (fromDragging) {
                //添加限制.不能小于最小距离.
                float chooseWidth = item.getContentChooseWith();
                if (chooseWidth + dragDeltaX /*不需要反转负值*/ < item.getMinDistance()) {
                    dragDeltaX = item.getMinDistance() - chooseWidth;
                }
            } else {
                float rightX = item.getContentRightPos();
                View view = recyclerView.getLayoutManager().findViewByPosition(recyclerView.getAdapter().getItemCount() - 1);
                if (view != null) {
                    float leftX = view.getX();
                    final CaptionRangeView neighborItem = findNeighbor(item, false);
                    if (neighborItem != null && (rightX + dragDeltaX) > neighborItem.getContentLeftPos()) {
                        dragDeltaX = neighborItem.getContentLeftPos() - rightX;
                    } else if ((rightX + dragDeltaX) > leftX) {
                        dragDeltaX = leftX - rightX;
                    }
                }
            }
        }
        return dragDeltaX;
    }

    /**
     * left picks, among ranges starting before item, the one reaching furthest right; otherwise,
     * among ranges starting after it, the one starting first. Null when there is none.
     */
    private CaptionRangeView findNeighbor(CaptionRangeView item, boolean left) {
        CaptionRangeView neighborItem = null;
        if (left) {
            for (final CaptionRangeView rangeView : items) {
                //如果锁定模式下.锁定宽度能超过屏幕. 窄化左侧的时候,第一个icon没有...则会死掉。
                if (rangeView.getContentLeftPos() < item.getContentLeftPos() &&
                        (neighborItem == null || rangeView.getContentRightPos() > neighborItem.getContentRightPos())) {
                    neighborItem = rangeView;
                }
            }
        } else {
            for (final CaptionRangeView rangeView : items) {
                if (rangeView.getContentLeftPos() > item.getContentLeftPos() &&
                        (neighborItem == null || rangeView.getContentLeftPos() < neighborItem.getContentLeftPos())) {
                    neighborItem = rangeView;
                }
            }
        }
        return neighborItem;
    }

    /**
     * 播放暂停.
     */
    public void onPlayButtonClick(View playButton) {
        if (playing) {
            pause();
        } else {
            play();
        }
    }

    @Override
    public void onClick(View v) {
        // Only the play button has this listener.
        switch (v.getId()) {
            case R.id.rv:// 播放暂停
                onPlayButtonClick(v);
                break;
        }
    }

    @Override
    public void onPlayPosition(final long position) {
        updateTimeDisplay(position); //时间格式化,更新View
        if (playing) {
            DebugLog.debugTagged("Test1", "position: " + position);
            ThreadUtils.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (justPlayChosen && chosenItem != null) {
                        long chosenStart = getChosenStart();
                        //提早一个Indicator宽度的时间,暂停并跳,并不让播放,迅速还原
                        long chosenStartPeek = getChosenEnd()-pixelsToTime(indicator.getMeasuredWidth());
                        if (position >= chosenStartPeek) {
                            player.pause();
                            smoothScrollToTime(chosenStartPeek);
                            final long startTime = System.currentTimeMillis();
                            ThreadUtils.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    playFromChosen(true);
                                    DebugLog.debug("Handlertime"+(System.currentTimeMillis()-startTime));
                                }
                            }, 1000);
                        } else if (position >= chosenStart) {
                            smoothScrollToTime(position);
                        }
                    } else {
                        smoothScrollToTime(position);
                    }
                }
            });

        }
    }

    /**
     * Shows the position as a duration and updates the shot id and offset.
     */
    private void updateTimeDisplay(long currentTime) {
        currentTimeText.setText(DateUtil.formatDuration(currentTime));
        updateShotInfo(currentTime);
    }

    @Override
    public void onPlayerStateChanged(final PlayerEvents.PlayerState state) {
        switch (state) {
            case PLAYING:
                ThreadUtils.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        updatePlayIcon(true, false);
                    }
                });
                playing = true;

                if (chosenListener != null)
                    chosenListener.onPlayStateChanged(playing);
                break;
            case PAUSED:
            case STOPPED:
                ThreadUtils.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        updatePlayIcon(false, false);
                    }
                });
                playing = false;

                if (chosenListener != null)
                    chosenListener.onPlayStateChanged(playing);

                break;
            case FINISHED:
                ThreadUtils.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        updatePlayIcon(false, true);
                    }
                });

                playing = false;
                if (chosenListener != null)
                    chosenListener.onPlayStateChanged(playing);

                break;
        }
    }

    @Override
    public void onProgressChanged(long position, boolean playWhenReady) {

    }

    @Override
    public void onPlayingChanged(boolean playing) {

    }

    @Override
    public void onPlayerPrepared() {

    }

    @Override
    public void onPlayerReleased() {

    }

    @Override
    public void onPlayToggle() {
        if (playing) {
            pause();
        } else {
            play();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        stopEdgeScroll(true);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        if (chosenItem != null) {
            //step1: find touch side
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                Rect leftRect = new Rect(), rightRect = new Rect();

                chosenItem.getLeftButton().getGlobalVisibleRect(leftRect);
                chosenItem.getRightButton().getGlobalVisibleRect(rightRect);

                leftRect.left -= CaptionRangeView.handleInset;
                leftRect.right += CaptionRangeView.handleInset;

                rightRect.left -= CaptionRangeView.handleInset;
                rightRect.right += CaptionRangeView.handleInset;

                // The left button is tested first, so where the widened areas overlap the left
                // handle wins.
                if (ViewUtils.containsPoint(leftRect, event.getRawX(), event.getRawY())) {
                    chosenItem.getLeftButton().dispatchTouchEvent(event);
                    touchSide = 1;
                    return true;
                }
                if (ViewUtils.containsPoint(rightRect, event.getRawX(), event.getRawY())) {
                    chosenItem.getRightButton().dispatchTouchEvent(event);
                    touchSide = 2;
                    return true;
                }
            } else if (event.getAction() == MotionEvent.ACTION_MOVE) {
                // Moves go to the handle picked on down and are consumed.
                if (touchSide == 1) {
                    chosenItem.getLeftButton().dispatchTouchEvent(event);
                    return true;
                }
                if (touchSide == 2) {
                    chosenItem.getRightButton().dispatchTouchEvent(event);
                    return true;
                }
            } else {
                // Up, cancel and any other action, including multi-touch actions since getAction()
                // is not masked, go to the active handle, reset touchSide and still reach super
                // below.
                if (touchSide == 1) {
                    chosenItem.getLeftButton().dispatchTouchEvent(event);
                } else if (touchSide == 2) {
                    chosenItem.getRightButton().dispatchTouchEvent(event);
                }
                touchSide = 0;
            }
        }

        // Pass down event to children for handling quick tap
        for (final CaptionRangeView item : items) {
            if (item != null) {
                if (item.isTouching() && item.isQuickTap()) {
                    if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
                        item.notifyDragEnd();
                    }
                }
            }
        }

        return super.dispatchTouchEvent(event);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // With interception off, every event is taken here, so children stop receiving the
        // gesture.
        if (!interceptEnabled) {
            DebugLog.logWithCaller("onInterceptTouchEvent");
            return true;
        }
        return super.onInterceptTouchEvent(ev);
    }

    public boolean isEdgeScrolling() {
        return edgeScrolling;
    }

    public Handler getEdgeScrollHandler() {
        return edgeScrollHandler;
    }

    public void setScrollStatus(boolean isIntercept) {
        interceptEnabled = isIntercept;
    }

    /**
     * Forwards every horizontal scroll to onScrolledBy. When a finger starts dragging the strip,
     * playback pauses; in lock mode the indicator snaps back to the chosen start if it is more
     * than half its width away, and the player seeks there.
     */
    private class ScrollListener extends RecyclerView.OnScrollListener {

        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);
            onScrolledBy(dx);
        }

        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);

            if (newState == RecyclerView.SCROLL_STATE_DRAGGING) {
                if (player != null) {
                    if (player.isPlaying()) {
                        player.pause();
                    }
                }
                if (lockMode && chosenItem != null) {
                    float start = chosenItem.getContentLeftPos();

                    if ((indicator.getAbsLeft() > start + indicator.getMeasuredWidth() / 2) || (indicator.getAbsLeft() < (start - indicator.getMeasuredWidth() / 2))) {
                        indicator.setAbsLeft(start);
                        long time = xToTime(start);
                        seekPlayerTo(time);
                    }
                }
            }
        }
    }

    /**
     * Finds the rvData entry holding currentTime and the offset from the start of its shot, where
     * a shot is a run of consecutive entries with the same shotId. Clip lengths are summed from
     * their internal clips; transitions use the sticker duration. Example: clips of 2 s and 3 s in
     * shot s1, then 4 s in s2: 4 s gives s1 with offset 4 s, and 6 s gives s2 with offset 1 s.
     */
    private void updateShotInfo(long currentTime) {
        if (currentTime > totalDuration) {
            currentTime = totalDuration;
        }
        DebugLog.debugTagged("captionTimePicker", "seekPlayerTo : " + currentTime);
        //确定这个时间位于哪个shot内.
        PreviewClip previewClip;
        long accumulateDurationTmp = 0;
        long clipDuration;
        long currentTimeTmp;
        long currentShotStartTime;
        PreviewTransition previewTransition;
        currentShotOffset = 0;
        String preShotId = null;
        for (int i = 0; i < rvData.size(); i++) {
            Object object = rvData.get(i);
            if (object instanceof PreviewClip) {
                previewClip = (PreviewClip) object;
                ClipWrapper clipWrapper = previewClip.clipWrapper;
                clipDuration = 0;
                // A new shotId restarts the offset; each entry before the match adds its full
                // length to it.
                if (!TextUtils.equals(previewClip.shotId, preShotId)) {
                    preShotId = previewClip.shotId;
                    currentShotOffset = 0;
                }
                for (VideoClip clip : clipWrapper.getInternalClipList()) {
                    clipDuration += clip.playDuration();
                }
                currentTimeTmp = (long) (1f * clipDuration / 1);
                if (currentTime >= accumulateDurationTmp && currentTime < (accumulateDurationTmp + currentTimeTmp)) {
                    currentShotStartTime = accumulateDurationTmp;
                    currentShotOffset += currentTime - currentShotStartTime;
                    break;
                } else if (i == (rvData.size() - 1) && currentTime == (accumulateDurationTmp + currentTimeTmp)) {
                    currentShotStartTime = accumulateDurationTmp;
                    currentShotOffset += currentTime - currentShotStartTime;
                    break;
                } else {
                    accumulateDurationTmp += currentTimeTmp;
                    currentShotOffset += currentTimeTmp;
                }

            } else if (object instanceof PreviewTransition) {
                previewTransition = (PreviewTransition) object;
                if (!TextUtils.equals(previewTransition.shotId, preShotId)) {
                    preShotId = previewTransition.shotId;
                    currentShotOffset = 0;
                }
                // Transitions include their end time.
                if (currentTime >= accumulateDurationTmp && currentTime <= accumulateDurationTmp + previewTransition.componentModel.getSticker().duration) {
                    currentShotStartTime = accumulateDurationTmp;
                    currentShotOffset += currentTime - currentShotStartTime;
                    break;
                } else {
                    currentShotOffset += previewTransition.componentModel.getSticker().duration;
                    accumulateDurationTmp += previewTransition.componentModel.getSticker().duration;
                }

            } else if (object instanceof PreviewTransAction) {

            }

        }
        // currentShotId keeps its old value when no entry carried a non-empty id.
        if (!TextUtils.isEmpty(preShotId)) {
            currentShotId = preShotId;
        }
    }


    public long getCurrentShotOffset() {
        return currentShotOffset;
    }

    public String getCurrentShotId() {
        return currentShotId;
    }

    /**
     * Returns the stored list itself.
     */
    public List<Object> getRvData() {
        return rvData;
    }
}
