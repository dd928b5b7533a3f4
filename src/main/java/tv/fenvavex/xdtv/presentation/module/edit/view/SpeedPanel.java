/*
 * A clip-editing panel that sets the playback speed of the current clip's first video over a
 * chosen time range, and turns that video's sound on and off. onShow reads the speed, range and
 * volume from that video and keeps them as the originals. The slower and faster buttons step
 * through a fixed list of speeds, and the time picker reports range changes through
 * onClipsChanged; each change is written straight to the presenter's clip and redrawn through
 * refreshClip. showClip switches looping off while the panel is open, onHide puts it back, and
 * onDiscard restores the original speed, range and volume.
 */
package tv.fenvavex.xdtv.presentation.module.edit.view;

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
import tv.fenvavex.xdtv.library.util.FloatUtil;
import tv.fenvavex.xdtv.library.util.TimeUtils;
import tv.fenvavex.xdtv.library.view.timepicker.TimePicker;
import tv.fenvavex.xdtv.library.view.timepicker.TimeRangeData;
import tv.fenvavex.xdtv.library.view.timepicker.TimePickerConstants;
import tv.fenvavex.xdtv.presentation.module.edit.ClipEditListener;
import tv.fenvavex.xdtv.presentation.module.edit.EditPanel;
import tv.fenvavex.xdtv.presentation.module.edit.model.ClipWrapper;
import tv.fenvavex.xdtv.presentation.module.preview.model.VideoWrapper;

public class SpeedPanel extends EditPanel implements View.OnClickListener, RadioGroup.OnCheckedChangeListener, ClipEditListener.ClipEditCallback {

    /**
     * Text for speeds.
     */
    private static final HashMap<Float, Integer> SPEED_TEXTS = new HashMap<Float, Integer>() {{
        // Keyed by boxed Float, so updateSpeedText finds an entry only for the exact float value.
        // A speed not in the table falls back to R.string.mc, the text used for 1f.
        put(0.125f, R.string.mk);
        put(0.25f, R.string.mj);
        put(0.5f, R.string.mi);
        put(1f, R.string.mc);
        put(1.5f, R.string.md);
        put(2f, R.string.me);
        put(4f, R.string.mf);
    }};

