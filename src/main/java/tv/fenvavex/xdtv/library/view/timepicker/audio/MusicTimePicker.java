/*
 * Timeline picker for placing background music. addLocalMusic fits a new clip into the free span
 * after the indicator and trims it to the file's own length, read from track 0 of the source.
 * addExistingMusic places a clip that already has a start, trimming only its length. Each clip
 * gets a wave item and a selectable segment made from a copy with the same id, which
 * deleteSelected uses to remove both. updateAddButton runs on scroll and delete, and keeps the
 * host's add-button and selection flags in step with the indicator and the chosen item.
 */
package tv.fenvavex.xdtv.library.view.timepicker.audio;

import android.content.Context;
import android.media.MediaFormat;
import android.text.TextUtils;
import android.util.AttributeSet;

import java.util.Iterator;

import tv.fenvavex.videocore.edit.AssetExtractor;
import tv.fenvavex.videocore.player.PlayerEvents;
import tv.fenvavex.xdtv.library.util.CollectionUtils;
import tv.fenvavex.xdtv.library.util.DebugLog;
import tv.fenvavex.xdtv.library.view.timepicker.TimePickerConstants;

/**
 * @description: 背景音乐时间选择器
 */
public class MusicTimePicker extends AudioTimePicker {

    /**
     * The add-button state last set by updateAddButton. While playing, an enable can be stored
     * here without being reported.
     */
    private boolean addButtonEnabled = true;
    /**
     * True while the host was last told there is no selection. It starts true.
     */
    private boolean noSelection = true;
    /**
     * True once a chosen item and a segment exist. Only the change to true is gated by this flag.
     */
    private boolean hasContent = false;
    private MusicPickerListener timePickerListener;

    public MusicTimePicker(Context context) {
        super(context);
        initMode();
    }

    public MusicTimePicker(Context context, AttributeSet attrs) {
        super(context, attrs);
        initMode();

    }

    public MusicTimePicker(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initMode();

    }

    public void setAudioTimePickerListener(MusicPickerListener timePickerListener) {
        this.timePickerListener = timePickerListener;
    }

    /**
     * 禁止选择
     * 初始化滑动控制
     */
    private void initMode() {
        DebugLog.debugTagged("modeInit", "modeInit");
        // Called from every constructor. lockMode is handed to restoreScroll before being cleared,
        // so the scroll reset only happens if lock mode was on.
        lockable = false;
        restoreScroll(lockMode);
        lockMode = false;
    }


    /**
     * Undoes lock mode: the item width is set to 0 and the indicator moved to centerLeft. If the
     * first list item is not laid out, the list scrolls back by the difference. Example:
     * centerLeft 540 and indicator 700 give scrollBy(160, 0).
     */
    private void restoreScroll(boolean lockMode) {
        if (lockMode) {
            int indicatorPos = indicator.getIndicatorPos();
            adapter.setItemWidth(0);
            indicator.setAbsLeft(centerLeft);
            if (recyclerView.getLayoutManager().findViewByPosition(0) == null) {
                int distance = centerLeft - indicatorPos;
                recyclerView.scrollBy(-distance, 0);
            }
        }
    }

    private AudioWaveLayout lastTrack;

