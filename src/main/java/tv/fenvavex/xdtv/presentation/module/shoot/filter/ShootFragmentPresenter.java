/*
 * Runs the camera shooting page as a state machine kept in mStatus. The record button starts
 * recording and a one-second timer. Stopping, by button or after 300000 ms, hands the file to the
 * player with the chosen filter. Play and the playback callbacks move between the recorded and
 * playing states; cancel deletes the file and restarts the camera; complete passes the file on to
 * ClipActivity. The filter follows the filter pager, and the beauty and filter settings are read
 * from and saved to the per-camera EffectConfig in EffectComboManager. The output path comes from
 * videoName, which must be regenerated and pushed to the recorder through setPreviewPath before a
 * new take.
 */
package tv.fenvavex.xdtv.presentation.module.shoot.filter;

import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.widget.CompoundButton;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import io.reactivex.Flowable;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.subscribers.DisposableSubscriber;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import tv.fenvavex.videocore.filter.BitmapVideoFilter;
import tv.fenvavex.videocore.filter.GlFilter;
import tv.fenvavex.videocore.filter.IntensityFilter;
import tv.fenvavex.videocore.edit.AssetExtractor;
import tv.fenvavex.videocore.edit.EditUtils;
import tv.fenvavex.videocore.player.PlayerEvents;
import tv.fenvavex.videocore.player.VideoPlayer;
import tv.fenvavex.xdtv.R;
import tv.fenvavex.xdtv.data.executor.ExecutorHolder;
import tv.fenvavex.xdtv.data.model.LocalVideo;
import tv.fenvavex.xdtv.data.net.model.config.EffectConfig;
import tv.fenvavex.xdtv.library.asset.AssetManager2;
import tv.fenvavex.xdtv.library.asset.model.AssetModel;
import tv.fenvavex.xdtv.library.model.VisibilityHolder;
import tv.fenvavex.xdtv.library.file.FileUtil;
import tv.fenvavex.xdtv.library.file.PathManager;
import tv.fenvavex.xdtv.library.util.BitmapUtils;
import tv.fenvavex.xdtv.library.util.CollectionUtils;
import tv.fenvavex.xdtv.library.util.DialogUtils;
import tv.fenvavex.xdtv.library.util.ResourceUtils;
import tv.fenvavex.xdtv.library.util.StringUtils;
import tv.fenvavex.xdtv.library.util.TimeUtils;
import tv.fenvavex.xdtv.library.util.ToastUtils;
import tv.fenvavex.xdtv.library.camera.CameraController;
import tv.fenvavex.xdtv.library.view.player.CustomPlayerView;
import tv.fenvavex.xdtv.presentation.EffectComboManager;
import tv.fenvavex.xdtv.presentation.SchedulerProvider;
import tv.fenvavex.xdtv.presentation.module.base.presenter.ViewPagerPresenter;
import tv.fenvavex.xdtv.presentation.module.edit.EditSession;
import tv.fenvavex.xdtv.presentation.module.edit.view.ClipActivity;
import tv.fenvavex.xdtv.presentation.module.preview.model.VideoWrapper;
import tv.fenvavex.xdtv.presentation.module.shoot.event.FilterPageClickEvent;
import tv.fenvavex.xdtv.presentation.module.shoot.view.ShootShootFragment;

