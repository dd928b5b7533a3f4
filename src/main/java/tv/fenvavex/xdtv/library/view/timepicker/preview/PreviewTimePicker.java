/*
 * Shows an edit session's shots as a horizontal scrolling timeline and keeps it in step with the
 * attached panel's player. initData and resetToStart turn the session's shot list into three
 * structures. data holds segment clips, transition cards and transition handles. rvData holds the
 * clips and cards the RecyclerView shows between two padding headers. playData holds one clip per
 * shot for the player, and its durations sum to mTotalPlayTime. Pixels and play time convert at
 * previewSpacing pixels per segmentDurationUs: scrolling while idle seeks the player through
 * seekTo, while during playback a main-thread handler polls the player on 50-step boundaries and
 * scrolls the list through updateIndicator. Marker and handle views lie over the list and are
 * shifted by scrolledLength, and a preview/edit mode, switched by tapping rows, fades a mask over
 * every shot except the current one.
 */
package tv.fenvavex.xdtv.library.view.timepicker.preview;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import me.drakeet.multitype.Items;
import me.drakeet.multitype.MultiTypeAdapter;

import tv.fenvavex.videocore.VideoClip;
import tv.fenvavex.videocore.model.Size;
import tv.fenvavex.xdtv.R;
import tv.fenvavex.xdtv.library.draft.DraftManager;
import tv.fenvavex.xdtv.library.util.CollectionUtils;
import tv.fenvavex.xdtv.library.util.DateUtil;
import tv.fenvavex.xdtv.library.util.DebugLog;
import tv.fenvavex.xdtv.library.util.DeviceInfo;
import tv.fenvavex.xdtv.library.util.FloatUtil;
import tv.fenvavex.xdtv.library.util.ThreadUtils;
import tv.fenvavex.xdtv.library.util.TimeUtils;
import tv.fenvavex.xdtv.library.util.VideoAspectUtils;
import tv.fenvavex.xdtv.library.view.timepicker.BeyondRelativeLayout;
import tv.fenvavex.xdtv.library.view.timepicker.TimePickerIndicator;
import tv.fenvavex.xdtv.presentation.module.base.ItemBinder;
import tv.fenvavex.xdtv.presentation.module.edit.ClipFactory;
import tv.fenvavex.xdtv.presentation.module.edit.EditSession;
import tv.fenvavex.xdtv.presentation.module.edit.model.ClipWrapper;
import tv.fenvavex.xdtv.presentation.module.edit.model.Shot;
import tv.fenvavex.xdtv.presentation.module.edit.model.ShotRatio;
import tv.fenvavex.xdtv.presentation.module.preview.PreviewConfig;
import tv.fenvavex.xdtv.presentation.module.preview.ShotInfo;
import tv.fenvavex.xdtv.presentation.module.preview.model.PreviewClip;
import tv.fenvavex.xdtv.presentation.module.preview.model.PreviewTransAction;
import tv.fenvavex.xdtv.presentation.module.preview.model.PreviewTransition;
import tv.fenvavex.xdtv.presentation.module.preview.model.SpaceHeader;
import tv.fenvavex.xdtv.presentation.module.preview.model.TransAction;
import tv.fenvavex.xdtv.presentation.module.preview.model.VideoWrapper;
import tv.fenvavex.xdtv.presentation.module.preview.provider.ClipProvider;
import tv.fenvavex.xdtv.presentation.module.preview.provider.PreviewTransitionProvider;
import tv.fenvavex.xdtv.presentation.module.preview.provider.SpaceProvider2;
import tv.fenvavex.xdtv.presentation.module.preview.view.panel.PreviewMainPanel;

/**
 * Acts as the click listener for the click view and for every transition handle view it creates,
 * so both kinds of tap arrive here.
 */
public class PreviewTimePicker extends BeyondRelativeLayout implements View.OnClickListener, PreviewActionView.OnHandleClickListener {

    /**
     * Holds the indicator, the list and the overlay views added at runtime; markers and handles
     * are inserted at the indicator's index so the indicator stays drawn above them.
     */
    private FrameLayout container;
    private TimePickerIndicator indicator;
    private RecyclerView recyclerView;
    //底层recyclerView的X轴滑动累积距离,非scrollX
    private int scrolledLength = 0;
    private MultiTypeAdapter adapter;
    /**
     * Adapter contents: a SpaceHeader, then every rvData entry in order, then another SpaceHeader,
     * so adapter position p shows rvData index p - 1.
     */
    private Items items;
    /**
     * 用于timeline预览的数据
     */
    private List<Object> data = new ArrayList<>();
    /**
     * One ClipWrapper per non-null shot, in shot order, with transition shots getting a generated
     * clip; getDataForPlayer flattens it and mTotalPlayTime is the sum of its play durations.
     */
    private List<ClipWrapper> playData = new ArrayList<>();
    /**
     * The entries of data that are PreviewClip or PreviewTransition, in the same order; transition
     * handles are left out because they become overlay views instead of list rows.
     */
    private List<Object> rvData = new ArrayList<>();
    /**
     * Speed per rvData index, read with a default of 1f; a clip's play time is divided by it while
     * its time-to-pixel offset is multiplied by it.
     */
    private SparseArray<Float> speeds = new SparseArray<>();
    /**
     * Pixel offset of each boundary between consecutive shots, as recorded by buildTimelineData;
     * rebuildRecycler turns each one into a marker view.
     */
    private List<PreviewOffset> markers = new ArrayList<>();
    /**
     * Marker views currently in the container, each drawn at its initial position minus
     * scrolledLength.
     */
    private List<PreviewMarkerView> transitionViews = new ArrayList<>();
    /**
     * Runs progressUpdater on the main thread; stopProgressUpdates drops it and postProgressUpdate
     * creates a new one when needed.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper());
    /**
     * Owning panel that holds the player. seekToTime, prepareScrollEnd and moveScrollPosition read
     * it without a null check, so it must be set before they are called; other entry points skip
     * their work while it is null or has no player.
     */
    private PreviewMainPanel attachedPanel;
    /**
     * Handle views created from the PreviewTransAction entries of data, shifted on scroll like the
     * markers.
     */
    private List<PreviewActionView> actionViews = new ArrayList<>();
    private ImageView playButton;
    /**
     * Session singleton that supplies the shot list, the current ratio and the stored transition
     * actions.
     */
    private EditSession shotManager;
    private StatusChangedListener statusListener;
    private ActiveShotChangedListener activeShotListener;
    /**
     * Time from the start of the current shot's first row to the looked-up position, recomputed by
     * seekPlayerTo, updateIndicator and getScrollOffsetFor and reported to the panel.
     */
    private long currentShotOffset;
    /**
     * Shot id of the row under the playhead; only updateCurrentShot changes it, and rows of this
     * shot stay unmasked in edit mode.
     */
    private String currentShotId;
    private long lastUpdateTime;
    /**
     * preview or edit, or animating for the 300 ms a mask fade lasts; setMode calls made while
     * animating are dropped.
     */
    private Mode mode = Mode.preview;
    /**
     * Sum of playData durations, set by buildPlayData; seeks beyond it are clamped to it.
     */
    private long mTotalPlayTime;
    private View clickView;
    private TextView timeLabel;
    /**
     * Polling step scheduled through mHandler; each run may post itself again while the player is
     * playing.
     */
    private final Runnable progressUpdater = new Runnable() {
        @Override
        public void run() {
            updateProgress();
        }
    };
    /**
     * Last polled player position, so an unchanged position skips the indicator update; -1 marks
     * that nothing has been polled yet.
     */
    private long lastPlayerPosition = -1;
    /**
     * Total pixel width of the timeline rows, used as the scroll total once the list has been
     * scrolled to the end.
     */
    private int timelineLength = 0;

