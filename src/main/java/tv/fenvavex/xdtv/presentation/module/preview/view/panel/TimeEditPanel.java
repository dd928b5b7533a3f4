/*
 * Lets the user choose a timed on-screen component on a caption time picker and then edit its
 * text, style or time range, or delete it, while the picker scrubs the preview. Callers feed it
 * timeline items through setTimelineItems and components through setComponents, and setTextMenu
 * builds the row of actions. The picker reports seeks through onSeek, which forwards the shot id
 * and offset to the presenter and updates the hint, the action row and the action button. Range
 * edits arrive in onDataChanged, which turns the absolute range into shot-relative offsets with
 * buildComponentModel and hands the result to the presenter. Both callbacks do nothing unless the
 * panel is showing.
 */
package tv.fenvavex.xdtv.presentation.module.preview.view.panel;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import tv.fenvavex.videocore.VideoClip;
import tv.fenvavex.xdtv.R;
import tv.fenvavex.xdtv.library.util.DialogUtils;
import tv.fenvavex.xdtv.library.util.CollectionUtils;
import tv.fenvavex.xdtv.library.util.DebugLog;
import tv.fenvavex.xdtv.library.util.ResourceUtils;
import tv.fenvavex.xdtv.library.util.TimeUtils;
import tv.fenvavex.xdtv.library.view.textlayout.LinearTextLayout;
import tv.fenvavex.xdtv.library.view.timepicker.TimeRangeData;
import tv.fenvavex.xdtv.library.view.timepicker.TimePickerConstants;
import tv.fenvavex.xdtv.library.view.timepicker.caption.CaptionStateListener;
import tv.fenvavex.xdtv.library.view.timepicker.caption.CaptionTimePicker;
import tv.fenvavex.xdtv.presentation.module.guide.GuidePrefs;
import tv.fenvavex.xdtv.presentation.module.edit.ClipEditListener;
import tv.fenvavex.xdtv.presentation.module.edit.model.ClipWrapper;
import tv.fenvavex.xdtv.presentation.module.edit.model.ScreenComponentModel;
import tv.fenvavex.xdtv.presentation.module.edit.model.Shot;
import tv.fenvavex.xdtv.presentation.module.preview.model.PreviewClip;
import tv.fenvavex.xdtv.presentation.module.preview.model.PreviewTransition;

