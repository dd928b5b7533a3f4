/*
 * Runs one page of the video viewer. onCreate reads the start position and video id from the
 * extras and builds a PlayerSeekController; loadData then fetches the VideoDetail, and on success
 * the view is bound and the player attached. Page show, hide and visibility callbacks start or
 * pause playback, and player callbacks feed the progress, the time and the uiState machine that
 * switches the progress bar and the play/pause controls. Like, follow, tag, share and more-options
 * actions read the cached videoDetail and return early, or reload, while it is null. The presenter
 * handles CommentEvents from the default EventBus and posts like, follow and user-count events;
 * onDestroy releases the player and unregisters.
 */
package tv.fenvavex.xdtv.presentation.module.viewvideo.presenter;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.ViewGroup;
import android.widget.SeekBar;

import java.util.List;

import io.reactivex.functions.Consumer;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONArray;

import tv.fenvavex.xdtv.R;
import tv.fenvavex.xdtv.data.model.Tag;
import tv.fenvavex.xdtv.data.net.ApiManager;
import tv.fenvavex.xdtv.data.net.ApiResponse;
import tv.fenvavex.xdtv.data.net.model.VideoDetail;
import tv.fenvavex.xdtv.domain.usecase.ErrorToastSubscriber;
import tv.fenvavex.xdtv.domain.user.UserProfileRefreshUseCase;
import tv.fenvavex.xdtv.domain.video.VideoBatchUseCase;
import tv.fenvavex.xdtv.domain.video.VideoDetailUseCase;
import tv.fenvavex.xdtv.domain.video.VideoInfoUseCase;
import tv.fenvavex.xdtv.domain.video.VideoRecommendUseCase;
import tv.fenvavex.xdtv.library.model.UserInfoHolder;
import tv.fenvavex.xdtv.library.player.PlayerSeekController;
import tv.fenvavex.xdtv.library.player.container.VideoContainer;
import tv.fenvavex.xdtv.library.stat.ActionBuilder;
import tv.fenvavex.xdtv.library.report.UserActionReporter;
import tv.fenvavex.xdtv.library.report.params.ReportParamsBuilder;
import tv.fenvavex.xdtv.library.rx.transform.SchedulerTransformer;
import tv.fenvavex.xdtv.library.util.AspectRatio;
import tv.fenvavex.xdtv.library.util.CollectionUtils;
import tv.fenvavex.xdtv.library.util.NetworkUtil;
import tv.fenvavex.xdtv.library.util.ResourceUtils;
import tv.fenvavex.xdtv.library.util.ThreadUtils;
import tv.fenvavex.xdtv.library.util.ToastUtils;
import tv.fenvavex.xdtv.presentation.UserSession;
import tv.fenvavex.xdtv.presentation.module.base.presenter.ViewPagerPresenter;
import tv.fenvavex.xdtv.presentation.module.common.more.MoreView;
import tv.fenvavex.xdtv.presentation.module.publish.view.SelectTagFragment;
import tv.fenvavex.xdtv.presentation.module.viewvideo.event.CommentEvent;
import tv.fenvavex.xdtv.presentation.module.viewvideo.event.VideoFollowEvent;
import tv.fenvavex.xdtv.presentation.module.viewvideo.view.ViewVideoPageFragment;
import tv.fenvavex.xdtv.presentation.router.DeepLinkRouter;

/**
 * Controls the display of video
 */
