/*
 * Lets the user set how many times the current clip's first internal video repeats, and which
 * stretch of it is repeated. onShow records the starting loop count and range as the saved state.
 * bindClip fills the time picker with a chosen range and a row of preview slices. It also stores
 * the video's speed and speed range and sets them to 1.0 and null; onHide writes the stored values
 * back, so bindClip must run before onHide. Each change from the count buttons or the picker is
 * written to the clip with updateLoop and the preview is rebuilt; onDiscard writes the saved count
 * and range back.
 */
package tv.fenvavex.xdtv.presentation.module.edit.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import tv.fenvavex.videocore.model.TimeRange;
import tv.fenvavex.xdtv.R;
import tv.fenvavex.xdtv.library.util.ResourceUtils;
import tv.fenvavex.xdtv.library.util.TimeUtils;
import tv.fenvavex.xdtv.library.view.timepicker.TimePicker;
import tv.fenvavex.xdtv.library.view.timepicker.TimeRangeData;
import tv.fenvavex.xdtv.library.view.timepicker.TimePickerConstants;
import tv.fenvavex.xdtv.presentation.module.edit.ClipEditListener;
import tv.fenvavex.xdtv.presentation.module.edit.EditPanel;
import tv.fenvavex.xdtv.presentation.module.edit.model.ClipWrapper;
import tv.fenvavex.xdtv.presentation.module.preview.model.VideoWrapper;

/**
 * 循环播放面板
 */
public class LoopPanel extends EditPanel implements View.OnClickListener, ClipEditListener.ClipEditCallback {
  /**
   * One second in microseconds. It is the length of the default loop range and the margin kept
   * before the clip end when placing that range.
   */
  private static final long LOOP_STEP_DURATION = TimeUtils.secondsToMicros(1.0F);
  private ImageView decreaseButton;
  private ImageView increaseButton;
  private TextView loopCountText;
  private TimePicker mTp;
  /**
   * The saved values are the loop state at onShow; hasUnsavedChanges compares the working values
   * loopCount and loopRange against them.
   */
  private int savedLoopCount = 0;
  private int loopCount = 0;
  private TimeRange savedLoopRange = null;
  private TimeRange loopRange = null;
  /**
   * The speed and speed range the video had before bindClip reset them, written back in onHide.
   */
  private TimeRange savedSpeedRange;
  private float mSpeed;

  public LoopPanel(Context context) {
    super(context);
  }