public class TimeEditPanel extends BasePanel implements View.OnClickListener,
    LinearTextLayout.OnTextClickListener, CaptionStateListener, ClipEditListener.ClipEditCallback {

  private CaptionTimePicker timePicker;
  private LinearTextLayout textLayout;
  private TextView hintView;
  private TextView actionView;

  private final int maxValue = 100;

  /**
   * These labels are resolved once, when the class is initialized, and they are also the strings
   * that onTextClick matches clicked entries against.
   */
  private static final String titleText = ResourceUtils.getString(R.string.lv);
  private static final String textLabel = ResourceUtils.getString(R.string.ki);
  private static final String styleLabel = ResourceUtils.getString(R.string.kj);
  private static final String timeLabel = ResourceUtils.getString(R.string.mq);
  private static final String deleteLabel = ResourceUtils.getString(R.string.dr);

  private enum TimeAction {
    text(textLabel),
    style(styleLabel),
    time(timeLabel),
    delete(deleteLabel);

    private String mName;

    TimeAction(String name) {
      mName = name;
    }

    /**
     * Matches by display label rather than by enum name. An unknown or null label falls back to
     * text, so clicking an unrecognised entry opens the sticker keyboard.
     */
    static TimeAction parse(String type) {
      for (TimeAction action : TimeAction.values()) {
        if (TextUtils.equals(action.mName, type))
          return action;
      }
      return text;
    }
  }

  public TimeEditPanel(Context context) {
    super(context);
  }

  public TimeEditPanel(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  public TimeEditPanel(Context context, AttributeSet attrs, int defStyle) {
    super(context, attrs, defStyle);
  }

  @Override protected int getContentLayoutRes() {
    return R.layout.hc;
  }

  /**
   * Runs from the BasePanel constructor after layout hc has been inflated. Scrolling on the picker
   * is turned off, and this panel listens for both chosen-time and chosen-item changes.
   */
  @Override public void init() {
    timePicker = (CaptionTimePicker) contentView.findViewById(R.id.r7);
    timePicker.setScrollable(false);
    textLayout = (LinearTextLayout) contentView.findViewById(R.id.mq);
    hintView = (TextView) contentView.findViewById(R.id.g_);
    actionView = (TextView) contentView.findViewById(R.id.a0h);
    timePicker.setOnChosenTimeChangedListener(this);
    timePicker.setOnChosenChangedListener(this);
    actionView.setOnClickListener(this);
  }

  /**
   * Always true, so requestClose always goes through the save/discard dialog instead of closing
   * directly.
   */
  @Override protected boolean hasChanges() {
    return true;
  }

  @Override protected void onDiscard() {

  }

  @Override protected void onFinish() {

  }

  @Override protected void onSave() {
    if (previewController != null) {
    }
  }

  /**
   * Each time the panel appears, binds the picker to the activity's player, scrolls it to the
   * presenter's current time, and hides the activity toolbar.
   */
  @Override protected void onShow() {
    initTitle();
    timePicker.setPlayer(previewActivity.getPlayerView().getPlayer());
    timePicker.smoothScrollToTime(previewController.getCurrentTime());
    previewActivity.setToolbarVisible(false);
  }

  private void initTitle() {
    mHandleBar.setTitle(titleText);
  }

  /**
   * Reverses onShow: resets the player, hands the picker's final time back to the presenter as the
   * indicator time, and restores the activity toolbar.
   */
  @Override protected void onHide(boolean exitRequested) {
    previewActivity.resetPlayer();
    previewController.setIndicatorTime(timePicker.getCurrentTime());
    previewActivity.setToolbarVisible(true);
  }

  public void setTimelineItems(List<Object> previewModels) {
    timePicker.setPreviewData(previewModels);
  }

  /**
   * An empty list returns early and leaves both the cached componentModels and the picker's
   * current choices unchanged.
   */
  public void setComponents(List<ScreenComponentModel> models) {
    if (!CollectionUtils.isEmpty(models)) {
      componentModels = models;
    } else {
      return;
    }
    List<TimeRangeData> componentDataList = new ArrayList<>();
    for (ScreenComponentModel model : models) {
      TimeRangeData data = new TimeRangeData();
      data.start = model.getStart();
      data.duration = model.getDuration();
      data.tag = model;
      // Stickers whose length cannot be set become fixed ranges on the picker.
      data.fixed = !model.getSticker().lengthCanSet;
      data.showTime = true;
      // A stored duration shorter than the picker's half step is replaced by the sticker's default
      // duration, converted from seconds; for example, a stored 0 on a 3-second sticker becomes
      // 3000.
      if (data.duration < TimePickerConstants.HALF_STEP) {
        data.duration = TimeUtils.secondsToMillis(model.getSticker().duration);
      }
      componentDataList.add(data);
    }
    timePicker.setChoices(componentDataList);
    // Posted to the view's message queue, so the refresh runs after this call has returned and the
    // new choices are in place.
    timePicker.post(new Runnable() {
      @Override public void run() {
        timePicker.refreshSelection();
      }
    });
  }

  private List<ScreenComponentModel> componentModels;

  /**
   * Text and style entries are optional; time and delete are always added, in that order, after
   * them.
   */
  public void setTextMenu(boolean hasText, boolean hasStyle) {
    List<String> stringList = new ArrayList<>();
    if (hasText)
      stringList.add(textLabel);
    if (hasStyle)
      stringList.add(styleLabel);
    stringList.add(timeLabel);
    stringList.add(deleteLabel);

    textLayout.setTextAndClick(stringList);
    textLayout.setOnTextClickLisner(this);
  }

  /**
   * super.onClick handles the toolbar buttons first; a click on a0h then starts editing through
   * the presenter.
   */
  @Override public void onClick(View v) {
    super.onClick(v);
    switch (v.getId()) {
      case R.id.a0h:
        previewController.beginEditing();
        break;
      default:
        break;
    }
  }

  /**
   * Sums the durations of the shots before the picker's current shot to find where that shot
   * starts on the whole timeline, and takes the current shot's own duration. Example: for shots of
   * 4000, 3000 and 5000 with the second one current, the start is 4000 and the length 3000. If no
   * shot matches, the start is the sum of all shots and the length is 0.
   */
  private void updateTimeRange() {
    long shotDuration = 0;
    long currentTotalDuration = 0;
    java.util.List<Shot> shotList = previewController.getEditSession().getShotList();
    for (Shot shot : shotList) {
      if (TextUtils.equals(shot.getId(), timePicker.getCurrentShotId())) {
        currentTotalDuration = shot.getDuration();
        break;
      }
      shotDuration = shotDuration + shot.getDuration();
    }
    timePicker.updateChosenRange(shotDuration, currentTotalDuration);
  }

  @Override public void onClipsChanged(List<ClipWrapper> updatedClips, ClipWrapper source,
      boolean isClipEditPanelShown) {

  }

  /**
   * force is used while the player is playing: it hides the hint and the action row and dims the
   * action button. Otherwise the picker's chosen item decides: with one chosen, the action row
   * shows and the button is dimmed; with none, the hint shows and the button is enabled. Each
   * check skips values that are already in place.
   */
  private void updateViewState(boolean force) {
    if (force) {
      if (hintView.getVisibility() != View.GONE) {
        hintView.setVisibility(View.GONE);
      }
      if (textLayout.getVisibility() != View.GONE) {
        textLayout.setVisibility(View.GONE);
      }
      if (actionView.isClickable()) {
        actionView.setClickable(false);
        actionView.setAlpha(24f / 100);
      }
      return;
    }

    if (timePicker.hasChosenItem()) {
      if (textLayout.getVisibility() != View.VISIBLE) {
        textLayout.setVisibility(View.VISIBLE);
      }
      if (actionView.isClickable()) {
        actionView.setClickable(false);
        actionView.setAlpha(24f / 100);
      }
      if (hintView.getVisibility() != View.GONE) {
        hintView.setVisibility(View.GONE);
      }
    } else {
      if (hintView.getVisibility() != View.VISIBLE) {
        hintView.setVisibility(View.VISIBLE);
      }
      if (textLayout.getVisibility() != View.GONE) {
        textLayout.setVisibility(View.GONE);
      }
      if (!actionView.isClickable()) {
        actionView.setClickable(true);
        actionView.setAlpha(1f);
      }
    }
  }

  /**
   * The shot id and offset come from this panel's picker, falling back to the activity's main
   * picker when this one has no current shot. While the player is playing, no seek is sent and the
   * controls are forced into their hidden state.
   */
  @Override public void onSeek(final long time) {
    if (showing) {
      if (previewController != null) {
        String shotId = timePicker.getCurrentShotId();
        long shotOffset = timePicker.getCurrentShotOffset();
        DebugLog.debugTagged("onIndicatorTimeChanged", "shotId     "
            + shotId
            + "offset    "
            + shotOffset);
        if (!TextUtils.isEmpty(shotId)) {
          previewController.onTimelineScroll(shotId,
              shotOffset);
        } else {
          previewController.onTimelineScroll(previewActivity.getTimePicker().getCurrentShotId(),
              previewActivity.getTimePicker().getCurrentShotOffset());
        }
      }
      if (timePicker.getPlayer() != null && timePicker.getPlayer().isPlaying()) {
        updateViewState(true);
      } else {
        updateViewState(false);
        if (previewController != null) {
          previewController.seekTo(time);
        }
      }
    }
  }

  @Override public void onPlayStateChanged(boolean isPlaying) {

  }

  /**
   * Every range change from the picker becomes a new component model, which is sent to the
   * presenter as the active model.
   */
  @Override public void onDataChanged(TimeRangeData model) {
    if (showing) {
      DebugLog.debugTagged("onChosenTimeChange",
          "model.start,model.duration" + model.start + "        " + model.duration);
      ScreenComponentModel componentModel = buildComponentModel(model.start, model.duration);
      previewController.updateActiveModel(componentModel);
    }
  }

  @Override public void onLockChanged(boolean isLocked) {

  }

  // Maps the chosen timeline range to its start shot, the offsets inside the first and last shot
  // and the ids of all shots it spans.
  private ScreenComponentModel buildComponentModel(final long start, long duration) {
    // A range longer than the whole timeline is clamped to the main picker's total play time.
    if (duration > previewActivity.getTimePicker().getTotalPlayTime()) {
      duration = previewActivity.getTimePicker().getTotalPlayTime();
    }
    ScreenComponentModel componentModel = new ScreenComponentModel();
    long totalDuration = 0;
    long currentTotalDuration = 0;
    long offset = 0;
    long endOffset = 0;
    String currentShotId = null;
    java.util.List<String> shotIdList = new ArrayList<>();
    // Walks the picker's items in order. totalDuration accumulates absolute time and offset
    // accumulates time within the current shot; offset restarts at 0 whenever an item's shot id
    // differs from the previous item's.
    for (int i = 0; i < timePicker.getRvData().size(); i++) {
      Object data = timePicker.getRvData().get(i);
      if (data instanceof PreviewClip) {
        PreviewClip previewClip = (PreviewClip) data;
        ClipWrapper wrapper = previewClip.clipWrapper;
        long clipOffset = 0;
        if (!TextUtils.equals(previewClip.shotId, currentShotId)) {
          currentShotId = previewClip.shotId;
          offset = 0;
        }
        // A clip's length is the sum of the play durations of its internal video clips.
        for (VideoClip videoWrapper : wrapper.getInternalClipList()) {
          long videoDuration = videoWrapper.playDuration();
          clipOffset = clipOffset + videoDuration;
        }
        // The start falls in this clip when it lies in (totalDuration, totalDuration + length], or
        // when it is exactly 0 at the first item. Example: for clips of 3000 and 2000 in one shot
        // and a start of 4000, the first clip does not match, so offset and total become 3000; the
        // second matches, and offset becomes 3000 + 1000 = 4000.
        if ((start > totalDuration && start <= totalDuration + clipOffset) || ((start
            == totalDuration
            && start == 0))) {

          offset = offset + (start - totalDuration);
          break;
        } else if (i == timePicker.getRvData().size() - 1
            && (start == totalDuration + clipOffset)) {
          offset = offset + (start - totalDuration);
          break;
        }
        offset = offset + clipOffset;
        totalDuration = totalDuration + clipOffset;
      } else if (data instanceof PreviewTransition) {
        PreviewTransition transition = (PreviewTransition) data;
        if (!TextUtils.equals(transition.shotId, currentShotId)) {
          currentShotId = transition.shotId;
          offset = 0;
        }
        // A transition counts its sticker's duration on the timeline and uses the same matching
        // rule as a clip.
        if ((start > totalDuration
            && start <= totalDuration + transition.componentModel.getSticker().duration)
            || ((start == totalDuration && start == 0))) {
          offset = offset + (start - totalDuration);
          break;
        }
        offset = offset + transition.componentModel.getSticker().duration;
        totalDuration = totalDuration + transition.componentModel.getSticker().duration;
      }
    }

    // If the walk never set a shot id, the result carries only start and duration, with an empty
    // shot list and both offsets at 0.
    if (!TextUtils.isEmpty(currentShotId)) {
      shotIdList.add(currentShotId);
      final java.util.List<Shot> shotList = new ArrayList<>();
      shotList.addAll(previewController.getEditSession().getShotList());
      long currentRemainTime = 0;
      boolean isStartShot = false;
      // Finds the start shot and checks whether the range runs past its end. If so, the following
      // shots use up the excess one by one, each added to shotIdList, and endOffset is where the
      // range ends inside the last of them. Example: a start shot 5000 long, offset 4000 and
      // duration 3000 leave 2000 of excess; a next shot of 4000 takes it to -2000, so endOffset =
      // 4000 - 2000 = 2000.
      for (int i = 0; i < shotList.size(); i++) {
        if (TextUtils.equals(currentShotId, shotList.get(i).getId())) {
          currentTotalDuration = shotList.get(i).getDuration();
          isStartShot = true;
        }
        if (isStartShot) {
          // If the range fits inside the start shot, currentRemainTime stays 0, so no further
          // shots are added and endOffset stays 0.
          if (duration + offset > currentTotalDuration) {
            currentRemainTime = duration - (currentTotalDuration - offset);
            isStartShot = false;
          }
          continue;
        }
        if (currentRemainTime != 0) {
          currentRemainTime = currentRemainTime - shotList.get(i).getDuration();
          shotIdList.add(shotList.get(i).getId());
          if (currentRemainTime <= 0) {
            endOffset = shotList.get(i).getDuration() + currentRemainTime;
            break;
          }
        }
      }
    }

    DebugLog.debugTagged("calShotIdAndOffset",
        "mCurrentShotOffset  "
            + offset
            + "   endoffset   "
            + endOffset
            + "     shotId  "
            + currentShotId
            + "     currentTotalDuration:  "
            + currentTotalDuration
            + "   shotIdList"
            + shotIdList.size());
    componentModel.setStart(start);
    componentModel.setStartOffset(offset);
    componentModel.setEndOffset(endOffset);
    componentModel.setShotIdList(shotIdList);
    componentModel.setDuration(duration);
    return componentModel;
  }

  /**
   * The time action first shows a one-time guide dialog, which is recorded in preferences. Delete
   * removes the choice from the picker, refreshes the controls, and then deletes the sticker
   * through the presenter.
   */
  @Override public void onTextClick(String type) {
    switch (TimeAction.parse(type)) {
      case text:
        previewController.showStickerKeyboard();
        break;
      case style:
        previewActivity.showStylePanel(false);
        break;
      case time:
        if (!GuidePrefs.isKeyEditLatongShown()) {
          DialogUtils.showDialog(previewActivity, ResourceUtils.getString(R.string.mr),
              0, null, R.string.n3);
          GuidePrefs.setKeyEditLatongShown();
        }
        updateTimeRange();
        break;
      case delete:
        timePicker.removeChosenItem();
        updateViewState(false);
        previewController.deleteActiveSticker();
        break;

      default:
        break;
    }
  }
}