public class ViewVideoPresenter extends ViewPagerPresenter<ViewVideoPageFragment> implements
        PlayerSeekController.ProgressListener, MoreView.TagsListener {

    /**
     * Null until VideoDetailCallback succeeds while the view and its activity are present.
     * Methods that read it guard against null, and togglePlayPause reloads instead.
     */
    private VideoDetail videoDetail;

    /**
     * Playback offset from KEY_START_POS, passed to the player each time it is attached.
     */
    private long startPosition;
    /**
     * Video id from KEY_V_ENTITY; used for the detail and tag requests and to match incoming
     * CommentEvents.
     */
    private String mVid;

    /**
     * UI States
     */
    private final static int STATE_FIRST_LOAD = 1;
    private final static int STATE_BUFFER_LOAD = 2;
    private final static int STATE_PAUSE = 3;
    private final static int STATE_PLAYING = 4;
    /**
     * Current UI state; setUiState compares it with the new state, so PAUSE hides the progress bar
     * only when coming from a loading state.
     */
    private int uiState = STATE_FIRST_LOAD;

    /**
     * Tag choices last delivered through onTags.
     */
    private List<Tag> tags;
    private VideoBatchUseCase tagUseCase;
    /**
     * Makes onPageShow force the player controls visible only the first time the page is shown.
     */
    private boolean controlsInitialized = false;
    private VideoStatsReporter videoStatsReporter;
    private PlayerSeekController player;

    public ViewVideoPresenter(ViewVideoPageFragment view) {
        super(view);

        // Guards against registering this instance twice, which EventBus rejects with an
        // exception; onDestroy undoes the registration.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }

    }

    public String getTag() {

        return TAG;
    }

    public int getUiState() {
        return uiState;
    }

    @Override public void onCreate(Bundle extras) {
        super.onCreate(extras);

        // Extras must be non-null here; a missing start-position key reads as 0.
        startPosition = extras.getLong("KEY_START_POS");
        mVid = extras.getString("KEY_V_ENTITY");

        // The controller reports back through this presenter's ProgressListener methods and starts
        // hidden unless the page is already visible.
        player = new PlayerSeekController(view.getContext(), this, view.getRootLayout(), 0);
        player.setVisible(view.isPageVisible());
        // The inherited disposable field holds the use case that loadData executes.
        disposable = new VideoDetailUseCase();

        // Puts the loading UI in place before any data arrives; resetPlayerUi runs as part of this
        // state.
        setUiState(STATE_FIRST_LOAD);
        videoStatsReporter = new VideoStatsReporter();
    }

    public void loadData() {
        // Recreated here if it is null, so a reload started by togglePlayPause always has a use
        // case to run.
        if (disposable == null) {
            disposable = new VideoDetailUseCase();
        }
        disposable.execute(new VideoDetailCallback(), mVid);
        Log.d(TAG, "loadData() called");
    }

    @Override public void onPageShow() {
        super.onPageShow();

        Log.d(TAG, "onVisible() called");

        // A view-record request is sent on every page show, whether or not the detail has loaded.
        recordView();

        if (!controlsInitialized) {
            player.setVisible(true);
            controlsInitialized = true;
        }

        // Asks the view to start playback if it is not already playing; the network check below
        // may still leave the player disabled until the user confirms.
        if (view != null && !view.isVideoPlaying()) {
            view.togglePlay();
        }

        // Off Wi-Fi without mobilePlayConfirmed the player stays disabled and the dialog is shown instead.
        if (needsNetworkConfirm()) {
            if (view != null) {
                view.showExitDialog();
            }
        } else {
            setPlayerEnabled(true);
        }
    }

    public void recordView() {
        // Both Consumers are supplied, so a failed request is handled here rather than reaching
        // RxJava's default error handler.
        ApiManager.getInstance().recordView().compose(new SchedulerTransformer()).subscribe(new Consumer() {
            @Override public void accept(Object o) throws Exception {
                handleResponse((ApiResponse) o);
            }

            public void handleResponse(ApiResponse response) throws Exception {

            }
        }, new Consumer() {
            @Override public void accept(Object o) throws Exception {
                handleError((Throwable) o);
            }

            public void handleError(Throwable e) throws Exception {

            }
        });
    }

    public void setPlayerEnabled(boolean enabled) {
        player.setReady(enabled);
    }

    @Override public void onPageHide() {
        super.onPageHide();
        Log.d(TAG, "onInVisible() called");
    }

    public boolean isVerticalVideo() {
        // Compares the thumbnail's closest standard ratio with RATIO_3_4; videoDetail is read
        // directly, so callers must wait until the detail has loaded.
        return AspectRatio.closestRatio(videoDetail.getThumbWidth(), videoDetail.getThumbHeight()) != AspectRatio.RATIO_3_4;
    }

    private boolean attachPlayerTo(ViewGroup container, VideoDetail videoDetail) {

        // The controller's result is what VideoDetailCallback uses to choose the progress bar
        // arguments.
        return player.play(container, videoDetail, startPosition);
    }

    @Override public void onPlayStarted() {
        if (view != null) {
            view.setPlayingIcon(true);
            setUiState(STATE_PLAYING);
        }
    }

    @Override public void onPlayPaused() {
        if (view != null) {
            view.setPlayingIcon(false);
            setUiState(STATE_PAUSE);
        }
    }

    @Override public void onPlayError(int errno) {
        if (view != null) {
            view.setPlayingIcon(false);
        }
    }

    @Override public void onPlaybackCompleted() {
        view.setPlayingIcon(false);
    }

    @Override public void onProgress(long position) {
        if (view != null) {
            view.setProgress((int) position);
        }
    }

    @Override public void onTimeUpdate(long currentSecond, long duration) {
        if (view != null) {
            view.setTime((int) currentSecond, (int) duration);
        }
    }

    private void resetPlayerUi() {
        // Skips the call when the page is not attached to the video activity.
        if (view.getVideoActivity() != null) {
            view.getVideoActivity().showProgress(false, null, 0);
        }
    }

    /**
     * set the UI state,
     * manage the progress bar and the play/pause states
     *
     * @param state one of {@link #STATE_FIRST_LOAD}
     *              , {@link #STATE_BUFFER_LOAD}
     *              , {@link #STATE_PAUSE}
     *              , {@link #STATE_PLAYING}
     */
    private void setUiState(int state) {
        Log.d(TAG, "setUiState() called with: state = [" + state + "]");

        if (view == null) {
            return;
        }

        // The previous state is only used by the PAUSE case below.
        int previousState = uiState;
        uiState = state;

        switch (uiState) {
            case STATE_FIRST_LOAD:
                resetPlayerUi();
                view.showOrHideProgress(true, false, true, "STATE_FIRST_LOAD");
                break;
            case STATE_BUFFER_LOAD:
                // Skipped during a seek or while the page is hidden, so the spinner is not shown
                // for a seek stall or for an off-screen page.
                if (!player.isSeeking() && view.isPageVisible()) {
                    view.showOrHideProgress(true, false, true, "STATE_BUFFER_LOAD");
                }
                break;
            case STATE_PAUSE:
                // Example: BUFFER_LOAD then PAUSE on a visible page hides the spinner and shows
                // the pause controls; PLAYING then PAUSE only shows the pause controls.
                if (previousState == STATE_BUFFER_LOAD || previousState == STATE_FIRST_LOAD) {
                    if (view.isPageVisible()) {
                        Log.d(TAG, "setUiState: pause ");
                        view.showOrHideProgress(false, false, false, "STATE_PAUSE");
                    }
                }

                if (view.isPageVisible()) {
                    view.showPauseStates();
                }
                break;
            case STATE_PLAYING:
                view.showOrHideProgress(false, false, false, "STATE_PLAYING");
                view.showPlayingStates();
                break;
            default:
                break;
        }
    }

    public void onPause() {
        player.pause();
    }

    public void onResume() {
        // Resumes only a visible page whose player is paused, so hidden pages in the pager stay
        // silent.
        if (view.isPageVisible() && player.getPlayer().isPaused()) {
            player.start();
        }
    }

    public void bindSeekBar(SeekBar seekBar) {
        // Seek bar drags are handled by the controller itself.
        seekBar.setOnSeekBarChangeListener(player);
    }

    public void togglePlayPause() {
        Log.d(TAG, "playOrPause() called with: mVideoDetail = [" + videoDetail + "]");

        if (videoDetail != null) {
            // Same network rule as onPageShow: off Wi-Fi without mobilePlayConfirmed the dialog replaces
            // the toggle.
            if (needsNetworkConfirm()) {
                if (view != null) {
                    view.showExitDialog();
                }
            } else {
                player.togglePlayPause();
            }
        } else {
            // video data null, try to reload the data
            loadData();
        }
    }

    public VideoDetail getVideoDetail() {
        return videoDetail;
    }

    public void showAuthorInfo() {
        if (videoDetail == null || videoDetail.getUser() == null) {
            return;
        }

        view.getVideoActivity().showCommentPage();
    }

    public void toggleLike(boolean remoteAction) {

        if (videoDetail == null) {
            return;
        }

        // If the video is liked and remoteAction is set, only the animation replays and no request
        // is sent. If it is liked otherwise, the unlike request goes out; if it is not liked, the
        // animation plays and the like request goes out. The cached state changes later, in the
        // callbacks, through toggleLikeState.
        if (videoDetail.isIsLiked()) {
            if (remoteAction) {
                view.getVideoActivity().playLikeAnimation();
            } else {
                VideoRecommendUseCase useCase = new VideoRecommendUseCase();
                useCase.execute(new UnlikeCallback(), videoDetail.getVid());
            }
        } else {
            view.getVideoActivity().playLikeAnimation();
            VideoInfoUseCase infoUseCase = new VideoInfoUseCase();
            infoUseCase.execute(new LikeCallback(), videoDetail.getVid());
        }
        // isIsLiked is read when the report is built, so unless a callback has already flipped it,
        // the status is 2 when the video was liked at tap time and 1 otherwise.
        UserActionReporter.reportUserAction(ActionBuilder.create()
                .setArea("2")
                .setBigPosition("5")
                .setActionId(100502)
                .setType(2)
                .setActionStatus(videoDetail.isIsLiked() ? 2 : 1)
                .putParams(ReportParamsBuilder.buildVideoDetailParams(2, getVideoDetail())));

    }

    public void updateThumbnail() {

        if (videoDetail == null || view == null || view.getVideoActivity() == null) {
            return;
        }

        // A zero dimension falls back to a ratio of 1.0 instead of dividing by zero; otherwise,
        // for example, 720x1280 gives 0.5625.
        if (videoDetail.getThumbWidth() == 0 || videoDetail.getThumbHeight() == 0) {
            view.getVideoActivity().share(videoDetail.getVid(), videoDetail.getThumb(), 1.0f);
        } else {
            view.getVideoActivity()
                    .share(videoDetail.getVid(), videoDetail.getThumb(), (videoDetail.getThumbWidth() * 1.0f) / videoDetail.getThumbHeight());
        }
    }

    public void showVideoOptions() {
        if (videoDetail == null || view == null || view.getVideoActivity() == null) {
            return;
        }

        int type;

        // Checked in order: a special user gets 3 even on their own video, the author gets 2 and
        // everyone else gets 1.
        if (UserSession.isSpecialUser()) {
            type = 3;
        } else if (videoDetail.getUser() != null && TextUtils.equals(UserSession.getUid(), videoDetail.getUser().getUid())) {
            type = 2;
        } else {
            type = 1;
        }

        if (videoDetail.getThumbWidth() == 0 || videoDetail.getThumbHeight() == 0) {
            view.showMoreView(videoDetail.getVid(), videoDetail.getThumb(), type, 1.0f);
        } else {
            view.showMoreView(videoDetail.getVid(), videoDetail.getThumb(), type, (videoDetail.getThumbWidth() * 1.0f) / videoDetail.getThumbHeight());
        }
    }

    public void followAuthor() {
        if (videoDetail == null || videoDetail.getUser() == null) {
            return;
        }

        Log.d(TAG, "onclickWatch() called-->" + videoDetail.getUser());

        // A request is sent only for an author not yet followed; nothing happens otherwise.
        if (!videoDetail.getUser().isIsWatched()) {
            UserProfileRefreshUseCase useCase = new UserProfileRefreshUseCase();
            useCase.execute(new ErrorToastSubscriber() {
                                @Override public void onNext(Object o) {onSuccess((ApiResponse) o);}

                                public void onSuccess(ApiResponse response) {
                                    super.onNext(response);
                                    updateFollowState(true);
                                }

                                @Override public void onComplete() {
                                    super.onComplete();

                                }

                                @Override public void onError(Throwable e) {
                                    super.onError(e);
                                    // On failure the fast-follow control is hidden and the user's
                                    // follow count is left unchanged.
                                    if (view != null) {
                                        view.setFastFollowVisible(false);
                                    }
                                }
                            }, videoDetail.getUser().getUid()
            );
        }
    }

    /**
     * update current user's follow state in the view of this video
     *
     * @param follow true if follow state is changed to TRUE successfully, false otherwise
     */
    private void updateFollowState(boolean follow) {

        if (view != null) {
            view.setFastFollowVisible(follow);
        }

        // post a event to notify the changed state
        try {
            if (follow) {
                // Example: a count of 5 becomes 6, and the whole user is then posted as a
                // UserInfoHolder for other subscribers.
                UserSession.getUser().setWatchUserNum(UserSession.getUser().getWatchUserNum() + 1);
                EventBus.getDefault().post(new UserInfoHolder(UserSession.getUser()));
            } else {
                // Otherwise the count drops by one but is floored at 0, so 0 stays 0.
                UserSession.getUser().setWatchUserNum(UserSession.getUser().getWatchUserNum() == 0 ? 0 : UserSession.getUser()
                        .getWatchUserNum() - 1);
                EventBus.getDefault().post(new UserInfoHolder(UserSession.getUser()));
            }
        } catch (Exception e) {
            // ignored when no user is available
        }

    }

    public List<Tag> getTags() {
        return tags;
    }

    @Override public void onTags(List<Tag> tags) {
        this.tags = tags;
        showTagSelector();
    }

    private void showTagSelector() {
        // Nothing is shown for a null or empty tag list.
        if (CollectionUtils.isEmpty(tags)) {
            return;
        }

        // The dialog is preselected with the video's current tags, so videoDetail must already be
        // loaded when this runs.
        SelectTagFragment.newInstance().setCallback(new SelectTagFragment.TagSelectCallback() {
            @Override public void onConfirm(List<Tag> tags) {

                if (tagUseCase == null) {
                    tagUseCase = new VideoBatchUseCase();
                }
                // Only the tag ids are sent, as a JSON array together with the video id.
                JSONArray array = new JSONArray();

                for (Tag tag : tags) {
                    array.put(tag.getTagId());
                }

                tagUseCase.execute(new TagSaveCallback(tags), new VideoBatchUseCase.BatchParams(mVid, array));
            }

            @Override public void onCancel() {

            }
        }).setData(tags, videoDetail.getVideoTags()).show(view.getChildFragmentManager(), "dialog");

    }

    public void openVscriptScheme() {
        if (videoDetail == null || TextUtils.isEmpty(videoDetail.getVscriptScheme())) {
            return;
        }

        // The stored scheme string is routed like any deep link, using the page's context.
        DeepLinkRouter.getInstance().parseUri(videoDetail.getVscriptScheme()).route(view.getContext());
    }

    /**
     * update like state and like number of the view
     */
    private void toggleLikeState() {
        if (view == null) {return;}

        // Flips the cached state only after a like or unlike request has succeeded. Example:
        // unliked with 10 likes becomes liked with 11 and posts CommentEvent type 1; the reverse
        // gives 9 and type 2.
        boolean newLiked = !videoDetail.isIsLiked();

        videoDetail.setIsLiked(newLiked);

        int newNum = videoDetail.getLikedNum();

        newNum += videoDetail.isIsLiked() ? 1 : -1;

        videoDetail.setLikedNum(newNum);

        view.setLikeState(videoDetail.isIsLiked(), newNum);
        EventBus.getDefault().post(new CommentEvent(newLiked ? 1 : 2, mVid));
    }

    public VideoContainer getPlayerState() {
        return player.getPlayer();
    }

    @Override public void onDestroy() {
        super.onDestroy();
        // The player is stopped, reset and released first; the buffering check is then removed
        // from the shared handler so it cannot run against the released player.
        player.stop();
        player.reset();
        player.release();

        EventBus.getDefault().unregister(this);
        ThreadUtils.getHandler().removeCallbacks(bufferingCheck);
    }

    @Subscribe public void onVideoEvent(CommentEvent event) {
        // Events for other videos, or events arriving before the detail has loaded, are ignored.
        // Types other than 7 and 8, such as the like events this class posts, only show the
        // current count again.
        if (view != null && videoDetail != null && event.vid.equals(mVid)) {
            if (event.type == 7) {
                // a comment was added
                videoDetail.setCommentedNum(videoDetail.getCommentedNum() + 1);
            } else if (event.type == 8) {
                // a comment was deleted
                videoDetail.setCommentedNum(videoDetail.getCommentedNum() - 1);
            }
            // The view is updated while the count is not negative, so a drop to 0 is shown too.
            if (videoDetail.getCommentedNum() >= 0) {
                view.setComment(videoDetail.getCommentedNum());
            }
        }
    }

    private boolean needsNetworkConfirm() {
        // Reads the activity's interactive flag and clears it; both branches return the same Wi-Fi
        // and mobilePlayConfirmed test, so the flag only decides whether that reset happens.
        boolean interactive = view != null && view.getVideoActivity() != null && view.getVideoActivity().getInteractive();

        if (interactive) {
            view.getVideoActivity().setInteractive(false);

            // Confirmation is needed only off Wi-Fi while mobilePlayConfirmed is unset.
            return !NetworkUtil.isWifi() && !UserSession.mobilePlayConfirmed;
        } else {
            return !NetworkUtil.isWifi() && !UserSession.mobilePlayConfirmed;
        }
    }

    @Override public void onVisibleChanged(boolean visible) {
        if(visible) {
            // Resumes only a paused player and pauses only a playing one, so other states, such as
            // stopped, are left alone.
            if(player.getPlayer().isPaused()) {
                player.start();
            }
        } else {
            if(player.getPlayer().isPlaying()){
                player.pause();
            }
        }
    }

    public PlayerSeekController getVideoPlayer() {
        return player;
    }

    private class TagSaveCallback extends ErrorToastSubscriber {

        /**
         * The tags chosen in the dialog, written into videoDetail only after the save succeeds.
         */
        private List<Tag> tags;

        public TagSaveCallback(List<Tag> tags) {
            this.tags = tags;
        }

        @Override public void onNext(Object o) {onSuccess((ApiResponse) o);}

        public void onSuccess(ApiResponse response) {
            super.onNext(response);

            videoDetail.setVideoTags(tags);
            ToastUtils.showText(ResourceUtils.getString(R.string.h8));

        }
    }

    private class UnlikeCallback extends ErrorToastSubscriber {
        @Override public void onNext(Object o) {onSuccess((ApiResponse) o);}

        public void onSuccess(ApiResponse response) {
            super.onNext(response);
            // The unlike request is sent only from the liked state and the like request only from
            // the unliked state, so both callbacks simply flip the cached state.
            toggleLikeState();
        }
    }

    private class LikeCallback extends ErrorToastSubscriber {
        @Override public void onNext(Object o) {onSuccess((ApiResponse) o);}

        public void onSuccess(ApiResponse response) {
            super.onNext(response);
            toggleLikeState();
        }
    }

    private final class VideoDetailCallback extends ErrorToastSubscriber {

        @Override public void onNext(Object t) {
            onSuccess((VideoDetail) t);
        }

        public void onSuccess(VideoDetail detail) {
            super.onNext(detail);

            // VideoFollowEvent is posted for any detail with an author uid, even when the view is
            // gone.
            if (detail != null) {
                if (detail.getUser() != null && !TextUtils.isEmpty(detail.getUser().getUid())) {
                    EventBus.getDefault().post(new VideoFollowEvent(detail.getVid(), detail.getUser().getUid()));
                }
                // Without a view or activity, videoDetail stays null and the player is not started.
                if (view != null && view.getActivity() != null) {
                    videoDetail = detail;
                    view.bindDetail(detail);

                    player.setVideoDetail(videoDetail);

                    // The second flag passed to showOrHideProgress depends on whether attaching
                    // the player succeeded.
                    if (attachPlayerTo(view.getRootLayout(), videoDetail)) {
                        view.showOrHideProgress(true, false, false, "request finish");
                    } else {
                        view.showOrHideProgress(true, true, false, "request finish");
                    }
                    // Stats are reported only for a detail that was bound to the view.
                    videoStatsReporter.report(detail, true);
                }
            } else {
                // An empty response is treated as an error, which finishes the page.
                onError(new Exception("视频信息为空"));
            }

            Log.d(TAG, "onNext() called with: videoDetail = [" + detail + "]");
        }

        @Override public void onError(Throwable e) {
            super.onError(e);
            if (view != null) {
                // Any load failure closes the page after the base onError has run.
                view.finish();
            }
        }
    }


    /**
     * Switches to the buffering state when the player is found stopped; onDestroy removes this
     * from the shared handler.
     */
    private Runnable bufferingCheck = new Runnable() {
        @Override public void run() {
            if (view == null) {return;}

            if (player.getPlayer().isStopped()) {
                setUiState(STATE_BUFFER_LOAD);
            }
        }
    };
}