public class ShootFragmentPresenter extends ViewPagerPresenter<ShootShootFragment> implements ViewPager
        .OnPageChangeListener, View.OnClickListener, CompoundButton.OnCheckedChangeListener, CustomPlayerView.PlayerTimeListener {

    private CameraController recorder;
    // 1: ready to shoot, 2: recording, 3: recorded, 4: playing back the recording
    private int mStatus;
    /**
     * File name inside the camera directory; getVideoFilePath joins the two, so changing it
     * changes where recording, playback, deletion and completion all look.
     */
    private String videoName;

    /**
     * Index of the selected filter page, set by selectFilter and read by applyFilterTo; it starts
     * at 0.
     */
    private int filterIndex;
    /**
     * Asset id of the selected filter, stored on the LocalVideo that complete hands on; it is only
     * updated when the selected entry is non-null.
     */
    private String filterId;

    /**
     * Elapsed recording time shown by the timer, in milliseconds.
     */
    private long recordedMillis;
    /**
     * Handle to the running one-second timer, disposed on stop, on a new start and in onDestroy.
     */
    private Disposable recordDisposable;
    /**
     * Only decides whether the filter tabs are shown; the recorder's filter switch is set
     * separately in applyBeauty.
     */
    private boolean beautyEnabled;

    public ShootFragmentPresenter(ShootShootFragment view) {
        super(view);
        // Registered here and unregistered in onDestroy, so FilterPageClickEvent reaches this
        // presenter only between the two calls.
        EventBus.getDefault().register(this);
        // The name is generated before any path is built, since getVideoFilePath depends on it.
        generateVideoName();
        mStatus = 1;
        recorder = CameraController.getInstance();
    }

    private void generateVideoName() {
        videoName = FileUtil.generateVideoName();
    }

    public void postShowTabLayout(boolean show) {
        // Posts a VisibilityHolder, which ShootActivityPresenter handles by showing or hiding its
        // tab layout.
        EventBus.getDefault().post(new VisibilityHolder(show));
    }

    public void bindPlayerView(CustomPlayerView playerView) {
        playerView.addListener(this);
    }

    @Override
    public void onClick(View v) {
        // Actions are gated on mStatus: play works only in state 3, and the record button starts
        // from state 1 and stops from state 2, doing nothing in states 3 or 4.
        switch (v.getId()) {
            case R.id.o7:
                view.handleBackPress();
                break;
            case R.id.yn:
                switchCamera();
                break;
            case R.id.xu:
                // Toggles beauty from the view's current checkbox state.
                applyBeauty(!view.isBeautyChecked(), true);
                break;
            case R.id.y_:
                if(mStatus == 3) {
                    play();
                }
                break;
            case R.id.yf:
                if (mStatus == 1) {
                    startRecording();
                } else if(mStatus == 2) {
                    stopRecording();
                }
                break;
            case R.id.oh:
                toggleBeauty();
                break;
            case R.id.xx:
                try {
                    complete();
                } catch (IOException e) {
                    e.printStackTrace();
                }
                break;
            case R.id.xv:
                showCancelDialog();
                break;
        }
    }

    public void showCancelDialog() {
        // Confirming the dialog runs cancel, which discards the current take.
        DialogUtils.showDialogIfActive(view.getContext(), ResourceUtils.getString(R.string.nv),
                R.string.e, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        cancel();
                    }
                }, R.string.c0, null, true);
    }

    @Override
    public void onPageHide() {
        super.onPageHide();
    }

    private void play() {
        view.play();
        view.setPlayButtonVisible(false);
        // State 4 lets onPlayingChanged return to state 3 when playback stops.
        mStatus = 4;
    }

    private void toggleBeauty() {
        beautyEnabled = !beautyEnabled;
        view.setFilterTabsShown(beautyEnabled);
    }

    public void syncEffectState(boolean foreground) {
        // Switches only when the current facing differs from the one requested, so repeated calls
        // with the same value do nothing.
        if (recorder.isFrontCamera() != foreground)
            switchCamera();
    }

    private void switchCamera() {
        recorder.switchCamera();
        // Reapplies the effects saved for the camera that is now active.
        applyEffects(false);
    }

    public void applyEffects(boolean smooth) {
        EffectConfig backConfig = EffectComboManager.getInstance().getBackCamera();
        EffectConfig frontConfig = EffectComboManager.getInstance().getFrontCamera();
        // Defaults: with no config, the front camera gets beauty on and the back camera gets
        // beauty off, both with no filter.
        boolean beauty = false;
        String filter = null;
        if (recorder.isFrontCamera()) {
            if (frontConfig != null) {
                beauty = frontConfig.isIsBeauty();
                filter = frontConfig.getFilter();
            } else {
                beauty = true;
            }
        } else {
            if (backConfig != null) {
                beauty = backConfig.isIsBeauty();
                filter = backConfig.getFilter();
            }
        }
        List<AssetModel> assetModels =AssetManager2.getInstance().getFilters();
        // Falls back to index 0 when the filter id is null or matches no asset; for example, an id
        // matching the third asset gives 2.
        int index = 0;
        if (!CollectionUtils.isEmpty(assetModels)) {
            for (int i = 0; i < assetModels.size(); i++) {
                AssetModel model = assetModels.get(i);
                if (model != null && TextUtils.equals(model.asset.getAssetId(), filter)) {
                    index = i;
                    break;
                }
            }
        }

        // Beauty and filter were copied into locals first, because applyBeauty saves the pager's
        // current page back into this camera's config and so replaces the stored filter.
        applyBeauty(beauty, !smooth);
        // When the pager already shows the target index, onPageSelected is called directly so the
        // filter is still applied and saved; an empty filter id resets the pager to page 0.
        if (!TextUtils.isEmpty(filter))
            if (index == view.getFilterPager().getCurrentItem())
                onPageSelected(index);
            else
                view.setFilterPage(index);
        else
            view.setFilterPage(0);
    }

    public void saveEffectConfig() {

        // Reads the filter from the pager position, not from filterIndex, and leaves the id null
        // when the list is empty or shorter than that position.
        int pos = view.getFilterPager().getCurrentItem();
        List<AssetModel> filters = AssetManager2.getInstance().getFilters();
        String assetId = null;
        if (!CollectionUtils.isEmpty(filters) && filters.size() > pos) {
            assetId = filters.get(pos).assetId();
        }

        boolean beauty = view.isBeautyChecked();
        // Only the active camera's config is updated; if that camera has no config, nothing is
        // saved.
        if (recorder.isFrontCamera()) {
            EffectConfig frontCamera = EffectComboManager.getInstance().getFrontCamera();
            if (frontCamera != null) {
                frontCamera.setIsBeauty(beauty);
                frontCamera.setFilter(assetId);
            }
        } else {
            EffectConfig backCamera = EffectComboManager.getInstance().getBackCamera();
            if (backCamera != null) {
                backCamera.setIsBeauty(beauty);
                backCamera.setFilter(assetId);
            }
        }
    }

    private void startRecording() {
        mStatus = 2;
        view.enterShooting();
        recorder.startRecord();
        if (recordDisposable != null) {
            recordDisposable.dispose();
        }
        // Starts at -1000 because interval emits its first tick at once, so that tick shows 0 and
        // each later tick adds 1000.
        recordedMillis = -1000;
        // Ticks are produced on the shared executor and delivered on the SchedulerProvider
        // scheduler, where onTick updates the view.
        recordDisposable = Flowable.interval(0, 1000, TimeUnit.MILLISECONDS).subscribeOn(Schedulers.from(
                ExecutorHolder.getExecutor())).observeOn(SchedulerProvider.getInstance().getScheduler()).subscribeWith(new DisposableSubscriber<Long>() {
            @Override
            public void onNext(Long value) {
                onTick(value);
            }

            @Override
            public void onComplete() {

            }

            @Override
            public void onError(Throwable e) {

            }

            public void onTick(Long tick) {
                recordedMillis += 1000;
                view.updateTime(recordedMillis, true);
                // The tick with value 300 brings the count to 300000, and the recording is stopped
                // from inside the timer.
                if (recordedMillis >= 300000) {   // 五分钟
                    stopRecording();
                }
            }
        });
    }

    private void stopRecording() {
        // The state changes before the file is read, so the page stays in state 3 even if opening
        // the file below fails.
        mStatus = 3;
        recorder.stopRecord();
        if (recordDisposable != null) {
            recordDisposable.dispose();
        }
        view.enterComplete();
        try {
            // Two extractors are opened on the same file and passed to VideoWrapper as its asset
            // and audio sources.
            AssetExtractor assetExtractor = new AssetExtractor();
            AssetExtractor audioExtractor = new AssetExtractor();
            assetExtractor.setDataSource(getVideoFilePath());
            audioExtractor.setDataSource(getVideoFilePath());
            VideoWrapper wrapper = new VideoWrapper(assetExtractor, audioExtractor);
            applyFilterTo(wrapper);
            VideoWrapper[] videos = new VideoWrapper[]{wrapper};
            // The wrapped take is shown as a single-item array, with both boolean flags false.
            view.setPlayerVisible(true);
            view.setVideos(videos, false, false);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void applyFilterTo(VideoWrapper wrapper) {
        List<AssetModel> filters = AssetManager2.getInstance().getFilters();
        if (!CollectionUtils.isEmpty(filters)) {
            // Uses filterIndex, which stays 0 until a page has been selected.
            AssetModel model = filters.get(filterIndex);
            if (model != null) {
                Bitmap filter = BitmapUtils.decodeBitmapAuto(model.localUrl);
                if (filter != null) {
                    GlFilter glFilter = new BitmapVideoFilter(filter);
                    // When beauty is checked, an IntensityFilter is chained after the bitmap
                    // filter.
                    if (view.isBeautyChecked())
                        glFilter.setNext(new IntensityFilter());
                    // If the bitmap cannot be decoded, the wrapper's filter is left unchanged.
                    wrapper.filter = glFilter;
                }
            }
        }
    }

    private void cancel() {
        if (view != null) {
            // Order matters: the old file is deleted before generateVideoName replaces the name,
            // and the recorder's output path is updated before the camera and recorder are
            // reinitialised for the next take.
            cancelProgressUpdate();
            view.enterPreShoot();
            view.getPlayerView().stop();
            view.setPlayerVisible(false);
            deleteVideoFile();
            generateVideoName();
            setPreviewPath();
            recorder.stopPreview();
            recorder.releaseCamera();
            recorder.releaseRecorder();
            recorder.initRecorderAndPreview();
            mStatus = 1;
        }
    }

    private void deleteVideoFile() {
        File videoFile = new File(getVideoFilePath());
        videoFile.delete();
    }

    private void complete() throws IOException {
        // While EditSession is paused, a take shorter than the session's current position is
        // rejected with a toast showing that position in seconds, and nothing is launched.
        if (EditSession.getInstance().isPaused()) {
            AssetExtractor extractor = new AssetExtractor();
            extractor.setDataSource(getVideoFilePath());
            if (EditUtils.getDuration(extractor) < EditSession.getInstance().getCurrentPosition()) {
                ToastUtils.showErrorText(StringUtils.format(ResourceUtils.getString(R.string.o4), TimeUtils.microsToSeconds(EditSession.getInstance().getCurrentPosition())));
                return;
            }
        }
        // Hands on a single LocalVideo carrying the file path and the selected filter id, tagged
        // with the source "shoot".
        ArrayList<LocalVideo> videos = new ArrayList<LocalVideo>();
        LocalVideo localVideo = new LocalVideo();
        localVideo.setPath(getVideoFilePath());
        localVideo.setmFilterId(filterId);
        videos.add(localVideo);
        ClipActivity.launch(view.getContext(), videos, "shoot");
    }

    /**
     *
     * @return video save path
     */
    public String getVideoFilePath() {
        // The result changes whenever generateVideoName runs.
        return FileUtil.joinPath(PathManager.getInstance().getCameraDir(), videoName);
    }

    /**
     * set video save path
     */
    public void setPreviewPath() {
        // Must be called after a new name is generated so the next recording goes to the new file.
        recorder.setOutputPath(getVideoFilePath());
    }

    @Subscribe
    public void onFilterPageClick(FilterPageClickEvent event) {
        // Ignored while the page is hidden; otherwise the filter tabs are hidden.
        if (view != null && view.isPageVisible()) {
            view.setFilterTabsVisible(false);
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
        // Only one switch is handled, toggling full screen; other ids are ignored.
        switch (compoundButton.getId()) {
            case R.id.yd:
                view.setFullScreen(isChecked);
                break;
        }
    }

    private void applyBeauty(boolean enabled, boolean immediate) {
        // Updates the checkbox and the recorder, then saves both the beauty flag and the pager's
        // current filter to the active camera's config.
        view.setBeautyChecked(enabled);
        recorder.enableFilter(enabled);
        saveEffectConfig();
    }

    @Override
    public void onPageScrolled(int i, float v, int i1) {

    }

    @Override
    public void onPageSelected(int i) {
        // Applies the filter to the recorder first, then saves the new choice to the active
        // camera's config.
        selectFilter(i);
        saveEffectConfig();
    }

    private void selectFilter(int i) {
        filterIndex = i;
        // With an empty list, nothing changes except filterIndex.
        if (!CollectionUtils.isEmpty(AssetManager2.getInstance().getFilters())) {
            AssetModel model = AssetManager2.getInstance().getFilters().get(i);
            if (model != null) {
                filterId = model.assetId();
                recorder.setFilter(model.localUrl);
                view.setCurrentFilterName(model.getName());
            }
        }

    }

    /**
     * A single shared instance, so removeCallbacks in cancelProgressUpdate removes exactly what
     * scheduleProgressUpdate posted.
     */
    private final Runnable progressRunnable = new Runnable() {
        @Override
        public void run() {
            updateProgress();
        }
    };

    private void scheduleProgressUpdate(long millis) {
        if (view != null) {
            view.postDelayed(progressRunnable, millis);
        }
    }

    private void cancelProgressUpdate() {
        if (view != null) {
            view.removeCallbacks(progressRunnable);
        }
    }

    private void updateProgress() {
        if (view != null && view.isPageVisible()) {
            // A negative player position is clamped to 0 before conversion.
            long position = view.getPlayerView().position() > 0 ? view.getPlayerView().position() : 0;
            long positionSecs = TimeUtils.millisToSeconds(position);
            view.updateTime(positionSecs, false);
            // Pending callbacks are removed before rescheduling so only one update stays queued,
            // including when this runs from onProgressChanged.
            cancelProgressUpdate();
            PlayerEvents.PlayerState state = view.getPlayerView()
                    .getPlayer().getState();
            // Rescheduling stops once the player reports FINISHED or STOPPED.
            if (state != PlayerEvents.PlayerState.FINISHED &&
                    state != PlayerEvents.PlayerState.STOPPED) {
                if (view.getPlayerView().isPlaying()) {
                    // The delay is 1000 minus positionSecs modulo 1000, raised by 500 when it is
                    // under 200; for example, 850 gives 150, which becomes 650. A player that is
                    // not playing is polled every 1000 ms.
                    long delayMs = 1000 - positionSecs % 1000;
                    if (delayMs < 200) {
                        delayMs += 500;
                    }
                    scheduleProgressUpdate(delayMs);
                } else {
                    scheduleProgressUpdate(1000);
                }
            }
        }
    }

    @Override
    public void onPageScrollStateChanged(int i) {

    }

    @Override
    public void onPlayerAttached(VideoPlayer player) {

    }

    @Override
    public void onPlayerReady() {

    }

    @Override
    public void onProgressChanged(long l, boolean b) {
        updateProgress();
    }

    @Override
    public void onPlayingChanged(boolean start) {
        // Reacts only in states 3 and 4. The play button is hidden while playing; when playback
        // stops, the page returns to state 3 with the player stopped and the completed view shown.
        if (mStatus == 4 || mStatus == 3) {
            if (view != null) {
                view.setPlayButtonVisible(!start);
            }
            if (!start) {
                mStatus = 3;
                if (view != null) {
                    view.getPlayerView().stop();
                    view.enterComplete();
                }
            }
        }
    }

    @Override
    public void onPlaybackFinished() {

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        // Disposes the timer so no further ticks reach the view, then stops the player and
        // releases the camera before clearing the recorder.
        if (recordDisposable != null) {
            recordDisposable.dispose();
            recordDisposable = null;
        }
        if (view != null && view.getPlayerView() != null)
            view.getPlayerView().stop();
        recorder.releaseCamera();
        recorder.clear();
    }
}
