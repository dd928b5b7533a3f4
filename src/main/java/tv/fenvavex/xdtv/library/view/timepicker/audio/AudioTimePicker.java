/*
 * Implements a horizontal audio timeline. A RecyclerView shows the clip and transition items, and
 * overlay ChooseItem selections and AudioWaveLayout waves are positioned over it in screen pixels,
 * with times in microseconds. Every RecyclerView scroll reaches onScrollOffset, which shifts the
 * overlays by the same delta, reads the time under the indicator through positionToTime, seeks the
 * player when it is not playing, and picks the chosen item under the indicator. Handle drags
 * arrive through onDrag, which clamps the delta, and onMove, which writes the new times and may
 * start edgeScrollHandler's 3 ms loop; that loop resizes the chosen item and scrolls until a clamp
 * returns zero or stopEdgeScroll runs. While playing, player position callbacks scroll the list.
 * Lock mode widens the adapter's edge entries so the chosen item can sit centred while the
 * indicator moves instead of the list.
 */
package tv.fenvavex.xdtv.library.view.timepicker.audio;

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
import tv.fenvavex.xdtv.presentation.module.edit.ClipEditListener;
import tv.fenvavex.xdtv.presentation.module.edit.model.ClipWrapper;
import tv.fenvavex.xdtv.presentation.module.preview.model.PreviewClip;
import tv.fenvavex.xdtv.presentation.module.preview.model.PreviewTransition;

