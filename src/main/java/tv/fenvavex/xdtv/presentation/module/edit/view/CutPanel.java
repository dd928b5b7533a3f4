/*
 * Lets the user trim a clip on a time picker while the player previews the whole source video.
 * setClipData must run before the panel is shown. It stores the clip, builds a preview clip
 * spanning the full file at normal speed, copies the clip's rotation, filter and path onto every
 * clip in the list, and gives the picker one range capped by nextStart. As the picker changes,
 * onClipsChanged records a chosen clip only when its start or play duration differs noticeably
 * from the original. onSave commits that clip, or the original, and reapplies the remembered loop
 * and speed ranges, clamped to the new length.
 */
package tv.fenvavex.xdtv.presentation.module.edit.view;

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
import tv.fenvavex.xdtv.library.util.FloatUtil;
import tv.fenvavex.xdtv.library.util.ResourceUtils;
import tv.fenvavex.xdtv.library.util.StringUtils;
import tv.fenvavex.xdtv.library.util.TimeUtils;
import tv.fenvavex.xdtv.library.view.timepicker.TimePicker;
import tv.fenvavex.xdtv.library.view.timepicker.TimeRangeData;
import tv.fenvavex.xdtv.presentation.module.edit.ClipEditListener;
import tv.fenvavex.xdtv.presentation.module.edit.EditPanel;
import tv.fenvavex.xdtv.presentation.module.edit.model.ClipWrapper;
import tv.fenvavex.xdtv.presentation.module.preview.model.VideoWrapper;

/**
 * 片段截取界面
 */

