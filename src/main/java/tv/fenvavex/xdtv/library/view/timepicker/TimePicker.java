/*
 * Timeline editor view: a horizontal RecyclerView of clip thumbnails scrolls under a fixed
 * indicator, while TimeRangeView overlays in container mark the selected time ranges. Times and
 * screen x positions convert through timeToPosition and positionToTime, which anchor on the first
 * visible content item; each item spans getTimePerItem() of time and DEFAULT_HANDLE_WIDTH pixels.
 * Every scroll moves the overlays, recomputes the indicator time, seeks the player while it is
 * paused, and picks the range under the indicator as chosenItem. A handle drag is clamped in
 * onHandleDrag and written back by syncItemTime; near a screen edge, a Handler loop running every
 * 3 ms widens the range and scrolls the list together. Lock mode widens the blank spacer items so
 * the chosen range can sit in the middle of the screen, and player callbacks move the timeline
 * during playback.
 */
package tv.fenvavex.xdtv.library.view.timepicker;

import android.content.Context;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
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

import io.reactivex.disposables.Disposable;
import tv.fenvavex.videocore.MediaClip;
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
import tv.fenvavex.xdtv.presentation.module.edit.ClipEditListener;
import tv.fenvavex.xdtv.presentation.module.edit.model.ClipWrapper;

/**
 * Listens to its own handles, range views, player and scroll events, and reports seeks, play state
 * and rebuilt clip lists to chosenTimeListener.
 */
