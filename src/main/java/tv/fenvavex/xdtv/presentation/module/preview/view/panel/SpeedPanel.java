/*
 * Lets the user change the current shot's playback speed along a fixed ladder of steps, toggle its
 * original sound, and choose with a TimePicker the time range the speed applies to. onShow pauses
 * playback, loads only this shot's clips into the player, records the starting speed, range and
 * mute state, and calls setupClip to fill the picker and turn off looping. Button clicks and
 * picker changes write directly into currentClip and reload the player sources. onHide restores
 * the loop settings and player position. onDiscard can replace the shot in the session list with
 * up to three shots split around the chosen range.
 */
package tv.fenvavex.xdtv.presentation.module.preview.view.panel;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import tv.fenvavex.videocore.model.TimeRange;
import tv.fenvavex.xdtv.R;
import tv.fenvavex.xdtv.library.util.CollectionUtils;
import tv.fenvavex.xdtv.library.util.TimeUtils;
import tv.fenvavex.xdtv.library.util.FloatUtil;
import tv.fenvavex.xdtv.library.view.timepicker.TimePicker;
import tv.fenvavex.xdtv.library.view.timepicker.TimeRangeData;
import tv.fenvavex.xdtv.library.view.timepicker.TimePickerConstants;
import tv.fenvavex.xdtv.presentation.module.edit.ClipEditListener;
import tv.fenvavex.xdtv.presentation.module.edit.EditSession;
import tv.fenvavex.xdtv.presentation.module.edit.model.ClipWrapper;
import tv.fenvavex.xdtv.presentation.module.edit.model.Shot;
import tv.fenvavex.xdtv.presentation.module.preview.model.VideoWrapper;

/**
 * Panel for changing the playback speed and the original sound of the current shot.
 */
