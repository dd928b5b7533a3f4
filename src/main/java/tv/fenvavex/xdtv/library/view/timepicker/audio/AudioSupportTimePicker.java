/*
 * Timeline picker for recording voice segments. startRecording measures the free span from the
 * indicator to the next segment or the content end. It then creates a wave item in record mode
 * with this class as its RecordingListener, and turns scrolling off until stopRecording turns it
 * back on. The wave item reports back through onRecordingStateChanged, onClipReady and onCommit,
 * and a ready clip becomes a selectable segment through addSegment. restoreClip rebuilds saved
 * clips as a wave item plus a segment sharing one id. The host hears about add-button, content,
 * recording, selection and playback changes through AudioPickerListener.
 */
package tv.fenvavex.xdtv.library.view.timepicker.audio;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;

import java.util.Iterator;

import tv.fenvavex.xdtv.library.util.CollectionUtils;
import tv.fenvavex.xdtv.library.util.DebugLog;
import tv.fenvavex.xdtv.library.view.timepicker.TimePickerConstants;

/**
 * @description: 支持录音的时间选择器
 */
public class AudioSupportTimePicker extends AudioTimePicker implements AudioWaveLayout.RecordingListener {
    /**
     * Optional host callback. Every notification checks it for null, so events are dropped while
     * none is set.
     */
    private AudioPickerListener timePickerListener;

    /**
     * The add-button state last reported to the host. The helpers compare against it so the host
     * hears only changes.
     */
    private boolean addButtonEnabled = true;
    private boolean hasContent = false;
    /**
     * Copied from the wave item by onRecordingStateChanged. updateAddButton reads it to stop a
     * recording that has run out of room.
     */
    private boolean recording = false;

    public AudioSupportTimePicker(Context context) {
        super(context);
        initMode();
    }

    public AudioSupportTimePicker(Context context, AttributeSet attrs) {
        super(context, attrs);
        initMode();

    }

    public AudioSupportTimePicker(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initMode();

    }

    public void setAudioTimePickerListener(AudioPickerListener timePickerListener) {
        this.timePickerListener = timePickerListener;
    }

    /**
     * 禁止选择 恢复滑动控制
     */
    private void initMode() {
        DebugLog.debugTagged("modeInit", "modeInit");
        lockable = false;
        // Runs at the end of each constructor. The current lockMode is passed to restoreScroll
        // before it is cleared, so the undo step only happens if lock mode was on at that point.
        restoreScroll(lockMode);
        lockMode = false;
    }