public class TimePicker extends FrameLayout implements View.OnClickListener, PlayerEvents.PlayerListener
        , CustomPlayerView.PlayerBindListener, CustomPlayerView.PlayerTimeListener
        , TimePickerHandleButton.OnActiveChangeListener
        , TimeRangeView.ChooseListener, ClipEditListener {

    /**
     * Holds 0.1 second expressed in microseconds.
     */
    private static final long minTimeStep = TimeUtils.secondsToMicros(0.1f);

    /**
     * Computed once when the class loads: half the screen width minus half the R.dimen.q8 size,
     * used as the indicator's left edge when it is centred.
     */
    protected static final int screenCenterX =
            (int) ((DeviceInfo.getScreenWidth() / 2) - ResourceUtils.getDimensionPixelSize(R.dimen.q8) / 2f);

    private static final int edgeWidth = ResourceUtils.getDimensionPixelSize(R.dimen.q9); // 边缘滚动的触发宽度
    private static final int slowSpeed = ResourceUtils.getDimensionPixelSize(R.dimen.ts); // 边缘滚动的速度, 最靠近边缘时
    private static final int mediumSpeed = ResourceUtils.getDimensionPixelSize(R.dimen.td); // 边缘滚动的速度, 中间区域
    private static final int fastSpeed = ResourceUtils.getDimensionPixelSize(R.dimen.sx); // 边缘滚动的速度, 离边缘较远时

    // ui
    protected BeyondRelativeLayout container; // 持有所有时间片段
    protected View bottomLine;
    protected RecyclerView recyclerView;
    protected ImageView playIcon; // 播放按钮, 和时间一块
    protected View playButton;
    protected TimePickerIndicator indicator;
    protected TextView indicatorTimeText;
    protected TextView indicatorTimeLabel;
    protected TextView chosenTimeText;
    protected TextView totalTimeText;

    // data
    protected List<TimeRangeView> timeItems = new ArrayList<>();
    /**
     * Used for thumbnails and as the template for clips built in onTimeChanged; totalDuration is
     * the sum of their real durations.
     */
    protected List<ClipWrapper> clipWrappers = new ArrayList<>();
    protected MediaClip wholeClip;
    /**
     * The pixel offset of the current time, recomputed on every scroll and shifted by the change
     * in spacer width when lock mode changes.
     */
    protected int scrollOffset = 0;
    protected long totalDuration = 0;
    /**
     * True while lock mode is applied; the chosen item then stays put on screen, and seeks move
     * the indicator instead of the list.
     */
    protected boolean locked = false;
    protected boolean snapEnabled = true;
    /**
     * Widest chosen item that can still be locked: the screen width minus two play-button widths,
     * refreshed on each measure.
     */
    protected int maxChosenWidth = 0;

    // other
    protected TimePickerHandleButton activeHandle; // 当前激活的handle
    protected VideoPlayer player;
    protected ClipThumbnailAdapter adapter;
    protected Disposable playDisposable;
    protected TimeRangeView chosenItem;
    protected boolean paused, isPlaying;
    protected ClipEditListener.ClipEditCallback chosenTimeListener;
    protected boolean showIndicatorTime, showCurrentTime, justPlayChosen;
    protected int edgeScrollSpeed;
    /**
     * While true, onContentScrolled leaves chosenItem where it is on screen, and the handler loop
     * keeps running.
     */
    protected Boolean edgeScrolling = false;
    protected boolean lockable = true;
    /**
     * Runs the edge-scroll loop on the thread that created the view. Message 1 records which
     * handle and which screen side are involved; message 2 performs one step and reposts itself
     * after 3 ms until the move is clamped to zero or the loop is stopped.
     */
    protected Handler edgeScrollHandler = new Handler() {
        private boolean edgeFlag; // 是否处于屏幕左侧边缘
        private boolean edgeLeft; // 拖动的是否是左边的handle

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            // Once the loop has been stopped or the chosen item is gone, pending steps do nothing,
            // so no further message is posted and the loop ends.
            if (!edgeScrolling || chosenItem == null) {
                return;
            }

            // arg1 and arg2 are packed as 1 or 0 by startEdgeScroll.
            if (msg.what == 1) {
                edgeLeft = msg.arg1 == 1;
                edgeFlag = msg.arg2 == 1;
                // enter edge state
                sendEmptyMessageDelayed(2, 3);
            } else if (msg.what == 2) {
                // edge speed. left edge -> move left; right edge -> move right
                int actualSpeed = edgeFlag ? -edgeScrollSpeed : edgeScrollSpeed;
                // At the left screen edge the list moves by a negative amount. The step is first
                // limited by neighbours, content bounds and the minimum width.
                float rvWillMove = clampEdgeMove(actualSpeed, chosenItem, edgeLeft, edgeFlag);
                if (rvWillMove != 0) {
                    // The handle move is the list move, with its sign flipped for the left handle.
                    // onHandleDrag then clamps it again.
                    float moveX = edgeLeft ? -rvWillMove : rvWillMove;
                    float real = onHandleDrag(chosenItem, moveX, edgeLeft);
                    // 处理fixed的特殊情况
                    if (chosenItem.isFixed()) {
                        // A fixed item has its own ends checked against the list. Here the right
                        // handle is at the left screen edge, or below the left handle is at the
                        // right screen edge; other combinations fall through to the common sync
                        // and scroll.
                        if (edgeFlag && !edgeLeft) {
                            // check whether to the start of list
                            LinearLayoutManager manager = (LinearLayoutManager) recyclerView.getLayoutManager();
                            // Position 1 is the first content item, because position 0 is the
                            // blank spacer. When it is fully visible, the item snaps to its x, and
                            // the step repeats without scrolling.
                            int firstVisible = manager.findFirstCompletelyVisibleItemPosition();
                            View firstView = recyclerView.getLayoutManager().findViewByPosition(firstVisible);
                            if (firstView != null && firstVisible == 1) {
                                chosenItem.setX(firstView.getX());
                                syncItemTime(chosenItem, edgeLeft, true);
                                sendEmptyMessageDelayed(2, 3);
                                return;
                            } else {
                                // check whether to the start of item
                                float moveOff = timeToOffset(getStartTime(chosenItem));
                                // If this step would go past the start of the timeline, scroll
                                // back only by the offset of the item's start time.
                                if (Math.abs(rvWillMove) > moveOff) {
                                    syncItemTime(chosenItem, edgeLeft, true);
                                    recyclerView.scrollBy((int) -moveOff, 0);
                                    sendEmptyMessageDelayed(2, 3);
                                    return;
                                }
                            }
                        } else if (!edgeFlag && edgeLeft) {
                            // check whether to the end of list
                            LinearLayoutManager manager = (LinearLayoutManager) recyclerView.getLayoutManager();
                            int lastVisible = manager.findLastCompletelyVisibleItemPosition();
                            View lastView = recyclerView.getLayoutManager().findViewByPosition(lastVisible);
                            // The content item at itemCount - 2 is the last one, because the final
                            // position is the blank spacer; the chosen item's right edge is pinned
                            // to that item's right edge.
                            if (lastView != null && lastVisible == adapter.getItemCount() - 2) {
                                chosenItem.setRight((int) (lastView.getX() + lastView.getMeasuredWidth()));
                                syncItemTime(chosenItem, edgeLeft, true);
                                sendEmptyMessageDelayed(2, 3);
                                return;
                            } else {
                                // check whether to the end of item
                                long timeEnd = getEndTime(chosenItem);
                                // The pixel width of the time left after the item's end limits the
                                // scroll in this step.
                                float backOff = timeToOffset(totalDuration - timeEnd);
                                if (Math.abs(real) > backOff) {
                                    syncItemTime(chosenItem, edgeLeft, true);
                                    recyclerView.scrollBy((int) -backOff, 0);
                                    sendEmptyMessageDelayed(2, 3);
                                    return;
                                }
                            }
                        }
                    } else {
                        // 非fixed时调整item自身的偏移
                        chosenItem.addWidth(real);
                        // For the right handle, the extra width is added to the left side, so the
                        // item's left edge keeps matching its content while the list scrolls under
                        // it.
                        if (!edgeLeft) {
                            float oldX = chosenItem.getX();
                            chosenItem.setX(oldX - real);
                        }
                    }

                    syncItemTime(chosenItem, edgeLeft, true);
                    // The chosen item is excluded from onContentScrolled during edge scrolling, so
                    // this scroll moves only the content and the other items.
                    recyclerView.scrollBy((int) rvWillMove, 0);

                    // Three milliseconds between steps sets the animation rate; each step moves
                    // the list by edgeScrollSpeed pixels at most.
                    sendEmptyMessageDelayed(2, 3);
                } else {
                    // 已无法继续移动, 停止边缘滚动
                    stopEdgeScroll(true);
                }
            }
        }
    };
    /**
     * Records which handle received ACTION_DOWN: 0 for none, 1 for the left handle, 2 for the
     * right handle; later MOVE events are routed to that handle.
     */
    private int touchedSide = 0;

    public TimePicker(Context context) {
        this(context, null);
    }

    public TimePicker(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TimePicker(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        init();
    }

    @Override
    public void onWindowFocusChanged(boolean hasWindowFocus) {
        super.onWindowFocusChanged(hasWindowFocus);
        if (!hasWindowFocus) {
            stopEdgeScroll(true);
        }
    }

    private void init() {
        // In the layout editor, nothing is inflated, and every view field stays null.
        if (isInEditMode()) {
            return;
        }

        View root = LayoutInflater.from(getContext()).inflate(R.layout.hr, this, true);
        container = (BeyondRelativeLayout) root.findViewById(R.id.rm);
        bottomLine = root.findViewById(R.id.rw);
        recyclerView = (RecyclerView) root.findViewById(R.id.rn);
        // With no item animator, notifyDataSetChanged and thumbnail width changes apply at once
        // without animations.
        recyclerView.setItemAnimator(null);
        playIcon = (ImageView) root.findViewById(R.id.ru);
        playButton = root.findViewById(R.id.rv);
        indicator = (TimePickerIndicator) root.findViewById(R.id.rs);
        indicatorTimeText = (TextView) root.findViewById(R.id.rj);
        indicatorTimeLabel = (TextView) root.findViewById(R.id.rt);
        chosenTimeText = (TextView) root.findViewById(R.id.rx);
        totalTimeText = (TextView) root.findViewById(R.id.ro);

        recyclerView.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));

        // recyclerView adapter
        ClipThumbnailAdapter thumbnailAdapter = new ClipThumbnailAdapter(null);
        adapter = thumbnailAdapter;
        recyclerView.setAdapter(adapter);

        // Every pixel the list scrolls reaches onContentScrolled, which keeps overlays, time text
        // and the player in step.
        recyclerView.addOnScrollListener(new ScrollListener());
        playButton.setOnClickListener(this);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        // maxChosenWidth depends on the play button's measured width, so it can only be computed
        // after super.onMeasure.
        maxChosenWidth = DeviceInfo.getScreenWidth() - 2 * playButton.getMeasuredWidth();
    }

    /**
     * 显示时间段
     */
    public void setTimeRanges(List<TimeRangeData> clipInfoList) {
        // A null or empty list is ignored, and the existing ranges stay in place.
        if (CollectionUtils.isEmpty(clipInfoList)) {
            return;
        }

        clearItems();

        for (TimeRangeData clipInfo : clipInfoList) {
            TimeRangeView rangeView = createRangeView(clipInfo);

            // New views start unchosen; with exactly one range, it is chosen right away below.
            setItemChosen(rangeView, false);
            addItemView(rangeView);
            timeItems.add(rangeView);
        }

        if (timeItems.size() == 1) {
            chosenItem = timeItems.get(0);
            setItemChosen(chosenItem, true);
        }
    }

    public void setBottomLineVisible(boolean visible) {
        bottomLine.setVisibility(visible ? VISIBLE : GONE);
    }

    /**
     * 设置片段数据的同时加载缩略图
     */
    public void setClipWrappers(List<ClipWrapper> clipWrappers) {
        // The adapter gets the same list object, so later changes to the list are visible to both.
        this.clipWrappers = clipWrappers;
        adapter.setData(this, this.clipWrappers);
        adapter.notifyDataSetChanged();
        // re calculate position
        totalDuration = 0;
        // Null wrappers are skipped. Example: real durations of 3 s, null and 4 s give a
        // totalDuration of 7 s.
        for (ClipWrapper clip : this.clipWrappers) {
            if (clip != null) {
                totalDuration += clip.getRealDuration();
            }
        }
        // 重新刷新所有的item
        for (TimeRangeView view : timeItems) {
            // Only ranges that start inside the new total are updated. A duration longer than the
            // whole video is cut to the total, and the start time is kept.
            if (view != null && view.getData() != null && view.getData().start < totalDuration) {
                if (view.getData().duration > totalDuration) {
                    view.getData().duration = totalDuration;
                }

                // The view is repositioned on the new scale without triggering its change
                // callbacks.
                view.placeAtSilently(timeToPosition(view.getData().start));
            }
        }
    }

    public void setWholeClip(MediaClip clip) {
        this.wholeClip = clip;
    }

    /**
     * 钳制住需要拖动的区间到视频范围，去掉多余的部分。 保留开头， 保留总的时长范围
     */
    public void clampChosenItem(TimeRangeView chosen) {
        // The start time is kept and only the length is capped, so start plus duration can still
        // pass the total.
        if (chosen.getData().duration > totalDuration) {
            chosen.getData().duration = totalDuration;
        }
        chosen.placeAtSilently(timeToPosition(chosen.getData().start));
    }

    /**
     * Either way the scroll runs after the current layout pass; with delay it waits 100 ms first.
     */
    public void scrollToStart(boolean delay) {
        if (delay) {
            postDelayed(new Runnable() {
                @Override
                public void run() {
                    recyclerView.scrollToPosition(0);
                }
            }, 100);
        } else {
            post(new Runnable() {
                @Override
                public void run() {
                    recyclerView.scrollToPosition(0);
                }
            });
        }
    }

    public void setPlayer(VideoPlayer player) {
        this.player = player;
        bindPlayer();
    }

    /**
     * The listener is registered on the player, so position and state callbacks arrive here.
     */
    public void bindPlayer() {
        if (player != null) {
            player.setPlayerListener(this);
        }
    }

    public void unbindPlayer() {
        if (player != null) {
            // The cast picks the PlayerListener overload of setPlayerListener when passing null.
            player.setPlayerListener((PlayerEvents.PlayerListener) null);
        }
    }

    public VideoPlayer getPlayer() {
        return player;
    }

    public void setShouldShowIndicatorTime(boolean shouldShowIndicatorTime) {
        this.showIndicatorTime = shouldShowIndicatorTime;
    }

    public void setShouldShowCurrentTime(boolean shouldShowCurrentTime) {
        this.showCurrentTime = shouldShowCurrentTime;
        if (shouldShowCurrentTime) {
            setBottomLineVisible(true); // 显示选择的时候, 需要显示其背景
        }
    }

    public void setJustPlayChosen(boolean justPlayChosen) {
        this.justPlayChosen = justPlayChosen;
    }

    private void clearItems() {
        if (timeItems == null) {
            timeItems = new ArrayList<>();
        }
        timeItems.clear();
        chosenItem = null;

        // 只删除TimeRangeView, 其他View保留
        for (int index = 0; index < container.getChildCount(); index++) {
            View child = container.getChildAt(index);
            if (child instanceof TimeRangeView) {
                container.removeView(child);
                // Removing a child shifts the later children down by one, so the index steps back
                // to check the one that moved into this slot.
                index--;
            }
        }
    }

    protected void addItemView(View view) {
        int count = container.getChildCount();
        int indicatorPos = 0;
        // Each range is inserted at the indicator's index, so the indicator and anything after it
        // draw on top. If the container has no TimePickerIndicator child, the view is not added.
        for (int index = 0; index < count; index++) {
            View child = container.getChildAt(index);
            if (child instanceof TimePickerIndicator) {
                indicatorPos = index;
                // 将item插入到时间指示器之前
                container.addView(view, indicatorPos);
                break;
            }
        }
    }

    @Override
    public void setVisibility(int visibility) {
        super.setVisibility(visibility);

        // A timeline that was hidden may have skipped layout, so the indicator is laid out and
        // redrawn when shown.
        if (visibility == VISIBLE) {
            indicator.requestLayout();
            indicator.invalidate();
        }
    }

    public void setSpeed(float speed) {
    }

    public void setOnChosenTimeChangedListener(ClipEditListener.ClipEditCallback listener) {
        this.chosenTimeListener = listener;
    }

    public List<ClipWrapper> getChosenClipWrappers() {
        return null;
    }

    public void chooseWholeDuration() {
        setChosenTime(totalDuration);
    }

    public long getChosenStart() {
        return getStartTime(chosenItem);
    }

    public long getChosenEnd() {
        return getEndTime(chosenItem);
    }

    public void rotate(int rotateDegree) {
        if (CollectionUtils.isEmpty(clipWrappers)) {
            return;
        }
        for (ClipWrapper clip : clipWrappers) {
            if (clip != null) {
                clip.updatePreviewRotateAngle(rotateDegree);
            }
        }
        adapter.notifyDataSetChanged();
    }

    public long getChosenDuration() {
        if (chosenItem != null) {
            return getDuration(chosenItem);
        } else if (timeItems != null && timeItems.size() == 1) {
            return getDuration(timeItems.get(0));
        }
        return 0;
    }

    public boolean hasChosenItem() {
        return chosenItem != null;
    }

    protected TimeRangeView createRangeView(TimeRangeData clipInfo) {
        // This changes the caller's data object itself, not a copy.
        clipInfo.showTime = true;

        TimeRangeView rangeView = new TimeRangeView(getContext());
        rangeView.setChooseListener(this);
        rangeView.setHandleButtonActiveListener(this); // 记录当前活动的HandleButton
        BeyondRelativeLayout.LayoutParams layoutParams = new BeyondRelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        layoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
        BeyondRelativeLayout.configureBeyondChild(rangeView);
        rangeView.setLayoutParams(layoutParams);
        rangeView.bind(this, clipInfo);
        return rangeView;
    }

    /**
     * Resizes the chosen range, or the only range when none is chosen, to the given duration in
     * microseconds. The range keeps its start unless it would run past the end of the video.
     */
    public void setChosenTime(long time) {
        // chosenItem 选择某个item在这个范围内进行剪切
        if (chosenItem == null && timeItems != null && timeItems.size() == 1) {
            chosenItem = timeItems.get(0);
        }
        if (chosenItem != null) {
            long chosenStart = getChosenStart();

            long remainTIme = totalDuration - chosenStart;
            TimeRangeData data = chosenItem.getData();
            // The duration is clamped into HALF_STEP..totalDuration before the start is adjusted.
            if (time < TimePickerConstants.HALF_STEP) {
                time = TimePickerConstants.HALF_STEP;
            }
            if (time > totalDuration) {
                time = totalDuration;
            }
            // 如果剩下的长度小于time. 过去的时间片要减小
            if (remainTIme < time) {
                // Example: total 10 s, start 8 s, requested 5 s. The remaining 2 s is 3 s short,
                // so the start becomes max(8 - 3, 0) = 5 s.
                data.start = Math.max(chosenStart - (time - remainTIme), 0);
            } else {
                data.start = chosenStart;
            }
            data.duration = time;
            DebugLog.debugTagged("TimePicker", "setChosenTime chosenStart: " + chosenStart + "; remainTIme: " + remainTIme
                    + "; timeUs: " + time
                    + "; newStart: " + data.start);

            // placeAt with true notifies listeners, unlike placeAtSilently.
            chosenItem.placeAt(timeToPosition(data.start), true);

            // 等布局完成后再移动时间指示器到item
            post(new Runnable() {
                @Override
                public void run() {
                    // Centres the indicator, or locks on the left edge, once the resized item has
                    // been laid out.
                    updateIndicatorPosition(true);
                }
            });
        }
    }

    public void hideIndicatorText() {
        indicatorTimeText.setVisibility(GONE);
    }

    /**
     * 移动被选中的Item和时间到目标时间
     */
    public void seekToTime(long timeUs) {
        // Before the list is measured, item positions cannot be read, so the time's offset from
        // zero is scrolled after layout.
        if (recyclerView.getMeasuredWidth() <= 0) {
            // post immediately if need
            final float targetOffsetX = timeToOffset(timeUs);
            post(new Runnable() {
                @Override
                public void run() {
                    recyclerView.smoothScrollBy((int) targetOffsetX, 0);
                }
            });
            return;
        }

        float targetAbsX = timeToPosition(timeUs);
        // A positive absOffset means the target lies to the right of the indicator, and scrolling
        // by it brings the target under the indicator.
        float absOffset = targetAbsX - indicator.getAbsLeft();

        // In lock mode, the content stays and the indicator moves to the time; observers are told
        // the resulting current time.
        if (locked) {
            indicator.setAbsLeft(timeToPosition(timeUs));
            long position = getCurrentTime();
            if (chosenTimeListener != null) { // 通知观察者当前时间
                chosenTimeListener.onSeek(position);
            }
            return;
        }
        // Only forward jumps to times above 50,000 microseconds are animated. Backward moves and
        // times near zero scroll at once.
        if (timeUs > 50000 && absOffset >= 0) {
            recyclerView.smoothScrollBy((int) (absOffset), 0);
        } else {
            recyclerView.scrollBy((int) (absOffset), 0);
        }
    }

    /**
     * Anchors on the first visible content item. Content item i, counting from 1, starts at (i -
     * 1) * getTimePerItem(); the rest is linear. Example: DEFAULT_HANDLE_WIDTH 100, step 1 s, item
     * 3 at x = -40 starts at 2 s, so 2.5 s maps to -40 + 50 = 10.
     */
    public float timeToPosition(long timeUs) { // 时间转为绝对位置
        LinearLayoutManager manager = (LinearLayoutManager) recyclerView.getLayoutManager();
        int firstVisibleIndex = manager.findFirstVisibleItemPosition();
        View firstVisible = recyclerView.getLayoutManager().findViewByPosition(firstVisibleIndex);
        // Positions 0 and itemCount - 1 are blank spacers that carry no time, so the next position
        // is used as the anchor.
        if (firstVisibleIndex == -1 || firstVisibleIndex == 0 || firstVisibleIndex == recyclerView.getAdapter().getItemCount() - 1) {
            // 如果时间轴处于头部或尾部(是空的item)时右锚点无法获取到, 则获取第一个有内容的item锚点
            firstVisibleIndex = firstVisibleIndex + 1;
            firstVisible = recyclerView.getLayoutManager().findViewByPosition(firstVisibleIndex);
        }

        long startTime;
        float startX;
        if (firstVisible == null) {
            // 没有可见的item时, 以屏幕中心点为起点
            startX = DeviceInfo.getScreenWidth() / 2;
            startTime = 0;
        } else {
            startX = firstVisible.getX();
            startTime = getTimePerItem() * (firstVisibleIndex - 1);
        }
        // Gives the screen x of the time on the current scroll; times before the anchor give
        // smaller x values.
        return timeToOffset(timeUs - startTime) + startX;
    }

    /**
     * Timelines longer than STEP_10 use STEP_3 per thumbnail, and shorter ones use STEP_1; this
     * changes the scale of every conversion.
     */
    protected long getTimePerItem() {
        return totalDuration > TimePickerConstants.STEP_10 ? TimePickerConstants.STEP_3 : TimePickerConstants.STEP_1;
    }

    public long getStartTime(TimeRangeView rangeView) {
        if (rangeView == null) return 0;
        return positionToTime(rangeView.getContentLeftPos());
    }

    /**
     * Inverse of timeToPosition on the same anchor. With the example above, x = 10 gives 2 s -
     * (-40 - 10) * 1 s / 100 = 2.5 s.
     */
    public long positionToTime(float absolutePosition) { // 绝对位置转为当前的时间
        LinearLayoutManager manager = (LinearLayoutManager) recyclerView.getLayoutManager();
        int firstVisibleIndex = manager.findFirstVisibleItemPosition();
        View firstVisible = recyclerView.getLayoutManager().findViewByPosition(firstVisibleIndex);
        if (firstVisibleIndex == -1 || firstVisibleIndex == 0 || firstVisibleIndex == recyclerView.getAdapter().getItemCount() - 1) {
            // 如果时间轴处于头部或尾部(是空的item)时右锚点无法获取到, 则获取第一个有内容的item锚点
            firstVisibleIndex = firstVisibleIndex + 1;
            firstVisible = recyclerView.getLayoutManager().findViewByPosition(firstVisibleIndex);
        }

        float time;
        float startX;
        if (firstVisible == null) {
            // 没有可见的item时, 以屏幕中心点为起点
            startX = DeviceInfo.getScreenWidth() / 2;
            time = 0;
        } else {
            startX = firstVisible.getX();
            time = (firstVisibleIndex - 1) * getTimePerItem();
        }
        // The float result is truncated toward zero when cast to long microseconds.
        return (long) (time - (startX - absolutePosition) * getTimePerItem() / TimePickerConstants.DEFAULT_HANDLE_WIDTH);
    }

    public long getEndTime(TimeRangeView rangeView) {
        return getStartTime(rangeView) + rangeView.getChosenTime();
    }

    public long getDuration(TimeRangeView rangeView) {
        return rangeView.getChosenTime();
    }

    /**
     * 时间转为相对的距离
     */
    public float timeToOffset(long time) {
        // Converts a duration into pixels at DEFAULT_HANDLE_WIDTH per time step; for example, half
        // a step is half of DEFAULT_HANDLE_WIDTH.
        return (TimePickerConstants.DEFAULT_HANDLE_WIDTH * time) / getTimePerItem();
    }

    /**
     * Inverse of timeToOffset, truncated to whole microseconds.
     */
    public long offsetToTime(float offset) {
        return (long) (getTimePerItem() * offset / TimePickerConstants.DEFAULT_HANDLE_WIDTH);
    }

    public void scrollToCurrentTime() {
        // A negative dx scrolls the list back toward the start by the pixel width of the current
        // time.
        recyclerView.scrollBy(-(int) timeToOffset(getCurrentTime()), 0);
    }

    /**
     * 指针移动到chosenStart处
     */
    public void scrollToChosenStart() {
        scrollToPosition(timeToPosition(getChosenStart()));
    }

    /**
     * 滚动内容, 使指示器对齐到指定位置
     */
    public void scrollToPosition(float seekPosition) {
        float indicatorPos = indicator.getAbsLeft();
        // The list scrolls by the gap, so content at seekPosition ends up under the indicator's
        // left edge.
        recyclerView.scrollBy((int) (seekPosition - indicatorPos), 0);
        DebugLog.debugTagged("TimePicker", "resetSeekToChosenStart seekTo: " + seekPosition);
    }

    public void play() {
        playFromChosen(justPlayChosen);
    }

    /**
     * play
     */
    public void playFromChosen(boolean restartChosen) {
        if (player != null) {
            // 指示器不在选中范围内时, 从被选中的item左边开始播放
            if (restartChosen && chosenItem != null) {
                long seekToTime;
                // Playback restarts from the chosen item's left edge when the indicator is left of
                // the item or within half its width of the right end. Otherwise it starts at the
                // indicator.
                if (indicator.getIndicatorPos() < chosenItem.getContentLeftPos()
                        || indicator.getAbsRight() >= chosenItem.getContentRightPos() - indicator.getMeasuredWidth() * 1f / 2) {
                    float position = chosenItem.getContentLeftPos() + indicator.getMeasuredWidth() * 1f / 2;
                    seekToTime = positionToTime(position);
                    DebugLog.debugTagged("TimePicker", "screenPos: " + position + "; timePos: "
                            + seekToTime);
                    if (!locked) {
                        scrollToPosition(position);
                    }
                } else {
                    seekToTime = positionToTime(indicator.getIndicatorPos());
                }
                DebugLog.debugTagged("TimePicker", "player seekTo: " + seekToTime + "; choose left time: " + positionToTime(chosenItem.getContentLeftPos()));
                // Seeks only when restartChosen is set and a range is chosen; otherwise play()
                // continues from the player's current position.
                player.seekTo(seekToTime);
            }

            // The flag and icon are set before the player confirms; onPlayerStateChanged sets them
            // again when the state arrives.
            isPlaying = true;
            updatePlayIcon(true);

            player.play();
        }
    }

    public void setPlayIconHidden(boolean hidden) {
        playIcon.setVisibility(hidden ? INVISIBLE : VISIBLE);
    }

    /**
     * pause
     */
    public void pause() {
        isPlaying = false;
        paused = true;

        if (playDisposable != null) {
            playDisposable.dispose();
        }
        if (player != null) {
            player.pause();
        }

        updatePlayIcon(false);
    }

    protected void updatePlayIcon(boolean isPlaying) {
        playIcon.setImageResource(isPlaying ? R.drawable.o8 : R.drawable.o7);
    }

    protected void setItemChosen(TimeRangeView rangeView, boolean active) {
        rangeView.setLocked(active);
        if (active) {
            // With one range, only the view's own state changes. With several, the chosen one is
            // raised, then the indicator and play button are raised back above it.
            if (!CollectionUtils.isEmpty(timeItems) && timeItems.size() > 1) {
                rangeView.bringToFront();
                indicator.bringToFront();
                playButton.bringToFront();
            }
        }
    }

    private void notifyTimeChanged(long position) {
        // During playback, the player drives the timeline, so seeking back here is skipped;
        // listeners are still told the position.
        if (!isPlaying) {
            if (player != null) {
                player.seekTo(position);
            }
        }
        if (chosenTimeListener != null) {
            chosenTimeListener.onSeek(position);
        }
    }

    protected void onContentScrolled(int dx) {
        if (!CollectionUtils.isEmpty(timeItems)) {
            for (TimeRangeView view : timeItems) {
                // Each overlay moves by -dx so it stays over the same content. In edge scroll or
                // lock mode, the chosen item keeps its screen place instead.
                if (edgeScrolling || locked) {
                    // 边缘滚动或锁定时, 选中的item不随内容移动
                    if (view != chosenItem) {
                        view.setX(view.getX() - dx);
                    }
                } else {
                    view.setX(view.getX() - dx);
                }
            }
        }
        indicatorTimeText.setX(indicatorTimeText.getX() - dx);

        // The same current time also drives the label, the player seek, the listener and the
        // choice of item.
        scrollOffset = (int) timeToOffset(getCurrentTime());

        long currentPosition = getCurrentTime();
        updateTimeText(currentPosition);
        notifyTimeChanged(currentPosition);
        updateChosenItem();
    }

    public void updateChosenItem() {
        // 更新哪一个TimeRangeView需要激活
        if (CollectionUtils.isEmpty(timeItems)) {
            return;
        }

        // When items cannot lock and none is locked, the choice is dropped first, so a range is
        // chosen only while it overlaps the indicator.
        if (!isLockable() && !locked) {
            if (chosenItem != null) {
                setItemChosen(chosenItem, false);
                chosenItem = null;
            }
        }

        for (TimeRangeView view : timeItems) {
            // A range counts when its content span overlaps the indicator's span. Reaching the
            // range that is already chosen stops the loop; otherwise a later overlapping range
            // replaces an earlier one.
            if (view.getContentLeftPos() <= indicator.getAbsRight() && view.getContentRightPos() >= indicator.getAbsLeft()) {
                if (view != chosenItem) {
                    if (chosenItem != null) {
                        setItemChosen(chosenItem, false);
                    }

                    chosenItem = view;
                    setItemChosen(chosenItem, true);
                } else {
                    return; // avoid multiple call
                }
            }
        }
    }

    public void setLockable(boolean lockable) {
        this.lockable = lockable;
    }

    protected boolean isLockable() {
        return lockable;
    }

    public long getCurrentTime() {
        // The time under the indicator's position, converted to the playback position when a whole
        // clip is set.
        long currentTime = positionToTime(indicator.getIndicatorPos());

        // 转换为实际播放的时间
        if (wholeClip != null) {
            currentTime = wholeClip.toPlayPosition(currentTime);
        }
        return currentTime;
    }

    private void updateTimeText(long currentTimeUs) {
        if (showIndicatorTime) {
            indicatorTimeLabel.setText(StringUtils.format("%.1f\"", currentTimeUs * 1f / 1000000));
        }
    }

    public void removeChosenItem() {
        if (chosenItem != null) {
            container.removeView(chosenItem);
            timeItems.remove(chosenItem);
            // The list is rebuilt without the removed range; with no ranges left, an empty list is
            // still reported.
            onTimeChanged(chosenItem, 0, false);
            chosenItem = null;
        }
    }

    private void updateIndicatorText(long currentTime) {
        // The label appears only while a handle is active and showCurrentTime is set; it is
        // centred on the handle's screen x.
        if (activeHandle != null) {
            if (!showCurrentTime) {
                return;
            }
            indicatorTimeText.setText(StringUtils.format("%.1f\"", currentTime * 1f / 1000000));
            float centerX = ViewUtils.getScreenX(activeHandle) - indicatorTimeText.getMeasuredWidth() / 2f;
            indicatorTimeText.setX(centerX);
            if (indicatorTimeText.getVisibility() != VISIBLE) {
                indicatorTimeText.setVisibility(VISIBLE);
            }
        }
    }

    public void alignIndicatorToCenter() {
        if (getMeasuredWidth() > 0) {
            // Example: indicator left at 700, centre at 520. The indicator moves to 520, and the
            // list scrolls 180 px, so the same time stays under it.
            float offset = indicator.getAbsLeft() - screenCenterX;
            indicator.setAbsLeft(screenCenterX);
            recyclerView.scrollBy(((int) offset), 0);
        }
    }

    /**
     * 将选中的item移到屏幕中间, 并通过滚动RecyclerView补偿内容的偏移
     *
     * @param lockOffset 前后空白项宽度的变化量
     * @param onLeft     true, 指示器对齐选中item的左边缘; false, 对齐右边缘
     */
    private void alignChosenClip(int lockOffset, boolean onLeft) {
        if (chosenItem != null) {
            float chosenLeftBefore = chosenItem.getContentLeftPos();

            // The item's content is centred on screen. Example: screen 1080, choose width 400,
            // left edge 340.
            float chosenLeftInChoosing = DeviceInfo.getScreenWidth() / 2 - chosenItem.getContentChooseWith() / 2.0f;
            chosenItem.setContentLeftPos(chosenLeftInChoosing);
            float chosenLeftAfterChoosing = chosenItem.getContentLeftPos();
            if (onLeft) {
                indicator.setAbsLeft(chosenLeftAfterChoosing);
            } else {
                indicator.setAbsRight(chosenItem.getContentRightPos());
            }
            DebugLog.debugTagged("TimePicker", "beforeChooseLeft: " + chosenLeftBefore
                    + "; toX: " + chosenLeftInChoosing + "; afterChooseLeft: " + chosenLeftAfterChoosing);
            // The scroll size starts as the distance the item jumped. Example: left edge from 500
            // to 340 gives 160 with chooseMoved true, which is scrolled as is when neither spacer
            // is visible.
            float rvWillMove = Math.abs(chosenLeftAfterChoosing - chosenLeftBefore);
            boolean chooseMoved = chosenLeftAfterChoosing < chosenLeftBefore;

            // Visible spacers change how far the list can scroll, so each case corrects the
            // distance differently, using lockOffset, the change in spacer width.
            boolean firstSpaceVisibility = getFirstSpaceVisibility();
            boolean lastSpaceVisibility = getLastSpaceVisibility();
            // 前后空白项是否可见时, 需要不同的补偿
            if (firstSpaceVisibility && lastSpaceVisibility) {
                if (lockOffset > 0) {
                    // A wider first spacer pushes the content right by lockOffset, which the
                    // scroll adds back; moving right reverses the sign of the jump.
                    rvWillMove = chooseMoved ? lockOffset + rvWillMove : (-rvWillMove + lockOffset);
                } else if (chooseMoved) {
                    rvWillMove = lockOffset + rvWillMove;
                } else {
                    // When the item moved right, the part of the last spacer that is still off
                    // screen is subtracted, since the list can only scroll back that far.
                    View lastView = recyclerView.getLayoutManager().findViewByPosition(adapter.getItemCount() - 1);
                    float hiddenSpace;
                    if (lastView != null) {
                        float shownSpace = DeviceInfo.getScreenWidth() - ViewUtils.getScreenX(lastView);
                        hiddenSpace = adapter.getThumbWidth() - shownSpace;
                    } else {
                        hiddenSpace = 0;
                    }
                    rvWillMove = -rvWillMove - hiddenSpace;
                }
            } else if (firstSpaceVisibility) {
                if (lockOffset > 0) {
                    rvWillMove = chooseMoved ? lockOffset + rvWillMove : (-rvWillMove + lockOffset);
                } else {
                    rvWillMove = chooseMoved ? lockOffset + rvWillMove : (-rvWillMove + lockOffset);
                }
            } else if (lastSpaceVisibility) {
                if (lockOffset > 0) {
                    // With only the last spacer visible and the spacers getting wider, only the
                    // direction of the jump is used.
                    if (!chooseMoved) {
                        rvWillMove = -rvWillMove;
                    }
                } else if (chooseMoved) {
                    rvWillMove -= lockOffset;
                } else {
                    View lastView = recyclerView.getLayoutManager().findViewByPosition(adapter.getItemCount() - 1);
                    float hiddenSpace;
                    if (lastView != null) {
                        float shownSpace = DeviceInfo.getScreenWidth() - ViewUtils.getScreenX(lastView);
                        hiddenSpace = adapter.getThumbWidth() - shownSpace;
                    } else {
                        hiddenSpace = 0;
                    }
                    rvWillMove = -rvWillMove - hiddenSpace;
                }
            } else if (!chooseMoved) {
                rvWillMove = -rvWillMove;
            }
            DebugLog.debugTagged("TimePicker", "first show: " + firstSpaceVisibility
                    + "; last show: " + lastSpaceVisibility + "; rvWillMove: " + rvWillMove);
            DebugLog.debugTagged("TimePicker", "target rv distance: " + (scrollOffset + rvWillMove));
            // scrollOffset is not changed here; the scroll that follows recomputes it in
            // onContentScrolled.
            if (rvWillMove != 0) {
                recyclerView.scrollBy((int) (rvWillMove), 0);
            }
        }
    }

    private boolean getFirstSpaceVisibility() {
        LinearLayoutManager manager = (LinearLayoutManager) recyclerView.getLayoutManager();
        // 第一个可见view是否是前面的空白项
        return manager.findFirstVisibleItemPosition() == 0;
    }

    private boolean getLastSpaceVisibility() {
        LinearLayoutManager manager = (LinearLayoutManager) recyclerView.getLayoutManager();
        // 最后一个可见view是否是后面的空白项
        return manager.findLastVisibleItemPosition() == manager.getItemCount() - 1;
    }

    @Override
    public void onActiveChanged(TimePickerHandleButton handleButton, boolean isActive) {
    }

    @Override
    public void onHandleStateChanged(TimeRangeView rangeView, TimePickerHandleButton button, boolean left, boolean active) {
        if (isPlaying) {
            pause();
        }
        if (active) {
            activeHandle = button;
            setItemChosen(rangeView, true);
        } else {
            stopEdgeScroll(true);
            updateIndicatorPosition(left);
        }

        if (chosenTimeListener != null) {
            chosenTimeListener.onPlayStateChanged(active);
        }
    }

    public boolean isSnapSupported() {
        return false;
    }

    protected void updateIndicatorPosition(boolean onLeft) {
        // 更新indicator的位置
        if (!snapEnabled) {
            alignIndicatorToCenter();
        } else if (isSnapSupported() || locked) {
            if (canLockChosen()) {
                lockChosen(onLeft);
            } else if (locked) {
                unlockChosen(onLeft);
            } else {
                alignIndicatorToCenter();
            }
        } else {
            alignIndicatorToCenter();
        }
    }

    @Override
    public void onTimeChanged(TimeRangeView rangeView, long timeUs, boolean left) {
        if (left) {
            updateIndicatorText(timeUs);
        }

        if (chosenTimeListener != null && !CollectionUtils.isEmpty(clipWrappers)) {
            List<ClipWrapper> selectedClips = new ArrayList<>();
            ClipWrapper changedWrapper = null;
            long totalSelectedDuration = 0;
            for (TimeRangeView view : timeItems) {
                if (view == null) {
                    continue;
                }
                // 以第一个clip为模板
                ClipWrapper clip = clipWrappers.get(0).clone();
                long duration = getDuration(view);
                if (duration <= 0) {
                    // duration must not be zero
                    duration = timeUs;
                }
                totalSelectedDuration += duration;
                clip.setDuration(duration);
                clip.setStart(Math.min(Math.max(0, getStartTime(view)), totalDuration - duration));
                if (view == rangeView) {
                    changedWrapper = clip;
                }

                selectedClips.add(clip);
            }

            if (totalSelectedDuration > 0 || CollectionUtils.isEmpty(timeItems)) {
                // 有数据时才通知
                chosenTimeListener.onClipsChanged(selectedClips, changedWrapper, left);
            }
        }
    }

    @Override
    public void onHandleMoved(TimeRangeView rangeView, boolean left, float onRight) {
        syncItemTime(rangeView, left, true);

        if (chosenItem != null) {
            // The edge being dragged is measured from the nearer side of the screen; first records
            // whether that is the left side.
            float edgePos = left ? chosenItem.getContentLeftPos() : chosenItem.getContentRightPos();
            float halfScreen = DeviceInfo.getScreenWidth() / 2;

            boolean first = true;
            if (edgePos > halfScreen) {
                edgePos = DeviceInfo.getScreenWidth() - edgePos; // 获取另一个半段, 相对屏幕右边
                first = false;
            }

            float switchEdge;
            switchEdge = edgeWidth;
            if (left) {
                // Example: edgeWidth 100 gives a trigger zone of 125 px for the left handle and
                // 100 px for the right handle.
                switchEdge *= 1.25f; // left edge holds more space.
            }

            // Inside the zone, edge scrolling starts or changes speed; leaving it stops pending
            // steps without clearing other handler messages.
            if (edgePos <= switchEdge) {
                startEdgeScroll(pickEdgeSpeed(edgePos, switchEdge), left, first);
            } else {
                stopEdgeScroll(false);
            }
        }
    }

    /**
     * Splits the zone at 30% and 70% of its width. Example: switchEdge 125 and edgePos 60: 60 is
     * not below 37.5 but is below 87.5, so mediumSpeed is used.
     */
    private int pickEdgeSpeed(float edgePos, float switchEdge) {
        if (edgePos < switchEdge * 0.3f) {
            return slowSpeed;
        } else if (edgePos < switchEdge * 0.7f) {
            return mediumSpeed;
        } else {
            return fastSpeed;
        }
    }

    private void startEdgeScroll(int speed, boolean left, boolean first) {
        // Repeated drag events at the same speed change nothing, so only one 3 ms loop runs; a new
        // speed clears pending steps and starts again.
        if (this.edgeScrollSpeed != speed || !edgeScrolling) {
            edgeScrollHandler.removeMessages(2);
            edgeScrolling = true;
            this.edgeScrollSpeed = speed;
            // Packs left into arg1 and first into arg2 for the handler's message 1.
            Message message = Message.obtain(edgeScrollHandler, 1, left ? 1 : 0, first ? 1 : 0);
            edgeScrollHandler.sendMessageDelayed(message, 0);
        }
    }

    public void stopEdgeScroll(boolean edgeScrolling) {
        // The parameter hides the field: true drops every message and callback; false drops only
        // the loop's two message kinds, and only when the loop is running.
        if (edgeScrolling) {
            edgeScrollHandler.removeCallbacksAndMessages(null);
        } else if (this.edgeScrolling) {
            edgeScrollHandler.removeMessages(1);
            edgeScrollHandler.removeMessages(2);
        }
        this.edgeScrolling = false;
        this.edgeScrollSpeed = 0;
    }

    @Override
    public void onLockStateChanged(TimeRangeView rangeView, boolean front) {
        if (front) {
            bringChildToFront(rangeView);
        }
    }

    @Override
    public void onChooseFinished(TimeRangeView chosenItem) {
        // Choosing the same range again does nothing; otherwise the old range is unchosen and the
        // indicator lands on the new range's left edge before being centred.
        if (this.chosenItem == chosenItem) {
            return;
        }
        if (this.chosenItem != null) {
            setItemChosen(this.chosenItem, false);
        }
        this.chosenItem = chosenItem;
        setItemChosen(this.chosenItem, true);
        syncItemTime(chosenItem, true, true);

        alignIndicatorToCenter();
    }

    private boolean canLockChosen() {
        // Lock mode is allowed only for a chosen range no wider than maxChosenWidth, so it fits
        // between the play buttons once centred.
        return snapEnabled && chosenItem != null && chosenItem.getLayoutParams().width <= maxChosenWidth;
    }

    private void lockChosen(final boolean onLeft) {
        // Before layout, the choose width is 0, and centring would use a wrong width, so the lock
        // waits one message-loop turn.
        if (chosenItem.getContentChooseWith() <= 0) {
            // 选择宽度还是0时, 延后到下一次消息循环
            post(new Runnable() {
                @Override
                public void run() {
                    applyLockMode(true, onLeft);
                }
            });
        } else {
            applyLockMode(true, onLeft);
        }
    }

    private void unlockChosen(boolean onLeft) {
        applyLockMode(false, onLeft);
    }

    protected void applyLockMode(boolean active, boolean onLeft) {
        if (chosenItem != null) {
            chosenItem.setLockMode(active);
            locked = active;

            // Spacers resize first, and the returned change is what the centring and scroll
            // correction use.
            int chosenWidth = computeLockOffset(active);
            if (active) {
                alignChosenClip(chosenWidth, onLeft);
            } else {
                // lock = false.恢复到list状态, 按第一个item定位
                if (recyclerView.getLayoutManager().findViewByPosition(0) != null) {
                    // When the list is back at its start, only the first non-null range is shifted
                    // by the spacer change, which is negative on unlock.
                    for (TimeRangeView clip : timeItems) {
                        if (clip == null) {
                            continue;
                        }

                        clip.setX(clip.getX() + chosenWidth);
                        break;
                    }
                }
                alignIndicatorToCenter();
            }
        }
    }

    protected int computeLockOffset(boolean active) {
        // In lock mode, each spacer is half the space left beside the chosen content. Example:
        // screen 1080, choose width 400, 340 px.
        int chosenWidth = active ?
                (int) ((DeviceInfo.getScreenWidth() - chosenItem.getContentChooseWith()) / 2f) : 0;
        int originalOffset = adapter.getThumbWidth();
        adapter.setThumbWidth(chosenWidth);
        // The change is read back from the adapter after setting the width, so the width the
        // adapter actually applies is used. Example: 0 to 340 returns 340.
        chosenWidth = adapter.getThumbWidth() - originalOffset;
        // 空白项宽度的变化计入滚动偏移
        scrollOffset += chosenWidth;
        return chosenWidth;
    }

    /**
     * 有内容的item的右边界, 最后一项不可见时不做限制
     */
    protected float getContentRight() {
        // The last position is the blank spacer, so its left x is where content ends; when it is
        // off screen, there is no limit.
        View lastView = recyclerView.getLayoutManager().findViewByPosition(recyclerView.getAdapter().getItemCount() - 1);
        float contentRight;
        if (lastView != null) {
            contentRight = lastView.getX();
        } else {
            getCurrentTime();
            indicator.getIndicatorPos();
            contentRight = Float.MAX_VALUE;
        }
        return contentRight;
    }

    /**
     * 获取handle实际能移动的距离, 受内容边界、相邻item、最小间隔距离(mindistance)和最大时长限制
     *
     * @param willMove 目标移动的距离
     * @param left     是否是左边的handle
     * @return 实际移动的距离
     */
    @Override
    public float onHandleDrag(TimeRangeView itemView, float willMove, boolean left) {
        TimeRangeView neighbourItem = null;
        float realMove;

        if (left) {
            // For the left handle, a non-negative move pushes the handle right; negative moves go
            // left.
            if (willMove >= 0) {
                float chosenOffset = timeToOffset(itemView.getChosenTime());
                // A fixed range can move right only up to the last spacer's left edge, or, when
                // that is off screen, by the pixel width of the time after its end.
                if (itemView.isFixed()) {
                    float contentRight = itemView.getContentRightPos();
                    View lastView = recyclerView.getLayoutManager().findViewByPosition(recyclerView.getAdapter().getItemCount() - 1);
                    if (lastView != null) {
                        float lastLeft = lastView.getX();
                        realMove = contentRight + willMove > lastLeft ? Math.min(willMove, lastLeft - contentRight) : willMove;
                    } else {
                        long endTime = getEndTime(itemView);
                        realMove = timeToOffset(totalDuration - endTime);
                        if (willMove <= realMove) {
                            realMove = willMove;
                        }
                    }
                    // 右边最近的item
                    for (TimeRangeView timeItem : timeItems) {
                        if (timeItem.getContentLeftPos() > itemView.getContentLeftPos()
                                && (neighbourItem == null || timeItem.getContentLeftPos() < neighbourItem.getContentLeftPos())) {
                            neighbourItem = timeItem;
                        }
                    }
                    // It cannot pass the nearest range starting to its right, and it cannot grow
                    // beyond data.maxDuration.
                    if (neighbourItem != null && contentRight + willMove > neighbourItem.getContentLeftPos()) {
                        realMove = Math.min(realMove, neighbourItem.getContentLeftPos() - contentRight);
                    }
                    if (itemView.getChosenTime() + offsetToTime(willMove) > itemView.getData().maxDuration) {
                        realMove = Math.min(realMove, timeToOffset(itemView.getData().maxDuration - itemView.getChosenTime()));
                    }
                } else if (chosenOffset - willMove < itemView.getMinDistance()) {
                    realMove = chosenOffset - itemView.getMinDistance();
                } else {
                    realMove = willMove;
                }
            } else {
                float contentLeft = itemView.getContentLeftPos();
                // Position 1 is the first content item, and its left x is the leftmost place a
                // handle may reach.
                View firstView = recyclerView.getLayoutManager().findViewByPosition(1);
                if (firstView != null) {
                    float firstLeft = firstView.getX();
                    if (contentLeft + willMove < firstLeft) {
                        realMove = Math.max(willMove, firstLeft - contentLeft);
                    } else {
                        realMove = willMove;
                    }
                } else {
                    realMove = willMove;
                }
                // 左边最近的item
                for (TimeRangeView timeItem : timeItems) {
                    if (timeItem.getContentLeftPos() < itemView.getContentLeftPos()
                            && (neighbourItem == null || timeItem.getContentRightPos() > neighbourItem.getContentRightPos())) {
                        neighbourItem = timeItem;
                    }
                }
                // The nearest range to the left is the one with the greatest right edge; the
                // handle stops at that edge.
                if (neighbourItem != null && contentLeft + willMove < neighbourItem.getContentRightPos()) {
                    realMove = Math.max(realMove, neighbourItem.getContentRightPos() - contentLeft);
                }
                // Moving left lengthens the range, so the move is limited to the pixel width of
                // the time still allowed by maxDuration.
                if (itemView.getChosenTime() + offsetToTime(-willMove) > itemView.getData().maxDuration) {
                    realMove = Math.max(realMove, -timeToOffset(itemView.getData().maxDuration - itemView.getChosenTime()));
                }
            }
        } else if (willMove >= 0) {
            float contentRight = itemView.getContentRightPos();
            View lastView = recyclerView.getLayoutManager().findViewByPosition(recyclerView.getAdapter().getItemCount() - 1);
            if (lastView != null) {
                float lastLeft = lastView.getX();
                if (contentRight + willMove > lastLeft) {
                    realMove = Math.min(willMove, lastLeft - contentRight);
                } else {
                    realMove = willMove;
                }
            } else {
                realMove = willMove;
            }
            // 右边最近的item
            for (TimeRangeView timeItem : timeItems) {
                if (timeItem.getContentLeftPos() > itemView.getContentLeftPos()
                        && (neighbourItem == null || timeItem.getContentLeftPos() < neighbourItem.getContentLeftPos())) {
                    neighbourItem = timeItem;
                }
            }
            if (neighbourItem != null && contentRight + willMove > neighbourItem.getContentLeftPos()) {
                realMove = Math.min(realMove, neighbourItem.getContentLeftPos() - contentRight);
            }
            if (itemView.getChosenTime() + offsetToTime(willMove) > itemView.getData().maxDuration) {
                realMove = Math.min(realMove, timeToOffset(itemView.getData().maxDuration - itemView.getChosenTime()));
            }
        } else {
            float chosenOffset = timeToOffset(itemView.getChosenTime());
            // A fixed range moving left stops at the first content item, or at time zero when that
            // item is off screen, at its left neighbour and at maxDuration.
            if (itemView.isFixed()) {
                float contentLeft = itemView.getContentLeftPos();
                View firstView = recyclerView.getLayoutManager().findViewByPosition(1);
                if (firstView != null) {
                    float firstLeft = firstView.getX();
                    realMove = contentLeft + willMove < firstLeft ? Math.max(willMove, firstLeft - contentLeft) : willMove;
                } else {
                    // 无法移动到start以前
                    float startOffset = timeToOffset(getStartTime(itemView));
                    if (Math.abs(willMove) > startOffset) {
                        realMove = -startOffset;
                    } else {
                        realMove = willMove;
                    }
                }
                // 左边最近的item
                for (TimeRangeView timeItem : timeItems) {
                    if (timeItem.getContentLeftPos() < itemView.getContentLeftPos()
                            && (neighbourItem == null || timeItem.getContentRightPos() > neighbourItem.getContentRightPos())) {
                        neighbourItem = timeItem;
                    }
                }
                if (neighbourItem != null && contentLeft + willMove < neighbourItem.getContentRightPos()) {
                    realMove = Math.max(realMove, neighbourItem.getContentRightPos() - contentLeft);
                }
                if (itemView.getChosenTime() + offsetToTime(-willMove) > itemView.getData().maxDuration) {
                    realMove = Math.max(realMove, -timeToOffset(itemView.getData().maxDuration - itemView.getChosenTime()));
                }
            } else if (chosenOffset + willMove < itemView.getMinDistance()) {
                realMove = itemView.getMinDistance() - chosenOffset;
            } else {
                realMove = willMove;
            }
        }

        return realMove;
    }

    private void syncItemTime(TimeRangeView itemView, boolean left, boolean align) {
        TimeRangeData data = itemView.getData();
        if (data == null) return;
        // Positions are the source of truth: the range's data is rewritten from its current screen
        // edges before anyone is notified.
        data.start = getStartTime(itemView);
        data.duration = getDuration(itemView);
        long clampPosition;
        if (left) {
            if (align) {
                // With align set, the indicator follows the moved edge, and the time reported is
                // that edge's time: the start for the left handle, the end for the right.
                indicator.setAbsLeft(itemView.getContentLeftPos());
            }
            clampPosition = data.start;
        } else {
            if (align) {
                indicator.setAbsRight(itemView.getContentRightPos());
            }
            clampPosition = data.start + data.duration;
        }
        notifyTimeChanged(clampPosition);
    }

    /**
     * 边缘滚动时, 根据内容边界、相邻item和最小间隔距离限制移动距离
     */
    private float clampEdgeMove(float rvWillMove, TimeRangeView itemView, boolean left, boolean edge) {
        // Limits one edge-scroll step. The handle at the screen edge it is moving toward stops at
        // a neighbour or content bound; the opposite case keeps the minimum width.
        if (left) {
            // At the left screen edge, a neighbour on the left takes priority over the first
            // content item as the bound.
            if (edge) {
                float contentLeft = itemView.getContentLeftPos();
                // find next visible view
                View leftView = recyclerView.getLayoutManager().findViewByPosition(1);
                if (leftView != null) {
                    float firstLeft = leftView.getX();
                    TimeRangeView neighborItem = findNeighbor(itemView, true);
                    if (neighborItem != null && contentLeft + rvWillMove < neighborItem.getContentRightPos()) {
                        rvWillMove = neighborItem.getContentRightPos() - contentLeft;
                    } else if (contentLeft + rvWillMove < firstLeft) {
                        rvWillMove = firstLeft - contentLeft;
                    }
                }
            } else {
                // The left handle at the right edge narrows the range. Example: width 60, min 40,
                // step 30 becomes 20.
                float originDistance = itemView.getContentChooseWith();
                if (originDistance - rvWillMove < itemView.getMinDistance()) {
                    rvWillMove = originDistance - itemView.getMinDistance();
                }
            }
        } else {
            if (edge) {
                // The right handle at the left edge narrows the range with a negative step,
                // limited so that the width stays at least getMinDistance.
                float originDistance = itemView.getContentChooseWith();
                if (originDistance + rvWillMove < itemView.getMinDistance()) {
                    rvWillMove = itemView.getMinDistance() - originDistance;
                }
            } else {
                // The right handle at the right edge stops at the nearest range to the right or
                // else at the last spacer; when the spacer is off screen, the step is unchanged.
                float originDistance = itemView.getContentRightPos();
                View lastView = recyclerView.getLayoutManager().findViewByPosition(recyclerView.getAdapter().getItemCount() - 1);
                if (lastView != null) {
                    float lastLeft = lastView.getX();
                    TimeRangeView neighborItem = findNeighbor(itemView, false);
                    if (neighborItem != null && originDistance + rvWillMove > neighborItem.getContentLeftPos()) {
                        rvWillMove = neighborItem.getContentLeftPos() - originDistance;
                    } else if (originDistance + rvWillMove > lastLeft) {
                        rvWillMove = lastLeft - originDistance;
                    }
                }
            }
        }
        return rvWillMove;
    }

    /**
     * On the left: among ranges starting before this one, the one with the greatest right edge. On
     * the right: the range with the smallest left edge after this one's left edge. Returns null
     * when none exists.
     */
    private TimeRangeView findNeighbor(TimeRangeView itemView, boolean left) {
        TimeRangeView neighbourItem = null;
        if (left) {
            for (TimeRangeView timeItem : timeItems) {
                if (timeItem.getContentLeftPos() < itemView.getContentLeftPos()) {
                    if (neighbourItem == null || timeItem.getContentRightPos() > neighbourItem.getContentRightPos()) {
                        neighbourItem = timeItem;
                    }
                }
            }
        } else {
            for (TimeRangeView timeItem : timeItems) {
                if (timeItem.getContentLeftPos() > itemView.getContentLeftPos()) {
                    if (neighbourItem == null || timeItem.getContentLeftPos() < neighbourItem.getContentLeftPos()) {
                        neighbourItem = timeItem;
                    }
                }
            }
        }

        return neighbourItem;
    }

    public void onPlayButtonClick(View view) {
        if (isPlaying) {
            pause();
        } else {
            play();
        }
    }

    @Override
    public void onClick(View view) {
        // Only the play button uses this listener.
        switch (view.getId()) {
            case R.id.rv:
                onPlayButtonClick(view);
                break;
        }
    }

    @Override
    public void onPlayPosition(final long position) {
        final long originPosition;
        // The player reports playback time. It is converted back to timeline time for scrolling,
        // while the total time text shows the player's own value.
        if (wholeClip != null) {
            originPosition = wholeClip.toOriginalPosition(position);
        } else {
            originPosition = position;
        }
        DebugLog.debugTagged("TimePicker", "position: " + originPosition);
        setTimeText(position);

        // Timeline moves happen only while playing, and on the UI thread, because player callbacks
        // may come from another thread.
        if (isPlaying) {
            final long pos = originPosition;
            ThreadUtils.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (justPlayChosen && chosenItem != null) {
                        // 只播放选中的范围, 到达末尾时暂停
                        long currentChosenStart = getChosenStart();
                        // The stop point is the chosen end minus the indicator's width in time, so
                        // the indicator stays inside the range.
                        long currentChosenEnd = getChosenEnd() - offsetToTime(indicator.getMeasuredWidth());
                        if (pos >= currentChosenEnd) {
                            // The player is paused directly, so isPlaying and the icon change only
                            // through onPlayerStateChanged. Positions before the chosen start do
                            // not move the timeline.
                            player.pause();
                            seekToTime(currentChosenEnd);
                        } else if (pos >= currentChosenStart) {
                            seekToTime(pos);
                        }
                    } else {
                        seekToTime(pos);
                    }
                }
            });
        }
    }

    /**
     * 设置时间的文案
     */
    protected void setTimeText(long duration) {
        totalTimeText.setText(DateUtil.formatDuration(duration));
    }

    @Override
    public void onPlayerStateChanged(PlayerEvents.PlayerState playerState) {
        switch (playerState) {
            case PLAYING:
                // The icon update goes to the UI thread, while isPlaying is set at once on the
                // calling thread.
                ThreadUtils.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        updatePlayIcon(true);
                    }
                });
                isPlaying = true;

                break;
            case PAUSED:
            case STOPPED:
            case FINISHED:
                ThreadUtils.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        updatePlayIcon(false);
                    }
                });
                isPlaying = false;

                break;
            default:
                break;
        }
    }

    @Override
    public void onPlayerAttached(VideoPlayer videoPlayer) {
        setPlayer(videoPlayer);
    }

    @Override
    public void onPlayerPrepared() {
    }

    @Override
    public void onProgressChanged(long currentPosition, boolean canReverse) {
    }

    public void onPlayerSeekDone(boolean success) {
    }

    @Override
    public void onPlayerReleased() {
    }

    @Override
    public void onPlayToggle() {
        if (isPlaying) {
            pause();
        } else {
            play();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Pending edge-scroll messages are dropped, so the loop does not touch the view after it
        // leaves the window.
        stopEdgeScroll(true);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // 选中item的handle优先接收触摸事件
        if (chosenItem != null) {
            // Handles of the chosen range get touch priority over the list. Their hit areas are
            // widened by contentPadding on both sides, and the left handle wins where the two
            // overlap.
            if (ev.getAction() == MotionEvent.ACTION_DOWN) {
                Rect leftRect = new Rect();
                Rect rightRect = new Rect();
                chosenItem.getLeftButton().getGlobalVisibleRect(leftRect);
                chosenItem.getRightButton().getGlobalVisibleRect(rightRect);
                // 扩大handle的判定范围
                leftRect.left -= TimeRangeView.contentPadding;
                leftRect.right += TimeRangeView.contentPadding;
                rightRect.left -= TimeRangeView.contentPadding;
                rightRect.right += TimeRangeView.contentPadding;
                // Raw screen coordinates are compared with global rects. A hit returns without
                // super, so the list never sees the gesture start.
                if (ViewUtils.containsPoint(leftRect, ev.getRawX(), ev.getRawY())) {
                    chosenItem.getLeftButton().dispatchTouchEvent(ev);
                    touchedSide = 1;
                    return true;
                } else if (ViewUtils.containsPoint(rightRect, ev.getRawX(), ev.getRawY())) {
                    chosenItem.getRightButton().dispatchTouchEvent(ev);
                    touchedSide = 2;
                    return true;
                }
            } else if (ev.getAction() == MotionEvent.ACTION_MOVE) {
                // MOVE events go to the handle hit on DOWN without further hit testing.
                if (touchedSide == 1) {
                    chosenItem.getLeftButton().dispatchTouchEvent(ev);
                    return true;
                } else if (touchedSide == 2) {
                    chosenItem.getRightButton().dispatchTouchEvent(ev);
                    return true;
                }
            } else {
                // Any other action, such as UP or CANCEL, is passed to the active handle, then the
                // routing ends and the event continues through the normal dispatch below.
                if (touchedSide == 1) {
                    chosenItem.getLeftButton().dispatchTouchEvent(ev);
                } else if (touchedSide == 2) {
                    chosenItem.getRightButton().dispatchTouchEvent(ev);
                }
                touchedSide = 0;
            }
        }

        for (TimeRangeView rangeView : timeItems) {
            if (rangeView == null || !rangeView.isTouching()) {
                continue;
            }
            // A range that was tapped recently and is still touched finishes its choose on UP or
            // CANCEL, which can lead to onChooseFinished.
            if (rangeView.isClickRecent() && (ev.getAction() == MotionEvent.ACTION_UP || ev.getAction() == MotionEvent.ACTION_CANCEL)) {
                rangeView.notifyChooseDone();
            }
        }

        // Every event not consumed above goes through normal dispatch, so the list still scrolls.
        boolean result = super.dispatchTouchEvent(ev);
        return result;
    }

    public void setSnapEnabled(boolean snapEnabled, boolean align) {
        this.snapEnabled = snapEnabled;
        if (align) {
            boolean canLockChosen = canLockChosen();
            // Before measure, the lock is tried even though the width check cannot run yet;
            // lockChosen waits for layout when the choose width is still 0.
            if (snapEnabled && (getMeasuredWidth() <= 0 || canLockChosen)) {
                lockChosen(true);
            } else {
                unlockChosen(true);
            }
        }
    }

    public boolean isEdgeScrolling() {
        return edgeScrolling;
    }

    public Handler getEdgeScrollHandler() {
        return edgeScrollHandler;
    }

    /**
     * Turns list scrolling into overlay moves and time updates, and pauses playback when the user
     * starts dragging.
     */
    private class ScrollListener extends RecyclerView.OnScrollListener {
        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);

            onContentScrolled(dx);
        }

        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);

            // A user drag pauses the player directly rather than calling pause(), leaving
            // isPlaying to the player's state callback.
            if (newState == RecyclerView.SCROLL_STATE_DRAGGING) {
                if (player != null && player.isPlaying()) {
                    player.pause();
                }

                if (locked && chosenItem != null) {
                    // 指示器偏离选中item的左边缘时, 拉回到左边缘
                    float contentLeft = chosenItem.getContentLeftPos();
                    // In lock mode, an indicator more than half its width from the chosen left
                    // edge jumps back to that edge, and that time is reported.
                    if (indicator.getAbsLeft() > contentLeft + indicator.getMeasuredWidth() / 2
                            || indicator.getAbsLeft() < contentLeft - indicator.getMeasuredWidth() / 2) {
                        indicator.setAbsLeft(contentLeft);
                        notifyTimeChanged(positionToTime(contentLeft));
                    }
                }
            }
        }
    }
}