public class SpeedPanel extends BasePanel
        implements View.OnClickListener, RadioGroup.OnCheckedChangeListener, ClipEditListener.ClipEditCallback {
    /**
     * Labels for each speed step. The lookup is by boxed Float key, so only a speed exactly equal
     * to one of these values finds its label.
     */
    private static final HashMap<Float, Integer> speedToTextRes = new HashMap<Float, Integer>() {{
        put(0.125f, R.string.mk);
        put(0.25f, R.string.mj);
        put(0.5f, R.string.mi);
        put(1f, R.string.mc);
        put(1.5f, R.string.md);
        put(2f, R.string.me);
        put(4f, R.string.mf);
    }};

    /**
     * Ordered ladder that the slower and faster buttons walk. indexOf uses Float.equals, so a
     * speed that is not exactly on the ladder gives -1. In that case faster jumps to index 0
     * (0.125) and slower does nothing.
     */
    private static final List<Float> speedSteps = new ArrayList<Float>() {{
        add(0.125f);
        add(0.25f);
        add(0.5f);
        add(1f);
        add(1.5f);
        add(2f);
        add(4f);
    }};

    private ImageView slowerButton;
    private ImageView fasterButton;
    private TextView speedText;
    private TextView muteButton;
    private TimePicker mTp;

    private ClipWrapper currentClip;
    private Shot currentShot;

    /**
     * Player position at show time, sought back to in onHide.
     */
    private long savedPosition;
    /**
     * The original* fields hold what the first internal video had at onShow; speed, speedRange and
     * muted hold the edited values.
     */
    private float originalSpeed = 0.0f;
    private float speed = 0.0f;
    private TimeRange originalSpeedRange = null;
    private TimeRange speedRange = null;
    private boolean originalMuted;
    private boolean muted;
    /**
     * Loop settings of the first video, put aside while setupClip forces a single play and written
     * back in onHide.
     */
    private int savedLoop;
    private TimeRange savedLoopRange;

    public SpeedPanel(Context context) {
        this(context, null);
    }

    public SpeedPanel(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SpeedPanel(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    @Override
    protected int getContentLayoutRes() {
        return R.layout.h_;
    }

    @Override
    public void init() {
        slowerButton = (ImageView) contentView.findViewById(R.id.qm);

        fasterButton = (ImageView) contentView.findViewById(R.id.ql);

        speedText = (TextView) contentView.findViewById(R.id.qn);

        muteButton = (TextView) contentView.findViewById(R.id.qj);

        mTp = (TimePicker) contentView.findViewById(R.id.qk);
        mTp.setLockable(true);
        // This panel is passed as the picker's change listener.
        mTp.setOnChosenTimeChangedListener(this);

        slowerButton.setOnClickListener(this);
        fasterButton.setOnClickListener(this);
        muteButton.setOnClickListener(this);
        mHandleBar.setTitle(R.string.lq);
    }

    /**
     * True when the speed or the mute state differs from the start. Otherwise, at speed 1 any
     * range is cleared and written to the clip before reporting no change. At other speeds the
     * result is false only when both ranges are null or both are non-null and sameAs. For example,
     * 2x with range 1–3 s at start and 2x with a null range now gives true.
     */
    @Override
    protected boolean hasChanges() {
        boolean hasChanges = true;
        if (!FloatUtil.equals(originalSpeed, speed) || originalMuted != muted) {
            hasChanges = true;
        } else {
            if (speed == 1) {
                speedRange = null;
                currentClip.updateSpeed(speedRange, speed);
                hasChanges = false;
            } else {
                if (originalSpeedRange == null && speedRange == null) {
                    hasChanges = false;
                } else if (originalSpeedRange != null && speedRange != null && originalSpeedRange.sameAs(speedRange)) {
                    hasChanges = false;
                }
            }
        }
        return hasChanges;
    }

    @Override
    protected void onDiscard() {
        // Acts only when the speed is above 1 and applies to a range; otherwise the shot is left
        // as it is.
        if (speed <= 1 || speedRange == null) {
            return;
        }

        // Range positions are relative to the clip, so totalStart is added to them. The second
        // argument of updateClipRange is a length. Example: a 10 s clip with range 2–6 s gives
        // left 0–2 s, middle 2–6 s and right 6–10 s.
        long totalStart = currentClip.getStart();
        long totalDuration = currentClip.getRealDuration();

        long start = speedRange.getStart();
        long duration = speedRange.duration();
        long end = speedRange.getEnd();
        List<Shot> result = new ArrayList<>();

        // A side part is kept only when it is longer than 0.5 s, converted to microseconds. A
        // range starting at 0.3 s therefore produces no left shot.
        float threshold = 0.5f;
        if (start > TimeUtils.secondsToMicros(threshold)) {
            // The side parts play at normal speed with no range; the middle clone keeps the clip's
            // speed settings.
            ClipWrapper left = currentClip.clone();
            left.updateSpeed(null, 1);
            if (!CollectionUtils.isEmpty(left.getInternalClipList())) {
                left.getInternalClipList().get(0).updateClipRange(totalStart, start);
            }
            left.setStart(totalStart);
            Shot leftShot = new Shot(left);
            copyShotSettings(currentShot, leftShot);
            result.add(leftShot);
        }
        ClipWrapper middle = currentClip.clone();
        if (!CollectionUtils.isEmpty(middle.getInternalClipList())) {
            middle.getInternalClipList().get(0).updateClipRange(totalStart + start, duration);
        }
        middle.setStartOnly(start + totalStart);
        Shot middleShot = new Shot(middle);
        copyShotSettings(currentShot, middleShot);
        result.add(middleShot);

        if (totalDuration - end > TimeUtils.secondsToMicros(threshold)) {
            ClipWrapper right = currentClip.clone();
            right.updateSpeed(null, 1);
            if (!CollectionUtils.isEmpty(right.getInternalClipList())) {
                right.getInternalClipList().get(0).updateClipRange(totalStart + end, totalDuration - end);
            }
            right.setStart(totalStart + end);
            Shot rightShot = new Shot(right);
            copyShotSettings(currentShot, rightShot);
            result.add(rightShot);
        }

        // The original shot is swapped in place for the new shots, so the order of the surrounding
        // shots is kept. currentShot then points at the first new shot.
        List<Shot> shots = EditSession.getInstance().getShotList();
        int index = shots.indexOf(currentShot);
        shots.remove(index);
        shots.addAll(index, result);
        currentShot = result.get(0);
    }

    /**
     * Copies framing, duration limit, guide flag and origin volume so the split shots match the
     * original. A null on either side does nothing.
     */
    private void copyShotSettings(Shot src, Shot dst) {
        if (src == null || dst == null) {
            return;
        }
        dst.setScale(src.getScale());
        dst.setShotRatio(src.getShotRatio());
        dst.setCenterPercentX(src.getCenterPercentX());
        dst.setCenterPercentY(src.getCenterPercentY());
        dst.setMaxDuration(src.getMaxDuration());
        dst.setShowEditShotGuide(src.isShowEditShotGuide());
        dst.setOriginVolume(src.getOriginVolume());
    }

    @Override
    protected void onFinish() {

    }

    @Override
    protected void onSave() {
        // Writes the starting speed and range back to the clip. The volume is set to 0 if the clip
        // started muted, otherwise to the shot's origin volume.
        currentClip.updateSpeed(originalSpeedRange, originalSpeed);
        currentClip.updateVolume(originalMuted ? 0f : currentShot.getOriginVolume());
    }

    @Override
    protected void onShow() {
        // Playback is paused before the sources are replaced below.
        previewController.pause();
        previewActivity.setToolbarVisible(false);

        Shot currentShot = previewController.getCurrentShot();
        // With no shot or clip there is nothing to edit, so the panel closes straight away.
        if (currentShot == null || currentShot.getClip() == null) {
            close();
            return;
        }

        savedPosition = previewActivity.getPlayerPosition();
        this.currentShot = currentShot;
        currentClip = currentShot.getClip();

        // Only this shot's internal clips are loaded, so the preview plays just this shot while
        // the panel is open.
        previewActivity.loadSources(
                currentClip.getInternalClipList().toArray(new VideoWrapper[currentClip.getInternalClipList().size()]),
                null, null, false
        );

        setupClip(currentClip);
        mTp.setPlayer(previewActivity.getPlayerView().getPlayer());

        // The first internal video is read as the source of speed, range and volume for the whole
        // shot.
        VideoWrapper clip = currentClip.getInternalClipList().get(0);
        originalSpeed = speed = clip.speed;
        originalSpeedRange = speedRange = clip.speedRange;
        // A volume of 0 or less counts as muted. Only a positive volume is stored as the origin
        // volume, so unmuting later restores an audible level rather than 0.
        boolean mute = clip.getOriginalVolume() <= 0f;
        muted = mute;
        originalMuted = mute;
        if (clip.getOriginalVolume() > 0f) {
            this.currentShot.setOriginVolume(clip.getOriginalVolume());
        }
        updateMuteIcon();
        updateSpeedText();
    }

    private void updateMuteIcon() {
        muteButton.setCompoundDrawablesWithIntrinsicBounds(
                muted ? R.drawable.i5 : R.drawable.i6, 0, 0, 0
        );
    }

    private void updateSpeedText() {
        // An unknown speed falls back to the same label as 1x.
        if (speedToTextRes.containsKey(speed)) {
            speedText.setText(speedToTextRes.get(speed));
        } else {
            speedText.setText(R.string.mc);
        }
        updateSpeedArrows();
    }

    private void updateSpeedArrows() {
        // At the ladder's slowest and fastest steps the matching arrow gets its alternate image.
        if (FloatUtil.equals(speed, speedSteps.get(0))) {
            slowerButton.setImageResource(R.drawable.k9);
        } else {
            slowerButton.setImageResource(R.drawable.k_);
        }

        if (FloatUtil.equals(speed, speedSteps.get(speedSteps.size() - 1))) {
            fasterButton.setImageResource(R.drawable.jx);
        } else {
            fasterButton.setImageResource(R.drawable.jz);
        }
    }

    @Override
    protected void onHide(boolean isCancel) {
        // previewActivity and previewController are null-checked because onHide can run after
        // onShow closed early.
        if (previewActivity != null) {
            previewActivity.setToolbarVisible(true);
            previewController.refreshPreview();
        }

        // Undoes the loop changes that setupClip made on the first video.
        if (currentClip != null && !CollectionUtils.isEmpty(currentClip.getInternalClipList())) {
            VideoWrapper clip = currentClip.getInternalClipList().get(0);
            clip.loop = savedLoop;
            clip.loopRange = savedLoopRange;
        }
        if (previewController != null) {
            previewController.seekTo(savedPosition);
        }
    }

    /**
     * Prepares the picker for this clip. Its chosen range becomes the existing speed range, or the
     * whole clip when there is none. A list of normal-speed, non-looping clones cut into fixed
     * steps is handed to the picker, and looping is disabled on the first video.
     */
    public void setupClip(final ClipWrapper clip) {
        VideoWrapper firstVideo = clip.getInternalClipList().get(0);
        TimeRange clipSpeedRange = firstVideo.speedRange;
        final long seekPosition = clipSpeedRange == null ? 0 : clipSpeedRange.getStart();
        // The seek to the range start (or 0) runs 100 ms later and is skipped if the panel is no
        // longer showing by then.
        postDelayed(new Runnable() {
            @Override
            public void run() {
                if (isShowing()) {
                    previewActivity.getPlayerView().getPlayer().seekTo(seekPosition);
                    mTp.scrollToChosenStart();
                }
            }
        }, 100);

        final TimeRange timeRange = clipSpeedRange;
        mTp.setTimeRanges(new ArrayList<TimeRangeData>() {{
            TimeRangeData timeRangeData = new TimeRangeData();
            if (timeRange == null) {
                timeRangeData.start = 0;
                timeRangeData.duration = clip.getRealDuration();
            } else {
                timeRangeData.start = timeRange.getStart();
                timeRangeData.duration = timeRange.duration();
            }
            add(timeRangeData);
        }});

        //cut clip
        List<ClipWrapper> clipWrappers = new ArrayList<>();
        long start = clip.getStart();
        long duration = clip.getRealDuration();
        // The piece length is STEP_3 for clips longer than STEP_10, otherwise STEP_1.
        long step = duration > TimePickerConstants.STEP_10 ? TimePickerConstants.STEP_3 : TimePickerConstants.STEP_1;
        int pieceCount = (int) (duration / step);
        for (int i = 0; i < pieceCount; i++) {
            ClipWrapper clone = clip.clone();
            clone.updateLoop(null, 0);
            clone.updateSpeed(null, 1);
            clone.setStart(i * step + start);
            clone.setDuration(step);
            clipWrappers.add(clone);
        }
        // A clip 7.5 steps long gives seven full pieces plus a half-step remainder. The remainder
        // is added only when TimeUtils does not judge it close to zero.
        if (!TimeUtils.isCloseInTime(duration % step, 0)) {
            ClipWrapper remainder = clip.clone();
            remainder.updateLoop(null, 0);
            remainder.updateSpeed(null, 1);
            remainder.setStart(start + pieceCount * step);
            remainder.setDuration(duration - step * pieceCount);
            clipWrappers.add(remainder);
        }

        // The loop is forced to a single play with no loop range so the picker works on one pass
        // of the clip.
        savedLoop = firstVideo.loop;
        savedLoopRange = firstVideo.loopRange;
        firstVideo.loop = 1;
        firstVideo.loopRange = null;
        reloadPlayer(true);
        mTp.setWholeClip(clip.getInternalClipList().get(0));
        mTp.setClipWrappers(clipWrappers);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.qj:
                // Unmuting restores the shot's origin volume rather than a fixed level.
                if (muted) {
                    muted = false;
                    currentClip.updateVolume(currentShot.getOriginVolume());
                } else {
                    muted = true;
                    currentClip.updateVolume(0f);
                }
                updateMuteIcon();
                reloadPlayer(true);
                break;
            case R.id.ql:
                // Example: at 1x (index 3), faster sets 1.5x. At 4x (index 6) the check fails and
                // nothing happens.
                if (speedSteps.indexOf(speed) < speedSteps.size() - 1) {
                    speed = speedSteps.get(speedSteps.indexOf(speed) + 1);
                    currentClip.updateSpeed(speedRange, speed);
                    updateSpeedText();
                    reloadPlayer(true);
                }
                break;
            case R.id.qm:
                // At 0.125x (index 0), or at any speed off the ladder (index -1), slower does
                // nothing.
                if (speedSteps.indexOf(speed) > 0) {
                    speed = speedSteps.get(speedSteps.indexOf(speed) - 1);
                    currentClip.updateSpeed(speedRange, speed);
                    updateSpeedText();
                    reloadPlayer(true);
                }
                break;
        }
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        float newSpeed = speed;
        if (!FloatUtil.equals(newSpeed, speed)) {
            speed = newSpeed;
            currentClip.updateSpeed(speedRange, speed);
            reloadPlayer(true);
        }
    }

    @Override
    public void onClipsChanged(List<ClipWrapper> clips, ClipWrapper clip, boolean changeAll) {
        // The picker's chosen clip gives the new range, its start plus its real duration, applied
        // at the current speed. A null clip is ignored.
        if (clip != null) {
            speedRange = new TimeRange(clip.start, clip.getRealDuration());
            if (currentClip != null) {
                currentClip.updateSpeed(speedRange, speed);
            }
        }
    }

    @Override
    public void onSeek(long pos) {

    }

    @Override
    public void onPlayStateChanged(boolean isPlaying) {
        // Sources are reloaded each time playback stops.
        if (!isPlaying) {
            reloadPlayer(true);
        }
    }

    private void reloadPlayer(boolean needReload) {
        // Reloads every internal clip, so speed, volume and loop changes made on currentClip reach
        // the player.
        previewActivity.loadSources(currentClip.getInternalClipList().toArray(
                new VideoWrapper[currentClip.getInternalClipList().size()]
        ), null, null, false);
    }
}