  public LoopPanel(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  public LoopPanel(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
  }

  @Override protected int getContentLayoutRes() {
    return R.layout.h6;
  }

  @Override public void init() {
    decreaseButton =
        (ImageView) contentView.findViewById(R.id.qb);
    increaseButton =
        (ImageView) contentView.findViewById(R.id.qa);
    loopCountText =
        (TextView) contentView.findViewById(R.id.qc);
    mTp =
        (TimePicker) contentView.findViewById(R.id.q_);
    // The panel itself receives the picker's range changes through onClipsChanged.
    mTp.setLockable(true);
    mTp.setOnChosenTimeChangedListener(this);

    decreaseButton.setOnClickListener(this);
    increaseButton.setOnClickListener(this);

    mHandleBar.setTitle(R.string.ll);
  }

  /**
   * Reports a change when the counts differ or when exactly one range is null. When the counts
   * match and equal 1, it also sets loopRange to null and writes that to the clip before returning
   * false. Two non-null ranges count as unchanged only if sameAs holds.
   */
  @Override protected boolean hasUnsavedChanges() {
    if (savedLoopCount != loopCount) {
      return true;
    } else {
      if (loopCount == 1) {
        presenter.getClip().updateLoop(loopRange = null, loopCount);
        return false;
      } else if (savedLoopRange == null && loopRange == null) {
        return false;
      } else if (savedLoopRange == null || loopRange == null) {
        return true;
      } else if (savedLoopRange.sameAs(loopRange)) {
        return false;
      }
      return true;
    }
  }

  @Override protected void onSave() {

  }

  @Override protected void onFinish() {
  }

  /**
   * Writes the loop state captured in onShow back to the clip, undoing every button and picker
   * change made since then.
   */
  @Override protected void onDiscard() {
    presenter.getClip().updateLoop(savedLoopRange, savedLoopCount);
  }

  @Override protected void onShow() {
    presenter.setPlaybackEnabled(false);
    mTp.setPlayer(presenter.getPlayer());
    // Only the first internal video is read, so the list must hold at least one entry.
    VideoWrapper wrapper =
        presenter.getClip().getInternalClipList().get(0);
    loopCount = wrapper.loop;
    loopRange = wrapper.loopRange;
    savedLoopCount = wrapper.loop;
    savedLoopRange = wrapper.loopRange;

    updateLoopText();
    updateLoopButtons();
  }

  private void updateLoopText() {
    String loopText = loopCount + ResourceUtils.getString(R.string.cr);
    loopCountText.setText(loopText);
  }

  private void updateLoopButtons() {
    // Keeps the count between 1 and 10. At 1 or below only increasing is allowed, at 10 only
    // decreasing. Any other value enables both buttons.
    if (loopCount <= 1) {
      decreaseButton.setEnabled(false);
      increaseButton.setEnabled(true);
    } else if (loopCount == 10) {
      decreaseButton.setEnabled(true);
      increaseButton.setEnabled(false);
    } else {
      decreaseButton.setEnabled(true);
      increaseButton.setEnabled(true);
    }
  }

  @Override protected void onHide(boolean animation) {
    presenter.setPlaybackEnabled(true);
    presenter.applyRatioWithZoom();
    VideoWrapper wrapper =
        presenter.getClip().getInternalClipList().get(0);
    // Writes back the speed values that bindClip set aside, then rebuilds the preview without
    // autoplay.
    wrapper.speed = mSpeed;
    wrapper.speedRange = savedSpeedRange;
    refreshPlayer(false);
  }

  public void bindClip(ClipWrapper clip) {
    VideoWrapper wrapper = clip.getInternalClipList().get(0);
    final TimeRange currentRange = wrapper.loopRange;

    // update progress bar
    final long seekStart;
    // Keeps a default one-second range inside the clip. For example, at 9.5 s into a clip ending
    // at 10 s, the range starts at 9 s instead.
    if (presenter.getCurrentTime() + LOOP_STEP_DURATION > clip.getEnd()) {
      seekStart = clip.getEnd() - LOOP_STEP_DURATION;
    } else {
      seekStart = presenter.getCurrentTime();
    }
    long rangeStart;
    // An existing loop range keeps its own start; the playback position is used only when no range
    // exists.
    if (currentRange != null) {
      rangeStart = currentRange.getStart();
    } else {
      rangeStart = seekStart;
    }

    // The seek runs 100 ms later and only if the panel is still showing, so a hidden panel does
    // not move the player.
    postDelayed(new Runnable() {
      @Override public void run() {
        if (isShowing()) {
          presenter.getPlayer().seekTo(rangeStart);
          mTp.scrollToChosenStart();
        }
      }
    }, 100);

    // Builds a one-entry list of picker ranges: the existing loop range, or a one-second range at
    // seekStart.
    mTp.setTimeRanges(new ArrayList<TimeRangeData>() {{
      TimeRangeData data = new TimeRangeData();
      if (currentRange == null) {
        data.start = rangeStart;
        data.duration = LOOP_STEP_DURATION;
      } else {
        data.start = rangeStart;
        data.duration = currentRange.duration();
      }
      add(data);
    }});

    // update clip wrappers
    List<ClipWrapper> clipWrappers = new ArrayList<>();

    long start, duration;
    start = clip.getStart();
    duration = clip.getRealDuration();
    long stepDuration;
    // Longer clips are cut into larger slices. stepCount is the number of whole slices, so a
    // length of 7.5 steps gives 7 slices.
    if (duration > TimePickerConstants.STEP_10) {
      stepDuration = TimePickerConstants.STEP_3;
    } else {
      stepDuration = TimePickerConstants.STEP_1;
    }
    int stepCount = (int) (duration / stepDuration);
    for (int i = 0; i < stepCount; i++) {
      // Each slice is a copy of the clip with its loop cleared and its speed set to 1.0, so it
      // shows only its own section of footage.
      ClipWrapper copyWrapper = clip.clone();
      copyWrapper.updateLoop(null, 0);
      copyWrapper.updateSpeed(null, 1.0F);
      copyWrapper.setStart(start + stepDuration * i);
      copyWrapper.setDuration(stepDuration);
      clipWrappers.add(copyWrapper);
    }

    // ensure full interval if possible
    if (!TimeUtils.isCloseInTime(duration % stepDuration, 0)) {
      ClipWrapper lastWrapper = clip.clone();
      lastWrapper.updateLoop(null, 0);
      lastWrapper.updateSpeed(null, 1.0F);
      lastWrapper.setStart(start + stepDuration * stepCount);
      lastWrapper.setDuration(duration - stepDuration * stepCount);
      clipWrappers.add(lastWrapper);
    }

    mSpeed = wrapper.speed;
    savedSpeedRange = wrapper.speedRange;
    // Playback speed is set to normal while this panel is open, then the preview is rebuilt and
    // started.
    wrapper.speed = 1.0F;
    wrapper.speedRange = null;
    refreshPlayer(true);

    mTp.setWholeClip(wrapper);
    mTp.setClipWrappers(clipWrappers);
  }

  @Override public void onClick(View v) {
    // Each button press changes the count by one, refreshes the label and the button states,
    // writes the new count to the clip, and replays the preview.
    if (v.getId() == R.id.qb) {
      loopCount--;
      updateLoopText();
      updateLoopButtons();
      presenter.getClip().updateLoop(loopRange, loopCount);
      refreshPlayer(true);
    } else if (v.getId() == R.id.qa) {
      loopCount++;
      updateLoopText();
      updateLoopButtons();
      presenter.getClip().updateLoop(loopRange, loopCount);
      refreshPlayer(true);
    } else {
      super.onClick(v);
    }
  }

  @Override public void onClipsChanged(List<ClipWrapper> wrappers,
                                       ClipWrapper clipWrapper,
                                       boolean actionIsShow) {
    // The range the picker reports becomes the loop range (its start plus its real duration) and
    // is written to the clip together with the current count.
    presenter.getClip()
        .updateLoop(
            loopRange = new TimeRange(clipWrapper.start, clipWrapper.getRealDuration()),
            loopCount);
  }

  @Override
  public void onSeek(long time) {
  }

  private void refreshPlayer(boolean playNow) {
    presenter.showClipEditor(presenter.getClip(), playNow);
  }

  @Override
  public void onPlayStateChanged(boolean playing) {
    // Whenever playback stops, the preview is rebuilt and started again, so the loop keeps
    // repeating while the panel is open.
    if (!playing) {
      refreshPlayer(true);
    }
  }
}