    public PreviewTimePicker(Context context) {
        this(context, null);
    }

    public PreviewTimePicker(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Both shorter constructors funnel here, so init runs once per instance.
     */
    public PreviewTimePicker(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    /**
     * Stops polling and, unless the panel is already marked finished, smooth-scrolls to the
     * trailing header and sets scrolledLength to the full timeline width so overlays line up with
     * the end. Marking finished makes the next moveScrollPosition jump instead of animating.
     */
    public void prepareScrollEnd() {
        stopProgressUpdates();
        if (!attachedPanel.finished) {
            scrollToEnd();
            scrolledLength = timelineLength;
            attachedPanel.finished = true;
        }
    }

    public String getCurrentShotId() {
        return currentShotId;
    }

    public long getCurrentShotOffset() {
        return currentShotOffset;
    }

    public long getTotalPlayTime() {
        return mTotalPlayTime;
    }

    public void setOnStatusChangedListener(StatusChangedListener l) {
        this.statusListener = l;
    }

    public void setOnActiveShotChangedListener(ActiveShotChangedListener l) {
        this.activeShotListener = l;
    }

    /**
     * 滚动到某一特定Item之前
     */
    public void seekBeforeItem(int rvPosition) {
        // Starts seekLeadUs before the row's start time, clamped to 0; for example a row starting
        // at 3000 with a lead of 500 seeks to 2500.
        long time = getDurationBefore(rvPosition) - PreviewConfig.seekLeadUs;
        seekToTime(time >= 0 ? time : 0);
    }

    public void seekToItem(int rvPosition) {
        // Clamps to the last rvData index and then to 0, so an out-of-range position seeks to the
        // last row's start and an empty list seeks to 0.
        rvPosition = rvPosition >= rvData.size() - 1 ? rvData.size() - 1 : rvPosition;
        seekToTime(getDurationBefore(rvPosition >= 0 ? rvPosition : 0));
    }

    /**
     * 滚动到整段视频中的某一特定时刻
     */
    public void seekToTime(long ts) {
        // Only the upper bound is clamped here; a value above mTotalPlayTime becomes
        // mTotalPlayTime.
        ts = (ts > mTotalPlayTime ? mTotalPlayTime : ts);
        // Also rewrites currentShotOffset as a side effect; updateIndicator and seekPlayerTo
        // recompute it right after.
        float len = getScrollOffsetFor(ts);
        // Marking finished before updateIndicator makes moveScrollPosition jump straight to the
        // target instead of smooth-scrolling.
        attachedPanel.finished = true;
        updateIndicator(ts);
        seekPlayerTo(ts);
        // Stores the computed target offset so overlay positions match the requested time even
        // before the list has settled.
        scrolledLength = (int) len;
    }


    public List<Object> getData() {
        return data;
    }

    public List<Object> getRvData() {
        return rvData;
    }

    public List<ClipWrapper> getPlayData() {
        return playData;
    }

    @Override
    public void onHandleClick(PreviewActionView v) {
        // Saves the draft before opening the transition choice, then looks for the first list row
        // of the shot that follows the handle; if no row has that shot id the click does nothing.
        if (attachedPanel != null) {
            DraftManager.getInstance().saveDraft();
            PreviewTransAction action = v.getAction();
            int rvIndex = -1;
            for (int i = 0; i < rvData.size(); i++) {
                if (rvData.get(i) instanceof PreviewClip && TextUtils.equals(((PreviewClip) rvData.get(i)).shotId, action.nextShotId)) {
                    rvIndex = i;
                    break;
                }
            }
            if (rvIndex > -1) {
                attachedPanel.onTransitionSelected(v, rvIndex, action);
            }
        }
    }

    public void updateActionViews() {

        // Asks each handle view to refresh itself; null entries are skipped.
        for (PreviewActionView actionView : actionViews) {
            if (actionView != null) {
                actionView.update();
            }
        }
    }

    private void init() {
        shotManager = EditSession.getInstance();
        LayoutInflater layoutInflater = LayoutInflater.from(getContext());
        // Inflates with attachToRoot true, so the content becomes children of this layout and the
        // lookups below search that content.
        BeyondRelativeLayout root = (BeyondRelativeLayout) layoutInflater.inflate(R.layout.he, this, true);
        container = (FrameLayout) root.findViewById(R.id.s8);
        clickView = container.findViewById(R.id.t5);
        indicator = (TimePickerIndicator) container.findViewById(R.id.sd);
        recyclerView = (RecyclerView) container.findViewById(R.id.t7);
        playButton = (ImageView) container.findViewById(R.id.t4);
        timeLabel = (TextView) container.findViewById(R.id.s9);
        // Starts the time label at a formatted zero before any data is loaded.
        setTimeText(0);
        clickView.setOnClickListener(this);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
        items = new Items();
        adapter = new MultiTypeAdapter(items);
        recyclerView.setAdapter(adapter);
        // Clip and transition rows report their adapter position, which still counts the leading
        // header; onItemClicked removes that offset.
        adapter.register(PreviewClip.class, new ClipProvider(new ItemBinder<PreviewClip>() {
            @Override
            public void bind(View view, int position, PreviewClip item) {
                onItemClicked(position);
            }
        }, PreviewConfig.segmentDurationUs));
        // Header rows pad both ends of the list.
        adapter.register(SpaceHeader.class, new SpaceProvider2());
        adapter.register(PreviewTransition.class, new PreviewTransitionProvider(new ItemBinder<PreviewTransition>() {
            @Override
            public void bind(View view, int position, PreviewTransition item) {
                onItemClicked(position);
            }
        }));
        // Every scroll delta, from user drags or programmatic scrolls, goes to onRecyclerScrolled,
        // which keeps scrolledLength and the overlays in step.
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                onRecyclerScrolled(dx);
            }

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // A drag start asks the panel to finish playback before the list moves.
                if (newState == RecyclerView.SCROLL_STATE_DRAGGING && attachedPanel != null) {
                    attachedPanel.finishPlayback();
                }
            }
        });

        recyclerView.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // A touch down during playback pauses the player; returning false leaves the event
                // to the list so it still scrolls.
                if (attachedPanel != null && attachedPanel.isPlaying() && event.getAction() == MotionEvent.ACTION_DOWN) {
                    attachedPanel.setPlaybackState(false);
                }
                return false;
            }
        });
    }

    /**
     * recyclerView的item's position
     */
    public void onItemClicked(int position) {
        // Adapter positions count the leading header, so position 1 is rvData index 0; the
        // trailing header maps to rvData.size() and is rejected by the range check.
        int dataIndex = position - 1;
        if (dataIndex >= 0 && dataIndex <= rvData.size() - 1) {
            if (rvData.get(dataIndex) instanceof ShotInfo) {
                ShotInfo shot = (ShotInfo) rvData.get(dataIndex);
                // In preview mode a tap on another shot seeks to that shot's first row, and every
                // tap on a row switches to edit mode. In edit mode a tap on the current shot
                // returns to preview, while a tap on another shot only seeks and updateCurrentShot
                // then moves the mask. Taps while mode is animating do nothing.
                if (mode == Mode.preview) {
                    if (!TextUtils.equals(shot.getShotId(), currentShotId)) {
                        seekToItem(findFirstIndexOfShot(dataIndex));
                    }
                    setMode(Mode.edit);
                } else if (mode == Mode.edit) {
                    if (TextUtils.equals(shot.getShotId(), currentShotId)) {
                        setMode(Mode.preview);
                    } else {
                        seekToItem(findFirstIndexOfShot(dataIndex));
                    }
                }
            }
        }


    }


    /**
     * Treats ts as an offset from the first row of the given shot; for example a shot whose first
     * row starts at 4000 with ts 250 seeks to 4250. If no row has that shot id, ts is used as an
     * absolute time.
     */
    public void seekToShot(String shotId, long ts) {
        long header = 0;
        for (int i = 0; i < rvData.size(); i++) {
            if (rvData.get(i) instanceof ShotInfo && TextUtils.equals(((ShotInfo) rvData.get(i)).getShotId(), shotId)) {
                header = getDurationBefore(i >= rvData.size() - 1 ? rvData.size() - 1 : (i >= 0 ? i : 0));
                seekToTime(header + ts);
                return;
            }
        }
        seekToTime(ts);
    }

    /**
     * 滑动预览列表
     */
    private void onRecyclerScrolled(int dx) {
        // Keeps a running total of deltas. While the panel is neither playing nor finished, the
        // total is re-derived from the layout and the player follows it, which is how dragging
        // scrubs. Overlays are then placed at their initial position minus the total, so a marker
        // starting at 300 sits at 180 after 120 px of scroll.
        scrolledLength += dx;
        if (attachedPanel != null && !attachedPanel.isPlaying() && !attachedPanel.hasFinished()) {
            scrolledLength = (int) getCurrentScrolledLength();
            seekTo(scrolledLength);
        }
        if (!CollectionUtils.isEmpty(transitionViews)) {
            for (PreviewMarkerView markerView : transitionViews) {
                markerView.setPos(markerView.getInitPos() - scrolledLength);
            }
        }
        if (!CollectionUtils.isEmpty(actionViews)) {
            for (PreviewActionView actionView : actionViews) {
                actionView.setPos(actionView.getInitPos() - scrolledLength);
            }
        }
    }

    /**
     * 初始化timeline数据
     */
    public void initData() {
        // Does nothing for an empty shot list. buildTimelineData builds data, buildPlayData needs
        // a non-empty list and sets the total time, and rebuildRecycler reads the data built
        // first.
        if (!CollectionUtils.isEmpty(shotManager.getShotList())) {
            buildTimelineData();
            buildPlayData();
            applyShotOffsets();
            rebuildRecycler();
        }
    }

    /**
     * Needs a current ratio; for each internal clip of each video shot it copies the ratio and the
     * shot's scale and derives the clip's offset from the shot's centre percentages.
     */
    private void applyShotOffsets() {
        if (shotManager.getCurrentShotRatio() == null) {
            return;
        }
        float ratio = shotManager.getCurrentShotRatio().getRatio();
        for (Shot shot : shotManager.getShotList()) {
            if (!shot.isTransition()) {
                ClipWrapper clip = shot.getClip();
                if (clip != null && clip.getInternalClipList() != null) {
                    for (VideoWrapper videoClip : clip.getInternalClipList()) {
                        videoClip.aspectRatio = ratio;
                        videoClip.scale = shot.getScale();
                        videoClip.originOffset = ClipFactory.computeOffset(videoClip.extractor(), videoClip.rotation,
                                shot.getCenterPercentX(), shot.getCenterPercentY());
                    }
                }
            }
        }
    }

    /**
     * 重新设置RecyclerView
     */
    public void rebuildRecycler() {
        // Rebuilds rvData from data: clips and transitions become rows, and every other entry,
        // which buildTimelineData only creates as a PreviewTransAction, becomes a handle view.
        // Markers are rebuilt and old handles removed first so nothing is added twice.
        rvData.clear();
        buildMarkerViews();
        clearActionViews();
        for (Object o : data) {
            if (o instanceof PreviewClip || o instanceof PreviewTransition) {
                rvData.add(o);
            } else {
                addActionView((PreviewTransAction) o);
            }
        }
        // Wraps the rows in a header on each side and redraws the whole list.
        items.clear();
        items.add(new SpaceHeader());
        items.addAll(rvData);
        items.add(new SpaceHeader());
        adapter.notifyDataSetChanged();
    }

    private void buildMarkerViews() {
        // Removes every existing marker; stepping i back compensates for the children shifting
        // down after each removal.
        transitionViews.clear();
        for (int i = 0; i < container.getChildCount(); i++) {
            View view = container.getChildAt(i);
            if (view instanceof PreviewMarkerView) {
                container.removeView(view);
                i--;
            }
        }
        // Each new marker is inserted at the indicator's current index, which pushes the indicator
        // up so it stays on top; a marker is not added when no indicator child exists.
        for (PreviewOffset offset : markers) {
            PreviewMarkerView markerView = new PreviewMarkerView(getContext());
            markerView.setOffset(offset);
            int count = container.getChildCount();
            for (int i = 0; i < count; i++) {
                if (container.getChildAt(i) instanceof TimePickerIndicator) {
                    markerView.setPos(markerView.getInitPos());
                    container.addView(markerView, i);
                    transitionViews.add(markerView);
                    break;
                }
            }

        }
    }

    /**
     * Removes all handle views from the container, stepping back after each removal because the
     * remaining children shift down.
     */
    private void clearActionViews() {
        actionViews.clear();
        for (int i = 0; i < container.getChildCount(); i++) {
            View view = container.getChildAt(i);
            if (view instanceof PreviewActionView) {
                container.removeView(view);
                i--;
            }
        }


    }

    public void setActionViewsVisible(boolean visible) {
        if (!CollectionUtils.isEmpty(actionViews)) {
            for (PreviewActionView actionView : actionViews) {
                if (actionView != null) {
                    actionView.setVisibility(visible ? VISIBLE : GONE);
                }
            }
        }
    }

    private void addActionView(PreviewTransAction action) {
        PreviewActionView actionView = new PreviewActionView(getContext());
        actionView.setOnHandleClickListener(this);
        // Handles are vertically centred and start at their initial position, with no scroll
        // applied yet.
        BeyondRelativeLayout.LayoutParams lp = new BeyondRelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        lp.addRule(RelativeLayout.CENTER_VERTICAL);
        actionView.setLayoutParams(lp);
        actionView.setAction(action);
        actionView.setPos(actionView.getInitPos());
        // Created hidden while the timeline is in edit mode; setActionViewsVisible can show them
        // again.
        if (isInEditMode()) {
            actionView.setVisibility(GONE);
        }

        // Inserted just below the indicator, and tracked only if an indicator child is found.
        int count = container.getChildCount();
        for (int i = 0; i < count; i++) {
            if (container.getChildAt(i) instanceof TimePickerIndicator) {
                container.addView(actionView, i);
                actionViews.add(actionView);
                break;
            }
        }

    }

    /**
     * Only rebuilds when the panel has a player. Unlike initData it skips applyShotOffsets, and it
     * resets the scroll total, the time label and the list position to the start.
     */
    public void resetToStart() {
        if (isPlayerReady()) {
            buildTimelineData();
            buildPlayData();
            rebuildRecycler();
            scrolledLength = 0;
            setTimeText(0);
            scrollToStart();
        }
    }

    @Override
    public void onClick(View v) {
        // Only the click view is registered with this listener, and tapping it stops the player
        // when one is ready.
        switch (v.getId()) {
            case R.id.t5:
                if (isPlayerReady()) {
                    attachedPanel.stopPlayer();
                }
                break;
        }
    }

    /**
     * 当前所属的PreviewPanel
     */
    public void setAttachedPanel(PreviewMainPanel attachedPanel) {
        this.attachedPanel = attachedPanel;
    }

    /**
     * Derives the scroll offset from the layout instead of accumulated deltas. It takes the first
     * fully visible row, or the next one when none is fully visible or the visible one is a
     * header, sums the lengths of the ShotInfo items before it and subtracts the row's x, since
     * the screen-width terms cancel. For example 400 px of items before a row drawn at x 150 gives
     * 250. Returns 0 when that row has no view.
     */
    public float getCurrentScrolledLength() {
        LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
        float result = 0;
        int firstFixedPosition = layoutManager.findFirstCompletelyVisibleItemPosition();
        View view = recyclerView.getLayoutManager().findViewByPosition(firstFixedPosition);
        if (firstFixedPosition == RecyclerView.NO_POSITION || firstFixedPosition == 0 ||
                firstFixedPosition == recyclerView.getAdapter().getItemCount() - 1) {
            firstFixedPosition += 1;
            view = recyclerView.getLayoutManager().findViewByPosition(firstFixedPosition);
        }
        if (view == null) {
            return 0;
        }
        float offsetX = view.getX();
        for (int i = 0; i < firstFixedPosition; i++) {
            result += items.get(i) instanceof ShotInfo ? ((ShotInfo) items.get(i)).getLength() : 0;
        }
        result = result - DeviceInfo.getScreenWidth() / 2 + (DeviceInfo.getScreenWidth() / 2 - offsetX);
        return result;
    }

    /**
     * 根据滑动距离定位播放器
     */
    public void seekTo(int targetPosition) {
        // Walks the rows keeping each row's pixel start and play start. A clip spans playDuration
        // * previewSpacing / segmentDurationUs pixels and its internal durations divided by speed
        // in time, and the target is interpolated linearly inside it: with spacing 120 and
        // segmentDurationUs 1000 a 500-long clip spans 60 px, so 30 px in adds 250. A target past
        // the last row leaves the player where it is.
        long time = 0;
        int lastPos = 0;
        for (int i = 0; i < rvData.size(); i++) {
            Object o = rvData.get(i);
            if (o instanceof PreviewClip) {
                ClipWrapper clipWrapper = ((PreviewClip) o).clipWrapper;
                float speed = speeds.get(i, 1f);
                long startTs = 0, endTs = 0;
                int pos = (int) (clipWrapper.getPlayDuration() * PreviewConfig.previewSpacing / PreviewConfig.segmentDurationUs);
                for (VideoClip item : clipWrapper.getInternalClipList()) {
                    endTs += item.playDuration();
                }
                endTs = (long) (endTs / speed);
                //在一个Clip区间内
                if (targetPosition >= lastPos && targetPosition <= lastPos + pos) {
                    seekPlayerTo((long) (time + (targetPosition - lastPos) * 1.0f / pos * (endTs - startTs)));
                    return;
                }
                time += (endTs - startTs);
                lastPos += pos;
            } else if (o instanceof PreviewTransition) {
                PreviewTransition transition = (PreviewTransition) o;
                if (targetPosition >= lastPos &&
                        targetPosition <= lastPos + transition.componentModel.getSticker().duration * PreviewConfig.previewSpacing / PreviewConfig.segmentDurationUs) {
                    // Inside a transition, the pixel offset is converted back to time through
                    // segmentDurationUs / previewSpacing.
                    seekPlayerTo((long) (time + (targetPosition - lastPos) * 1.0f / PreviewConfig.previewSpacing * PreviewConfig.segmentDurationUs));
                    return;
                }
                // Time advances by the sticker duration while the pixel start advances by the
                // transition's own length.
                time += transition.componentModel.getSticker().duration;
                lastPos += transition.getLength();
            } else if (o instanceof PreviewTransAction) {

            }
        }
    }

    /**
     * Acts only when the shot id changes. The listener gets whether the timeline is in edit mode
     * and whether the new row is a clip; in edit mode setMode(edit) is rerun so the mask moves to
     * the new shot, unless a fade is already running.
     */
    private void updateCurrentShot(String newShotId, boolean isClip) {
        if (!TextUtils.equals(currentShotId, newShotId)) {
            currentShotId = newShotId;
            if (activeShotListener != null) {
                activeShotListener.onActiveShotChanged(mode == Mode.edit, isClip);
            }
            if (mode == Mode.edit) {
                setMode(Mode.edit);
            }
        }
    }


    private void seekPlayerTo(long ts) {
        // Clamps, seeks the panel and updates the label, then finds the row holding ts. Clip rows
        // cover [start, end) except the last row, which also takes its end; transition rows
        // include both ends. currentShotOffset restarts whenever the shot id changes, so for a
        // shot split into rows of 1000 and 1000, ts 1500 gives offset 1500. If ts lies past every
        // row, the last row's shot and its full length are reported.
        if (isPlayerReady()) {
            ts = (ts > mTotalPlayTime ? mTotalPlayTime : ts);
            DebugLog.debugTagged("preview", "seekPlayerTo : " + ts);
            attachedPanel.seekTo(ts);
            setTimeText(ts);
            long time = 0;
            currentShotOffset = 0;
            String newShotId = null;
            boolean isClip = true;
            for (int i = 0; i < rvData.size(); i++) {
                Object obj = rvData.get(i);
                if (obj instanceof PreviewClip) {
                    PreviewClip previewClip = (PreviewClip) obj;
                    ClipWrapper clipWrapper = previewClip.clipWrapper;
                    float speed = speeds.get(i, 1f);
                    long startTs = 0, endTs = 0;
                    if (!TextUtils.equals(previewClip.shotId, newShotId)) {
                        newShotId = previewClip.shotId;
                        currentShotOffset = 0;
                        isClip = true;
                    }
                    for (VideoClip item : clipWrapper.getInternalClipList()) {
                        endTs += item.playDuration();
                    }
                    endTs = (long) (endTs / speed);
                    if (ts >= time && ts < time + (endTs - startTs)) {
                        currentShotOffset += (ts - time);
                        break;
                    } else if (i == rvData.size() - 1 && ts == time + (endTs - startTs)) {
                        currentShotOffset += (ts - time);
                        break;
                    }
                    time += (endTs - startTs);
                    currentShotOffset += (endTs - startTs);
                } else if (obj instanceof PreviewTransition) {
                    PreviewTransition previewTransition = (PreviewTransition) obj;
                    if (!TextUtils.equals(previewTransition.shotId, newShotId)) {
                        newShotId = previewTransition.shotId;
                        isClip = false;
                        currentShotOffset = 0;
                    }

                    if (ts >= time && ts <= time + previewTransition.componentModel.getSticker().duration) {
                        currentShotOffset += (ts - time);
                        break;
                    } else {
                        currentShotOffset += previewTransition.componentModel.getSticker().duration;
                        time += previewTransition.componentModel.getSticker().duration;
                    }
                } else if (obj instanceof PreviewTransAction) {
                    continue;
                }

            }
            // newShotId stays null when rvData is empty.
            attachedPanel.updateShotTime(newShotId, currentShotOffset);
            updateCurrentShot(newShotId, isClip);
        }
    }

    private void setTimeText(long ts) {
        timeLabel.setText(DateUtil.formatDuration(ts));
    }

    /**
     * 滑动预览列表到特定位置
     */
    private void moveRecyclerTo(float targetPosition) {
        // Refreshes the total from the layout before computing the delta, so drift in accumulated
        // deltas does not carry into the scroll distance.
        scrolledLength = (int) getCurrentScrolledLength();

        DebugLog.debugTagged("preview", "recycler move to: " + targetPosition + "; mScrolledLength: " + scrolledLength);
        scrolledLength = moveScrollPosition(scrolledLength, (int) targetPosition);
        if (scrolledLength < 0) {
            scrolledLength = 0;
        }
        DebugLog.debugTagged("preview", "after move to, scrolled length is: " + scrolledLength);
    }

    /**
     * Scrolls by targetPosition - scrolledLength. After a finish or explicit seek, a target within
     * the first fifth of previewSpacing places row 0 at that offset and returns the target;
     * otherwise the list jumps by the delta, and during normal following it smooth-scrolls. Each
     * jump clears the finished flag. Outside the near-start case the unchanged length is returned,
     * as onScrolled adds the real deltas.
     */
    public int moveScrollPosition(int scrolledLength, int targetPosition) {
        int dry = targetPosition - scrolledLength;
        DebugLog.debugTagged("preview", "has finished: " + attachedPanel.finished + "; targetPosition: " + targetPosition + "; line: " + PreviewConfig.previewSpacing * 0.2f);
        if (attachedPanel.finished && targetPosition < PreviewConfig.previewSpacing * 0.2f) {
            ((LinearLayoutManager) recyclerView.getLayoutManager()).scrollToPositionWithOffset(0, targetPosition);
            attachedPanel.finished = false;
            return targetPosition;
        }
        if (attachedPanel.finished) {
            recyclerView.scrollBy(dry, 0);
            attachedPanel.finished = false;
        } else {
            recyclerView.smoothScrollBy(dry, 0);
        }
        return scrolledLength;
    }

    /**
     * 生成列表数据
     */
    private void buildTimelineData() {
        // Rebuilds data, markers and timelineLength from the session shots, skipping null shots;
        // timelineLength is the running pixel start used for markers and handles.
        final List<Shot> orgData = shotManager.getShotList();
        data.clear();
        markers.clear();
        this.timelineLength = 0;
        Shot prevShot = null;
        for (Shot shot : orgData) {
            if (shot == null) {
                continue;
            }
            // 将两个Shot之间留出位置，用于放置TransitionView
            if (prevShot != null) {
                // A handle appears only between two video shots that each last at least one
                // second, while the boundary marker is added for every pair of consecutive shots.
                long durationTs = TimeUtils.secondsToMicros(1.0f);
                if (!prevShot.isTransition() && !shot.isTransition() && durationTs <= prevShot.getDuration() && durationTs <= shot.getDuration()) {
                    // Reuses the session's stored action for this pair or stores a new NONE
                    // action, and a reused one is deselected. preLength records the handle's pixel
                    // position, and the previous shot's last clip gets the chosen transition.
                    PreviewTransAction action = shotManager.findTransAction(prevShot.getId(), shot.getId());
                    if (action == null) {
                        action = new PreviewTransAction(prevShot.getId(), shot.getId(), TransAction.NONE);
                        shotManager.addTransAction(action);
                    } else {
                        action.selected = false;
                    }

                    action.preLength = timelineLength;
                    data.add(action);
                    ClipWrapper clipWrapper = prevShot.getClip();
                    VideoWrapper lastClip = clipWrapper.getInternalClipList().get(clipWrapper.getInternalClipList().size() - 1);
                    lastClip.transition = action.action.getClipTransition();
                }
                markers.add(new PreviewOffset(timelineLength));
            }
            // 将每个镜头的视频分割成片段以匹配预览时长
            if (shot.isTransition()) {
                // A transition shot becomes one row whose pixel width comes from its own
                // getLength.
                PreviewTransition t = new PreviewTransition(shot.getId(), shot.getTransitionModel(), shot.getTextList(), shot.getBgColor(), shot.getFontColor());
                data.add(t);
                timelineLength += t.getLength();
            } else {
                ClipWrapper clip = shot.getClip();
                ClipWrapper segment;
                long firstStartTs = 0;
                long consumed = 0, totalDurationInShot = 0;
                List<VideoWrapper> videos = new ArrayList<>();
                List<PreviewClip> segClips = new ArrayList<>();

                for (VideoWrapper videoClip : clip.getInternalClipList()) {
                    // Works on clones with speed reset to 1 and no speed range; firstStartTs is
                    // the start of the clip being split and consumed is how much of the pending
                    // segment earlier clips already fill.
                    VideoWrapper currentClip = videoClip.clone();
                    VideoWrapper nextClip = videoClip.clone();
                    firstStartTs = currentClip.startTime();
                    currentClip.speedRange = null;
                    currentClip.speed = 1f;
                    nextClip.speedRange = null;
                    nextClip.speed = 1f;
                    nextClip.updateClipRange(videoClip.startTime(), videoClip.playDuration());
                    // Splits each shot into preview segments that each hold segmentDurationUs of play
                    // duration. For example, with segmentDurationUs 1000 and one clip of 2500, the
                    // loop emits two full segments.
                    // The remaining 500 then falls into the else branch below and is flushed after
                    // the loop as a third, shorter segment.
                    while (nextClip.playDuration() + consumed > PreviewConfig.segmentDurationUs) {
                        currentClip = currentClip.clone();
                        currentClip.updateClipRange(firstStartTs + consumed, PreviewConfig.segmentDurationUs - consumed);
                        videos.add(currentClip);
                        segment = new ClipWrapper(videos);
                        // A segment's start is the clip start plus segmentDurationUs per segment
                        // already emitted for this shot.
                        segment.setStart(PreviewConfig.segmentDurationUs * segClips.size() + firstStartTs);
                        segment.setVideoFilePath(clip.getVideoFilePath());
                        segment.setDesc(clip.getDesc());
                        segment.setFilterId(clip.getFilterId());
                        segClips.add(new PreviewClip(shot.getId(), segment));

                        totalDurationInShot += PreviewConfig.segmentDurationUs;
                        // The remainder keeps firstStartTs as its start and shrinks by the part
                        // just emitted.
                        nextClip.updateClipRange(firstStartTs, nextClip.playDuration() - (PreviewConfig.segmentDurationUs - consumed));

                        videos = new ArrayList<>();
                        consumed = 0;
                    }

                    // split后,currentClip全部消耗完
                    if (nextClip.playDuration() + consumed == PreviewConfig.segmentDurationUs) {
                        nextClip.updateClipRange(consumed + firstStartTs, nextClip.playDuration());
                        videos.add(nextClip);

                        segment = new ClipWrapper(videos);
                        segment.setStart(PreviewConfig.segmentDurationUs * segClips.size() + firstStartTs);
                        segment.setVideoFilePath(clip.getVideoFilePath());
                        segment.setDesc(clip.getDesc());
                        segment.setFilterId(clip.getFilterId());
                        segClips.add(new PreviewClip(shot.getId(), segment));

                        totalDurationInShot += PreviewConfig.segmentDurationUs;
                        videos = new ArrayList<>();
                        consumed = 0;

                    } else {
                        nextClip.updateClipRange(firstStartTs + consumed, nextClip.playDuration());
                        videos.add(nextClip);
                        consumed += nextClip.playDuration();
                    }
                }
                // Flushes a final partial segment shorter than segmentDurationUs.
                if (!CollectionUtils.isEmpty(videos)) {
                    segment = new ClipWrapper(videos);
                    segment.setStart(firstStartTs + PreviewConfig.segmentDurationUs * segClips.size());
                    segment.setVideoFilePath(clip.getVideoFilePath());
                    segment.setDesc(clip.getDesc());
                    segment.setFilterId(clip.getFilterId());
                    segClips.add(new PreviewClip(shot.getId(), segment));
                }
                // Segments keep the shot id, so all rows of one shot share it.
                data.addAll(segClips);
                for (PreviewClip seg : segClips) {
                    if (seg != null) {
                        // Converts play duration to pixels at previewSpacing pixels per
                        // segmentDurationUs of duration. For example, 500 of duration with segmentDurationUs
                        // 1000 and spacing 120 gives 60 px. This total is also used as the end
                        // scroll position in prepareScrollEnd.
                        timelineLength += (int) (seg.clipWrapper.getPlayDuration() * 1.0f / PreviewConfig.segmentDurationUs * PreviewConfig.previewSpacing);
                    }
                }
            }

            prevShot = shot;
        }
    }


    public int findFirstIndexOfShot(int rvIndex) {
        // Casts every row to ShotInfo and returns the first index with the same shot id; since the
        // row at rvIndex matches itself, the scan ends by rvIndex.
        String shotId = ((ShotInfo) rvData.get(rvIndex)).getShotId();
        for (int i = 0; i < rvData.size(); i++) {
            if (TextUtils.equals(((ShotInfo) rvData.get(i)).getShotId(), shotId)) {
                return i;
            }
        }
        return 0;
    }

    /**
     * 为播放动作的数据
     */
    private void buildPlayData() {
        Log.i("player", "generatePlayData: is woking");
        playData.clear();
        final List<Shot> orgData = shotManager.getShotList();
        // get(0) needs a non-empty shot list, which initData checks before calling.
        boolean isFirstTransition = orgData.get(0).isTransition();
        float transvideoRatio = 0.0f;
        Size videoSize = null;
        // When the list opens with a transition there is no earlier video to size it from, so the
        // first video shot supplies the size and the ratio, taken from its ShotRatio or else
        // computed from its first clip.
        if (isFirstTransition) {
            Shot mine = null;
            for (Shot shot : orgData) {
                if (!shot.isTransition()) {
                    mine = shot;
                    break;
                }
            }
            if (mine != null) {
                ShotRatio shotRatio = mine.getShotRatio();
                if (shotRatio != null) {
                    transvideoRatio = shotRatio.getRatio();
                    videoSize = mine.getClip().getInternalClipList().get(0).videoSize().copySize();
                } else {
                    transvideoRatio = VideoAspectUtils.getAspectRatio(mine.getClip().getInternalClipList().get(0));
                    videoSize = mine.getClip().getInternalClipList().get(0).videoSize().copySize();
                }
            }
        }
        Shot prevShot = null;
        for (Shot shot : orgData) {
            if (shot == null) {
                continue;
            }
            // From then on each transition takes the video size of the first clip of the nearest
            // earlier video shot.
            if (prevShot != null) {
                if (!prevShot.isTransition()) {
                    videoSize = prevShot.getClip().getInternalClipList().get(0).videoSize().copySize();
                }
                // Unlike buildTimelineData, every pair of consecutive video shots gets its action
                // and last-clip transition here, with no one-second check.
                if (!prevShot.isTransition() && !shot.isTransition()) {
                    PreviewTransAction action = shotManager.findTransAction(prevShot.getId(), shot.getId());
                    if (action == null) {
                        action = new PreviewTransAction(prevShot.getId(), shot.getId(), TransAction.NONE);
                        shotManager.addTransAction(action);
                    }
                    ClipWrapper clipWrapper = prevShot.getClip();
                    VideoWrapper lastClip = clipWrapper.getInternalClipList().get(clipWrapper.getInternalClipList().size() - 1);
                    lastClip.transition = action.action.getClipTransition();
                }
            }
            if (shot.isTransition()) {
                // The text falls back to the model's smart strings when the shot has no text of
                // its own.
                PreviewTransition t = new PreviewTransition(shot.getId(), shot.getTransitionModel(),
                        CollectionUtils.isEmpty(shot.getTextList())? shot.getTransitionModel().getSmartStrings(): shot.getTextList(),
                        shot.getBgColor(), shot.getFontColor());
                ClipWrapper clipWrapper = createTransitionClip(t, videoSize);
                // When the list starts with a transition, every transition clip, not just the
                // first, takes the first video shot's ratio.
                if (isFirstTransition && transvideoRatio > 0) {
                    clipWrapper.updateRatio(transvideoRatio);
                }

                playData.add(clipWrapper);
            } else {
                final ClipWrapper clipWrapper = shot.getClip();
                playData.add(clipWrapper);
            }
            prevShot = shot;
        }
        // The total is recomputed from scratch, skipping null entries.
        mTotalPlayTime = 0;
        for (ClipWrapper data : playData) {
            if (data != null) {
                mTotalPlayTime += data.getPlayDuration();
            }
        }
    }

    /**
     * Generates a clip as long as the sticker duration at the given size; size is null when the
     * list opens with a transition and holds no video shot.
     */
    private ClipWrapper createTransitionClip(PreviewTransition t, Size size) {
        return ClipFactory.createClipWrapper(t.componentModel.getSticker().duration, size);
    }

    /**
     * 为播放器提供可播放数据
     */
    public VideoWrapper[] getDataForPlayer() {
        // Flattens the internal clips of every play clip, in order, into one array for the player.
        List<VideoWrapper> list = new ArrayList<>();
        for (ClipWrapper c : playData) {
            list.addAll(c.getInternalClipList());
        }
        VideoWrapper[] pd = new VideoWrapper[list.size()];
        list.toArray(pd);
        return pd;
    }

    /**
     * 跟随player,滑动时间表
     */
    private void updateIndicator(long ts) {
        // Follows the player: finds the row holding ts and scrolls to length + (ts - rowStart) *
        // speed * previewSpacing / segmentDurationUs. Rows cover (start, end], plus ts 0 at the
        // first row, so a time on a boundary maps to the end of the earlier row. With spacing 120
        // and segmentDurationUs 1000, a first row of 1000 and ts 1250 scroll to 120 + 30 = 150.
        if (isPlayerReady()) {
            DebugLog.debugTagged("preview", "updateIndicatorTo: " + ts);
            long time = 0;
            float length = 0;
            currentShotOffset = 0;
            String newShotId = null;
            boolean isClip = true;
            for (int i = 0; i < rvData.size(); i++) {
                Object obj = rvData.get(i);
                if (obj instanceof PreviewClip) {
                    PreviewClip previewClip = (PreviewClip) obj;
                    ClipWrapper clipWrapper = previewClip.clipWrapper;
                    float speed = speeds.get(i, 1f);
                    long startTs = 0, endTs = 0;
                    if (!TextUtils.equals(previewClip.shotId, newShotId)) {
                        newShotId = previewClip.shotId;
                        currentShotOffset = 0;
                        isClip = true;
                    }
                    for (VideoClip item : clipWrapper.getInternalClipList()) {
                        endTs += item.playDuration();
                    }
                    endTs = (long) (endTs / speed);
                    if ((ts > time && ts <= time + (endTs - startTs)) ||
                            (ts == time && ts == 0)) {
                        currentShotOffset += (ts - time);
                        moveRecyclerTo(length + (ts - time) * speed * PreviewConfig.previewSpacing * 1.0f / PreviewConfig.segmentDurationUs);
                        break;
                    } else if (i == rvData.size() - 1 && ts == time + (endTs - startTs)) {
                        currentShotOffset += (ts - time);
                        moveRecyclerTo(length + (ts - time) * speed * PreviewConfig.previewSpacing * 1.0f / PreviewConfig.segmentDurationUs);
                        break;
                    }

                    time += (endTs - startTs);
                    currentShotOffset += (endTs - startTs);
                    length += clipWrapper.getPlayDuration() * PreviewConfig.previewSpacing * 1.0f / PreviewConfig.segmentDurationUs;
                } else if (obj instanceof PreviewTransition) {
                    PreviewTransition previewTransition = (PreviewTransition) obj;
                    if (!TextUtils.equals(previewTransition.shotId, newShotId)) {
                        newShotId = previewTransition.shotId;
                        isClip = false;
                        currentShotOffset = 0;
                    }
                    if ((ts > time && ts <= time + previewTransition.componentModel.getSticker().duration) ||
                            ts == time && ts == 0) {
                        currentShotOffset += (ts - time);
                        moveRecyclerTo(length + (ts - time) * PreviewConfig.previewSpacing * 1.0f / PreviewConfig.segmentDurationUs);
                        break;
                    } else {
                        currentShotOffset += previewTransition.componentModel.getSticker().duration;
                        time += previewTransition.componentModel.getSticker().duration;
                        length += previewTransition.getLength();
                    }
                } else if (obj instanceof PreviewTransAction) {
                    continue;
                }

            }
            lastUpdateTime = System.currentTimeMillis();
            // Reports the shot and offset to the panel and updates the label and current shot even
            // when ts lies past every row.
            attachedPanel.updateShotTime(newShotId, currentShotOffset);
            setTimeText(ts);
            updateCurrentShot(newShotId, isClip);
        }
    }


    /**
     * 获取指定的recycler的offset在整个播放时间轴的开头时间
     */
    private long getDurationBefore(int rvIndex) {
        // Sums the play durations of rows before rvIndex, without dividing by speed; rvIndex must
        // not exceed rvData.size().
        long result = 0;
        if (CollectionUtils.isEmpty(rvData)) {
            return result;
        }
        for (int i = 0; i < rvIndex; i++) {
            Object o = rvData.get(i);
            if (o instanceof PreviewClip) {
                result += ((PreviewClip) o).clipWrapper.getPlayDuration();
            } else if (o instanceof PreviewTransition) {
                result += ((PreviewTransition) o).componentModel.getSticker().duration;
            }
        }
        return result;
    }

    /**
     * Smooth-scrolls until the trailing header is shown.
     */
    public void scrollToEnd() {
        recyclerView.smoothScrollToPosition(adapter.getItemCount() - 1);
    }

    /**
     * Jumps so the leading header sits at offset 0.
     */
    public void scrollToStart() {
        ((LinearLayoutManager) recyclerView.getLayoutManager()).scrollToPositionWithOffset(0, 0);
    }

    public void setPlayButtonStatus(boolean isPlaying) {
        playButton.setImageResource(isPlaying ? R.drawable.o8 : R.drawable.o7);
    }

    /**
     * pos is an adapter position, which counts the leading header.
     */
    public void refreshItem(int pos) {
        adapter.notifyItemChanged(pos);
    }

    /**
     * Computes the pixel offset for ts without scrolling or seeking, using the conversion of
     * updateIndicator but with clip rows covering [start, end) and transition rows including both
     * ends. It rewrites currentShotOffset along the way, and only when ts lies past every row does
     * it update the current shot and return the full length.
     */
    private float getScrollOffsetFor(long ts) {
        long time = 0;
        float length = 0;
        currentShotOffset = 0;
        String newShotId = null;
        boolean isClip = true;
        for (int i = 0; i < rvData.size(); i++) {
            Object obj = rvData.get(i);
            if (obj instanceof PreviewClip) {
                PreviewClip previewClip = (PreviewClip) obj;
                ClipWrapper clipWrapper = previewClip.clipWrapper;
                float speed = speeds.get(i, 1f);
                long startTs = 0, endTs = 0;
                if (!TextUtils.equals(previewClip.shotId, newShotId)) {
                    newShotId = previewClip.shotId;
                    isClip = true;
                    currentShotOffset = 0;
                }
                for (VideoClip item : clipWrapper.getInternalClipList()) {
                    endTs += item.playDuration();
                }
                endTs = (long) (endTs / speed);
                if (ts >= time && ts < time + (endTs - startTs)) {
                    currentShotOffset += (ts - time);
                    return length + (ts - time) * speed * PreviewConfig.previewSpacing * 1.0f / PreviewConfig.segmentDurationUs;
                } else if (i == rvData.size() - 1 && ts == time + (endTs - startTs)) {
                    currentShotOffset += (ts - time);
                    return length + (ts - time) * speed * PreviewConfig.previewSpacing * 1.0f / PreviewConfig.segmentDurationUs;
                }
                time += (endTs - startTs);
                currentShotOffset += (endTs - startTs);
                length += clipWrapper.getPlayDuration() * PreviewConfig.previewSpacing * 1.0f / PreviewConfig.segmentDurationUs;
            } else if (obj instanceof PreviewTransition) {
                PreviewTransition previewTransition = (PreviewTransition) obj;
                if (!TextUtils.equals(previewTransition.shotId, newShotId)) {
                    newShotId = previewTransition.shotId;
                    isClip = false;
                    currentShotOffset = 0;
                }

                if (ts >= time && ts <= time + previewTransition.componentModel.getSticker().duration) {
                    currentShotOffset += (ts - time);
                    return length + (ts - time) * PreviewConfig.previewSpacing * 1.0f / PreviewConfig.segmentDurationUs;
                } else if (i == rvData.size() - 1 && ts == time + previewTransition.componentModel.getSticker().duration) {
                    currentShotOffset += (ts - time);
                    return length + (ts - time) * PreviewConfig.previewSpacing * 1.0f / PreviewConfig.segmentDurationUs;
                }
                currentShotOffset += previewTransition.componentModel.getSticker().duration;
                time += previewTransition.componentModel.getSticker().duration;
                length += previewTransition.getLength();
            } else if (obj instanceof PreviewTransAction) {
                continue;
            }

        }
        updateCurrentShot(newShotId, isClip);
        return length;
    }

    /**
     * One polling step: stops polling if the player is gone; otherwise moves the indicator only
     * when the position changed, clears any pending step and, while playing, posts the next step
     * at the next multiple of 50 of the position. For 1210 the delay is 40; for 1237 it is 13,
     * under 20, so 63 is used.
     */
    public void updateProgress() {
        if (!isPlayerReady()) {
            stopProgressUpdates();
        } else {
            long position = attachedPanel.getPlayerPosition();
            if (position != lastPlayerPosition) {
                updateIndicator(position);
                lastPlayerPosition = position;
            }
            DebugLog.debugTagged("preview", "update progress: " + position);
            stopProgressUpdates();
            if (attachedPanel.isPlaying()) {
                long delayMs = 50 - position % 50;
                // if the delay is less than 20ms, use the next one
                if (delayMs < 20) {
                    delayMs += 50;
                }
                postProgressUpdate(delayMs);
            }
        }
    }

    private boolean isPlayerReady() {
        return attachedPanel != null && attachedPanel.hasPlayer();
    }

    /**
     * Recreates the handler when stopProgressUpdates has dropped it.
     */
    private void postProgressUpdate(long delayMs) {
        if (mHandler == null) {
            mHandler = new Handler(Looper.getMainLooper());
        }
        mHandler.postDelayed(progressUpdater, delayMs);
    }

    /**
     * Removes a pending step and drops the handler, so nothing runs until a step is posted again.
     */
    public void stopProgressUpdates() {
        if (mHandler != null) {
            mHandler.removeCallbacks(progressUpdater);
            mHandler = null;
        }
    }

    /**
     * Overrides View.isInEditMode to report this timeline's edit mode, which addActionView uses to
     * hide new handles.
     */
    @Override
    public boolean isInEditMode() {
        return mode == Mode.edit;
    }

    /**
     * Runs a 300 ms mask fade and sets the new mode when it ends; until then mode is animating and
     * further calls are dropped. The listener hears about a real change before the fade starts.
     * Entering or refreshing edit fades 0 to 0.7, and leaving it fades 0.7 to 0.
     */
    public void setMode(final Mode newMode) {
        // 等待动画结束
        if (mode != Mode.animating) {
            // 状态切换回调
            if (mode != newMode && statusListener != null) {
                statusListener.onStatusChanged(newMode);
            }
            mode = Mode.animating;
            float alphaFrom = (newMode == Mode.edit ? 0f : 0.7f);
            final float alphaTo = newMode == Mode.edit ? 0.7f : 0;
            ValueAnimator animator = ValueAnimator.ofFloat(alphaFrom, alphaTo);
            animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    final float value = (float) animation.getAnimatedValue();
                    for (Object o : rvData) {
                        if (o instanceof PreviewClip) {
                            PreviewClip clip = (PreviewClip) o;
                            if (!TextUtils.equals(currentShotId, clip.shotId)) {
                                // Rows already at the target are left alone, so refreshing edit
                                // mode after a shot change only fades rows not yet masked, while
                                // rows of the current shot are unmasked at once.
                                if (!FloatUtil.equals(clip.maskAlpha, alphaTo)) {
                                    clip.maskAlpha = value;
                                }
                            } else {
                                clip.maskAlpha = 0;
                            }
                        }
                        if (o instanceof PreviewTransition) {
                            PreviewTransition transition = (PreviewTransition) o;
                            if (!TextUtils.equals(currentShotId, transition.shotId)) {
                                if (!FloatUtil.equals(transition.maskAlpha, alphaTo)) {
                                    transition.maskAlpha = value;
                                }
                            } else {
                                transition.maskAlpha = 0;
                            }
                        }
                    }
                    // The redraw is posted to the UI thread, and an IllegalStateException from
                    // notifying the adapter during a layout or scroll is printed and ignored.
                    ThreadUtils.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                adapter.notifyDataSetChanged();
                            } catch (IllegalStateException e) {
                                e.printStackTrace();
                            }
                        }
                    });
                }
            });
            animator.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    // Only the end callback leaves the animating state.
                    mode = newMode;
                }

                @Override
                public void onAnimationCancel(Animator animation) {
                }

                @Override
                public void onAnimationRepeat(Animator animation) {
                }
            });
            animator.setDuration(300);
            animator.start();
        }
    }

    /**
     * Receives the target mode when setMode starts a change, before the fade runs.
     */
    public interface StatusChangedListener {
        void onStatusChanged(Mode mode);
    }

    /**
     * animating is a transient state held while a mask fade runs.
     */
    public enum Mode {
        preview, edit, animating
    }

    /**
     * 当前镜头发生改变时触发回调事件
     */
    public interface ActiveShotChangedListener {
        /**
         * The first argument receives whether the timeline is in edit mode and the second whether
         * the new current row is a clip rather than a transition.
         */
        void onActiveShotChanged(boolean isFilterTransition, boolean isShot);
    }
}
