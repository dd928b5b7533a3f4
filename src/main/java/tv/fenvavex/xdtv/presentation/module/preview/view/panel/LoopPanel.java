/*
 * Lets the user pick a time range on the current shot's clip and a loop count between 1 and 10,
 * and also splits that shot into separate shots. onShow takes the controller's current shot,
 * resets its clip to normal speed with no loop, and loads only that clip's videos into the player.
 * The TimePicker reports the chosen range through onClipsChanged, and the −/+ buttons change the
 * count. Each change is written to the clip with updateLoop and the player reloads. onDiscard
 * turns a looped range into a run of separate shots in EditSession's shot list, while onSave
 * resets the clip's loop to one pass.
 */
package tv.fenvavex.xdtv.presentation.module.preview.view.panel;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import tv.fenvavex.videocore.model.TimeRange;
import tv.fenvavex.xdtv.R;
import tv.fenvavex.xdtv.library.util.DebugLog;
import tv.fenvavex.xdtv.library.util.ResourceUtils;
import tv.fenvavex.xdtv.library.util.TimeUtils;
import tv.fenvavex.xdtv.library.view.timepicker.TimePicker;
import tv.fenvavex.xdtv.library.view.timepicker.TimePickerConstants;
import tv.fenvavex.xdtv.library.view.timepicker.TimeRangeData;
import tv.fenvavex.xdtv.presentation.module.edit.ClipEditListener;
import tv.fenvavex.xdtv.presentation.module.edit.EditSession;
import tv.fenvavex.xdtv.presentation.module.edit.model.ClipWrapper;
import tv.fenvavex.xdtv.presentation.module.edit.model.Shot;
import tv.fenvavex.xdtv.presentation.module.preview.model.VideoWrapper;

public class LoopPanel extends BasePanel implements View.OnClickListener, ClipEditListener.ClipEditCallback{
  /**
   * Length of the single scale tick that bindClip gives the time picker: one second, in
   * microseconds.
   */
  private static final long LOOP_SCALE_UNIT = TimeUtils.secondsToMicros(1f);//一次循环的最小单位
  private ImageView mMinusButton;//-按钮
  private ImageView mPlusButton;//+按钮
  private TextView mLoopCountText; //循环次数
  private TimePicker mTp;//时间轴

  private int mLoopCount = 0;//循环次数 （0:无循环 1:1次循环（和无循环一个意思） 2:2次循环 ……）
  private TimeRange mLoopRange = null; //循环播放的时间段（循环范围） 父相对坐标

  private Shot mShot;//当前镜头
  private ClipWrapper mShotClip;//VideoWrapper的集装箱
  /**
   * Player position taken in onShow, so onHide can seek back to it after the player is reset.
   */
  private long mPlayerPosition;

  public LoopPanel (Context context) {
    super(context);
  }

