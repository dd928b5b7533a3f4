/*
 * Extends TimePicker with a jump mode, in which the single chosen range gives way to any number of
 * separate ranges on the timeline and playback skips the gaps between them. setJumpMode(true)
 * saves the chosen range's data, removes the range views and lets the user add ranges with
 * addClipWithDuration. setJumpMode(false) removes those views and re-adds the saved range. In jump
 * mode, play sorts the ranges by left edge into sortedClips, and onPlayPosition uses that list to
 * jump over gaps and stop after the last range. updateJumpState tells the listener whether there
 * is still room to add a range at the indicator.
 */
package tv.fenvavex.xdtv.library.view.timepicker;

import android.content.Context;
import android.util.AttributeSet;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import tv.fenvavex.xdtv.library.util.CollectionUtils;
import tv.fenvavex.xdtv.library.util.DebugLog;
import tv.fenvavex.xdtv.library.util.ThreadUtils;

public class JumpSupportTimePicker extends TimePicker {

    /**
     * Ranges ordered by left edge; rebuilt on each jump-mode play and read by onPlayPosition.
     */
    private List<TimeRangeView> sortedClips;
    private boolean jumpEnabled;
    /**
     * Whether a new range fits at the indicator; the listener is told only when this changes.
     */
    private boolean jumpAvailable = true;
    /**
     * Snapshot of the chosen range, taken on entering jump mode and re-added on leaving it.
     */
    private TimeRangeData clipData;

    public JumpSupportTimePicker(Context context) {
        super(context);
    }

