/*
 * Hosts a trimming editor for the preview's current shot. On show it rebuilds candidate clips from
 * the shot's source file, loads a full-length, unlooped, normal-speed copy of the clip into the
 * player and hands the candidates to a TimePicker. The picker reports through onClipsChanged,
 * which keeps a new clip only when its start or play duration really moves. The first video's loop
 * and speed settings are captured in prepareClips and written back onto whichever clip onDiscard
 * commits to the shot. onSave instead restores the original clip, and onHide returns the player
 * and toolbar to normal.
 */
package tv.fenvavex.xdtv.presentation.module.preview.view.panel;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import tv.fenvavex.videocore.edit.AssetExtractor;
import tv.fenvavex.videocore.edit.EditUtils;
import tv.fenvavex.videocore.model.TimeRange;
import tv.fenvavex.xdtv.R;
import tv.fenvavex.xdtv.library.util.CollectionUtils;
import tv.fenvavex.xdtv.library.util.DebugLog;
import tv.fenvavex.xdtv.library.util.FloatUtil;
import tv.fenvavex.xdtv.library.util.ResourceUtils;
import tv.fenvavex.xdtv.library.util.StringUtils;
import tv.fenvavex.xdtv.library.util.TimeUtils;
import tv.fenvavex.xdtv.library.view.timepicker.TimePicker;
import tv.fenvavex.xdtv.library.view.timepicker.TimeRangeData;
import tv.fenvavex.xdtv.presentation.module.edit.ClipEditListener;
import tv.fenvavex.xdtv.presentation.module.edit.ClipFactory;
import tv.fenvavex.xdtv.presentation.module.edit.model.ClipResultModel;
import tv.fenvavex.xdtv.presentation.module.edit.model.ClipWrapper;
import tv.fenvavex.xdtv.presentation.module.edit.model.Shot;
import tv.fenvavex.xdtv.presentation.module.preview.model.VideoWrapper;


/**
 * 编辑模式--裁剪、变速、循环
 */
public class CutPanel extends BasePanel implements View.OnClickListener, ClipEditListener.ClipEditCallback {

    private TimePicker timePicker;
    private TextView durationText;

    /**
     * Resolved once when the class loads; updateDurationText fills it with the chosen length in
     * seconds.
     */
    private static final String durationFormat = ResourceUtils.getString(R.string.db);

    private List<ClipWrapper> clipList;
    private Shot currentShot;

    /**
     * Start of the original clip, captured in prepareClips and passed to seekToShotAndUpdate in
     * onDiscard.
     */
    private long startTime;

    /**
     * The shot's clip as it was when the panel opened; onSave puts it back and onDiscard falls
     * back to it when nothing was edited.
     */
    private ClipWrapper originalClip;
    /**
     * Set by onClipsChanged only for a real change and cleared by onFinish; a non-null value is
     * what hasChanges reports as an edit.
     */
    private ClipWrapper editedClip = null;
    /**
     * Clone of the original clip holding one video that spans the whole source with loop and speed
     * reset, so the picker can scrub outside the current cut; null if the source could not be
     * read.
     */
    private ClipWrapper previewClip = null;

    // 是否有循环操作
    private int loopCount;
    /**
     * A count of 0 with a null range means the original had no usable loop; otherwise onDiscard
     * writes both back onto the committed clip.
     */
    private TimeRange loopRange;

    // 是否有变速操作
    private float mSpeed;
    /**
     * Speed 1 with a null range means no speed change; a non-null range is needed for onDiscard to
     * write the speed back.
     */
    private TimeRange speedRange;


    public CutPanel(Context context) {
        this(context, null);
    }