    /**
     * 恢复到初始化位置
     */
    private void restoreScroll(boolean lockMode) {
        // With lock mode on, the item width is reset to zero and the indicator is returned to
        // centerLeft. If the first adapter item is off screen, the list scrolls back by the gap.
        // Example: centerLeft 540 and indicator at 700 give distance -160, so scrollBy(160, 0).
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

    public void startRecording() {
        // Time left after the current play time. If the current time is negative, the difference
        // would exceed totalDuration, so it is capped there. Example: total 10000 and current 3000
        // give 7000.
        long timePick = totalDuration - getCurrentTime() > totalDuration ? totalDuration : totalDuration - getCurrentTime();
        int indicatorPos = indicator.getIndicatorPos();
        float contentRightPos = getContentRight();
        AudioClip nextClip = null;
        // Finds the nearest segment whose left edge lies right of the indicator. That edge limits
        // the new recording, and nextClip is that segment's clip.
        for (ChooseItem item : chooseItems) {
            if (item.getContentLeftPos() > indicatorPos && item.getContentLeftPos() < contentRightPos) {
                contentRightPos = item.getContentLeftPos();
                nextClip = item.getData();
            }
        }
        AudioClip clip = new AudioClip();
        // The start comes from the indicator's absolute position and is floored at 0.
        long start = positionToTime(indicator.getAbsLeft());
        if (start < 0) start = 0;
        // The length is the smaller of the time left and the pixel gap to the next segment or the
        // content end, converted to time. A negative result skips creating the clip entirely.
        long duration = Math.min(timePick, distanceToTime(contentRightPos - indicatorPos));
        if (duration >= 0) {
            // A second bound, in time units. Example: start 2000, duration 5000 and a next clip at
            // 4000 give duration 2000, so the new clip ends where the next one begins.
            if (nextClip != null && start + duration > nextClip.start) {
                duration = nextClip.start - start;
                DebugLog.debugTagged("addNewMusic", "add duration over flow,reset" + duration);
            }
            clip.start = start;
            clip.duration = duration;
            AudioWaveLayout view = createWaveItem(clip);
            addViewBeforeIndicator(view);
            // From here the wave item reports recording state, the finished clip and edits back to
            // this picker.
            view.setAudioRecordingListener(this);
            updateWavePosition(view, true);
            setScrollStatus(false);
            waveItems.add(view);
            // stopRecording stops this item. A later startRecording or restoreClip replaces it.
            lastTrack = view;
            if (addButtonEnabled) {
                addButtonEnabled = false;
                if (timePickerListener != null) timePickerListener.onAddEnabledChanged(false);
            }
        }
    }

    /**
     * Playback is paused. The segment is created unselected, added to the view and the list, and
     * its duration is clamped. Selection, the content flag and the optional seek are posted to the
     * UI queue, so they run after this call returns. The add button is turned off at once.
     */
    public void addSegment(AudioClip clip, boolean needSeek) {
        pause();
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
                if (needSeek) seekToChosen(chooseItem);
            }
        });
        disableAddButton();
    }

    private void disableAddButton() {
        if (addButtonEnabled) {
            addButtonEnabled = false;
            if (timePickerListener != null) timePickerListener.onAddEnabledChanged(false);
        }
    }

    /**
     * The most recent wave item from startRecording or restoreClip. While it is null,
     * stopRecording only pauses and turns scrolling back on.
     */
    private AudioWaveLayout lastTrack;

    public void stopRecording() {
        pause();
        if (lastTrack != null) lastTrack.stopRecording();
        setScrollStatus(true);
    }

    @Override
    protected boolean isChooseTouchable() {
        return false;
    }

    @Override
    protected void onScrollOffset(int offset) {
        // After each scroll step, the add button and content flag are checked again. The current
        // choice is then reported again with its chosen time, or 0 when nothing is chosen.
        super.onScrollOffset(offset);
        updateAddButton();
        updateHasContent();
        onChoose(chosenItem, null == chosenItem ? 0 : chosenItem.getChosenTime(), false);
    }

    @Override
    public void onChoose(ChooseItem chooseItem, long time, boolean fromUser) {
        super.onChoose(chooseItem, time, fromUser);
        // Every choice is forwarded as onSegmentAdded. This includes scroll updates and the
        // removed item passed in by deleteSelected.
        if (timePickerListener != null) timePickerListener.onSegmentAdded(chooseItem);
    }

    /**
     * Rebuilds a saved clip as a wave item that is not in record mode, plus a segment built from a
     * field-by-field copy. The two views hold distinct AudioClip objects with the same id, which
     * is the key removeSelectedView matches on.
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
     * Works like addSegment without the seek. Instead of forcing the add button off, it checks the
     * button again 100 ms later.
     */
    private void addClipView(AudioClip clip) {
        pause();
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

    private void updateHasContent() {
        // Content means a chosen item exists and the list is not empty. True is reported only when
        // the state changes from false. False is reported on every call that fails the test.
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
        boolean enable;
        // Enabled only when nothing is chosen, at least STEP_0_2 of time is left, and the gap from
        // the indicator to the next segment's left edge or the content end is at least STEP_0_2.
        // Since the duration is min(STEP_0_2, gap), the final test passes exactly when the gap
        // reaches STEP_0_2.
        if (null == chosenItem && totalDuration - getCurrentTime() >= TimePickerConstants.STEP_0_2) {
            long max = TimePickerConstants.STEP_0_2;
            long indicatorPos = indicator.getIndicatorPos();
            float contentRightPos = getContentRight();
            for (ChooseItem item : chooseItems) {
                if (item.getContentLeftPos() > indicatorPos && item.getContentLeftPos() < contentRightPos)
                    contentRightPos = item.getContentLeftPos();
            }
            long duration = Math.min(max, distanceToTime(contentRightPos - indicatorPos));
            enable = (duration >= TimePickerConstants.STEP_0_2);

        } else {
            enable = false;
        }
        // If there is no more room while recording (next segment or end reached, or a segment
        // chosen), the recording is stopped.
        if (recording && !enable) stopRecording();
        if (addButtonEnabled != enable) {
            addButtonEnabled = enable;
            if (timePickerListener != null) timePickerListener.onAddEnabledChanged(enable);
        }
    }

    /**
     * 设置是否禁用
     */
    public void setmAddButtonEnabled(boolean enable) {
        // Sets the flag without notifying the host. The next updateAddButton compares against this
        // value, so it may then report a change or skip one.
        this.addButtonEnabled = enable;
    }

    public boolean hasSelection() {
        return null != chosenItem;
    }

    /**
     * The order matters. removeSelectedView reads chosenItem's id, and onChoose receives the
     * removed item, both before chosenItem is cleared. After that, the button and content flags
     * are recomputed.
     */
    public void deleteSelected() {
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
        // Removes only the first wave item whose clip id equals the chosen segment's.
        // TextUtils.equals treats two null ids as equal.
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
    protected void updatePlayIcon(boolean playing, boolean animated) {
        super.updatePlayIcon(playing, animated);
        // Every play-icon update is passed on to the host with the same arguments.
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

    public boolean isRecording() {
        return recording;
    }

    @Override
    public void onRecordingStateChanged(boolean recording) {
        // Playback starts when recording begins, before the flag and the host are updated. When
        // recording ends, nothing is paused here.
        if (recording) play();
        this.recording = recording;
        if (timePickerListener != null) timePickerListener.onRecordingChanged(recording);
    }

    @Override
    public void onClipReady(AudioClip clip) {
        try {
            // The host gets the clip as received, while the timeline gets a copy as a new segment
            // and seeks to it.
            if (timePickerListener != null) timePickerListener.onClipAdded(clip);
            addSegment(clip.copy(), true);
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onCommit(AudioClip clip) {
        // Edits committed by a wave item are only forwarded to the host. The timeline is left as
        // it is here.
        if (timePickerListener != null) timePickerListener.onClipEdited(clip);
    }

    public interface AudioPickerListener {

        void onAddEnabledChanged(boolean enable);

        void onRecordingChanged(boolean recording);

        void onContentChanged(boolean hasContent);

        void onClipAdded(AudioClip clip);

        void onSegmentAdded(ChooseItem chooseItem);

        void onClipEdited(AudioClip clip);

        void onPlaybackChanged(boolean playing, boolean animated);
    }

}