  public LoopPanel (Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  public LoopPanel (Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
  }

  @Override protected int getContentLayoutRes () {
    return R.layout.h6;
  }

  @Override public void init () {
    mMinusButton = (ImageView)contentView.findViewById(R.id.qb);
    mPlusButton = (ImageView)contentView.findViewById(R.id.qa);
    mLoopCountText = (TextView)contentView.findViewById(R.id.qc);
    mTp = (TimePicker)contentView.findViewById(R.id.q_);
    mTp.setLockable(true);
    mTp.setOnChosenTimeChangedListener(this);
    mMinusButton.setOnClickListener(this);
    mPlusButton.setOnClickListener(this);

    mHandleBar.setTitle(R.string.ll);
  }

  /**
   * Has a side effect: with a count of 1 it clears mLoopRange and resets the clip's loop. It then
   * returns false, so a count of 1 is never split.
   */
  @Override protected boolean hasChanges () {
    //修改了循环次数 or 修改了循环范围
    boolean result = false;
    if (mShotClip != null) {
      if (mLoopCount == 1) {
        mShotClip.updateLoop(mLoopRange = null, mLoopCount);
      }
      else {
        // Only a chosen range played at least twice counts as a change that onDiscard must
        // split into shots.
        if (mLoopRange != null && mLoopCount > 1) {
          result = true;
        }
      }
    }

    return result;
  }


  @Override protected void onDiscard () {
    // hasChanges guarantees mLoopRange is set and mLoopCount is above 1, so copyShots always has
    // at least two entries.
    if (hasChanges() && mShotClip != null) {
      //恢复到源文件进行拆分
      mShotClip.updateLoop(null,1);
      //开始分片
      //clip 开始位置
      long clipStart = mShotClip.getStart() ;
      //clip shot 时长
      long clipRealTime = mShotClip.getPlayDuration();
      //1.准备要用到的参数
      //loop 开始时间
      long loopPlayStart = mLoopRange.getStart();//此时只循环1次，所以是循环次数为1的开始时间
      //loop 时长
      long loopPlayDuration = mLoopRange.duration();

      //loopRangeEnd
      long loopPlayEnd = mLoopRange.getEnd();

      // Example, in seconds: clipStart 2, play duration 10, range start 3 and length 2, count 3.
      // This gives a 3-long part at 2, three 2-long parts at 5, and a 5-long part at 7. A head or
      // tail of 0.5s or less is dropped.
      List<Shot> copyShots = new ArrayList<>();
      //2.生成循环前的部分
      if (loopPlayStart > TimeUtils.secondsToMicros(0.5f)) {
        ClipWrapper tempClip = mShotClip.clone();
        tempClip.getInternalClipList().get(0).updateClipRange(clipStart, loopPlayStart);
        tempClip.setStart(clipStart);
        Shot copyShot = new Shot(tempClip);
        copyShotSettings(mShot, copyShot);
        copyShots.add(copyShot);
      }
      //生成中间循环部分，循环次数==循环几次
      for (int i = 0; i < mLoopCount; i++) {
        ClipWrapper tempClip = mShotClip.clone();
        // The range start is taken relative to the clip, so clipStart is added to place each copy
        // in the source.
        tempClip.getInternalClipList().get(0).updateClipRange(clipStart + loopPlayStart, loopPlayDuration);
        tempClip.setStart(clipStart + loopPlayStart);
        Shot copyShot = new Shot(tempClip);
        copyShotSettings(mShot, copyShot);
        copyShots.add(copyShot);
      }
      //生成后半循环部分
      if (mShotClip.getPlayDuration() - loopPlayEnd > TimeUtils.secondsToMicros(0.5f)) {
        ClipWrapper tempClip = mShotClip.clone();
        tempClip.getInternalClipList().get(0).updateClipRange(clipStart + loopPlayEnd,
            clipRealTime - loopPlayEnd);
        tempClip.setStart(clipStart + loopPlayEnd);
        Shot copyShot = new Shot(tempClip);
        copyShotSettings(mShot, copyShot);
        copyShots.add(copyShot);
      }
      // The original shot is replaced in place, so the copies take its position in the list. mShot
      // then points at the first copy.
      List<Shot> shotList = EditSession.getInstance().getShotList();
      //批量替换
      int position = shotList.indexOf(mShot);
      shotList.remove(position);
      shotList.addAll(position, copyShots);
      mShot = copyShots.get(0);
    }
  }

  //copy shot settings
  private void copyShotSettings (Shot origin, Shot target) {
    if (origin != null && target != null) {
      target.setScale(origin.getScale());
      target.setShotRatio(origin.getShotRatio());
      target.setCenterPercentX(origin.getCenterPercentX());
      target.setCenterPercentY(origin.getCenterPercentY());
      target.setMaxDuration(origin.getMaxDuration());
      target.setShowEditShotGuide(origin.isShowEditShotGuide());
      target.setOriginVolume(origin.getOriginVolume());
    }
  }

  /**
   * Drops the loop from the clip and clears mShotClip, so a later hasChanges call returns false.
   */
  @Override protected void onSave () {
    if (mShotClip != null) {
      mShotClip.updateLoop(null, 1);
      mShotClip = null;
    }
  }

  @Override protected void onFinish () {

  }

  /**
   * Playback is paused and autoplay turned off while the panel edits. If there is no current shot
   * or clip, the panel closes instead.
   */
  @Override protected void onShow () {
    if (previewController != null && previewActivity != null) {
      previewController.pause();
      previewActivity.getPlayerView().setAutoPlay(false);
      Shot shot = previewController.getCurrentShot();
      if (shot != null && shot.getClip() != null) {
        mPlayerPosition = previewActivity.getPlayerPosition();
        mShot = shot;
        mShotClip = mShot.getClip();
        // Clears any range left from an earlier showing before the picker is rebuilt for this
        // clip.
        mTp.removeChosenItem();
        bindClip(mShotClip);
        previewActivity.loadSources(mShotClip.getInternalClipList()
                .toArray(new VideoWrapper[mShotClip.getInternalClipList().size()]),
            null, null, false);
        mTp.setPlayer(previewActivity.getPlayerView().getPlayer());
        updateLoopCountText();
        updateButtons();
      } else {
        close();
      }
    }
  }

  private void updateLoopCountText () {
    mLoopCountText.setText(mLoopCount + ResourceUtils.getString(R.string.cr));
  }

  /**
   * The buttons keep the count within 1 to 10. At either end the button that would pass the limit
   * is disabled, so onClick never moves the count past it.
   */
  private void updateButtons () {
    if (mLoopCount == 1) {
      mMinusButton.setEnabled(false);
      mPlusButton.setEnabled(true);
    } else if (mLoopCount == 10) {
      mMinusButton.setEnabled(true);
      mPlusButton.setEnabled(false);
    } else {
      mMinusButton.setEnabled(true);
      mPlusButton.setEnabled(true);
    }
  }

  /**
   * Undoes onShow: the player goes back to its full sources at the saved position, and autoplay is
   * turned back on.
   */
  @Override protected void onHide (boolean forward) {
    previewActivity.resetPlayer();
    previewController.seekToTime(mPlayerPosition);
    previewActivity.getPlayerView().setAutoPlay(true);
  }

  /**
   * Resets the first video's speed and loop to a plain single pass, then fills the TimePicker with
   * the whole video and strip segments.
   */
  public void bindClip (ClipWrapper shotClip) {
    //进入到循环界面默认需要把速度改为1，设置循环次数为无循环
    VideoWrapper videoWrapper = shotClip.getInternalClipList().get(0);
    videoWrapper.speed = 1f;
    videoWrapper.speedRange = null;
    videoWrapper.loop = 1;
    videoWrapper.loopRange = null;
    mLoopCount = 1;

    // Waits 100 ms so the player and picker can settle. It seeks only if the panel is still
    // showing.
    postDelayed(new Runnable() {
      @Override public void run() {
        if (isShowing()) {
          previewActivity.getPlayerView().getPlayer().seekTo(0L);
          mTp.scrollToChosenStart();
        }
      }
    }, 100);

    //设置刻度
    List<TimeRangeData> scales = new ArrayList<TimeRangeData>() {{
      TimeRangeData scale = new TimeRangeData();
      scale.start = 0L;
      scale.duration = LOOP_SCALE_UNIT;
      add(scale);
    }};
    mTp.setTimeRanges(scales);
    //设置整个Clip
    List<ClipWrapper> clips = new ArrayList<>();
    //循环分段
    long startTime = shotClip.getStart();
    long duration = shotClip.getRealDuration();
    long step;
    // Longer clips get the larger segment step, which keeps the number of strip parts down.
    if (duration > TimePickerConstants.STEP_10) {
      step = TimePickerConstants.STEP_3;
    } else {
      step = TimePickerConstants.STEP_1;
    }
    // Example: a duration of 2.5 steps gives two full parts, and the remainder block below adds a
    // half-step part. Each part is a clone set to loop 0 and speed 1.
    int partCount = (int)(duration / step);
    ClipWrapper part;
    for (int i = 0; i < partCount; i++) {
      part = shotClip.clone();
      part.updateLoop(null, 0);
      part.updateSpeed(null, 1f);
      part.setStart(i * step + startTime);
      part.setDuration(step);
      clips.add(part);
    }
    if (duration % step != 0L) {
      part = shotClip.clone();
      part.updateLoop(null, 0);
      part.updateSpeed(null, 1f);
      part.setStart(startTime + partCount * step);
      part.setDuration(duration - step * partCount);
      clips.add(part);
    }
    mTp.setWholeClip(videoWrapper);
    mTp.setClipWrappers(clips);
  }

  /**
   * Both buttons apply the current range, which may still be null, with the new count, then reload
   * the player so playback reflects it at once.
   */
  @Override public void onClick (View v) {
    if (v.getId() == R.id.qb) {//-按钮
      mLoopCount--;
      updateLoopCountText();
      updateButtons();
      if (mShotClip != null) {
        mShotClip.updateLoop(mLoopRange, mLoopCount);
      } else {
        DebugLog.error("发生错误:mShotClip为空");
      }
      //刷新播放器
      refreshPlayer(true);
    } else if (v.getId() == R.id.qa) {//+按钮
      mLoopCount++;
      updateLoopCountText();
      updateButtons();
      if (mShotClip != null) {
        mShotClip.updateLoop(mLoopRange, mLoopCount);
      } else {
        DebugLog.error("发生错误:mShotClip为空");
      }
      //刷新播放器
      refreshPlayer(true);
    } else {
      super.onClick(v);
    }
  }


  /**
   * Only the manually chosen item sets the range. Its start and real duration become mLoopRange,
   * and it is applied with the current count.
   */
  @Override public void onClipsChanged (List<ClipWrapper> internalList, ClipWrapper manualClip,
      boolean isAccuracy) {
    if (mShotClip != null && manualClip != null) {
      mLoopRange = new TimeRange(manualClip.start, manualClip.getRealDuration());
      mShotClip.updateLoop(mLoopRange, mLoopCount);
    }
  }

  @Override public void onSeek (long curTime) {

  }

  /**
   * When playback stops, the sources are reloaded so the next play uses the clip's current loop
   * settings.
   */
  @Override public void onPlayStateChanged (boolean isPlayStatus) {
    if (!isPlayStatus) {
      refreshPlayer(true);
    }
  }

  /**
   * Loads only this clip's internal videos, the same list onShow loads. It does nothing without an
   * activity or a bound clip.
   */
  private void refreshPlayer (boolean isLast) {
    if (previewActivity != null && mShotClip != null) {
      previewActivity
          .loadSources(mShotClip.getInternalClipList().toArray(new VideoWrapper[mShotClip.getInternalClipList().size()]),
              null, null, false);
    }
  }
}