    /**
     * url is the file to place and scale becomes the clip's rate. The clip starts at the
     * indicator, floored at 0. The free space runs up to the nearest segment to the right, or to
     * the content end.
     */
    public void addLocalMusic(String url, float scale) {
        int indicatorPos = indicator.getIndicatorPos();
        float contentRightPos = getContentRight();
        AudioClip nextClip = null;
        for (ChooseItem item : chooseItems) {
            if (item.getContentLeftPos() > indicatorPos && item.getContentLeftPos() < contentRightPos) {
                contentRightPos = item.getContentLeftPos();
                nextClip = item.getData();//选择范围之间最近的音乐
            }
        }
        AudioClip clip = new AudioClip();
        long start = positionToTime(indicator.getAbsLeft());
        if (start < 0) start = 0;
        // Example: totalDuration 30000 and start 10000 cap the length at 20000. A gap worth 15000
        // lowers it to 15000. A negative result adds nothing.
        long duration = Math.min(totalDuration - start, distanceToTime(contentRightPos - indicatorPos));
        if (duration >= 0) {
            if (nextClip != null && start + duration > nextClip.start) {
                duration = nextClip.start - start;
                DebugLog.debugTagged("addNewMusic", "add duration over flow,reset" + duration);
            }
            // Trimmed to the file's own duration when that is known. Example: 15000 free and a
            // file of 8000 give 8000. When no duration can be read (0), the free length is used
            // unchanged.
            long fileDuration = getMusicDuration(url);
            if (fileDuration > 0) {
                clip.duration = duration >= fileDuration ? fileDuration : duration;
            } else {
                clip.duration = duration;
            }
            clip.mLocalPath = url;
            // Appending the current milliseconds makes the id different each time the same file is
            // added at a different moment.
            clip.id = url + System.currentTimeMillis();
            clip.start = start;
            clip.rate = scale;
            AudioWaveLayout view = createWaveItem(clip);
            view.setRecordMode(false);
            addViewBeforeIndicator(view);
            updateWavePosition(view, false);
            waveItems.add(view);
            lastTrack = view;
            // The host gets this clip, and the segment gets a copy with equal fields, including
            // the id.
            if (timePickerListener != null) timePickerListener.onClipCreated(clip);
            try {
                addSegment(clip.copy());
            } catch (CloneNotSupportedException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Unlike addClipView, the add button is not checked again here. The host is told a selection
     * exists straight away, while selection and content updates are posted to the UI queue.
     */
    public void addSegment(AudioClip clip) {
        final ChooseItem chooseItem = createChooseItem(clip);
        setItemSelected(chooseItem, false);
        addViewBeforeIndicator(chooseItem);
        chooseItems.add(chooseItem);
        clampItemDuration(chooseItem);
        post(new Runnable() {
            @Override
            public void run() {
                updateSelectedItem();
                updateHasContent();
            }
        });
        notifyNoSelection();
    }

    /**
     * Reports "has selection" and records it only when a host is set. Without a host, noSelection
     * keeps its old value.
     */
    private void notifyNoSelection() {
        if (timePickerListener != null) {
            noSelection = false;
            timePickerListener.onSelectionChanged(noSelection);
        }
    }

    /**
     * Changes the passed-in clip: it gets a fresh id, and its length is cut only when the file is
     * known to be shorter. Example: duration 12000 and a file of 9000 give 9000. Its start is kept
     * as given.
     */
    public void addExistingMusic(AudioClip data) {
        data.id = data.mLocalPath + System.currentTimeMillis();
        long fileDuration = getMusicDuration(data.mLocalPath);
        if (fileDuration > 0 && fileDuration < data.duration) {
            data.duration = fileDuration;
        }
        AudioWaveLayout view = createWaveItem(data);
        view.setRecordMode(false);
        addViewBeforeIndicator(view);
        updateWavePosition(view, false);
        waveItems.add(view);
        lastTrack = view;
        if (timePickerListener != null) timePickerListener.onClipCreated(data);
        try {
            addSegment(data.copy());
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
        }

    }

    /**
     * Rebuilds a saved clip as a wave item plus a segment built from a copy. Unlike the add paths,
     * it calls updateWaveInsertTime instead of updateWavePosition and does not notify
     * onClipCreated.
     */
    public void restoreClip(AudioClip clip) {
        AudioWaveLayout waveItem = createWaveItem(clip);
        waveItem.setRecordMode(false);
        addViewBeforeIndicator(waveItem);
        updateWaveInsertTime(waveItem);
        waveItems.add(waveItem);
        lastTrack = waveItem;
        try {
            addClipView(clip.copy());
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
        }
    }

    /**
     * Same setup as addSegment. The add-button check is delayed 100 ms, and the selection callback
     * is left to that check.
     */
    private void addClipView(AudioClip clip) {
        final ChooseItem chooseItem = createChooseItem(clip);
        setItemSelected(chooseItem, false);
        addViewBeforeIndicator(chooseItem);
        chooseItems.add(chooseItem);
        clampItemDuration(chooseItem);
        post(new Runnable() {
            @Override
            public void run() {
                updateSelectedItem();
                updateHasContent();
            }
        });
        postDelayed(new Runnable() {
            @Override
            public void run() {
                updateAddButton();
            }
        }, 100);
    }


    @Override
    protected boolean isChooseTouchable() {
        return false;
    }

    @Override
    protected void onScrollOffset(int offset) {
        super.onScrollOffset(offset);
        // Each scroll step rechecks the add button, the selection and content flags, then reports
        // the current choice again with its time, or 0 when nothing is chosen.
        updateAddButton();
        updateHasContent();
        onChoose(chosenItem, null == chosenItem ? 0 : chosenItem.getChosenTime(), false);
    }

    @Override
    public void onChoose(ChooseItem chooseItem, long time, boolean fromUser) {
        super.onChoose(chooseItem, time, fromUser);
        // Every choice, including the removed item from deleteSelected and scroll updates, reaches
        // the host as onSegmentAdded.
        if (timePickerListener != null) timePickerListener.onSegmentAdded(chooseItem);
    }


    private void updateHasContent() {
        // True is reported only on the change from false. False is reported on every call that
        // fails the test.
        if (chosenItem != null && chooseItems.size() > 0) {
            if (!hasContent) {
                hasContent = true;
                if (timePickerListener != null)
                    timePickerListener.onContentChanged(true);
            }
        } else {
            hasContent = false;
            if (timePickerListener != null)
                timePickerListener.onContentChanged(false);
        }
    }

    private void updateAddButton() {
        boolean hasEnough;
        // Needs at least STEP_0_1 of time left and a gap of at least STEP_0_1 from the indicator
        // to the content end. Unlike addLocalMusic, later segments are not considered here. The
        // min with STEP_0_1 makes the second test pass exactly when the gap reaches that value.
        if (totalDuration - getCurrentTime() < TimePickerConstants.STEP_0_1) {
            hasEnough = false;
        } else {
            long max = TimePickerConstants.STEP_0_1;
            long indicatorPos = indicator.getIndicatorPos();
            float contentRightPos = getContentRight();
            long duration = Math.min(max, distanceToTime(contentRightPos - indicatorPos));
            hasEnough = duration >= TimePickerConstants.STEP_0_1;
        }
        if (addButtonEnabled != hasEnough) {
            addButtonEnabled = hasEnough;
            // A disable is always reported. An enable is reported only while not playing, yet the
            // flag is still stored. The host hears of an enable made during playback only if the
            // state flips again later.
            if ((!addButtonEnabled || !isPlaying()) && timePickerListener != null)
                timePickerListener.onAddEnabledChanged(hasEnough);
        }
        // The host's selection flag follows chosenItem and is reported only on change.
        if (chosenItem != null) {
            if (noSelection && timePickerListener != null) {
                noSelection = false;
                timePickerListener.onSelectionChanged(noSelection);
            }
        } else {
            if (!noSelection && timePickerListener != null) {
                noSelection = true;
                timePickerListener.onSelectionChanged(true);
            }
        }
    }

    public void deleteSelected() {
        // removeSelectedView and onChoose both use chosenItem, so they run before it is cleared.
        // The button, selection and content flags are then recomputed without it.
        if (chosenItem != null) {
            removeSelectedView();
            beyondLayout.removeView(chosenItem);
            chooseItems.remove(chosenItem);
            onChoose(chosenItem, 0, false);
            chosenItem = null;
            updateAddButton();
            updateHasContent();
        }
    }

    /**
     * 移除已经选中item对应的view
     */
    private void removeSelectedView() {
        // Removes just the first wave item whose clip id matches the chosen segment.
        // TextUtils.equals also matches two null ids.
        if (!CollectionUtils.isEmpty(waveItems)) {
            Iterator<AudioWaveLayout> iterator = waveItems.iterator();
            while (iterator.hasNext()) {
                AudioWaveLayout next = iterator.next();
                if (TextUtils.equals(next.getData().id, chosenItem.getData().id)) {
                    beyondLayout.removeView(next);
                    iterator.remove();
                    break;
                }
            }
        }
    }

    @Override
    public void onPlayerStateChanged(PlayerEvents.PlayerState state) {
        super.onPlayerStateChanged(state);
    }

    @Override
    protected void updatePlayIcon(boolean playing, boolean animated) {
        super.updatePlayIcon(playing, animated);
        // Play-icon updates are passed on to the host unchanged.
        if (timePickerListener != null) timePickerListener.onPlaybackChanged(playing, animated);
    }

    @Override
    public void play() {
        super.play();
    }

    @Override
    public boolean isLockable() {
        return true;
    }

    @Override
    public void onPlayPosition(long position) {
        super.onPlayPosition(position);
    }

    @Override
    public void onCommit(AudioClip clip) {
        // Committed edits are only passed on to the host.
        if (timePickerListener != null) timePickerListener.onClipEdited(clip);
    }

    public interface MusicPickerListener {

        void onAddEnabledChanged(boolean enable);

        void onSelectionChanged(boolean noSelection);

        void onContentChanged(boolean hasContent);

        void onClipCreated(AudioClip clip);

        void onSegmentAdded(ChooseItem chooseItem);

        void onClipEdited(AudioClip clip);

        void onPlaybackChanged(boolean playing, boolean animated);
    }

    /**
     * Reads the duration from the format of track 0. Returns 0 when the source can't be opened or
     * gives no format or no duration.
     */
    private long getMusicDuration(String url) {
        long duration = 0;
        AssetExtractor extractor = new AssetExtractor();
        MediaFormat mediaFormat = null;
        try {
            extractor.setDataSource(url);
            mediaFormat = extractor.getTrackFormat(0);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (mediaFormat != null && mediaFormat.containsKey(MediaFormat.KEY_DURATION)) {
            duration = mediaFormat.getLong(MediaFormat.KEY_DURATION);
        }
        // Runs even when setDataSource or getTrackFormat failed, because the exception is caught
        // above.
        extractor.release();
        return duration;
    }

}