    public JumpSupportTimePicker(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public JumpSupportTimePicker(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    private JumpTimePickerListener jumpListener;

    public void setJumpTimePickerListener(JumpTimePickerListener listener) {
        this.jumpListener = listener;
    }

    public void setJumpMode(boolean enable) {
        // Playback is paused first so the player is not running while the range views are swapped.
        if (player != null && player.isPlaying()) {
            pause();
        }
        if (enable) {
            //进入跳帧模式
            jumpEnabled = true;
            //禁用吸附
            snapEnabled = false;
            // The copy is given the live start and chosen duration, which can differ from the
            // data's own values. If copyData throws, the exception is swallowed and clipData keeps
            // its previous value.
            try {
                //存一下当前片段信息
                clipData = chosenItem.getData().copyData();
                clipData.start = chosenItem.getStart();
                clipData.duration = chosenItem.getChosenTime();
            } catch (CloneNotSupportedException e) {
            }
            // Runs while locked still holds its old value, so a locked indicator is moved back to
            // the centre before the lock is cleared.
            restoreIndicatorPosition(locked);
            chosenItem.setLockMode(false);
            locked = false;
            //remove所有ItemView
            Iterator<TimeRangeView> iterator = timeItems.iterator();
            while (iterator.hasNext()) {
                TimeRangeView item = iterator.next();
                if (item != null) {
                    container.removeView(item);
                    iterator.remove();
                }
            }
            // Deferred to a later pass of the UI loop. There chosenItem becomes null, availability
            // is recomputed, and onTimeChanged reports no item with time zero.
            post(new Runnable() {
                @Override
                public void run() {
                    chosenItem = null;
                    updateJumpState();
                    onTimeChanged(chosenItem, 0, false);

                }
            });
        } else {
            //退出跳帧模式
            //remove所有ItemView
            Iterator<TimeRangeView> iterator = timeItems.iterator();
            while (iterator.hasNext()) {
                TimeRangeView item = iterator.next();
                if (item != null) {
                    container.removeView(item);
                    iterator.remove();
                }
            }
            //重置标记
            jumpEnabled = false;
            // addClip makes the restored snapshot chosenItem straight away, so the lines after it
            // select it, restore snapping and report its time.
            addClip(clipData);
            setItemChosen(chosenItem, true);
            setSnapEnabled(true, true);
            onTimeChanged(chosenItem, chosenItem.getChosenTime(), false);
            // When not locked, scrolls so the restored range's start lines up with the indicator.
            // For example, indicator at 540 and range start at 400 give scrollX 140, and
            // scrollBy(-140) moves the content 140 px to the right.
            if (!locked) {
                int indicateX = indicator.getIndicatorPos();
                float curStart = timeToPosition(getStartTime(chosenItem));
                int scrollX = (int) (indicateX - curStart);
                recyclerView.scrollBy(-scrollX, 0);
            }
        }
    }

    private void restoreIndicatorPosition(boolean locked) {
        // Only a locked picker needs this. The thumb width is reset to its default and the
        // indicator is moved to screenCenterX; the list is scrolled by the difference only when
        // its first item is off-screen.
        if (locked) {
            int x = indicator.getIndicatorPos();
            //把指示器放回 screenCenterX 位置
            adapter.setThumbWidth(0);
            indicator.setAbsLeft(screenCenterX);
            if (recyclerView.getLayoutManager().findViewByPosition(0) == null) {
                // For example, indicator at 700 and centre 540 give scrollX -160, so the list
                // scrolls by 160.
                int scrollX = screenCenterX - x;
                recyclerView.scrollBy(-scrollX, 0);
            }
        }
    }

    /**
     * Builds a range view from clip, adds it to the container and timeItems, clamps it and makes
     * it chosenItem. The chosen-item refresh is posted so that it runs after the view is attached.
     */
    public void addClip(TimeRangeData clip) {
        TimeRangeView timeRangeView = createRangeView(clip);
        setItemChosen(timeRangeView, false);
        addItemView(timeRangeView);
        timeItems.add(timeRangeView);
        clampChosenItem(timeRangeView);
        chosenItem = timeRangeView;
        post(new Runnable() {
            @Override
            public void run() {
                updateChosenItem();
            }
        });
    }

    public void addClipWithDuration(long duration) {
        pause();
        // The new range runs from the indicator to the nearest range edge on its right, or to the
        // content's right end when no range is there.
        int indicatorPos = indicator.getIndicatorPos();
        float anchorLeft = getContentRight();
        for (TimeRangeView timeRangeView : timeItems) {
            // Keeps the smallest left edge that lies strictly right of the indicator; ranges
            // starting at 300 and 800 with the indicator at 500 give anchorLeft 800.
            anchorLeft = timeRangeView.getContentLeftPos() > indicatorPos && timeRangeView.getContentLeftPos() < anchorLeft ? timeRangeView.getContentLeftPos() : anchorLeft;
        }
        long availableDuration = offsetToTime(anchorLeft - indicatorPos);
        // For example, asking for 3000 when only 2000 fits before anchorLeft yields 2000.
        long realDuration = Math.min(duration, availableDuration);
        TimeRangeData clip = new TimeRangeData();
        clip.start = positionToTime(indicator.getAbsLeft());
        clip.duration = realDuration;
        clip.showTime = true;
        TimeRangeView timeRangeView = createRangeView(clip);
        setItemChosen(timeRangeView, false);
        addItemView(timeRangeView);
        timeItems.add(timeRangeView);
        // Unlike addClip, this does not make the new range chosenItem.
        clampChosenItem(timeRangeView);
        post(new Runnable() {
            @Override
            public void run() {
                updateChosenItem();
                notifyClipCountChanged();
            }
        });
        //跳色功能相关UI状态更新
        if (jumpAvailable) {
            // After an add, availability is reported as false once; updateJumpState recomputes it
            // on the next scroll or removal.
            jumpAvailable = false;
            if (jumpListener != null) {
                jumpListener.onJumpStateChanged(jumpAvailable);
            }
        }
    }

    @Override
    protected boolean isLockable() {
        // Locking is refused while jump mode is on.
        return !jumpEnabled;
    }

    @Override
    protected void onContentScrolled(int newPosition) {
        super.onContentScrolled(newPosition);
        // Each scroll recomputes availability and reports the current time (zero when no range is
        // chosen), then tells the listener the position was reset.
        updateJumpState();
        onTimeChanged(chosenItem, chosenItem == null ? 0 : chosenItem.getChosenTime(), false);
        if (jumpListener != null) {
            jumpListener.onPositionReset();
        }
    }

    private void notifyClipCountChanged() {
        if (jumpListener != null) {
            jumpListener.onClipCountChanged(timeItems.size());
        }
    }

    private void updateJumpState() {
        if (jumpEnabled) {
            boolean avaiable = false;
            //判断当前是否还可以添加画面；
            if (chosenItem == null && totalDuration - getCurrentTime() >= TimePickerConstants.HALF_STEP) {
                avaiable = true;
                long defaultTime = TimePickerConstants.STEP_3_3;
                float anchorLeft;
                int indicatorPos = indicator.getIndicatorPos();
                anchorLeft = getContentRight();
                long availableDur;
                //如果右侧已有clip，只可添加到该clip左端为止的时间
                for (TimeRangeView timeRangeView : timeItems) {
                    anchorLeft = timeRangeView.getContentLeftPos() > indicatorPos && timeRangeView.getContentLeftPos() < anchorLeft ? timeRangeView.getContentLeftPos() : anchorLeft;
                }
                availableDur = offsetToTime(anchorLeft - indicatorPos);
                // Room is capped at STEP_3_3; if less than HALF_STEP fits before the next range or
                // the content end, adding is blocked.
                long realDuration = Math.min(defaultTime, availableDur);
                //可添加的画面长度小于HALF_STEP时，不能再添加
                if (realDuration < TimePickerConstants.HALF_STEP) {
                    avaiable = false;
                }
            }
            // Only a change is reported, so the listener is not called again with the same value.
            if (jumpAvailable != avaiable) {
                jumpAvailable = avaiable;
                //状态改变时触发接口回调
                if (jumpListener != null) {
                    jumpListener.onJumpStateChanged(avaiable);
                }
            }
        }
    }

    public void removeSelectedClip() {
        // Does nothing when no range is chosen. Otherwise it reports time zero for the range,
        // clears the choice, and refreshes availability and the clip count.
        if (chosenItem != null) {
            container.removeView(chosenItem);
            timeItems.remove(chosenItem);
            onTimeChanged(chosenItem, 0, false);
            chosenItem = null;
            updateJumpState();
            notifyClipCountChanged();
        }
    }

    @Override
    public void setChosenTime(long time) {
        super.setChosenTime(time);
        // In jump mode, setting the time also scrolls to the chosen range's left edge and seeks
        // the player to its start.
        if (jumpEnabled && chosenItem != null) {
            scrollToPosition(chosenItem.getContentLeftPos());
            player.seekTo(getStartTime(chosenItem));
        }
    }

    @Override
    public void play() {
        // Outside jump mode, or when there are no ranges, the base play runs.
        if (jumpEnabled && !CollectionUtils.isEmpty(timeItems)) {
            float start = indicator.getIndicatorPos();
            int offset = 5;
            TimeRangeView clip = null;
            boolean found = false;
            long startPos = Long.MAX_VALUE;
            boolean locate = false;
            sortedClips = new ArrayList<>();
            // Insertion sort by left edge: each range goes before the first one with a larger left
            // edge, so ranges with equal edges keep their timeItems order.
            for (TimeRangeView timeRangeView : timeItems) {
                int index = sortedClips.size();
                for (int i = 0; i < sortedClips.size(); i++) {
                    if (sortedClips.get(i).getContentLeftPos() > timeRangeView.getContentLeftPos()) {
                        index = i;
                        break;
                    }
                }
                if (index < sortedClips.size()) {
                    sortedClips.add(index, timeRangeView);
                } else {
                    sortedClips.add(timeRangeView);
                }
            }
            for (TimeRangeView timeRange : sortedClips) {
                // Inside a range means from its left edge up to its right edge minus half the
                // indicator width, plus 5 px of slack.
                if (start >= timeRange.getContentLeftPos() && start <= timeRange.getContentRightPos() - indicator.getMeasuredWidth() / 2 + offset) {
                    //指示器在当前片段内 是从头播还是从中间播？ 起始位置在离结束位置5px内，从头播
                    found = true;
                    // For example, right edge 920, indicator width 40 (half is 20) and start 897
                    // give |920 - 20 - 897| = 3, which is at most 5, so locate is set.
                    if (Math.abs(timeRange.getContentRightPos() - indicator.getMeasuredWidth() / 2 - start) <= offset) {
                        locate = true;
                    }
                    clip = timeRange;
                    break;
                } else {
                    //记录指示器右侧最早的片段起始时间
                    startPos = timeRange.getContentLeftPos() > start && getStartTime(timeRange) < startPos ? getStartTime(timeRange) : startPos;
                }
            }

            if (!found) {
                //从startPos开始播
                //确认startPos,如果为Long.Max,则指示器已越过所有片段,从最左端的片段开始播
                if (startPos > totalDuration) {
                    TimeRangeView leftestClip = sortedClips.get(0);
                    for (TimeRangeView timeRangeView : sortedClips) {
                        leftestClip = timeRangeView.getContentLeftPos() < leftestClip.getContentLeftPos() ? timeRangeView : leftestClip;
                    }
                    scrollToPosition(leftestClip.getContentLeftPos());
                    startPos = getStartTime(leftestClip);
                } else {
                    scrollToPosition(timeToPosition(startPos));
                }
                // Both branches seek to startPos, which now holds either the nearest range start
                // right of the indicator or the leftmost range's start.
                player.seekTo(startPos);
            } else {
                // When the indicator is inside a range but not near its end, there is no seek and
                // playback continues from where it is.
                if (locate) {
                    //从这个片段的起点开始播
                    long time = getStartTime(clip);
                    scrollToPosition(clip.getContentLeftPos());
                    player.seekTo(time);
                }
            }
            // Sets the playing flag and the icon directly instead of going through the base play.
            isPlaying = true;
            updatePlayIcon(isPlaying);
            player.play();
        } else {
            super.play();
        }
    }

    @Override
    public boolean isSnapSupported() {
        return true;
    }

    @Override
    public void onPlayPosition(final long millis) {
        // Outside jump mode, or when there are no ranges, position updates go to the base
        // handling.
        if (jumpEnabled && !CollectionUtils.isEmpty(timeItems)) {
            // The work runs on the UI thread because it updates text and the scroll position.
            ThreadUtils.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    setTimeText(millis);
                    if (isPlaying && !CollectionUtils.isEmpty(timeItems) && !CollectionUtils.isEmpty(sortedClips)) {
                        TimeRangeView currentClip = null;
                        boolean pause = false;
                        TimeRangeView nextClip = null;
                        // The indicator width converted to time; the last range's end is pulled in
                        // by this amount.
                        long centerTime = offsetToTime(indicator.getMeasuredWidth());
                        for (int i = 0; i < sortedClips.size(); i++) {
                            TimeRangeView clip = sortedClips.get(i);
                            long start = getStartTime(clip);
                            long end = getEndTime(clip);
                            if (i == sortedClips.size() - 1) {
                                end -= centerTime;
                            }

                            // A 50000 margin on both sides counts a position near a range as
                            // inside it; the first range that matches wins.
                            if (millis >= start - 50000 && millis <= end + 50000) {
                                currentClip = clip;
                                pause = false;
                                break;
                            } else if (i + 1 < sortedClips.size() && millis > end && millis < getStartTime(sortedClips.get(i + 1))) {
                                pause = true;
                                nextClip = sortedClips.get(i + 1);
                            }
                        }
                        //没有片段包含当前位置时，转到位于空隙之后的片段
                        if (currentClip == null) {
                            currentClip = nextClip;
                        }
                        DebugLog.d("TimePicker", "position: " + millis);
                        // With no range nearby and no gap ahead, playback is past the last range,
                        // so the player pauses and the picker is placed at the last range's
                        // shortened end.
                        if (currentClip == null) {
                            //该播完了
                            DebugLog.d("TimePicker", "pause");
                            player.pause();
                            TimeRangeView lastClip = sortedClips.get(sortedClips.size() - 1);
                            seekToTime(getEndTime(lastClip) - centerTime);
                        } else if (pause) {
                            //下一个clip
                            player.seekTo(getStartTime(currentClip));
                        } else {
                            // Inside a range, the picker simply follows the playback position.
                            seekToTime(millis);
                        }
                    }

                }
            });
        } else {
            super.onPlayPosition(millis);
        }
    }

    public interface JumpTimePickerListener {
        void onPositionReset();

        void onJumpStateChanged(boolean available);

        void onClipCountChanged(int count);
    }
}