public class AudioTimePicker extends FrameLayout
        implements View.OnClickListener,
        PlayerEvents.PlayerListener,
        CustomPlayerView.PlayerBindListener, CustomPlayerView.PlayerTimeListener,
        TimePickerHandleButton.OnActiveChangeListener, ChooseItem.ChooseListener {
    private static final long SEEK_DELAY = TimeUtils.secondsToMicros(0.1f);
    /**
     * Left x that centres a view of width R.dimen.q8 on the screen; resetIndicatorPosition parks
     * the indicator here. For a 1080 px screen and a 4 px width it is 540 - 2 = 538.
     */
    protected static final int centerLeft = (int) (DeviceInfo.getScreenWidth() / 2 - ResourceUtils.getDimensionPixelSize(R.dimen.q8) / 2f);
    /**
     * Distance from either screen edge inside which a dragged handle starts edge scrolling; onMove
     * uses 1.25 times this value for the left handle.
     */
    private static final int edgeThreshold = ResourceUtils.getDimensionPixelSize(R.dimen.q9);
    /**
     * Per-tick scroll steps chosen by pickEdgeStep: the first for handle distances under 30% of
     * the threshold, the second under 70%, and the third for the rest.
     */
    private static final int edgeStepSmall = ResourceUtils.getDimensionPixelSize(R.dimen.ts);
    private static final int edgeStepMedium = ResourceUtils.getDimensionPixelSize(R.dimen.td);
    private static final int edgeStepLarge = ResourceUtils.getDimensionPixelSize(R.dimen.sx);
    protected BeyondRelativeLayout beyondLayout;
    protected RecyclerView recyclerView;
    protected ImageView playIcon;
    protected View playButton;
    protected TimePickerIndicator indicator;
    protected TextView leftTimeText;
    protected TextView secondsText;
    protected TextView rightTimeText;
    protected TextView timeText;

    /**
     * Selection overlays; they are shifted on every scroll, searched for neighbours while
     * dragging, and may hold null entries, which several loops skip.
     */
    protected List<ChooseItem> chooseItems = new ArrayList<>();
    /**
     * Wave overlays, paired with chooseItems through AudioClip.id; updateSelectedItem shows only
     * the wave whose id matches the chosen item.
     */
    protected List<AudioWaveLayout> waveItems = new ArrayList<>();

    /**
     * Adapter data. Only PreviewClip and PreviewTransition entries add time. Adapter position p
     * maps to clipItems[p - 1], because the position arithmetic below treats adapter positions 0
     * and itemCount - 1 as edge entries rather than clips.
     */
    protected List<Object> clipItems = new ArrayList<>();
    /**
     * Sum of the play durations of all clips and transitions, recomputed by setItems; used as the
     * upper clamp for chosen durations.
     */
    protected long totalDuration = 0;
    /**
     * When true the chosen item stays fixed on screen: onScrollOffset skips it, and
     * setIndicatorTime and scrollToTime move the indicator instead of the list.
     */
    protected boolean lockMode = false;
    protected boolean lockable = true;
    /**
     * Recomputed on each measure as screen width minus two play-button widths; canLockChosen
     * refuses items wider than this.
     */
    protected int maxLockWidth = 0;
    protected ClipEditListener.ClipEditCallback timeChangeListener;
    /**
     * showIndicatorTime gates updates to secondsText; showCurrentTime, when set true, makes the
     * choose layer visible.
     */
    protected boolean showIndicatorTime, showCurrentTime;
    /**
     * Item that owns the handle touch routing, the edge-scroll loop and the playback range; set by
     * updateSelectedItem, onRelease or setChosenTime.
     */
    protected ChooseItem chosenItem;
    protected TimelineAdapter adapter;
    protected VideoPlayer player;
    /**
     * Mirrors player state reported through onPlayerStateChanged; play() and pause() do not set it
     * directly.
     */
    protected boolean playing;
    protected io.reactivex.disposables.Disposable disposable;
    protected boolean paused;
    /**
     * When true, play() restarts from the chosen item's start, and onPlayPosition loops playback
     * inside the chosen range.
     */
    protected boolean justPlayChosen;
    protected View chooseLayer;
    /**
     * True while the edge-scroll loop should run; the handler checks it on every message, so
     * clearing it ends the loop even if a tick is already queued.
     */
    protected Boolean edgeScrolling = false;
    /**
     * Pixels scrolled per edge-scroll tick; compared in startEdgeScroll to decide whether the loop
     * must restart.
     */
    protected int edgeScrollDistance;
    /**
     * When false and not in lock mode, updateSelectedItem clears the current chosen item before
     * searching for one.
     */
    protected boolean chooseTouchable = true;
    /**
     * Handle that received the last ACTION_DOWN: 0 none, 1 left, 2 right; later MOVE events go to
     * that handle until an UP or CANCEL resets it.
     */
    private int touchSide = 0;
    /**
     * When false, onInterceptTouchEvent claims every event, so the RecyclerView and the overlays
     * receive none.
     */
    private boolean scrollEnabled = true;
    // what=1 开始边缘滚动，what=2 每3ms滚动一步
    protected Handler edgeScrollHandler = new Handler() {
        // Cached from message 1 so that every following message 2 reuses the same handle and
        // direction.
        private boolean leftHandle;
        private boolean reverse;

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Ticks already dispatched after stopEdgeScroll, or after the chosen item was cleared,
            // end the loop here.
            if (!AudioTimePicker.this.edgeScrolling || AudioTimePicker.this.chosenItem == null) {
                return;
            }

            if (msg.what == 1) {
                leftHandle = msg.arg1 == 1;
                reverse = msg.arg2 == 1;
                sendEmptyMessageDelayed(2, 3);
                return;
            }
            if (msg.what != 2) {
                return;
            }
            // A handle near the left edge scrolls toward earlier content with a negative step;
            // with edgeScrollDistance 6 that is scrollBy(-6).
            int scrollBy = reverse ? -edgeScrollDistance : edgeScrollDistance;
            // A zero result means a neighbour, a timeline end or the minimum width leaves no room,
            // so the loop stops itself.
            float dx = clampResizeDelta(scrollBy, AudioTimePicker.this.chosenItem, leftHandle, reverse);
            if (dx == 0) {
                stopEdgeScroll(true);
                return;
            }
            // The sign is flipped for the left handle before onDrag, so a left-handle tick with dx
            // = -6 passes +6 to onDrag.
            float moveDelta = leftHandle ? -dx : dx;
            float targetX = onDrag(AudioTimePicker.this.chosenItem, moveDelta, leftHandle);
            // A locked item stays on screen, so near the timeline ends the loop pins it to the
            // first or last item instead of trusting the scroll distance.
            if (AudioTimePicker.this.chosenItem.isLocked()) {
                if (reverse && !leftHandle) {
                    // Adapter position 1 is the first real item; once it is fully visible, the
                    // chosen item's x snaps to that item's x.
                    int firstPosition = ((LinearLayoutManager) recyclerView.getLayoutManager()).findFirstCompletelyVisibleItemPosition();
                    View firstView = recyclerView.getLayoutManager().findViewByPosition(firstPosition);

                    if (firstView != null && firstPosition == 1) {
                        AudioTimePicker.this.chosenItem.setX(firstView.getX());
                        syncChosenTime(AudioTimePicker.this.chosenItem, leftHandle, true);
                        sendEmptyMessageDelayed(2, 3);
                        return;
                    }
                    // Pixel distance from time 0 to the item start; when the drag would overrun
                    // it, the list scrolls by exactly that distance instead of dx.
                    float targetDis = timeToDistance(getItemStartTime(AudioTimePicker.this.chosenItem));
                    if (targetX > targetDis) {
                        syncChosenTime(AudioTimePicker.this.chosenItem, leftHandle, true);
                        recyclerView.scrollBy((int) (targetDis), 0);
                        sendEmptyMessageDelayed(2, 3);
                        return;
                    }

                }
                // Mirror case at the end: position itemCount - 2 is the last real item, and once
                // it is fully visible the chosen item's right edge snaps to that item's right
                // edge.
                if (!reverse && leftHandle) {
                    int lastPosition = ((LinearLayoutManager) recyclerView.getLayoutManager()).findLastCompletelyVisibleItemPosition();
                    View lastView = recyclerView.getLayoutManager().findViewByPosition(lastPosition);

                    if (lastView != null && lastPosition == adapter.getItemCount() - 2) {
                        AudioTimePicker.this.chosenItem.setRight((int) (lastView.getX() + lastView.getMeasuredWidth()));
                        syncChosenTime(AudioTimePicker.this.chosenItem, leftHandle, true);
                        sendEmptyMessageDelayed(2, 3);
                        return;
                    }
                    // Pixels left between the item end and totalDuration; the scroll is limited to
                    // this when the drag exceeds it.
                    long currEnd = getItemEndTime(AudioTimePicker.this.chosenItem);
                    float target = timeToDistance(totalDuration - currEnd);
                    if (Math.abs(targetX) > target) {
                        syncChosenTime(AudioTimePicker.this.chosenItem, leftHandle, true);
                        recyclerView.scrollBy((int) (-target), 0);
                        sendEmptyMessageDelayed(2, 3);
                        return;
                    }
                }
            } else {
                // Unlocked items grow by targetX. For the right handle the x also moves left by
                // the same amount, so the right edge stays put on screen; onScrollOffset leaves
                // the chosen item alone while edgeScrolling is set.
                AudioTimePicker.this.chosenItem.extendWidth(targetX);
                if (!leftHandle) {
                    AudioTimePicker.this.chosenItem.setX(AudioTimePicker.this.chosenItem.getX() - targetX);
                }
            }
            // Times are written back and the player seeked before the scroll, then the next tick
            // is queued 3 ms later.
            syncChosenTime(AudioTimePicker.this.chosenItem, leftHandle, true);
            recyclerView.scrollBy((int) dx, 0);
            sendEmptyMessageDelayed(2, 3);
        }
    };

    public AudioTimePicker(Context context) {
        this(context, null);
    }

    public AudioTimePicker(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AudioTimePicker(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    @Override
    public void onWindowFocusChanged(boolean hasWindowFocus) {
        super.onWindowFocusChanged(hasWindowFocus);
        if (!hasWindowFocus) {
            stopEdgeScroll(true);
        }
    }

    /**
     * Skipped in the layout editor, so every view field stays null there. The item animator is
     * removed so that data changes do not animate item positions, which the position-to-time
     * arithmetic reads directly.
     */
    private void init() {
        if (isInEditMode()) {
            return;
        }

        LayoutInflater inflater = LayoutInflater.from(getContext());

        View picker = inflater.inflate(R.layout.hr, this, true);
        beyondLayout = (BeyondRelativeLayout) picker.findViewById(R.id.rm);
        chooseLayer = picker.findViewById(R.id.rw);
        recyclerView = (RecyclerView) picker.findViewById(R.id.rn);
        recyclerView.setItemAnimator(null);
        playIcon = (ImageView) picker.findViewById(R.id.ru);
        playButton = picker.findViewById(R.id.rv);
        indicator = (TimePickerIndicator) picker.findViewById(R.id.rs);
        leftTimeText = (TextView) picker.findViewById(R.id.rj);
        secondsText = (TextView) picker.findViewById(R.id.rt);
        rightTimeText = (TextView) picker.findViewById(R.id.rx);
        timeText = (TextView) picker.findViewById(R.id.ro);


        recyclerView.setLayoutManager(new LinearLayoutManager(getContext(),
                LinearLayoutManager.HORIZONTAL, false));
        adapter = new TimelineAdapter(null);
        recyclerView.setAdapter(adapter);
        // Every scroll, whether from a finger, scrollBy or smoothScrollBy, reaches onScrollOffset
        // through this listener.
        recyclerView.addOnScrollListener(new ScrollListener());
        playButton.setOnClickListener(this);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Read after super.onMeasure so that the play button already has its measured width.
        maxLockWidth = DeviceInfo.getScreenWidth() - playButton.getMeasuredWidth() * 2;
    }

    public void setChooseLayerVisible(boolean visible) {
        chooseLayer.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    /**
     * Keeps the caller's list and hands it to the adapter, then re-sums totalDuration. Items
     * starting at or beyond the new total are left as they are; the others have their duration
     * capped and are re-placed. Example: total 10 s, item start 2 s and duration 12 s gives a
     * duration of 10 s, so start plus duration can still pass the total.
     */
    public void setItems(List<Object> items) {
        this.clipItems = items;

        adapter.setData(this, clipItems);
        adapter.notifyDataSetChanged();

        totalDuration = 0;
        for (Object o : items) {
            if (o instanceof PreviewClip) {
                totalDuration += ((PreviewClip) o).clipWrapper.getPlayDuration();
            } else if (o instanceof PreviewTransition) {
                totalDuration += ((PreviewTransition) o).duration;
            }
        }

        // 总时间变小，防止越界
        for (ChooseItem item : chooseItems) {
            if (item == null || item.getData() == null) {
                continue;
            }
            if (item.getData().start < totalDuration) {
                if (item.getData().duration > totalDuration) {
                    item.getData().duration = totalDuration;
                }

                item.showAt(timeToPosition(item.getData().start));
            }
        }
    }

    /**
     * Same duration cap as setItems, but the item is always repositioned, whatever its start.
     */
    public void clampItemDuration(ChooseItem item) {
        if (item.getData().duration > totalDuration) {
            item.getData().duration = totalDuration;
        }
        item.showAt(timeToPosition(item.getData().start));
    }

    /**
     * Places the wave at its clip start; updateWidth is passed through to show.
     */
    public void updateWavePosition(AudioWaveLayout item, boolean updateWidth) {
        if (item.getData().duration > totalDuration) {
            item.getData().duration = totalDuration;
        }
        item.show(timeToPosition(item.getData().start), updateWidth);
    }

    /**
     * Places the wave by its clip's insertTime rather than its start.
     */
    public void updateWaveInsertTime(AudioWaveLayout item) {
        if (item.getData().duration > totalDuration) {
            item.getData().duration = totalDuration;
        }
        item.refresh(timeToPosition(item.getData().insertTime));
    }

    /**
     * Registers this view for player events; a null player is stored without registering anything.
     */
    public void setPlayer(VideoPlayer player) {
        this.player = player;
        if (null != this.player) {
            this.player.addListener(this);
        }
    }

    public VideoPlayer getPlayer() {
        return this.player;
    }

    public void setShouldShowIndicatorTime(boolean willShow) {
        this.showIndicatorTime = willShow;
    }

    /**
     * Enabling makes the choose layer visible; disabling leaves its visibility unchanged.
     */
    public void setShouldShowCurrentTime(boolean willShow) {
        this.showCurrentTime = willShow;
        if (this.showCurrentTime) {
            setChooseLayerVisible(true);
        }
    }

    public void setJustPlayChosen(boolean justPlayChosen) {
        this.justPlayChosen = justPlayChosen;
    }

    /**
     * Inserting at the indicator's index puts the child below the indicator in drawing order; if
     * beyondLayout has no TimePickerIndicator child, the view is not added.
     */
    protected void addViewBeforeIndicator(View child) {
        int cc = beyondLayout.getChildCount();
        for (int i = 0; i < cc; i++) {
            if (beyondLayout.getChildAt(i) instanceof TimePickerIndicator) {
                beyondLayout.addView(child, i);
                break;
            }
        }
    }

    @Override
    public void setVisibility(int visibility) {
        super.setVisibility(visibility);

        // Becoming visible forces the indicator to lay out and draw again.
        if (visibility == VISIBLE) {
            indicator.requestLayout();
            indicator.invalidate();
        }
    }

    public void setSpeed(float speed) {
    }

    public void setOnChosenTimeChangedListener(ClipEditListener.ClipEditCallback clipEditCallback) {
        timeChangeListener = clipEditCallback;
    }

    public List<ClipWrapper> getChosenClipWrappers() {
        return null;
    }

    /**
     * Start time derived from the chosen item's on-screen left edge through positionToTime; 0 when
     * nothing is chosen.
     */
    public long getChosenStart() {
        return getItemStartTime(this.chosenItem);
    }

    /**
     * End is the screen-derived start plus the item's own chosen time.
     */
    public long getChosenEnd() {
        return getItemEndTime(this.chosenItem);
    }

    /**
     * Falls back to the only item when exactly one exists and none is chosen; returns 0 otherwise.
     */
    public long getChosenDuration() {
        if (this.chosenItem != null) {
            return getItemDuration(this.chosenItem);
        }

        if (this.chooseItems != null && this.chooseItems.size() == 1) {
            return getItemDuration(this.chooseItems.get(0));
        }

        return 0;
    }

    /**
     * Wires this view as both the choose listener and the handle listener and centres the item
     * vertically. The item is not added to any parent here.
     */
    protected ChooseItem createChooseItem(AudioClip clip) {
        ChooseItem chooseItem = new ChooseItem(getContext());
        chooseItem.setChooseListener(this);
        chooseItem.setHandleButtonActiveListener(this);

        BeyondRelativeLayout.LayoutParams lp = new BeyondRelativeLayout.LayoutParams(
                LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        lp.addRule(RelativeLayout.CENTER_VERTICAL);
        BeyondRelativeLayout.configureBeyondChild(chooseItem);
        chooseItem.setLayoutParams(lp);
        chooseItem.bindData(this, clip);

        return chooseItem;
    }

    /**
     * Builds a wave overlay with the same vertical centring and layout setup as createChooseItem;
     * it is not added to any parent here.
     */
    protected AudioWaveLayout createWaveItem(AudioClip clip) {
        AudioWaveLayout waveLayout = new AudioWaveLayout(getContext());
        BeyondRelativeLayout.LayoutParams lp = new BeyondRelativeLayout.LayoutParams(
                LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        lp.addRule(RelativeLayout.CENTER_VERTICAL);
        BeyondRelativeLayout.configureBeyondChild(waveLayout);
        waveLayout.setLayoutParams(lp);
        waveLayout.bind(this, clip);

        return waveLayout;
    }

    /**
     * Sets the chosen duration, clamped to [HALF_STEP, totalDuration], and moves the start
     * earlier, never below 0, when the range would pass the end. Example: total 10 s, start 7 s,
     * time 5 s gives remain 3 s, so start becomes 5 s. With no chosen item and exactly one item,
     * that item is chosen first. The layout update is posted so it runs after show's layout
     * change.
     */
    public void setChosenTime(long time) {
        if (this.chosenItem == null) {
            if (this.chooseItems != null && this.chooseItems.size() == 1) {
                this.chosenItem = this.chooseItems.get(0);
            }
        }

        if (this.chosenItem != null) {
            long originStart = getChosenStart();
            long remainDuration = totalDuration - originStart;
            AudioClip audioClip = this.chosenItem.getData();
            if (time < TimePickerConstants.HALF_STEP) {
                time = TimePickerConstants.HALF_STEP;
            }

            if (time > totalDuration) {
                time = totalDuration;
            }

            if (remainDuration < time) {
                audioClip.start = Math.max(originStart - (time - remainDuration), 0);
            } else {
                audioClip.start = originStart;
            }

            audioClip.duration = time;
            this.chosenItem.show(timeToPosition(audioClip.start), true);

            post(new Runnable() {
                @Override
                public void run() {
                    updateChosenLayout(true);
                }
            });
        }
    }

    /**
     * Before the list is measured, the scroll is posted and uses the absolute distance from time
     * 0. Afterwards, lock mode moves the indicator and reports onSeek; otherwise the list scrolls
     * by the gap between the target x and the indicator, for example toX 800 and indicator 538
     * gives scrollBy(262).
     */
    public void setIndicatorTime(long toTime) {
        if (this.recyclerView.getMeasuredWidth() <= 0) {
            final float toX = timeToDistance(toTime);
            post(new Runnable() {
                @Override
                public void run() {
                    recyclerView.scrollBy((int) toX, 0);
                }
            });
        } else {
            float toX = timeToPosition(toTime);
            float dx = toX - indicator.getAbsLeft();
            if (lockMode) {
                indicator.setAbsLeft(timeToPosition(toTime));
                long currentTime = getCurrentTime();
                if (this.timeChangeListener != null) {
                    this.timeChangeListener.onSeek(currentTime);
                }
            } else {
                recyclerView.scrollBy((int) dx, 0);
            }
        }
    }

    /**
     * Same as setIndicatorTime but animated. Targets at or below 50000 jump with scrollBy instead
     * of smoothScrollBy.
     */
    public void scrollToTime(long toTime) {
        if (this.recyclerView.getMeasuredWidth() <= 0) {
            final float toX = timeToDistance(toTime);
            post(new Runnable() {
                @Override
                public void run() {
                    recyclerView.smoothScrollBy((int) toX, 0);
                }
            });
        } else {
            float toX = timeToPosition(toTime);
            float dx = toX - indicator.getAbsLeft();
            if (lockMode) {
                indicator.setAbsLeft(timeToPosition(toTime));
                long currentTime = getCurrentTime();
                if (this.timeChangeListener != null) {
                    this.timeChangeListener.onSeek(currentTime);
                }
            } else {
                if (toTime <= 50000) {
                    recyclerView.scrollBy((int) dx, 0);
                } else {
                    recyclerView.smoothScrollBy((int) dx, 0);
                }
            }
        }
    }

    /**
     * Anchors on the first visible adapter view, stepping past edge entries, and sums the
     * durations of the clips before it. Result = anchor x + distance(time - preceding time).
     * Example: anchor at position 3 with x 100, clips 0 and 1 totalling 4 s, time 5 s gives 100 +
     * timeToDistance(1 s). With no anchor view, screen centre stands for time 0.
     */
    public float timeToPosition(long timePos) {
        int firstPosition = ((LinearLayoutManager) recyclerView.getLayoutManager()).findFirstVisibleItemPosition();
        long itemsDuration = 0;
        View firstCompletelyVisibleItem = recyclerView.getLayoutManager().findViewByPosition(firstPosition);

        // Position -1, the leading edge entry or the trailing one gives no usable anchor, so the
        // next position is tried instead.
        if (firstPosition == -1 || firstPosition == 0 || firstPosition == recyclerView.getAdapter().getItemCount() - 1) {
            firstCompletelyVisibleItem = recyclerView.getLayoutManager().findViewByPosition(++firstPosition);
        }

        float beforeScreenPos = 0;
        if (firstCompletelyVisibleItem == null) {
            beforeScreenPos = DeviceInfo.getScreenWidth() / 2;
        } else {
            beforeScreenPos = firstCompletelyVisibleItem.getX();

            // Adapter positions 1 to firstPosition - 1 map to clipItems[0] to
            // clipItems[firstPosition - 2].
            for (int i = 0; i < firstPosition - 1; i++) {
                Object item = clipItems.get(i);
                if (item instanceof PreviewClip) {
                    itemsDuration += ((PreviewClip) item).clipWrapper.getPlayDuration();
                } else if (item instanceof PreviewTransition) {
                    itemsDuration += ((PreviewTransition) item).duration;
                }
            }

        }

        long absTime = timePos - itemsDuration;
        float pos = beforeScreenPos + timeToDistance(absTime);
        return pos;
    }

    /**
     * Time represented by DEFAULT_HANDLE_WIDTH pixels; every pixel-time conversion in this class
     * scales by this ratio, so an override changes the zoom.
     */
    protected long getTimePerItem() {
        return TimePickerConstants.STEP_1;
    }

    /**
     * Start time read from the item's screen position, so it depends on the current scroll state;
     * 0 for null.
     */
    public long getItemStartTime(ChooseItem op) {
        if (op == null) {
            return 0;
        }
        float contentLeftPos = op.getContentLeftPos();

        long timePos = positionToTime(contentLeftPos);
        return timePos;
    }

    /**
     * Inverse of timeToPosition, but anchored on the first completely visible position advanced by
     * one. Result = preceding time - (anchor x - screenPos) * getTimePerItem() /
     * DEFAULT_HANDLE_WIDTH. A point one handle width right of an anchor with 4 s before it maps to
     * 4 s + getTimePerItem(). Points left of the earliest anchor give negative times.
     */
    public long positionToTime(float screenPos) {

        int firstPosition = ((LinearLayoutManager) recyclerView.getLayoutManager()).findFirstCompletelyVisibleItemPosition();
        if (firstPosition < clipItems.size() - 1) {
            firstPosition++;
        }

        float itemsDuration = 0;
        View firstCompletelyVisibleItem = recyclerView.getLayoutManager().findViewByPosition(firstPosition);

        if (firstPosition == -1 || firstPosition == 0 || firstPosition == recyclerView.getAdapter().getItemCount() - 1) {
            firstCompletelyVisibleItem = recyclerView.getLayoutManager().findViewByPosition(++firstPosition);
        }

        float beforeScreenPos = 0;
        if (null == firstCompletelyVisibleItem) {
            beforeScreenPos = DeviceInfo.getScreenWidth() / 2;
        } else {
            beforeScreenPos = firstCompletelyVisibleItem.getX();

            for (int i = 0; i < firstPosition - 1; i++) {
                Object item = clipItems.get(i);
                if (item instanceof PreviewClip) {
                    itemsDuration += ((PreviewClip) item).clipWrapper.getPlayDuration();
                } else if (item instanceof PreviewTransition) {
                    itemsDuration += ((PreviewTransition) item).duration;
                }
            }

        }

        // The product is computed in double before truncating to long, which keeps large
        // pixel-time products precise.
        long absTime = (long) ((double) itemsDuration - (beforeScreenPos - screenPos) * getTimePerItem() / TimePickerConstants.DEFAULT_HANDLE_WIDTH);
        return absTime;
    }

    public long getItemEndTime(ChooseItem op) {
        long dur = getItemDuration(op);
        long startTime = getItemStartTime(op);
        return startTime + dur;
    }

    /**
     * Duration comes from the item's own chosen time, not from its on-screen width.
     */
    public long getItemDuration(ChooseItem item) {
        return item.getChosenTime();
    }

    /**
     * Linear: a time equal to getTimePerItem() maps to DEFAULT_HANDLE_WIDTH pixels, and half of it
     * to half the width.
     */
    public float timeToDistance(long timePos) {
        long timePerItem = getTimePerItem();
        return ((float) TimePickerConstants.DEFAULT_HANDLE_WIDTH * timePos) / timePerItem;
    }

    /**
     * Inverse of timeToDistance; the cast truncates toward zero.
     */
    public long distanceToTime(float pos) {
        return (long) (getTimePerItem() * pos / TimePickerConstants.DEFAULT_HANDLE_WIDTH);
    }

    /**
     * Scrolls the list so that content at screenPos lands at the indicator's left; the seek itself
     * happens in onScrollOffset, triggered by the scroll.
     */
    public void resetSeekToChosenStart(float screenPos) {
        int indicatorPos = indicator.getAbsLeft();
        float beforeX = indicatorPos;
        float afterX = screenPos;

        recyclerView.scrollBy((int) (afterX - beforeX), 0);
        DebugLog.debugTagged("TimePicker", "resetSeekToChosenStart seekTo: " + afterX);
    }

    /**
     * The target is the chosen left edge plus half the indicator width. If the indicator is not at
     * the chosen left edge, the list scrolls there first; the player is then seeked, so player
     * must be set whenever chosenItem is non-null.
     */
    public void seekToChosen(ChooseItem chosenItem) {
        long indicatorTime;
        if (chosenItem != null) {
            if (indicator.getIndicatorPos() != chosenItem.getContentLeftPos()) {
                float screenPos = chosenItem.getContentLeftPos() + 1f * indicator.getMeasuredWidth() / 2;
                indicatorTime = positionToTime(screenPos);
                DebugLog.debugTagged("AudioTimePicker", "screenPos: " + screenPos + "; timePos: " + indicatorTime);
                resetSeekToChosenStart(screenPos);
            } else {
                indicatorTime = positionToTime(indicator.getIndicatorPos());
            }

            player.seekTo(indicatorTime);
        }
    }

    public void play() {
        playChosen(justPlayChosen);
    }

    /**
     * Restarts from the chosen start when the indicator lies before it or within half an indicator
     * width of its end; otherwise resumes from the indicator. Lock mode skips the scroll because
     * the indicator moves there. The icon switches to playing at once, while `playing` waits for
     * the PLAYING state callback.
     */
    public void playChosen(boolean justPlayChosen) {
        long indicatorTime;

        if (null != player) {
            if (justPlayChosen && chosenItem != null) {
                if (indicator.getIndicatorPos() < chosenItem.getContentLeftPos() ||
                        indicator.getAbsRight() >= chosenItem.getContentRightPos() - 1f * indicator.getMeasuredWidth() / 2) {
                    float screenPos = chosenItem.getContentLeftPos() + 1f * indicator.getMeasuredWidth() / 2;
                    indicatorTime = positionToTime(screenPos);
                    DebugLog.debugTagged("TimePicker", "screenPos: " + screenPos + "; timePos: " + indicatorTime);
                    if (!lockMode) {
                        resetSeekToChosenStart(screenPos);
                    }
                } else {
                    indicatorTime = positionToTime(indicator.getIndicatorPos());
                }

                DebugLog.debugTagged("TimePicker", "player seekTo: " + indicatorTime + "; choose left time: " + positionToTime(chosenItem.getContentLeftPos()));
                player.seekTo(indicatorTime);
            }
            updatePlayIcon(true, false);

            player.play();
        }
    }

    /**
     * Sets the paused flag, disposes any pending subscription, pauses the player and switches the
     * icon back.
     */
    public void pause() {
        paused = true;
        if (disposable != null) {
            disposable.dispose();
        }
        if (null != player) {
            player.pause();
        }
        updatePlayIcon(false, false);
    }

    public boolean isPlaying() {
        return playing;
    }

    protected void updatePlayIcon(boolean isPlaying, boolean isEnd) {
        // The drawable depends only on isPlaying.
        int res = isPlaying ? R.drawable.kk : R.drawable.js;
        playIcon.setImageResource(res);
    }

    protected void setItemSelected(ChooseItem item, boolean selected) {
        item.setActive(selected);
        // With several overlapping overlays the selected one is raised, then the indicator and
        // play button are raised again so they stay on top of it.
        if (selected && !CollectionUtils.isEmpty(chooseItems) && chooseItems.size() > 1) {
            // 选中过程中，设置chosenItem都在前面
            item.bringToFront();
            indicator.bringToFront();
            playButton.bringToFront();
        }
    }

    /**
     * While playing, the player drives the position, so only the listener hears about the time.
     */
    private void seekPlayerTo(long timeInUs) {
        if (!playing) {
            if (player != null) {
                player.seekTo(timeInUs);
            }
        }

        if (this.timeChangeListener != null) {
            this.timeChangeListener.onSeek(timeInUs);
        }
    }

    /**
     * Moving overlays by -dx keeps them fixed to the scrolled content. During edge scrolling or
     * lock mode the chosen item keeps its screen place, because the handler or the lock logic
     * positions it. Then the indicator time refreshes the label, the seek and the selection.
     */
    protected void onScrollOffset(int dx) {

        if (!CollectionUtils.isEmpty(chooseItems)) {
            for (ChooseItem item : chooseItems) {
                if (edgeScrolling || lockMode) {
                    if (item != chosenItem) {
                        item.setX(item.getX() - dx);
                    }
                } else {
                    item.setX(item.getX() - dx);
                }
            }
        }

        if (!CollectionUtils.isEmpty(waveItems)) {
            for (AudioWaveLayout item : waveItems) {
                item.setX(item.getX() - dx);
            }
        }
        leftTimeText.setX(leftTimeText.getX() - dx);

        long indicatorTime = getCurrentTime();
        updateTimeText(indicatorTime);
        seekPlayerTo(indicatorTime);
        updateSelectedItem();
    }

    /**
     * If an item overlapping the indicator span is already chosen, the scan stops there; otherwise
     * each overlapping item in list order replaces the previous choice, so the last one wins. When
     * nothing overlaps, the current choice stays, unless it was cleared above.
     */
    protected void updateSelectedItem() {
        if (CollectionUtils.isEmpty(chooseItems)) {
            return;
        }
        if (!isChooseTouchable() && !lockMode) {
            if (chosenItem != null) {
                setItemSelected(chosenItem, false);
                chosenItem = null;
                for (AudioWaveLayout item : waveItems) {
                    item.setVisibility(GONE);
                }
            }
        }
        for (ChooseItem item : chooseItems) {
            if (item != null && item.getContentLeftPos() <= indicator.getAbsRight() && item.getContentRightPos() >= indicator.getAbsLeft()) {
                if (item == chosenItem) {
                    return;
                }
                if (chosenItem != null) {
                    setItemSelected(chosenItem, false);
                }
                chosenItem = item;
                setItemSelected(chosenItem, true);
                if (null != chosenItem && null != chosenItem.getData()) {
                    for (AudioWaveLayout subItem : waveItems) {
                        if (TextUtils.equals(subItem.getData().id, chosenItem.getData().id)) {
                            subItem.setVisibility(VISIBLE);
                        } else {
                            subItem.setVisibility(GONE);
                        }
                    }
                }
            }
        }
    }

    protected boolean isChooseTouchable() {
        return this.chooseTouchable;
    }

    public long getCurrentTime() {
        // positionToTime can go negative left of the first clip, so the result is clamped at 0.
        long indicatorTime = positionToTime(indicator.getIndicatorPos());
        indicatorTime = indicatorTime >= 0 ? indicatorTime : 0;
        return indicatorTime;
    }

    private void updateTimeText(long time) {
        if (showIndicatorTime) {
            // Microseconds to seconds with one decimal, for example 2500000 becomes 2.5".
            secondsText.setText(StringUtils.format("%.1f\"", (time * 1f / 1000000)));
        }
    }

    /**
     * Moves the indicator back to centerLeft and scrolls by the same offset, so the time under it
     * is unchanged: from 700 to 538 scrolls by 162. Does nothing before the view is measured.
     */
    public void resetIndicatorPosition() {
        if (getMeasuredWidth() > 0) {
            int left = indicator.getAbsLeft();
            int xPos = centerLeft;
            indicator.setAbsLeft(xPos);
            recyclerView.scrollBy(left - xPos, 0);
        }
    }

    /**
     * Centres the chosen content on screen and puts the indicator on its left edge when animate is
     * true, or on its right edge otherwise. It then scrolls the list so the content follows. The
     * scroll starts from the size of the item's move, its sign is set by the move direction, and
     * xAdd, the edge-entry width change from computeLockOffset, is added or subtracted depending
     * on which edge entries are on screen.
     */
    private void alignChosenToCenter(final int xAdd, final boolean animate) {
        if (chosenItem != null) {

            float beforeChooseLeft = chosenItem.getContentLeftPos();
            float toX = DeviceInfo.getScreenWidth() / 2 - (chosenItem.getContentChooseWith() / 2);

            chosenItem.setContentLeftPos(toX);

            float afterChooseLeft = chosenItem.getContentLeftPos();
            if (animate) {
                indicator.setAbsLeft(afterChooseLeft);
            } else {
                indicator.setAbsRight(chosenItem.getContentRightPos());
            }
            DebugLog.debugTagged("TimePicker", "beforeChooseLeft: " + beforeChooseLeft + "; toX: " + toX + "; afterChooseLeft: " + afterChooseLeft);

            float dx = Math.abs(afterChooseLeft - beforeChooseLeft);

            // dxPos is true when centring moved the item left.
            boolean dxPos = false;
            if (afterChooseLeft < beforeChooseLeft) {
                dxPos = true;
            }

            boolean firstSpaceVisible = getFirstSpaceVisibility();
            boolean lastSpaceVisible = getLastSpaceVisibility();

            if (firstSpaceVisible && lastSpaceVisible) {
                if (xAdd > 0) {
                    if (dxPos) {
                        dx = dx + xAdd;
                    } else {
                        dx = -dx + xAdd;
                    }
                } else {
                    if (dxPos) {
                        dx = dx + xAdd;
                    } else {
                        // The hidden part of the trailing edge entry is its width minus its
                        // visible width, screen width minus its screen x; the scroll also covers
                        // that part.
                        View lastCompletelyVisibleItem = recyclerView.getLayoutManager().findViewByPosition(adapter.getItemCount() - 1);
                        float xInRight = 0;
                        if (lastCompletelyVisibleItem != null) {
                            float right = DeviceInfo.getScreenWidth() - ViewUtils.getScreenX(lastCompletelyVisibleItem);
                            xInRight = adapter.getItemWidth() - right;
                        }
                        dx = -dx - xInRight;
                    }
                }
            } else if (firstSpaceVisible) {
                if (xAdd > 0) {
                    if (dxPos) {
                        dx = dx + xAdd;
                    } else {
                        dx -= xAdd;
                    }
                } else {
                    if (dxPos) {
                        dx = dx + xAdd;
                    } else {
                        dx = -dx + xAdd;
                    }
                }
            } else if (lastSpaceVisible) {
                if (xAdd > 0) {
                    if (dxPos) {
                        // do nothing
                    } else {
                        dx = -dx;
                    }
                } else {
                    if (dxPos) {
                        dx -= xAdd;
                    } else {
                        View lastCompletelyVisibleItem = recyclerView.getLayoutManager().findViewByPosition(adapter.getItemCount() - 1);
                        float xInRight = 0;
                        if (lastCompletelyVisibleItem != null) {
                            float right = DeviceInfo.getScreenWidth() - ViewUtils.getScreenX(lastCompletelyVisibleItem);
                            xInRight = adapter.getItemWidth() - right;
                        }
                        dx = -dx - xInRight;
                    }
                }
            } else {
                if (dxPos) {
                    //do nothing
                } else {
                    dx = -dx;
                }
            }

            // A zero result skips the scroll, so onScrollOffset does not re-seek needlessly.
            if (dx != 0)
                recyclerView.scrollBy((int) dx, 0);
        }
    }

    /**
     * True when the leading edge entry, position 0, is at least partly visible.
     */
    private boolean getFirstSpaceVisibility() {
        LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
        return layoutManager.findFirstVisibleItemPosition() == 0;
    }

    /**
     * True when the trailing edge entry, the last position, is at least partly visible.
     */
    private boolean getLastSpaceVisibility() {
        LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
        return layoutManager.findLastVisibleItemPosition() == layoutManager.getItemCount() - 1;
    }

    @Override
    public void onActiveChanged(TimePickerHandleButton phb, boolean active) {
    }

    @Override
    public void onHandleMove(ChooseItem chooseItem, TimePickerHandleButton handleButton, boolean lastActive, boolean touchable) {
        if (playing) {
            pause();
        }

        if (touchable) {
            this.handleButton = handleButton;

            setItemSelected(chooseItem, true);

        } else {

            stopEdgeScroll(true);

            updateChosenLayout(lastActive);
        }
    }

    /**
     * Last handle that reported a touch.
     */
    protected TimePickerHandleButton handleButton;

    public boolean isLockable() {
        return false;
    }

    /**
     * Not lockable: the indicator is recentred. An item that fits, with locking allowed or already
     * on, is locked and aligned; lock mode with an item that no longer fits unlocks; anything else
     * recentres. Because isLockable returns false in this class, locking is only re-applied while
     * lockMode is already on.
     */
    protected void updateChosenLayout(boolean animate) {
        if (!lockable) {
            resetIndicatorPosition();
            return;
        }
        if ((isLockable() || lockMode) && canLockChosen()) {
            lockAndAlign(animate);
        } else if (lockMode) {
            unlockChosen(animate);
        } else {
            resetIndicatorPosition();
        }
    }

    @Override
    public void onChoose(ChooseItem chooseItem, long timePos, boolean ignoreIndicator) {
    }

    @Override
    public void onMove(ChooseItem chooseItem, boolean isLeft, float touchX) {
        syncChosenTime(chooseItem, isLeft, true);

        if (chosenItem != null) {
            // keyX becomes the handle edge's distance to the nearer screen edge. Example: screen
            // 1080 with the right edge at 1040 gives keyX 40 and isLeftSide false.
            float keyX = isLeft ? chosenItem.getContentLeftPos() : chosenItem.getContentRightPos();
            float midX = DeviceInfo.getScreenWidth() / 2;
            boolean isLeftSide;
            if (keyX > midX) {
                keyX = DeviceInfo.getScreenWidth() - keyX;
                isLeftSide = false;
            } else {
                isLeftSide = true;
            }
            // The left handle starts edge scrolling 25% farther from the edge than the right
            // handle.
            float threshold = isLeft ? edgeThreshold * 1.25f : edgeThreshold;
            if (keyX > threshold) {
                stopEdgeScroll(false);
            } else {
                int step = pickEdgeStep(keyX, threshold);
                startEdgeScroll(step, isLeft, isLeftSide);
            }
        }
    }

    /**
     * Bands: under 30% of the threshold returns edgeStepSmall, under 70% edgeStepMedium, otherwise
     * edgeStepLarge.
     */
    private int pickEdgeStep(float distance, float threshold) {
        if (distance < threshold * 0.3f) {
            return edgeStepSmall;
        } else if (distance < threshold * 0.7f) {
            return edgeStepMedium;
        }
        return edgeStepLarge;
    }

    private void startEdgeScroll(int distance, boolean isLeft, boolean isLeftSide) {
        // Repeated onMove calls in the same band leave the running loop alone; a band change or a
        // stopped loop clears pending ticks and sends a new message 1.
        if (this.edgeScrollDistance != distance || !edgeScrolling) {
            edgeScrollHandler.removeMessages(2);

            edgeScrolling = true;
            this.edgeScrollDistance = distance;
            Message message = Message.obtain(edgeScrollHandler, 1, isLeft ? 1 : 0,
                    isLeftSide ? 1 : 0);
            edgeScrollHandler.sendMessageDelayed(message, 0);
        }
    }

    public void stopEdgeScroll(boolean force) {
        // A forced stop drops every queued message; otherwise messages are only removed if the
        // loop was running. Both clear the flag and the step.
        if (force) {
            edgeScrollHandler.removeCallbacksAndMessages(null);
        } else if (edgeScrolling) {
            edgeScrollHandler.removeMessages(1);
            edgeScrollHandler.removeMessages(2);
        }
        edgeScrolling = false;
        this.edgeScrollDistance = 0;
    }

    @Override
    public void onActiveChange(ChooseItem chooseItem, boolean touch) {
        // When a touch starts on an item, this layout is asked to bring it to the front.
        if (touch) {
            bringChildToFront(chooseItem);
        }
    }

    @Override
    public void onRelease(ChooseItem chooseItem) {
        if (this.chosenItem != chooseItem) {
            if (this.chosenItem != null) {
                setItemSelected(this.chosenItem, false);
            }
            this.chosenItem = chooseItem;
            setItemSelected(this.chosenItem, true);
            syncChosenTime(chooseItem, true, true);
            resetIndicatorPosition();
        }
    }

    @Override
    public void onCommit(AudioClip clip) {
    }

    /**
     * An item whose layout width is WRAP_CONTENT (-2) passes the width test.
     */
    private boolean canLockChosen() {
        return lockable && chosenItem != null && chosenItem.getLayoutParams().width <= maxLockWidth;
    }

    private void lockAndAlign(final boolean animate) {
        // A content width of 0 or less is not measured yet, so locking is posted to run after the
        // next layout pass.
        boolean waitWidth = chosenItem.getContentChooseWith() <= 0;
        if (waitWidth) {
            post(new Runnable() {
                @Override
                public void run() {
                    setLockMode(true, animate);
                }
            });
        } else {
            setLockMode(true, animate);
        }
    }

    private void unlockChosen(final boolean animate) {
        setLockMode(false, animate);
    }

    /**
     * Lock mode is applied to both the item and this view, then the edge entries are resized.
     * Locking centres the item. Unlocking shifts the first non-null overlay by the width change
     * when the leading entry is on screen, because that change moves the content, then recentres
     * the indicator.
     */
    protected void setLockMode(boolean lockMode, boolean animate) {
        if (this.chosenItem != null) {
            this.chosenItem.setLockMode(lockMode);
            this.lockMode = lockMode;
            int xAdd = computeLockOffset(lockMode);
            if (lockMode) {
                alignChosenToCenter(xAdd, animate);
            } else {
                if (recyclerView.getLayoutManager().findViewByPosition(0) != null) {
                    // 只平移第一个非空元素
                    for (ChooseItem item : this.chooseItems) {
                        if (item != null) {
                            item.setX(item.getX() + xAdd);
                            break;
                        }
                    }
                }
                resetIndicatorPosition();
            }
        }
    }

    /**
     * Locking sets the edge-entry width to half the free space beside the item; unlocking sets 0.
     * The change is read back from the adapter. Example: screen 1080, item 400 and old width 540
     * give 340 and a return of -200.
     */
    protected int computeLockOffset(boolean lockMode) {
        int w = lockMode ? (int) ((DeviceInfo.getScreenWidth() - chosenItem.getContentChooseWith()) / 2)
                : 0;
        int oldW = adapter.getItemWidth();
        adapter.setItemWidth(w);
        w = adapter.getItemWidth() - oldW;
        return w;
    }

    protected float getContentRight() {
        // Float.MAX_VALUE stands for a trailing edge entry that is off screen.
        float contentRight = Float.MAX_VALUE;

        View lastCompletelyVisibleItem = recyclerView.getLayoutManager().findViewByPosition
                (recyclerView.getAdapter().getItemCount() - 1);

        if (lastCompletelyVisibleItem != null) {
            contentRight = lastCompletelyVisibleItem.getX();
        } else {
            getCurrentTime();
            indicator.getIndicatorPos();
        }

        return contentRight;
    }

    @Override
    public float onDrag(ChooseItem chooseItem, float dx, boolean isLeftHandle) {
        float targetX;
        if (isLeftHandle) {
            if (dx >= 0) {
                // 向右滑动
                float chosenWith = timeToDistance(chooseItem.getChosenTime());
                // A locked left handle dragged right grows the selection, so the checks below are
                // right-end limits and the maxDuration cap.
                if (chooseItem.isLocked()) {
                    float contentRightPos = chooseItem.getContentRightPos();
                    View lastCompletelyVisibleItem = recyclerView.getLayoutManager().findViewByPosition(
                            recyclerView.getAdapter().getItemCount() - 1);

                    if (lastCompletelyVisibleItem != null) {
                        float xAtRight = lastCompletelyVisibleItem.getX();
                        if (contentRightPos + dx > xAtRight) {
                            targetX = Math.min(dx, xAtRight - contentRightPos);
                        } else {
                            targetX = dx;
                        }
                    } else {
                        long currEnd = getItemEndTime(chooseItem);
                        float xToEnd = timeToDistance(totalDuration - currEnd);
                        if (dx > xToEnd) {
                            targetX = xToEnd;
                        } else {
                            targetX = dx;
                        }
                    }

                    // Nearest item to the right, by left edge.
                    ChooseItem nextItem = null;
                    for (ChooseItem item : chooseItems) {
                        if (item.getContentLeftPos() > chooseItem.getContentLeftPos()
                                && (nextItem == null || item.getContentLeftPos() < nextItem.getContentLeftPos())) {
                            nextItem = item;
                        }
                    }

                    if (nextItem != null && contentRightPos + dx > nextItem.getContentLeftPos()) {
                        targetX = Math.min(targetX, nextItem.getContentLeftPos() - contentRightPos);
                    }
                    // Caps growth at maxDuration. Example: chosen 8 s, maximum 10 s and a drag
                    // worth 3 s give the distance of 2 s.
                    if (chooseItem.getChosenTime() + distanceToTime(dx) >
                            chooseItem.getData().maxDuration) {
                        float target = timeToDistance(chooseItem.getData().maxDuration - chooseItem.getChosenTime());
                        targetX = Math.min(targetX, target);
                    }
                } else {
                    if (chosenWith - dx < chooseItem.getMinDistance()) {
                        targetX = chosenWith - chooseItem.getMinDistance();
                    } else {
                        targetX = dx;
                    }
                }
            } else {
                // 向左滑动
                float contentLeftPos = chooseItem.getContentLeftPos();

                // Position 1 is the first real item, so its x marks time 0 on screen.
                View firstVisibleItem = recyclerView.getLayoutManager().findViewByPosition(1);
                if (firstVisibleItem != null) {
                    float xAtLeft = firstVisibleItem.getX();
                    if (contentLeftPos + dx < xAtLeft) {
                        targetX = Math.max(dx, xAtLeft - contentLeftPos);
                    } else {
                        targetX = dx;
                    }
                } else {
                    targetX = dx;
                }

                // Among items starting further left, the one whose right edge reaches furthest.
                ChooseItem prevItem = null;
                for (ChooseItem item : chooseItems) {
                    if (item.getContentLeftPos() < chooseItem.getContentLeftPos()
                            && (prevItem == null || item.getContentRightPos() > prevItem.getContentRightPos())) {
                        prevItem = item;
                    }
                }

                if (prevItem != null && contentLeftPos + dx < prevItem.getContentRightPos()) {
                    targetX = Math.max(targetX, prevItem.getContentRightPos() - contentLeftPos);
                }

                // The wave with the same clip id bounds the selection's left edge; if several
                // match, the last one in the list is used.
                AudioWaveLayout correlationItem = null;
                for (AudioWaveLayout waveChosenItem : waveItems) {
                    if (TextUtils.equals(waveChosenItem.getData().id, chooseItem.getData().id)) {
                        correlationItem = waveChosenItem;
                    }
                }

                if (null != correlationItem && contentLeftPos + dx < correlationItem.getContentLeftPos()) {
                    float x = correlationItem.getContentLeftPos() - contentLeftPos;
                    DebugLog.debugTagged("handleMove--left", "wave" + "   targetX" + targetX + "      x-->" + x);
                    targetX = Math.max(targetX, x);
                }

                // A leftward left-handle drag grows the selection by -dx, capped by maxDuration.
                if (chooseItem.getChosenTime() + distanceToTime(-dx) >
                        chooseItem.getData().maxDuration) {
                    float target = -timeToDistance(chooseItem.getData().maxDuration - chooseItem.getChosenTime());
                    DebugLog.debugTagged("handleMove--left", "maxDuration" + "   targetX" + targetX + "      x-->" + target);
                    targetX = Math.max(targetX, target);
                }
            }
        } else {
            // Right handle moving right grows the selection and is limited by the timeline end,
            // the next item, the paired wave's right edge and maxDuration.
            if (dx >= 0) {
                // 向右则增加
                float contentRightPos = chooseItem.getContentRightPos();
                View lastCompletelyVisibleItem = recyclerView.getLayoutManager().findViewByPosition(
                        recyclerView.getAdapter().getItemCount() - 1);
                if (lastCompletelyVisibleItem != null) {
                    float xAtRight = lastCompletelyVisibleItem.getX();

                    if (contentRightPos + dx > xAtRight) {
                        targetX = Math.min(dx, xAtRight - contentRightPos);
                    } else {
                        targetX = dx;
                    }
                } else {
                    targetX = dx;
                }

                ChooseItem nextItem = null;
                for (ChooseItem item : chooseItems) {
                    if (item.getContentLeftPos() > chooseItem.getContentLeftPos()
                            && (nextItem == null || item.getContentLeftPos() < nextItem.getContentLeftPos())) {
                        nextItem = item;
                    }
                }
                if (nextItem != null && contentRightPos + dx > nextItem.getContentLeftPos()) {
                    targetX = Math.min(targetX, nextItem.getContentLeftPos() - contentRightPos);
                }

                AudioWaveLayout correlationItem = null;
                for (AudioWaveLayout waveChosenItem : waveItems) {
                    if (TextUtils.equals(waveChosenItem.getData().id, chooseItem.getData().id)) {
                        correlationItem = waveChosenItem;
                    }
                }

                if (null != correlationItem && contentRightPos + dx > correlationItem.getContentRightPos()) {
                    float x = correlationItem.getContentRightPos() - contentRightPos;
                    DebugLog.debugTagged("handleMove--right", "wave" + "   targetX" + targetX + "      x-->" + x);
                    targetX = Math.min(targetX, x);
                }

                if (chooseItem.getChosenTime() + distanceToTime(dx) >
                        chooseItem.getData().maxDuration) {
                    float target = timeToDistance(chooseItem.getData().maxDuration - chooseItem.getChosenTime());
                    DebugLog.debugTagged("handleMove--right", "maxDuration" + "   targetX" + targetX + "      x-->" + target);
                    targetX = Math.min(targetX, target);
                }

            } else {
                // 向左则缩短
                float chosenWith = timeToDistance(chooseItem.getChosenTime());
                // A locked right handle dragged left grows the selection at its left side, so the
                // checks below are start-side limits.
                if (chooseItem.isLocked()) {
                    float contentLeftPos = chooseItem.getContentLeftPos();
                    View firstVisibleItem = recyclerView.getLayoutManager().findViewByPosition(1);
                    if (firstVisibleItem != null) {
                        float xAtLeft = firstVisibleItem.getX();
                        if (contentLeftPos + dx < xAtLeft) {
                            targetX = Math.max(dx, xAtLeft - contentLeftPos);
                        } else {
                            targetX = dx;
                        }
                    } else {
                        // With the first item off screen, the start limit is the distance from
                        // time 0 to the item's start.
                        float startTimeFromLeft = timeToDistance(getItemStartTime(chooseItem));
                        if (Math.abs(dx) > startTimeFromLeft) {
                            targetX = -startTimeFromLeft;
                        } else {
                            targetX = dx;
                        }
                    }
                    ChooseItem prevItem = null;
                    for (ChooseItem item : chooseItems) {
                        if (item.getContentLeftPos() < chooseItem.getContentLeftPos()
                                && (prevItem == null || item.getContentRightPos() > prevItem.getContentRightPos())) {
                            prevItem = item;
                        }
                    }
                    if (prevItem != null && contentLeftPos + dx < prevItem.getContentRightPos()) {
                        targetX = Math.max(targetX, prevItem.getContentRightPos() - contentLeftPos);
                    }

                    if (chooseItem.getChosenTime() + distanceToTime(-dx) >
                            chooseItem.getData().maxDuration) {
                        targetX = Math.max(targetX, -timeToDistance(chooseItem.getData().maxDuration - chooseItem.getChosenTime()));
                    }
                } else {
                    // Unlocked shrinking stops at the item's minimum width.
                    if (chosenWith + dx < chooseItem.getMinDistance()) {
                        targetX = chooseItem.getMinDistance() - chosenWith;
                    } else {
                        targetX = dx;
                    }
                }
            }
        }

        return targetX;
    }

    /**
     * 根据content时间位置更新元素 选中时间
     *
     * @param updateIndicator 更新指示区域
     */
    private void syncChosenTime(ChooseItem chooseItem, boolean chooseIndicator, boolean updateIndicator) {
        // Writes the screen-derived start and duration back to the clip. The left handle moves the
        // indicator to the content left edge and seeks to the start; the right handle moves it to
        // the right edge and seeks to start plus duration.
        AudioClip audioClip = chooseItem.getData();
        if (audioClip != null) {
            audioClip.start = getItemStartTime(chooseItem);
            audioClip.duration = getItemDuration(chooseItem);
            long endTime;

            if (chooseIndicator) {
                if (updateIndicator) indicator.setAbsLeft(chooseItem.getContentLeftPos());
                endTime = audioClip.start;
            } else {
                if (updateIndicator) indicator.setAbsRight(chooseItem.getContentRightPos());
                endTime = audioClip.start + audioClip.duration;
            }
            seekPlayerTo(endTime);
        }
    }

    /**
     * Edge-scroll counterpart of onDrag; moveToDirection is the near-left-edge flag from onMove. A
     * neighbour limit is checked before the timeline-end limit. Example: left edge 120, dx -50,
     * previous item's right edge 100 gives dx -20. Timeline-end limits apply only while the edge
     * view is on screen.
     */
    private float clampResizeDelta(float dx, ChooseItem chooseItem, boolean isLeftHandle, boolean moveToDirection) {
        if (isLeftHandle) {
            if (moveToDirection) {
                float contentLeftPos = chooseItem.getContentLeftPos();
                View firstVisibleItem = recyclerView.getLayoutManager().findViewByPosition(1);
                if (firstVisibleItem != null) {
                    float xAtLeft = firstVisibleItem.getX();
                    ChooseItem prevItem = findNeighbor(chooseItem, true);
                    if (prevItem != null && contentLeftPos + dx < prevItem.getContentRightPos()) {
                        dx = prevItem.getContentRightPos() - contentLeftPos;
                    } else if (contentLeftPos + dx < xAtLeft) {
                        dx = xAtLeft - contentLeftPos;
                    }
                }
            } else {
                float chosenWidth = chooseItem.getContentChooseWith();
                if (chosenWidth - dx < chooseItem.getMinDistance()) {
                    dx = chosenWidth - chooseItem.getMinDistance();
                }
            }
        } else {
            if (moveToDirection) {
                float chosenWidth = chooseItem.getContentChooseWith();
                if (chosenWidth + dx < chooseItem.getMinDistance()) {
                    dx = chooseItem.getMinDistance() - chosenWidth;
                }
            } else {
                float contentRightPos = chooseItem.getContentRightPos();
                View lastVisibleItem = recyclerView.getLayoutManager().findViewByPosition(recyclerView.getAdapter().getItemCount() - 1);
                if (lastVisibleItem != null) {
                    float xAtRight = lastVisibleItem.getX();
                    ChooseItem nextItem = findNeighbor(chooseItem, false);
                    if (nextItem != null && contentRightPos + dx > nextItem.getContentLeftPos()) {
                        dx = nextItem.getContentLeftPos() - contentRightPos;
                    } else if (contentRightPos + dx > xAtRight) {
                        dx = xAtRight - contentRightPos;
                    }
                }
            }
        }
        return dx;
    }

    /**
     * Uses the same rules as onDrag: to the left, the item reaching furthest right among earlier
     * starters; to the right, the nearest later starter; null when none.
     */
    private ChooseItem findNeighbor(ChooseItem chooseItem, boolean left) {
        ChooseItem result = null;
        if (left) {
            for (ChooseItem item : chooseItems) {
                if (item.getContentLeftPos() < chooseItem.getContentLeftPos()
                        && (result == null || item.getContentRightPos() > result.getContentRightPos())) {
                    result = item;
                }
            }
        } else {
            for (ChooseItem item : chooseItems) {
                if (item.getContentLeftPos() > chooseItem.getContentLeftPos()
                        && (result == null || item.getContentLeftPos() < result.getContentLeftPos())) {
                    result = item;
                }
            }
        }
        return result;
    }

    public void onPlayButtonClick(View view) {
        // Toggles on the player-reported `playing` flag, not on the icon.
        if (playing) {
            pause();
        } else {
            play();
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.rv:
                onPlayButtonClick(view);
                break;
        }
    }

    @Override
    public void onPlayPosition(final long position) {
        updateTimeLabel(position);

        if (playing) {
            DebugLog.debugTagged("Test1", "position: " + position);
            ThreadUtils.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (justPlayChosen && chosenItem != null) {
                        long chosenStart = getChosenStart();
                        // The end is pulled back by the indicator width in time. Example: end 10 s
                        // and a width worth 0.1 s give 9.9 s.
                        long chosenEnd = getChosenEnd() - distanceToTime(indicator.getMeasuredWidth());
                        if (position >= chosenEnd) {
                            player.pause();
                            scrollToTime(chosenEnd);
                            final long startTime = System.currentTimeMillis();
                            ThreadUtils.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    playChosen(true);
                                    DebugLog.debug("Handlertime" + (System.currentTimeMillis() - startTime));
                                }
                            }, 1000);
                        } else if (position >= chosenStart) {
                            scrollToTime(position);
                        }
                    } else {
                        scrollToTime(position);
                    }
                }
            });
        }
    }

    private void updateTimeLabel(long position) {
        timeText.setText(DateUtil.formatDuration(position));
    }

    @Override
    public void onPlayerStateChanged(PlayerEvents.PlayerState playerState) {
        // Icon changes are posted to the UI thread, while `playing` is set at once on the calling
        // thread.
        switch (playerState) {
            case PLAYING:
                ThreadUtils.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        updatePlayIcon(true, false);
                    }
                });
                playing = true;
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
                break;
            case FINISHED:
                ThreadUtils.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        updatePlayIcon(false, true);
                    }
                });
                playing = false;
                break;
        }
    }

    @Override
    public void onPlayerAttached(VideoPlayer player) {
        setPlayer(player);
    }

    @Override
    public void onPlayerPrepared() {
    }

    public void onPlayerSeeked(long timeInUs, boolean immediately) {
    }

    public void onPlayerLoading(boolean loading) {
    }

    @Override
    public void onPlayerError() {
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
        // Drops queued ticks so that the loop cannot keep running on a detached view.
        stopEdgeScroll(true);

    }

    /**
     * On ACTION_DOWN inside a chosen handle's bounds, widened horizontally by
     * ChooseItem.contentPadding, the event goes straight to that handle. touchSide (1 left, 2
     * right) sends later MOVEs there too. Returning true keeps those events from the RecyclerView.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (chosenItem != null) {
            if (ev.getAction() == MotionEvent.ACTION_DOWN) {
                Rect lr = new Rect(), rr = new Rect();
                chosenItem.getLeftButton().getGlobalVisibleRect(lr);
                chosenItem.getRightButton().getGlobalVisibleRect(rr);
                // Rects are in screen coordinates, so they are compared with raw event coordinates
                // after widening both sides.
                lr.left -= ChooseItem.contentPadding;
                lr.right += ChooseItem.contentPadding;

                rr.left -= ChooseItem.contentPadding;
                rr.right += ChooseItem.contentPadding;

                if (ViewUtils.containsPoint(lr, ev.getRawX(), ev.getRawY())) {
                    chosenItem.getLeftButton().dispatchTouchEvent(ev);
                    touchSide = 1;
                    return true;
                } else if (ViewUtils.containsPoint(rr, ev.getRawX(), ev.getRawY())) {
                    chosenItem.getRightButton().dispatchTouchEvent(ev);
                    touchSide = 2;
                    return true;
                }
            } else if (ev.getAction() == MotionEvent.ACTION_MOVE) {
                if (touchSide == 1) {
                    chosenItem.getLeftButton().dispatchTouchEvent(ev);
                    return true;
                } else if (touchSide == 2) {
                    chosenItem.getRightButton().dispatchTouchEvent(ev);
                    return true;
                }
            } else {
                // UP, CANCEL and other actions are still forwarded to the active handle, then
                // touchSide resets; these events also continue to super.
                if (touchSide == 1) {
                    chosenItem.getLeftButton().dispatchTouchEvent(ev);
                } else if (touchSide == 2) {
                    chosenItem.getRightButton().dispatchTouchEvent(ev);
                }
                touchSide = 0;
            }
        }
        // A tap on an item that is still marked as touching is finished here on UP or CANCEL, so
        // its release callback runs.
        for (ChooseItem item : chooseItems) {
            if (item != null && item.isTouching() && item.wasTapped() && (ev.getAction() ==
                    MotionEvent.ACTION_UP || ev.getAction() == MotionEvent.ACTION_CANCEL)) {
                item.notifyRelease();
            }
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        boolean intercepted = false;
        // Claiming every event here keeps the RecyclerView from scrolling and the children from
        // being touched.
        if (!scrollEnabled) {
            DebugLog.logWithCaller("onInterceptTouchEvent");
            intercepted = true;
        } else {
            intercepted = super.onInterceptTouchEvent(ev);
        }
        return intercepted;
    }

    public boolean isEdgeScrolling() {
        return edgeScrolling;
    }

    public Handler getEdgeScrollHandler() {
        return edgeScrollHandler;
    }

    /**
     * Sends each horizontal scroll delta to onScrollOffset and reacts to the start of a finger
     * drag.
     */
    private class ScrollListener extends RecyclerView.OnScrollListener {
        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);
            onScrollOffset(dx);
        }

        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);

            // 滑动时，暂停播放
            if (newState == RecyclerView.SCROLL_STATE_DRAGGING) {
                if (null != player && player.isPlaying()) {
                    player.pause();
                }

                // In lock mode a drag start snaps the indicator back to the chosen left edge when
                // it sits more than half its width away. Example: width 10 and left edge 300 snap
                // it for any absLeft outside [295, 305], then seek there.
                if (lockMode) {
                    if (chosenItem != null) {
                        float left = chosenItem.getContentLeftPos();
                        if (indicator.getAbsLeft() > indicator.getMeasuredWidth() / 2 + left ||
                                indicator.getAbsLeft() < left - indicator.getMeasuredWidth() / 2) {
                            indicator.setAbsLeft(left);
                            seekPlayerTo(positionToTime(left));
                        }
                    }
                }
            }
        }
    }

    /**
     * Stored for onInterceptTouchEvent; false blocks scrolling and child touches.
     */
    public void setScrollStatus(boolean enable) {
        scrollEnabled = enable;
    }

    public int getTpChooseListSize() {
        return chooseItems == null ? 0 : chooseItems.size();
    }
}
