/*
 * Manages one clip page for a single local video, which comes with the prior total time from the
 * fragment's arguments. playCurrentVideo loads the clip result for that video. Its callback puts
 * the saved filter bitmap on every internal clip, builds the split clips from the whole source
 * file, hands both lists to the activity, and records their total length. After that, the fragment
 * reports edits through ClipEditCallback. Each change updates the chosen clips and durations and
 * runs refreshPlayer, which compares the chosen length with the EditSession's remaining duration
 * and sets the activity's right handle and over-length flag. The radio group picks a clip length
 * from durationOptions, writing rangeDuration in range mode or defaultDuration otherwise.
 * setShots, together with onClipsChanged, tracks whether the choice has changed since the last
 * save.
 */
package tv.fenvavex.xdtv.presentation.module.edit.clip;

import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import tv.fenvavex.videocore.edit.AssetExtractor;
import tv.fenvavex.videocore.filter.BitmapVideoFilter;
import tv.fenvavex.videocore.player.VideoPlayer;
import tv.fenvavex.xdtv.R;
import tv.fenvavex.xdtv.data.model.LocalVideo;
import tv.fenvavex.xdtv.data.repository.PublishRepository;
import tv.fenvavex.xdtv.domain.usecase.ErrorToastSubscriber;
import tv.fenvavex.xdtv.library.asset.AssetManager2;
import tv.fenvavex.xdtv.library.asset.model.AssetModel;
import tv.fenvavex.xdtv.library.file.FileUtil;
import tv.fenvavex.xdtv.library.util.CollectionUtils;
import tv.fenvavex.xdtv.library.util.DebugLog;
import tv.fenvavex.xdtv.library.util.DialogUtils;
import tv.fenvavex.xdtv.library.util.LogWrapper;
import tv.fenvavex.xdtv.library.util.ResourceUtils;
import tv.fenvavex.xdtv.library.util.TimeUtils;
import tv.fenvavex.xdtv.library.util.ToastUtils;
import tv.fenvavex.xdtv.library.view.player.CustomPlayerView;
import tv.fenvavex.xdtv.library.view.timepicker.JumpSupportTimePicker;
import tv.fenvavex.xdtv.library.view.timepicker.TimePickerConstants;
import tv.fenvavex.xdtv.presentation.module.base.presenter.BaseFragmentPresenter;
import tv.fenvavex.xdtv.presentation.module.edit.ClipEditListener;
import tv.fenvavex.xdtv.presentation.module.edit.ClipFactory;
import tv.fenvavex.xdtv.presentation.module.edit.EditSession;
import tv.fenvavex.xdtv.presentation.module.edit.event.ChooseEvent;
import tv.fenvavex.xdtv.presentation.module.edit.model.ClipResultModel;
import tv.fenvavex.xdtv.presentation.module.edit.model.ClipWrapper;
import tv.fenvavex.xdtv.presentation.module.edit.model.Shot;
import tv.fenvavex.xdtv.presentation.module.edit.view.ClipVideoFragment;
import tv.fenvavex.xdtv.presentation.module.preview.model.VideoWrapper;

