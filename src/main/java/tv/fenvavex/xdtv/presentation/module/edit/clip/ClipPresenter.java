/*
 * Drives the clip-editing screen for a list of local videos read from the activity's intent,
 * showing one clip fragment per video at the current index. Clicks either refresh the current
 * fragment's clips or remove the current video and switch to a neighbour. Chosen clips from the
 * fragments become Shot objects that go into the EditSession and are saved as a draft. Opening the
 * script either sends the first shot on to the script screen, when the session is paused, or saves
 * the current fragment and opens the preview. The over-length flag, set from outside through
 * setOverLengthLimit, blocks both saving and opening. The presenter registers on the EventBus when
 * it is built and unregisters in onDestroy.
 */
package tv.fenvavex.xdtv.presentation.module.edit.clip;

import android.content.Intent;
import android.graphics.Bitmap;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.View;

import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import tv.fenvavex.videocore.player.VideoPlayer;
import tv.fenvavex.xdtv.R;
import tv.fenvavex.xdtv.data.executor.ExecutorHolder;
import tv.fenvavex.xdtv.data.model.LocalVideo;
import tv.fenvavex.xdtv.library.draft.DraftManager;
import tv.fenvavex.xdtv.library.util.CollectionUtils;
import tv.fenvavex.xdtv.library.util.LogWrapper;
import tv.fenvavex.xdtv.library.util.ResourceUtils;
import tv.fenvavex.xdtv.library.util.ToastUtils;
import tv.fenvavex.xdtv.library.view.player.CustomPlayerView;
import tv.fenvavex.xdtv.presentation.module.base.presenter.ContentPresenter;
import tv.fenvavex.xdtv.presentation.module.edit.ClipFactory;
import tv.fenvavex.xdtv.presentation.module.edit.EditSession;
import tv.fenvavex.xdtv.presentation.module.edit.event.ChooseEvent;
import tv.fenvavex.xdtv.presentation.module.edit.model.ClipWrapper;
import tv.fenvavex.xdtv.presentation.module.edit.model.Shot;
import tv.fenvavex.xdtv.presentation.module.edit.view.ClipActivity;
import tv.fenvavex.xdtv.presentation.module.edit.view.ClipVideoFragment;
import tv.fenvavex.xdtv.presentation.module.preview.view.PreviewActivity;
import tv.fenvavex.xdtv.presentation.module.subject.visiblescript.VisibleScriptActivity;
import tv.fenvavex.xdtv.presentation.module.subject.visiblescript.event.ShotSelectEvent;

/**
 * The view is a ClipActivity, and the presenter also serves as that screen's click and player-time
 * listener.
 */