public class CutPanel extends EditPanel implements View.OnClickListener,
        ClipEditListener.ClipEditCallback {
    /** 以当前视频文件的完整时长进行预览*/
    private ClipWrapper previewClip = null;
    /**已选择的片段*/
    private ClipWrapper chosenClip = null;
    /**原始的传入的片段*/
    private ClipWrapper clip;
    /**片段集合，用于播放预览和播放指示器预览*/
    private List<ClipWrapper> clips;
    /**时间轴控件*/
    private TimePicker timePicker;
    /**显示已选择时长的text*/
    private TextView durationText;
    /**
     * Loop settings of the clip's first video, kept only when it loops more than once with a
     * range; otherwise 0 and null.
     */
    private int loopCount;
    private TimeRange loopRange;
    /**
     * Speed and its range from the first video; 1f with a null range means no speed change to
     * reapply on save.
     */
    private float mSpeed;
    private TimeRange speedRange;
    /**已选择时长*/
    private static final String durationFormat = ResourceUtils.getString(R.string.db);

    public CutPanel(Context context) {
        this(context, null);
    }

    public CutPanel(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CutPanel(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // init reads contentView, so it must run after the super constructor returns.
        init();
    }

    @Override
    protected int getContentLayoutRes() {
        return R.layout.h2;
    }

    @Override public void init() {
        timePicker = (TimePicker) contentView.findViewById(R.id.q1);
        durationText = (TextView) contentView.findViewById(R.id.q0);
        timePicker.setJustPlayChosen(true);
        mHandleBar.setTitle(R.string.le);
    }

    @Override protected boolean hasUnsavedChanges() {
        // Set only by onClipsChanged and cleared by onFinish, so an untouched picker reports no
        // changes.
        return chosenClip != null;
    }

    @Override protected void onSave() {
        // With no new selection, the original clip is saved unchanged, so the presenter always
        // receives a clip.
        if (chosenClip == null) {
            chosenClip = clip;
        }

        presenter.setClip(chosenClip);
        presenter.showClipEditor(chosenClip, false);
        /** 获取视频片段时长 */
        TimeRange timeRange = chosenClip.getInternalClipList().get(0).extractorTimeRange();
        /**如果选择循环播放*/
        if (loopCount > 1 && loopRange != null) {
            // Loop is reapplied to the first internal video only, and the range is copied so
            // clamping never alters the loopRange field. If the loop range's duration exceeds the
            // trimmed clip's extractor duration, for example 8 s against 5 s, setRange keeps the
            // start and passes 5 s.
            VideoWrapper wrapper = chosenClip.getInternalClipList().get(0);
            wrapper.loop = loopCount;
            TimeRange copyRange = loopRange.copyRange();
            wrapper.loopRange = copyRange;
            if (copyRange.duration() > timeRange.duration()) {
                copyRange.setRange(copyRange.getStart(), timeRange.duration());
                wrapper.loopRange = copyRange;
            }
        }

        if (!FloatUtil.equals(mSpeed, 1f) && speedRange != null) {
            VideoWrapper wrapper = chosenClip.getInternalClipList().get(0);
            wrapper.speed = mSpeed;
            wrapper.speedRange = speedRange.copyRange();

            // Speed range is clamped the same way as the loop range, against the trimmed clip's
            // duration.
            TimeRange copyRange = speedRange.copyRange();
            wrapper.speedRange = copyRange;
            if (copyRange.duration() > timeRange.duration()) {
                copyRange.setRange(copyRange.getStart(), timeRange.duration());
                wrapper.speedRange = copyRange;
            }
        }
    }

    @Override protected void onFinish() {
        // Dropping the selection lets the next editing session start with no unsaved changes.
        chosenClip = null;
    }

    @Override protected void onDiscard() {
        // Puts the original clip back in the editor in place of the full-length preview shown by
        // onShow.
        presenter.showClipEditor(clip, false);
    }


    @Override protected void onShow() {
        // Regular playback is stopped and disabled, and the player is handed to the picker, which
        // also receives player clicks; onHide reverses these steps.
        presenter.pause();
        presenter.setPlaybackEnabled(false);
        presenter.setPreviewing(true);
        timePicker.setPlayer(presenter.getPlayer());
        presenter.setOnPlayerClickListener(timePicker);
        // previewClip stays null if setClipData failed to read the file; the editor then keeps
        // showing its current clip.
        if (previewClip != null) {
            presenter.showClipEditor(previewClip, false);
        }
        // Opens the picker at the clip's current start.
        timePicker.seekToTime(clip.getStart());
    }

    @Override protected void onHide(boolean isCommit) {
        // Pauses through the picker's player, because the picker was driving it while the panel
        // was shown.
        timePicker.getPlayer().pause();
        timePicker.hideIndicatorText();
        presenter.setPreviewing(false);
        presenter.applyRatioWithZoom();
        presenter.setPlaybackEnabled(true);
    }

    /**
     * 传入待裁剪的片段，以该片段所在视频文件的完整时长作为可预览内容
     * @param clipWrapper
     */
    public void setClipData(List<ClipWrapper> clipWrappers, ClipWrapper clipWrapper, long nextStart) {
        // The list and the clip are kept by reference, and the loop below changes the clips in the
        // list.
        this.clips = clipWrappers;
        this.clip = clipWrapper;

        VideoWrapper videoWrapper = null;
        AssetExtractor extractor = null;
        AssetExtractor extractor2 = null;
        try {
            final String videoFilePath = clipWrapper.getVideoFilePath();
            // Extractors are released in finally, including when setDataSource or cloning throws.
            extractor = new AssetExtractor();
            extractor2 = new AssetExtractor();
            extractor.setDataSource(videoFilePath);
            extractor2.setDataSource(videoFilePath);
            videoWrapper = clipWrapper.internalClipList.get(0);
            final VideoWrapper previewWrapper = videoWrapper.clone();
            // Preview runs from 0 to the file's full duration with loop and speed reset, so the
            // user can pick any part of the source at normal speed.
            previewWrapper.updateClipRange(0L, EditUtils.getDuration(extractor));
            previewWrapper.loop = 1;
            previewWrapper.loopRange = null;
            previewWrapper.speed = 1f;
            previewWrapper.speedRange = null;
            this.previewClip = clipWrapper.clone();
            this.previewClip.setInternalClipList(new ArrayList<VideoWrapper>() {
                {
                    add(previewWrapper);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            // Any failure leaves no preview, but videoWrapper may already be set if the failure
            // came after it was read.
            this.previewClip = null;
        } finally {
            if (extractor != null) {
                extractor.release();
            }
            if (extractor2 != null) {
                extractor2.release();
            }
        }

        // Each clip in the list takes the edited clip's rotation, preview angle, filter id and
        // file path, so the picker's preview matches the clip.
        for (ClipWrapper wrapper : this.clips) {
            wrapper.updatePreviewRotateAngle(clipWrapper.getPreviewRotateAngle());
            wrapper.rotate(clipWrapper.getRotation());
            wrapper.setFilterId(clipWrapper.filterId);
            wrapper.setVideoFilePath(clipWrapper.getVideoFilePath());
            /** 容误处理 */
            if (videoWrapper != null) {
                for (VideoWrapper video : wrapper.getInternalClipList()) {
                    video.filter = videoWrapper.filter;
                }
            }
        }

        final TimeRangeData rangeData = new TimeRangeData();
        rangeData.start = clipWrapper.getStart();
        rangeData.duration = clipWrapper.getRealDuration();
        // Passing nextStart as maxDuration bounds how long the trimmed range may grow.
        rangeData.maxDuration = nextStart;

        timePicker.setTimeRanges(new ArrayList<TimeRangeData>() {
            {
                add(rangeData);
            }
        });
        timePicker.setClipWrappers(clips);
        timePicker.setOnChosenTimeChangedListener(this);
        VideoWrapper firstVideo = clipWrapper.getInternalClipList().get(0);
        // Resetting otherwise keeps values from a clip loaded earlier from leaking into this one.
        if (firstVideo.loop > 1 && firstVideo.loopRange != null) {
            loopCount = firstVideo.loop;
            loopRange = firstVideo.loopRange;
        } else {
            loopCount = 0;
            loopRange = null;
        }

        // Speed is taken whenever a speed range exists, whatever its value; onSave reapplies it
        // only when it is not 1.
        if (firstVideo.speedRange != null) {
            /** 获取片段倍速值 */
            mSpeed = firstVideo.speed;
            speedRange = firstVideo.speedRange;
        } else {
            mSpeed = 1f;
            speedRange = null;
        }
    }

    @Override
    public void onClipsChanged(List<ClipWrapper> clips, ClipWrapper chosenClip, boolean changed) {
        // The text is refreshed on every change, even when the selection below is not recorded.
        updateDurationText();
        if (clip == null) {
            // With no original clip to compare against, any picker selection, including null, is
            // accepted.
            this.chosenClip = chosenClip;
        } else if (chosenClip != null
                && (!TimeUtils.isCloseInTime(clip.getStart(), chosenClip.getStart())
                || !TimeUtils.isCloseInTime(clip.getPlayDuration(),
                                            chosenClip.getPlayDuration()))) {
            // Only a noticeable change in start or play duration counts as a new selection; it
            // takes the original rotation and preview angle so the saved clip keeps its
            // orientation.
            this.chosenClip = chosenClip;
            this.chosenClip.rotate(clip.getRotation());
            this.chosenClip.updatePreviewRotateAngle(clip.getPreviewRotateAngle());
        }
    }

    @Override public void onSeek(final long timeUs) {
        // The presenter seeks only while this panel is shown and the picker's player is absent or
        // not playing, so scrubbing does not fight playback.
        if (showing) {
            if (timePicker.getPlayer() == null || !timePicker.getPlayer().isPlaying()) {
                presenter.seekTo(timeUs);
            }
        }
    }

    @Override public void onPlayStateChanged(boolean isPlaying) {

    }

    private void updateDurationText() {
        // The picker's chosen duration is converted from microseconds to seconds and inserted into
        // the label format.
        long chosenDuration = timePicker.getChosenDuration();
        durationText.setText(StringUtils.format(durationFormat, TimeUtils.microsToSeconds(
                chosenDuration)));
    }
}