    /**
     * Ordered from slowest to fastest. The slower and faster buttons move one index down or up in
     * this list, and its first and last entries decide when updateSpeedButtons swaps the button
     * images.
     */
    private static final List<Float> SPEED_VALUES = new ArrayList<Float>() {{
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
    private TextView volumeButton;

    private TimePicker timePicker;

    /**
     * speed and speedRange hold the current choice, which is written to the clip on every change.
     * The original pair is captured in onShow and compared or restored by hasUnsavedChanges and
     * onDiscard. showClip treats a null range as the whole clip.
     */
    private float originalSpeed = 0f, speed = 0f;
    private TimeRange originalSpeedRange = null, speedRange = null;

    private boolean initialMuted;
    private boolean muted;

    /**
     * The first video's loop settings, saved by showClip before it forces a single loop, so that
     * onHide can restore them.
     */
    private int loopCount;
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
        volumeButton = (TextView) contentView.findViewById(R.id.qj);
        timePicker = (TimePicker) contentView.findViewById(R.id.qk);
        timePicker.setLockable(true);
        // The panel is the picker's ClipEditCallback, so range adjustments arrive in
        // onClipsChanged.
        timePicker.setOnChosenTimeChangedListener(this);

        slowerButton.setOnClickListener(this);
        fasterButton.setOnClickListener(this);
        volumeButton.setOnClickListener(this);

        mHandleBar.setTitle(R.string.lq);
    }

    /**
     * Reports no change only when speed and mute state match the originals and the ranges match as
     * well, either both null or both set and sameAs. With an unchanged 1x speed it also clears the
     * range, both in speedRange and on the clip, before returning false, so a 1x result never
     * keeps a range.
     */
    @Override
    protected boolean hasUnsavedChanges() {
        // 挺复杂的，分四种情况
        if (FloatUtil.equals(originalSpeed, speed) && initialMuted == muted) {
            if (speed == 1f) {
                // 特殊情况1，速度选择1x，无变化
                presenter.getClip().updateSpeed(speedRange = null, speed);
                return false;
            } else {
                if (originalSpeedRange == null && speedRange == null) {
                    // 真正的没变化
                    return false;
                }
                // Example: original and current speed both 2, original range set, current range
                // null; neither check matches, so the method returns true.
                if (originalSpeedRange != null && speedRange != null && originalSpeedRange.sameAs(speedRange)) {
                    // 真正的没变化
                    return false;
                }
                // 其他情况都是有变化
                return true;
            }
        }
        // A speed or mute difference alone counts as a change, whatever the ranges are.
        return true;
    }

    @Override
    protected void onSave() {
        // do nothing
    }

    @Override
    protected void onDiscard() {
        // A clip that started muted gets zero back; otherwise volume comes back from the
        // presenter's saved volume, which onShow stores only when the clip had a positive volume.
        presenter.getClip().updateSpeed(originalSpeedRange, originalSpeed);
        presenter.getClip().updateVolume(initialMuted ? 0f : presenter.getOriginVolume());
    }

    @Override
    protected void onFinish() {
        // do nothing
    }

    @Override
    protected void onShow() {
        // Playback stays off while the panel is shown and is turned back on in onHide.
        presenter.setPlaybackEnabled(false);
        timePicker.setPlayer(presenter.getPlayer());

        // Only the first internal video is read; an empty list makes get(0) throw.
        VideoWrapper video = presenter.getClip().getInternalClipList().get(0);
        speed = video.speed;
        speedRange = video.speedRange;

        originalSpeed = speed;
        originalSpeedRange = speedRange;

        // A volume at or below zero counts as muted. Only a positive volume is stored as the
        // presenter's origin volume, which unmuting and onDiscard then use.
        initialMuted = muted = video.getOriginalVolume() <= 0;
        if (video.getOriginalVolume() > 0)
            presenter.setOriginVolume(video.getOriginalVolume());

        updateVolumeIcon();
        updateSpeedText();
    }

    private void updateVolumeIcon() {
        volumeButton.setCompoundDrawablesWithIntrinsicBounds(
                muted ? R.drawable.i5 : R.drawable.i6,
                0, 0, 0);
    }

    private void updateSpeedText() {
        if (SPEED_TEXTS.containsKey(speed))
            speedText.setText(SPEED_TEXTS.get(speed));
        else
            speedText.setText(R.string.mc);
        updateSpeedButtons();
    }

    /**
     * At 0.125 the slower button gets its end image and at 4 the faster one does; every other
     * speed shows the normal images.
     */
    private void updateSpeedButtons() {
        if (FloatUtil.equals(speed, SPEED_VALUES.get(0)))
            slowerButton.setImageResource(R.drawable.k9);
        else
            slowerButton.setImageResource(R.drawable.k_);

        if (FloatUtil.equals(speed, SPEED_VALUES.get(SPEED_VALUES.size() - 1)))
            fasterButton.setImageResource(R.drawable.jx);
        else
            fasterButton.setImageResource(R.drawable.jz);

    }

    @Override
    protected void onHide(boolean animated) {
        presenter.setPlaybackEnabled(true);
        presenter.applyRatioWithZoom();
        // Writes back the loop count and range that showClip saved and cleared, then redraws
        // without animation.
        ClipWrapper clip = presenter.getClip();
        // restore loop counts
        VideoWrapper originalWrapper = clip.getInternalClipList().get(0);
        originalWrapper.loop = loopCount;
        originalWrapper.loopRange = savedLoopRange;
        refreshClip(false);
    }

    /**
     * Seeds the picker with one chosen range, which is the video's speed range or otherwise the
     * clip's whole real duration. It then builds the pieces the picker lays out and sets the video
     * to a single loop with no loop range.
     */
    public void showClip(ClipWrapper clip) {
        VideoWrapper video = clip.getInternalClipList().get(0);
        final TimeRange timeRange = video.speedRange;

        final long seekPosition = timeRange == null ? 0 : timeRange.getStart();
        // The seek and scroll run 100 ms later and are skipped if the panel has been hidden by
        // then.
        postDelayed(new Runnable() {
            @Override
            public void run() {
                if (!isShowing()) return;
                presenter.getPlayer().seekTo(seekPosition);
                timePicker.scrollToChosenStart();
            }
        }, 100);

        timePicker.setTimeRanges(new ArrayList<TimeRangeData>() {{
            TimeRangeData trd = new TimeRangeData();
            if (timeRange == null) {
                trd.start = 0;
                trd.duration = clip.getRealDuration();
            } else {
                trd.start = timeRange.getStart();
                trd.duration = timeRange.duration();
            }
            add(trd);
        }});

        // split the clip into pieces of equal length, plus the remainder.
        List<ClipWrapper> clipWrappers = new ArrayList<>();
        long start = clip.getStart();
        long duration = clip.getRealDuration();
        // Example: a duration of 7 steps plus a fraction gives count 7 full pieces, and the
        // fraction becomes an eighth piece below.
        long step = duration > TimePickerConstants.STEP_10 ? TimePickerConstants.STEP_3 : TimePickerConstants.STEP_1;
        int count = (int) (duration / step);
        for (int i = 0; i < count; i++) {
            ClipWrapper newClip = clip.clone();
            // Each piece is a clone with its loop cleared and its speed reset to 1x, so the pieces
            // show the source unchanged, whatever the clip's current settings.
            newClip.updateLoop(null, 0);
            newClip.updateSpeed(null, 1f);
            newClip.setStart(start + step * i);
            newClip.setDuration(step);
            clipWrappers.add(newClip);
        }
        // The remainder piece is added only when duration % step is not close to zero, so an exact
        // multiple gives full pieces only.
        if (!TimeUtils.isCloseInTime(duration % step, 0)) {
            ClipWrapper newClip = clip.clone();
            newClip.updateLoop(null, 0);
            newClip.updateSpeed(null, 1f);
            newClip.setStart(start + step * count);
            newClip.setDuration(duration - step * count);
            clipWrappers.add(newClip);
        }
        // Saved before being overwritten; onHide restores both.
        loopCount = video.loop;
        savedLoopRange = video.loopRange;
        video.loop = 1;
        video.loopRange = null;
        refreshClip(true);
        timePicker.setWholeClip(clip.getInternalClipList().get(0));
        timePicker.setClipWrappers(clipWrappers);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.qm:
                // slower
                if (SPEED_VALUES.indexOf(speed) > 0) {
                    speed = SPEED_VALUES.get(SPEED_VALUES.indexOf(speed) - 1);
                    // Applied to the clip at once with the current range; only onDiscard undoes
                    // it.
                    presenter.getClip().updateSpeed(speedRange, speed);
                    updateSpeedText();
                    refreshClip(true);
                }
                break;
            case R.id.ql:
                // faster
                if (SPEED_VALUES.indexOf(speed) < SPEED_VALUES.size() - 1) {
                    speed = SPEED_VALUES.get(SPEED_VALUES.indexOf(speed) + 1);
                    presenter.getClip().updateSpeed(speedRange, speed);
                    updateSpeedText();
                    refreshClip(true);
                }
                break;
            case R.id.qj:
                // volume
                if (muted) {
                    muted = false;
                    presenter.getClip().updateVolume(presenter.getOriginVolume());
                } else {
                    muted = true;
                    presenter.getClip().updateVolume(0f);
                }
                updateVolumeIcon();
                refreshClip(true);
                break;
        }
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        float newSpeed = this.speed;
        if (!FloatUtil.equals(newSpeed, speed)) {
            this.speed = newSpeed;
            presenter.getClip().updateSpeed(speedRange, speed);
            refreshClip(true);
        }
    }

    /**
     * The picker's adjusted piece, taken as its start and real duration, becomes the new speed
     * range and is applied at once with the current speed.
     */
    @Override
    public void onClipsChanged(List<ClipWrapper> clips, ClipWrapper newClip, boolean flag) {
        // this will call when speed range adjusted.
        speedRange = new TimeRange(newClip.start, newClip.getRealDuration());
        presenter.getClip().updateSpeed(speedRange, speed);
    }

    @Override
    public void onSeek(long playTime) {
    }

    @Override
    public void onPlayStateChanged(boolean isPlaying) {
        // Redraws the editor with animation each time playback stops.
        if (!isPlaying) {
            refreshClip(true);
        }
    }

    /**
     * Every redraw in this panel goes through presenter.showClipEditor with the presenter's
     * current clip.
     */
    private void refreshClip(boolean animated) {
        presenter.showClipEditor(presenter.getClip(), animated);
    }
}