@SuppressWarnings({"WeakerAccess", "unused"})
public class ClipPresenter extends ContentPresenter<ClipActivity> implements
        View.OnClickListener,
        CustomPlayerView.PlayerTimeListener {

    //获取资源的本地路径的列表
    private ArrayList<LocalVideo> localVideos;

    // Index into localVideos of the video shown now. It starts at 0 and is changed by moveIndex
    // and by deletion.
    private int currentIndex;

    /**
     * Set while the chosen clips run over the remaining length.
     */
    private boolean overLengthLimit;

    // Registration comes before initData, so onDestroy must always run to balance it on the
    // default bus.
    public ClipPresenter(ClipActivity activity) {
        super(activity);
        EventBus.getDefault().register(this);
        initData();
    }

    public void playCurrentVideo() {
        // This guards only against an empty list or an empty path, so currentIndex must already be
        // inside the list.
        if (!CollectionUtils.isEmpty(localVideos) &&
                !TextUtils.isEmpty(localVideos.get(currentIndex).getPath())) {
            view.showClipFragment(currentIndex, localVideos.get(currentIndex));
        }
    }

    /**
     * 初始化视频数据
     */
    private void initData() {
        // If the "video" extra is absent, localVideos stays null; every later use checks it with
        // CollectionUtils.isEmpty or a null test.
        Intent intent = view.getIntent();
        currentIndex = 0;
        localVideos = intent.getParcelableArrayListExtra("video");
    }

    public ArrayList<LocalVideo> getLocalVideos() {
        return localVideos;
    }

    /**
     * 判断前一个还是后一个
     *
     * @param forward 前一个 or 后一个
     */
    public void moveIndex(boolean forward) {
        // The index is stepped before the range check, and the view is updated only when the new
        // index points at a non-null video with a path.
        if (forward) {
            currentIndex++;
        } else {
            currentIndex--;
        }

        if (!CollectionUtils.isEmpty(localVideos) && currentIndex >= 0 && currentIndex < localVideos.size()
                && localVideos.get(currentIndex) != null
                && !TextUtils.isEmpty(localVideos.get(currentIndex).getPath())) {
            view.showClipFragment(currentIndex, localVideos.get(currentIndex));
            view.refreshHandleBar(currentIndex);
        }
    }

    public int getCurrentIndex() {
        return currentIndex;
    }

    @Override
    public void onClick(View v) {
        //点击动作设置
        switch (v.getId()) {
            case R.id.e5:
                finishRecording();
                break;
            // Removes the current video, then picks what to show. For example, with 3 videos at
            // index 2, removal leaves 2, so the index equals the size and drops to 1 with refresh
            // set. At index 0, the same index now holds the next video and refresh stays false.
            // When nothing is left, the activity finishes.
            case R.id.oa:
                //删除
                removeVideo(currentIndex);
                if (localVideos != null && localVideos.size() > 0) {
                    boolean refresh = false;
                    //针对索引边界值处理
                    if (currentIndex == localVideos.size()) {
                        refresh = true;
                        currentIndex = currentIndex - 1;
                    }
                    view.switchClip(currentIndex, localVideos.get(currentIndex), refresh);
                } else {
                    view.finish();
                }
                break;
        }
    }

    // Asks the current fragment, if there is one, to recompute its clips.
    private void finishRecording() {
        if (view != null && view.getCurrentFragment() != null) {
            view.getCurrentFragment().refreshClips();
        }
    }

    /**
     * 将ClipWrapper转为Shot来保存， 并保存至DraftManager
     */
    public void saveShots(ClipVideoFragment currentClipVideoFragment) {
        // Ignored while the chosen clips are over the length limit; see setOverLengthLimit.
        if (currentClipVideoFragment == null || overLengthLimit) return;
        // Nothing is stored unless the fragment has chosen clips and reports itself playable. The
        // fragment's earlier shots are first removed from the session by id, so saving again
        // replaces them instead of adding duplicates.
        List<Shot> shots = new ArrayList<>();
        if (!CollectionUtils.isEmpty(currentClipVideoFragment.getChosenClipWrappers())
                && currentClipVideoFragment.isPlayable()) {
            //先将原来的shots移除
            //这里shots有可能为空
            if (!CollectionUtils.isEmpty(currentClipVideoFragment.getShots())) {
                for (Shot shot : currentClipVideoFragment.getShots()) {
                    EditSession.getInstance().removeShotById(shot.getId());
                }
            }

            for (ClipWrapper clipWrapper : currentClipVideoFragment.getChosenClipWrappers()) {
                // The fragment's rotate value is undone on the clip and stored as a preview angle
                // in 90-degree steps. For example, rotate -1 gives a clip rotation of 1 and a
                // preview angle of -90. The thumb is cleared before the Shot is built.
                clipWrapper.rotate(-currentClipVideoFragment.getRotate());
                clipWrapper.updatePreviewRotateAngle(currentClipVideoFragment.getRotate() * 90);
                clipWrapper.setFilterId(currentClipVideoFragment.getFilterId());
                clipWrapper.setThumb(null);
                shots.add(new Shot(clipWrapper));
            }
            // The new shots are kept on the fragment so the next save or delete can find them by
            // id, and then the draft is written.
            currentClipVideoFragment.setShots(shots);
            EditSession.getInstance().addShots(shots);
            DraftManager.getInstance().saveDraft();
        }
    }

    // The fragment must not be null, since it is used without a check. The draft is rewritten only
    // when there were shots to remove.
    public void deleteShots(ClipVideoFragment currentClipVideoFragment) {
        if (!CollectionUtils.isEmpty(currentClipVideoFragment.getShots())) {
            for (Shot shot : currentClipVideoFragment.getShots()) {
                EditSession.getInstance().removeShotById(shot.getId());
            }
            DraftManager.getInstance().saveDraft();
        }
    }

    /**
     * 打开脚本
     * Refused with a toast while the chosen clips are over the length limit.
     */
    public void openVisibleScript() {
        // Collects every ClipVideoFragment and counts those with no chosen clips.
        List<ClipVideoFragment> clipVideoFragments = new ArrayList<>();
        int count = 0;
        for (Fragment fragment : view.getFragments()) {
            if (fragment instanceof ClipVideoFragment) {
                if (CollectionUtils.isEmpty(((ClipVideoFragment) fragment).getChosenClipWrappers()))
                    count++;
                clipVideoFragments.add((ClipVideoFragment) fragment);
            }
        }

        // The length check runs after the scan and refuses with a toast.
        if (overLengthLimit) {
            ToastUtils.showText(ResourceUtils.getString(R.string.np));
            return;
        }
        //没选择
        if (count == clipVideoFragments.size()) {
            return;
        }

        // In a paused session, shots are built from every fragment without being added to the
        // EditSession. At least one fragment has chosen clips at this point, so shots.get(0) has
        // an element.
        if (EditSession.getInstance().isPaused()) {
            List<Shot> shots = new ArrayList<>();
            for (ClipVideoFragment clipVideoFragment : clipVideoFragments) {
                if (!CollectionUtils.isEmpty(clipVideoFragment.getChosenClipWrappers())) {
                    for (ClipWrapper clipWrapper : clipVideoFragment.getChosenClipWrappers()) {
                        clipWrapper.rotate(-clipVideoFragment.getRotate());
                        clipWrapper.updatePreviewRotateAngle(clipVideoFragment.getRotate() * 90);
                        clipWrapper.setFilterId(clipVideoFragment.getFilterId());
                        clipWrapper.setThumb(null);
                        shots.add(new Shot(clipWrapper));
                    }
                }
            }
            // This is final so the anonymous callbacks below can use it.
            final Shot firstShot = shots.get(0);

            // 如果没有缩略图，先刷缩略图
            if (firstShot.getClip().getThumb() == null) {
                // The success and error callbacks below do the same thing, so the script screen
                // opens even if the thumbnail could not be made.
                setLoading(false);
                ExecutorHolder.create(new ObservableOnSubscribe<Object>() {
                    @Override
                    public void subscribe(ObservableEmitter<Object> subscriber) throws Exception {
                        // Takes the frame at time 0 of the first shot's source file, off the
                        // calling thread through ExecutorHolder.
                        Bitmap thumbnail = ClipFactory.getThumbnail(firstShot.getClip().getVideoFilePath(), 0L);
                        firstShot.getClip().setThumb(thumbnail);
                        subscriber.onNext(1);
                        subscriber.onComplete();
                    }
                }).subscribe(new io.reactivex.functions.Consumer<Object>() {
                    @Override
                    public void accept(Object o) throws Exception {
                        dismissLoading();
                        EventBus.getDefault().post(new ShotSelectEvent(firstShot));
                        if (view != null) {
                            if (view.getPlayerView() != null) {
                                view.getPlayerView().stop();
                            }
                            VisibleScriptActivity.startIfModelReady(view);
                        }
                    }
                }, new io.reactivex.functions.Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        dismissLoading();
                        EventBus.getDefault().post(new ShotSelectEvent(firstShot));
                        if (view != null) {
                            if (view.getPlayerView() != null) {
                                view.getPlayerView().stop();
                            }
                            VisibleScriptActivity.startIfModelReady(view);
                        }
                    }
                });
            } else {
                // The thumb already exists, so the event is posted and the script screen is
                // started at once.
                EventBus.getDefault().post(new ShotSelectEvent(shots.get(0)));
                view.getPlayerView().stop();
                VisibleScriptActivity.startIfModelReady(view);
            }
        } else {
            // Outside a paused session, only the current fragment is saved, under the gates in
            // saveShots, before the preview opens.
            saveShots(view.getCurrentFragment());
            if (view.getPlayerView() != null) {
                view.getPlayerView().stop();
            }
            PreviewActivity.launch(view);
        }
    }

    /**
     * 除excepted外其他分页已选择片段的总时长
     */
    public long sumOtherFragmentDuration(Fragment excepted) {
        // Adds up the play durations of the chosen clips in every ClipVideoFragment except
        // excepted, which is matched by reference. For example, two other fragments with 1 s and
        // 2.5 s chosen give 3.5 s, in getPlayDuration units.
        long totalTime = 0;
        if (!CollectionUtils.isEmpty(view.getFragments())) {
            for (Fragment fragment : view.getFragments()) {
                if (fragment != excepted && fragment instanceof ClipVideoFragment && !CollectionUtils.isEmpty(((ClipVideoFragment) fragment).getChosenClipWrappers())) {
                    for (ClipWrapper clipWrapper : ((ClipVideoFragment) fragment).getChosenClipWrappers()) {
                        totalTime += clipWrapper.getPlayDuration();
                    }
                }
            }
        }
        return totalTime;
    }

    // Does nothing, but it gives the class a @Subscribe method; greenrobot EventBus throws on
    // register for a subscriber that has none.
    @Subscribe
    public void onChoose(ChooseEvent event) {
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Undoes the registration made in the constructor.
        EventBus.getDefault().unregister(this);
    }

    // The player-time callbacks in this class have empty bodies.
    @Override
    public void onPlayingChanged(boolean playing) {

    }

    @Override
    public void onProgressChanged(long currentPos, boolean isEffective) {

    }

    @Override
    public void onPlaybackFinished() {

    }

    public void removeVideo(int index) {
        // An out-of-range or null case is only logged; the list and the index are left unchanged.
        if (localVideos == null || localVideos.size() <= index || index < 0) {
            LogWrapper.info("ClipPresenter", "index out of bounds exception. Thrown by Developer!");
            return;
        }
        LocalVideo video = localVideos.get(index);
        // The three selection flags on the LocalVideo object are reset before it leaves the list.
        video.setSelect(false);
        video.setSelectedId(0);
        video.setSelected(false);
        localVideos.remove(video);
    }

    @Override
    public void onPlayerAttached(VideoPlayer videoPlayer) {

    }

    @Override
    public void onPlayerReady() {
    }

    // Gates saveShots and openVisibleScript while the chosen clips are over the length limit.
    public void setOverLengthLimit(boolean overLimit) {
        overLengthLimit = overLimit;
    }
}