@SuppressWarnings({"unused", "FieldCanBeLocal", "WeakerAccess"})
public class ClipVideoPresenter extends BaseFragmentPresenter<ClipVideoFragment>
        implements
        View.OnClickListener,
        RadioGroup.OnCheckedChangeListener,
        CustomPlayerView.PlayerTimeListener,
        JumpSupportTimePicker.JumpTimePickerListener,
        ClipEditListener.ClipEditCallback {

    // A static map shared by all instances, from radio-button id to clip length in microseconds,
    // read in onCheckedChanged.
    public static Map<Integer, Long> durationOptions = new HashMap<Integer, Long>(){{
        put(R.id.dv, TimeUtils.secondsToMicros(0.5f));
        put(R.id.dw, TimeUtils.secondsToMicros(1));
        put(R.id.dy, TimeUtils.secondsToMicros(2.0f));
        put(R.id.dz, TimeUtils.secondsToMicros(3.3f));
        put(R.id.dx, TimeUtils.secondsToMicros(10.0f));
    }};

    // Switched on and off by enableRangeMode and disableRangeMode. It decides which duration field
    // a radio choice writes.
    private boolean isRangeMode;

    /**
     * 分割的视频片段，可能是对一整段视频预先进行了分段
     */
    private List<ClipWrapper> splitClips;

    /**
     * 记录已经选择的视频片段
     */
    private List<ClipWrapper> chosenClipWrappers;

    private LocalVideo localVideo;


    // The sum of play durations of the loaded clips, set at the end of handleResult.
    // onCheckedChanged uses it as the upper bound.
    private long clipTotalDuration;
    //总的剪辑时间
    private long totalTime;
    // These hold the last length picked from durationOptions outside and inside range mode.
    // rangeDuration is also what one click sends to the fragment.
    private long defaultDuration = TimePickerConstants.STEP_3_3;
    private long rangeDuration = TimePickerConstants.STEP_1_ALT;

    //控制视频的方向
    private int rotate;
    /**
     * 当前正在被编辑的片段
     */
    private ClipWrapper currentWrapper;
    /**
     * 当前剪辑时间
     */
    private long currentPlayDuration;

    /**
     * 已选择的片段的总时长
     */
    private long chosenDuration;

    /**
     * 保存在分页中的滤镜情况
     */
    private String mFilterId;

    /**
     * 对应的分镜
     */
    private List<Shot> shots;

    /**
     * 是否保存过shots
     */
    private boolean hasSavedShots = false;

    /**
     * 是否还未保存
     */
    private boolean notSaved = true;

    // Registration on the default bus is undone in onDestroy. initData needs the fragment to have
    // arguments, because the bundle is used without a null check.
    public ClipVideoPresenter(ClipVideoFragment view) {
        super(view);
        EventBus.getDefault().register(this);
        initData();
    }

    // The load result arrives through ClipLoadCallback, so splitClips and clipTotalDuration are
    // filled only after it completes.
    public void playCurrentVideo() {
        if (localVideo != null && !TextUtils.isEmpty(localVideo.getPath())) {
            new PublishRepository().loadClipResult(localVideo.getPath())
                    .subscribe(new ClipLoadCallback());
        }
    }

    private void initData() {
        Bundle bundle = view.getArguments();
        // When there is no "video" parcel, an error toast is shown, and localVideo stays null and
        // totalTime stays 0. After that, playCurrentVideo does nothing.
        if (bundle.getParcelable("video") != null) {
            localVideo = bundle.getParcelable("video");
            setTotalTime(bundle.getLong("totaltime", 0));
        } else {
            ToastUtils.showErrorText("localvideo is null");
        }

        if (localVideo != null) {
            mFilterId = localVideo.getmFilterId();
        }
    }

    public void refreshPlayer(long sum, ClipWrapper shotWrapper) {
        // res = remaining - (totalTime + sum), in microseconds. E.g. remaining 10 s, totalTime 4 s
        // and sum 7 s give res -1 s: the overrun is shown as positive, the right handle is
        // disabled and the over-limit flag set. Nothing updates while playSum is 0 or less.
        long sumDuration = EditSession.getInstance().getRemainingDuration();
        long playSum = getTotalTime() + sum;

        if (playSum > 0) {
            // The limit is tested only when some remaining duration is set and the session is
            // paused. In every other case the else branch clears the over-limit flag.
            if (sumDuration > 0 && EditSession.getInstance().isPaused()) {
                long res = sumDuration - playSum;
                if (view != null) {
                    if (res >= 0) {
                        // Shows the current clip's length in seconds, or clears the time display
                        // when there is no current clip or its length is 0.
                        if (shotWrapper != null && shotWrapper.getPlayDuration() > 0) {
                            view.showTimeOut(TimeUtils.microsToSeconds(shotWrapper.getPlayDuration()),
                                    false);
                        } else {
                            view.updateTimeOut(false, 0f, false);
                        }
                        // The right handle is enabled only once split clips exist.
                        view.getClipActivity()
                                .setHandleRightEnabled(!CollectionUtils.isEmpty(splitClips));
                        view.getClipActivity().setOverLengthLimit(false);
                    } else {
                        view.showTimeOut(-TimeUtils.microsToSeconds(res), true);
                        view.getClipActivity().setHandleRightEnabled(false);
                        view.getClipActivity().setOverLengthLimit(true);
                    }
                }
            } else {
                if (view != null) {
                    if (shotWrapper != null && shotWrapper.getPlayDuration() > 0) {
                        view.showTimeOut(TimeUtils.microsToSeconds(shotWrapper.getPlayDuration()), false);
                    } else {
                        view.updateTimeOut(false, 0f, false);
                    }
                    view.getClipActivity().setHandleRightEnabled(!CollectionUtils.isEmpty(splitClips));

                    view.getClipActivity().setOverLengthLimit(false);
                }
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.dr:
                enableRangeMode();
                break;
            case R.id.dm:
                if (view != null) {
                    // Range mode is left only through the dialog button that has the listener; the
                    // other button has none and just closes the dialog.
                    DialogUtils.showDialogIfActive(view.getActivity(),
                            ResourceUtils.getString(R.string.as),
                            R.string.e,
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    disableRangeMode();
                                }
                            },
                            R.string.c0,
                            null,
                            true);
                }
                break;
            case R.id.e1:
                // Passes the current range length to the fragment.
                view.onTimeChanged(rangeDuration);
                break;
            case R.id.e5:
                previousSegment();
                break;
        }
    }

    private void enableRangeMode() {
        isRangeMode = true;
        view.setJumpMode(true);
    }

    private void disableRangeMode() {
        isRangeMode = false;
        view.setJumpMode(false);
    }

    // Steps rotate down by one, but only after clips are loaded, and passes it with the time
    // picker to the activity. After two calls rotate is -2, which ClipPresenter.saveShots turns
    // into a preview angle of -180.
    public void previousSegment() {
        if (!CollectionUtils.isEmpty(splitClips)) {
            rotate--;
            view.getClipActivity()
                    .setRotation(rotate, view.getTimePicker());
        }
    }

    public long getCurrentPlayDuration() {
        return currentPlayDuration;
    }

    public ClipWrapper getCurrentWrapper() {
        return currentWrapper;
    }

    public long getClipTotalDuration() {
        return clipTotalDuration;
    }

    @Override
    public void onClipsChanged(List<ClipWrapper> chosenClips, ClipWrapper currentWrapper, boolean save) {
        //所有剪辑的时间总和
        long total = 0;
        for (ClipWrapper shotWrapper : chosenClips) {
            total += (shotWrapper != null ? shotWrapper.getPlayDuration() : 0);
        }
        this.currentWrapper = currentWrapper;
        //总的剪辑时间长度
        this.chosenDuration = total;
        refreshPlayer(total, currentWrapper);
        this.chosenClipWrappers = chosenClips;
        if (hasSavedShots) {
            notSaved = true;
        }
        this.currentPlayDuration = (currentWrapper != null ? currentWrapper.getPlayDuration() : 0);

        //更新RadioButton
        view.syncRadioChecked();
    }

    // Does nothing, but it gives this EventBus subscriber the @Subscribe method that register
    // requires.
    @Subscribe
    public void onChoose(ChooseEvent event) {
    }

    @Override
    public void onPlayerAttached(VideoPlayer videoPlayer) {

    }

    @Override
    public void onPlayerReady() {

    }

    @Override
    public void onPlayingChanged(boolean playing) {

    }

    @Override
    public void onProgressChanged(long currentPos, boolean isEffective) {

    }

    @Override
    public void onSeek(long newPos) {

    }

    @Override
    public void onPlayStateChanged(boolean isPlaying) {

    }

    @Override
    public void onPlaybackFinished() {

    }

    @Override
    public void onJumpStateChanged(boolean jumping) {
        // The fragment's "more" control follows the jump state directly.
        view.setMoreEnabled(jumping);
    }

    @Override
    public void onClipCountChanged(int clipCount) {
        // With no clips, the time display is cleared and the right handle is disabled; any clip
        // enables it again.
        if (clipCount > 0) {
            view.getClipActivity().setHandleRightEnabled(true);
        } else {
            view.updateTimeOut(false, 0f, false);
            view.getClipActivity().setHandleRightEnabled(false);
        }
    }

    @Override
    public void onPositionReset() {

    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // 基于RadioButton的行为
        View rb = group.findViewById(checkedId);
        if (!(rb instanceof RadioButton) || ((RadioButton)rb).isChecked()) {
            if (isRangeMode) {
                if (checkedId == R.id.dn) {
                    view.clearPicker();
                } else if (durationOptions.containsKey(checkedId)) {
                    rangeDuration = durationOptions.get(checkedId);
                    if (currentPlayDuration != rangeDuration) {
                        view.setChosenTime(rangeDuration);
                    }
                }
            } else {
                if (durationOptions.containsKey(checkedId)) {
                    defaultDuration = durationOptions.get(checkedId);
                    if (currentPlayDuration != defaultDuration) {
                        view.setChosenTime(defaultDuration);
                    }
                } else if (checkedId == R.id.e0) {
                    // Refreshes only when the current clip is more than 10000 µs short of the
                    // total. For example, with a total of 5,000,000 and a current length of
                    // 4,995,000, the test 4,995,000 < 4,990,000 fails, so nothing refreshes.
                    if (currentPlayDuration < clipTotalDuration - 10000) {
                        view.refreshPicker();
                    }
                }
            }
        }

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    public List<ClipWrapper> getChosenClipWrappers() {
        return chosenClipWrappers;
    }

    public boolean isRangeMode() {
        return isRangeMode;
    }

    public List<ClipWrapper> getSplitClips() {
        return splitClips;
    }

    public int getRotate() {
        return rotate;
    }

    public String getFilterId() {
        return mFilterId;
    }

    public void setTotalTime(long time) {
        DebugLog.debug("totalTime" + time);
        this.totalTime = time;
    }

    public long getTotalTime() {
        return totalTime;
    }

    public long getChosenDuration() {
        return chosenDuration;
    }

    public void setShots(List<Shot> shots) {
        // Marks the page as saved; the next onClipsChanged marks it unsaved again.
        this.shots = shots;
        this.hasSavedShots = true;
        this.notSaved = false;
    }

    public List<Shot> getShots() {
        return shots;
    }

    public boolean isNotSaved() {
        return notSaved;
    }

    // onNext hands the model to handleResult, which first calls the parent's onNext.
    private final class ClipLoadCallback extends ErrorToastSubscriber<ClipResultModel> {
        @Override
        public void onNext(ClipResultModel clipResultModel) {
            handleResult(clipResultModel);
        }

        public void handleResult(ClipResultModel clipResultModel) {
            super.onNext(clipResultModel);

            List<ClipWrapper> clipWrapperList = clipResultModel.clipWrapperList;

            String localUrl = null;
            // The filter asset is found by this page's filter id. Its image is decoded from a file
            // inside the external files directory, or else from the app's assets, and that one
            // bitmap goes into a new BitmapVideoFilter for every internal clip.
            AssetModel assetModel = AssetManager2.getInstance().findAssetModel(mFilterId);
            if (assetModel != null) {
                localUrl = assetModel.localUrl;
            }
            if (!TextUtils.isEmpty(localUrl) && !CollectionUtils.isEmpty(clipWrapperList)) {
                Bitmap bitmap = null;

                if (FileUtil.isInExternalFilesDir(localUrl)) {
                    bitmap = FileUtil.decodeBitmap(localUrl);
                } else {
                    bitmap = ResourceUtils.loadAssetBitmap(localUrl);
                }

                if (bitmap != null) {
                    for (ClipWrapper shotWrapper : clipWrapperList) {
                        if (shotWrapper != null && !CollectionUtils.isEmpty(shotWrapper.getInternalClipList())) {
                            for (VideoWrapper videoWrapper : shotWrapper.getInternalClipList()) {
                                videoWrapper.filter = new BitmapVideoFilter(bitmap);
                            }
                        }
                    }
                }
            }

            // A failure here, including the IllegalStateException from buildVideoWrappers, is only
            // logged. splitClips then keeps its earlier value, null on the first load, and
            // playClips below is skipped.
            try {
                //构建分段
                List<VideoWrapper> clips = buildVideoWrappers(localVideo.getPath());

                //从源视频生成分段
                splitClips = ClipFactory.buildClipsFromVideos(localVideo.getPath(), clips, 0);
            } catch (Exception e) {
                LogWrapper.info("ClipVideoPresenter", e.toString());
            }

            //更新剪辑列表
            view.getClipActivity().updateClips(clipResultModel.clipWrapperList, view.getTimePicker());

            //显示剪辑列表到剪辑面板
            if (splitClips != null) {
                // rotate goes along so the activity plays the clips with the page's current
                // rotation.
                view.getClipActivity().playClips(splitClips, view.getTimePicker(), rotate);
            }
            // This sum is stored in clipTotalDuration and shown in the length menu in the same
            // step.
            long duration = 0;
            for (ClipWrapper shotWrapper : clipWrapperList) {
                duration += (shotWrapper != null ? shotWrapper.getPlayDuration() : 0);
            }
            //所有剪辑的时间总和
            view.updateLengthMenu(clipTotalDuration = duration);
        }

        @Override
        public void onComplete() {
            super.onComplete();
        }

        @Override
        public void onError(Throwable throwable) {
            super.onError(throwable);
        }
    }

    // Opens two separate extractors on the same path as the two arguments of one VideoWrapper that
    // covers the whole file. An IOException is rethrown as IllegalStateException.
    private List<VideoWrapper> buildVideoWrappers(String videoPath) {
        List<VideoWrapper> clips = new ArrayList<>();
        AssetExtractor drawingExtractor;
        AssetExtractor audioExtractor;
        //此处直接为整段视频，不需要设置start和end
        drawingExtractor = new AssetExtractor();
        audioExtractor = new AssetExtractor();
        try {
            drawingExtractor.setDataSource(videoPath);
            audioExtractor.setDataSource(videoPath);
        } catch (IOException e) {
            e.printStackTrace();
            throw new IllegalStateException(e);
        }
        clips.add(new VideoWrapper(drawingExtractor, audioExtractor));

        return clips;
    }
}