    public CutPanel(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CutPanel(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        init();
    }

    @Override
    protected int getContentLayoutRes() {
        return R.layout.h2;
    }

    @Override
    public void init() {
        timePicker = (TimePicker) contentView.findViewById(R.id.q1);
        durationText = (TextView) contentView.findViewById(R.id.q0);

        timePicker.setJustPlayChosen(true);
        mHandleBar.setTitle(R.string.le);
    }

    @Override
    protected boolean hasChanges() {
        return editedClip != null;
    }

    /**
     * Commits the picker result to the shot: editedClip if one was kept, else originalClip with
     * scrap false, then reapplies the captured loop and speed and reloads the shot.
     */
    @Override
    protected void onDiscard() {
        // 没有改动时沿用原来的clip
        boolean scrap = true;
        if (editedClip == null) {
            editedClip = originalClip;
            scrap = false;
        }

        currentShot.setClip(editedClip);

        // Loop and speed ranges below are capped to this range's duration, because the new cut may
        // be shorter than the one they were made for.
        TimeRange timeRange = editedClip.getInternalClipList().get(0).extractorTimeRange();
        if (loopCount > 1 && loopRange != null) { // 如果原本的clip有循环操作
            VideoWrapper loopedClip = editedClip.getInternalClipList().get(0);

            loopedClip.loop = loopCount;
            loopedClip.loopRange = loopRange.copyRange();
            TimeRange clipLoopRange = loopedClip.loopRange;
            // Example: a loop range lasting 5 s on a cut now 3 s long is reset with its own start
            // and a 3 s duration; a range that already fits is left as is.
            if (clipLoopRange.duration() > timeRange.duration()) {
                clipLoopRange.setRange(clipLoopRange.getStart(), timeRange.duration());
                loopedClip.loopRange = clipLoopRange;
            }
        }

        // Speed is reapplied only when FloatUtil.equals finds it different from 1 and a range was
        // captured; clamping follows the same rule as the loop range.
        if (!FloatUtil.equals(mSpeed, 1f) && speedRange != null) {
            VideoWrapper speedClip = editedClip.getInternalClipList().get(0);

            speedClip.speed = mSpeed;
            speedClip.speedRange = speedRange.copyRange();
            TimeRange clipSpeedRange = speedRange.copyRange();
            speedClip.speedRange = clipSpeedRange;
            if (clipSpeedRange.duration() > timeRange.duration()) {
                clipSpeedRange.setRange(clipSpeedRange.getStart(), timeRange.duration());
                speedClip.speedRange = clipSpeedRange;
            }
        }

        // scrap is true only when an edited clip was committed.
        previewController.seekToShotAndUpdate(currentShot.getId(), 0, scrap, startTime);
    }

    @Override
    protected void onFinish() {
        editedClip = null;
    }

    @Override
    protected void onSave() {
        // Puts the original clip back on the shot, dropping any picker edit, and seeks to that
        // shot.
        currentShot.setClip(originalClip);

        previewController.seekToShot(currentShot.getId(), 0);
    }

    @Override
    protected void onShow() {
        previewActivity.pause();
        previewActivity.setToolbarVisible(false);

        currentShot = previewController.getCurrentShot();
        // Without a current shot or clip there is nothing to cut, so the panel closes at once.
        if (currentShot != null && currentShot.getClip() != null) {
            previewController.setEditMode(true);

            timePicker.setPlayer(previewActivity.getPlayerView().getPlayer());

            ClipWrapper clip = currentShot.getClip();
            ClipResultModel clipResultModel;
            // Candidates are rebuilt from the source file each time the panel opens; a failure or
            // an empty list closes the panel instead of showing an empty picker.
            try {
                clipResultModel = ClipFactory.buildClipResult(clip.getVideoFilePath());
            } catch (Exception e) {
                DebugLog.error(e.toString());
                clipResultModel = null;
            }

            if (clipResultModel == null
                    || CollectionUtils.isEmpty(clipResultModel.clipWrapperList)) {
                close();
                return;
            }

            prepareClips(clipResultModel.clipWrapperList, clip, currentShot.getMaxDuration());
            // When prepareClips could not build the preview clip, the player keeps its current
            // sources.
            if (previewClip != null) {
                List<VideoWrapper> videoWrapperList = previewClip.getInternalClipList();
                previewActivity.loadSources(videoWrapperList.toArray(new VideoWrapper[videoWrapperList.size()]), null, null, false);
            }
            timePicker.seekToTime(originalClip.getStart());
        } else {
            close();
        }
    }

    @Override
    protected void onHide(boolean animate) {
        // Guarded because onShow can close before setPlayer is called.
        if (timePicker.getPlayer() != null) {
            timePicker.getPlayer().pause();
        }
        timePicker.hideIndicatorText();
        previewController.setEditMode(false);
        previewActivity.resetPlayer();
        previewActivity.setToolbarVisible(true);
    }

    /**
     * Reads only the first internal video of originalClip for its filter, loop and speed settings.
     */
    public void prepareClips(List<ClipWrapper> clipList, ClipWrapper originalClip, long maxDuration) {
        this.clipList = clipList;
        this.originalClip = originalClip;

        startTime = this.originalClip.getStart();

        VideoWrapper originalVideo = null;
        AssetExtractor extractor = null;
        AssetExtractor extractor1 = null;

        try {
            String videoFilePath = originalClip.getVideoFilePath();
            extractor = new AssetExtractor();
            extractor1 = new AssetExtractor();
            extractor.setDataSource(videoFilePath);
            extractor1.setDataSource(videoFilePath);

            originalVideo = originalClip.internalClipList.get(0);

            // 防止loop有range
            final VideoWrapper videoWrapper = originalVideo.clone();
            // Widens the clone to the full source length read by the extractor and clears loop and
            // speed, so the preview plays the raw footage.
            videoWrapper.updateClipRange(0, EditUtils.getDuration(extractor));
            videoWrapper.loop = 1;
            videoWrapper.loopRange = null;
            videoWrapper.speed = 1.0f;
            videoWrapper.speedRange = null;


            previewClip = originalClip.clone();
            previewClip.setInternalClipList(new ArrayList<VideoWrapper>() {{
                add(videoWrapper);
            }});
        } catch (Exception e) {
            e.printStackTrace();
            previewClip = null;
        } finally {
            if (extractor != null) {
                extractor.release();
            }
            if (extractor1 != null) {
                extractor1.release();
            }
        }

        // Each candidate inherits the original's rotation, preview angle, filter id, file path
        // and, per internal video, the filter object, so candidates look like the current clip.
        for (ClipWrapper candidate : this.clipList) {
            candidate.updatePreviewRotateAngle(this.originalClip.getPreviewRotateAngle());
            candidate.rotate(this.originalClip.getRotation());
            candidate.setFilterId(this.originalClip.filterId);
            candidate.setVideoFilePath(this.originalClip.getVideoFilePath());

            if (originalVideo != null) {
                List<VideoWrapper> internalClipList = candidate.getInternalClipList();
                for (VideoWrapper wrapper : internalClipList) {
                    wrapper.filter = originalVideo.filter;
                }
            }
        }

        // The picker gets one range: the current cut's start and real duration, limited by the
        // shot's maxDuration.
        final TimeRangeData timeRange = new TimeRangeData();
        timeRange.start = originalClip.getStart();
        timeRange.duration = originalClip.getRealDuration();
        timeRange.maxDuration = maxDuration;

        timePicker.setTimeRanges(new ArrayList<TimeRangeData>() {{
            add(timeRange);
        }});
        timePicker.setClipWrappers(this.clipList);
        timePicker.setOnChosenTimeChangedListener(this);

        VideoWrapper videoWrapper = originalClip.getInternalClipList().get(0);
        // A loop counts only with more than one pass and a range; otherwise both are reset so
        // values from an earlier shot are not reapplied.
        if (videoWrapper.loop > 1 && videoWrapper.loopRange != null) {
            loopCount = videoWrapper.loop;
            loopRange = videoWrapper.loopRange;
        } else {
            loopCount = 0;
            loopRange = null;
        }

        // Speed is kept whenever a range exists, even if the value is 1; onDiscard then skips it
        // through its speed check.
        if (videoWrapper.speedRange != null) {
            mSpeed = videoWrapper.speed;
            speedRange = videoWrapper.speedRange;
        } else {
            mSpeed = 1;
            speedRange = null;
        }
    }

    /**
     * 裁剪界面改变时调用此方法
     */
    @Override
    public void onClipsChanged(List<ClipWrapper> clipWrapperList, ClipWrapper changedClip, boolean needUpdateWrapper) {
        // Refreshed on every callback, even when the change is too small to count as an edit.
        updateDurationText();

        if (originalClip == null) {
            editedClip = changedClip;

        } else {
            // A change counts only if start or play duration moves beyond TimeUtils.isCloseInTime,
            // so near-identical positions do not mark the shot edited; the kept clip takes the
            // original's rotation and preview angle.
            if (changedClip != null
                    && (!TimeUtils.isCloseInTime(originalClip.getStart(), changedClip.getStart())
                    || !TimeUtils.isCloseInTime(originalClip.getPlayDuration(), changedClip.getPlayDuration()))) {

                editedClip = changedClip;
                editedClip.rotate(originalClip.getRotation());
                editedClip.updatePreviewRotateAngle(originalClip.getPreviewRotateAngle());
            }
        }


    }

    private void updateDurationText() {
        // The chosen length is in microseconds, matching what microsToSeconds converts.
        long duration = timePicker.getChosenDuration();
        durationText.setText(StringUtils.format(durationFormat, TimeUtils.microsToSeconds(duration)));
    }

    @Override
    public void onSeek(long time) {
        if (!showing)
            return;

        if (timePicker.getPlayer() != null && timePicker.getPlayer().isPlaying()) {
        }

    }

    @Override
    public void onPlayStateChanged(boolean isPlay) {

    }
}
