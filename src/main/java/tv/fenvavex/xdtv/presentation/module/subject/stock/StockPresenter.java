/*
 * Drives a screen that lists the user's stock videos above an inline player, lets the user pick
 * one, and submits that pick together with the topic id passed in the bundle. onCreate reads tid,
 * builds the player and starts loading. StockLoadCallback feeds each page into the list and
 * autoplays the first video of the first non-empty page. Selecting a row stops the player, plays
 * that video and moves the highlight. App-bar scrolling pauses or resumes playback, and player
 * callbacks drive the loading indicator through setUiState.
 */
package tv.fenvavex.xdtv.presentation.module.subject.stock;

import android.os.Bundle;
import android.support.design.widget.AppBarLayout;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.SeekBar;

import java.util.List;

import tv.fenvavex.xdtv.R;
import tv.fenvavex.xdtv.data.net.ApiResponse;
import tv.fenvavex.xdtv.data.net.model.StockVideo;
import tv.fenvavex.xdtv.domain.usecase.ErrorToastSubscriber;
import tv.fenvavex.xdtv.domain.usecase.UseCase;
import tv.fenvavex.xdtv.domain.user.StockVideoUseCase;
import tv.fenvavex.xdtv.domain.video.VideoTopicUseCase;
import tv.fenvavex.xdtv.library.player.PlayerSeekController;
import tv.fenvavex.xdtv.library.util.CollectionUtils;
import tv.fenvavex.xdtv.library.util.ResourceUtils;
import tv.fenvavex.xdtv.library.util.ToastUtils;
import tv.fenvavex.xdtv.presentation.UserSession;
import tv.fenvavex.xdtv.presentation.module.base.presenter.recyclerview.RvPresenter;
import tv.fenvavex.xdtv.presentation.module.common.empty.EmptyModel;

public class StockPresenter extends RvPresenter implements AppBarLayout.OnOffsetChangedListener, PlayerSeekController.ProgressListener {
    /**
     * Pixel slack for onOffsetChanged: playback pauses once the bar has collapsed to within this
     * many pixels of its full height.
     */
    private static final int APP_BAR_SCROLL_THRESHOLD = ResourceUtils.getDimensionPixelSize(R.dimen.qi);

    /**
     * Stays true until a load returns at least one video, so an empty first page still lets a
     * later non-empty page autoplay its first item.
     */
    private boolean firstLoad = true;

    /**
     * Topic id from the bundle; it is sent with the selected vid on submit.
     */
    private String tid;

    private PlayerSeekController player;

    /**
     * These are the UI states used by setUiState: 1 first load, 2 buffering, 3 paused, 4 playing.
     */
    private int uiState = 1;

    /**
     * -1 means nothing has been selected yet; after that it holds the row to deselect, and
     * previousPosition holds the row now selected.
     */
    private int mLastPosition = -1;
    private int previousPosition;

    /**
     * Set once the player has been auto-started on full app-bar expansion, and cleared on each new
     * selection so the next full expansion starts playback again.
     */
    private boolean autoPlayed = false;

    private VideoTopicUseCase submitUseCase;

    /**
     * Vid of the latest selection; while it is empty the submit button only shows a prompt toast.
     */
    private String selectedVid;

    /**
     * Treats the bound item as a selection, so the object must be a StockVideo or the cast fails.
     */
    @Override
    public void bind(View view, int pos, Object object) {
        StockVideo model = (StockVideo) object;
        onVideoSelected(view, pos, model);
    }

    public StockPresenter(GetStockFragment view) {
        super(view);
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);

        tid = bundle.getString("tid");
        // An empty tid leaves nothing to submit against, so the host activity is asked to finish.
        if (TextUtils.isEmpty(tid)) {
            ((GetStockFragment) view).getActivity().finish();
        }

        disposable = createDisposable();

        // The player must exist before setUiState or any play call, because both dereference it.
        player = new PlayerSeekController(((GetStockFragment) view).getActivity(), this, ((GetStockFragment) view).getPlayerArea(), 1);
        // The player stays hidden until onResume calls setVisible(true).
        player.setVisible(false);
        player.setReady(true);
        player.setLoopBack(true);

        setUiState(1);

        loadData();
    }

    @Override
    public void onOffsetChanged(AppBarLayout appBarLayout, int i) {
        // i is the vertical offset: 0 when fully expanded, growing negative as the bar collapses.
        // With a height of 600 and a threshold of 100, offsets from -500 onward pause playback.
        // Returning to 0 starts playback once per selection.
        if (Math.abs(i) >= appBarLayout.getHeight() - APP_BAR_SCROLL_THRESHOLD) {
            onPause();
        } else if (i == 0) {
            if (!autoPlayed) {
                onPlay();
                autoPlayed = true;
            }
        }
    }

    public void onVideoSelected(View v, int position, StockVideo video) {
        // Only the new row is flagged here; updateSelectedPosition clears the previous row's flag.
        video.setSelected(true);
        selectedVid = video.getVid();
        ((GetStockFragment) view).setRightButtonEnabled(true);

        ((GetStockFragment) view).lockAppBar();
        // The current clip is stopped before the new one starts from position 0. Resetting
        // autoPlayed lets the next full expansion of the app bar restart playback.
        player.stop();
        playVideo(video);
        autoPlayed = false;
        updateSelectedPosition(position);
    }

    private void updateSelectedPosition(int pos) {
        // The first selection fills both slots with the same row, so nothing is deselected. Later
        // calls shift the slots: choosing row 3 and then row 5 gives mLastPosition 3 and
        // previousPosition 5, which clears row 3 and refreshes rows 3 and 5. Choosing 5 again
        // gives 5 and 5, and nothing is deselected.
        if (mLastPosition == -1) {
            mLastPosition = pos;
            previousPosition = pos;
        } else {
            mLastPosition = previousPosition;
            previousPosition = pos;
        }

        if (mLastPosition != previousPosition) {
            // Adapter items can be of types other than StockVideo, so the old row is unflagged
            // only when it is one.
            if (((GetStockFragment) view).getAdapter().getItems().get(mLastPosition) instanceof StockVideo) {
                ((StockVideo) ((GetStockFragment) view).getAdapter().getItems().get(mLastPosition)).setSelected(false);
            }
        }

        ((GetStockFragment) view).refreshSelection(mLastPosition, previousPosition);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            // Toggles the player between playing and paused.
            case R.id.z2:
                retry();
                break;

            // Submits the selected vid with the topic id. On completion it shows a toast and
            // closes the activity, provided the view and the activity still exist.
            case R.id.oa:
                if (!TextUtils.isEmpty(selectedVid)) {
                    submitUseCase = new VideoTopicUseCase();
                    submitUseCase.execute(new ErrorToastSubscriber<ApiResponse>() {
                        @Override
                        public void onComplete() {
                            super.onComplete();
                            ToastUtils.showText(ResourceUtils.getString(R.string.o0));
                            if (view != null && ((GetStockFragment) view).getActivity() != null) {
                                ((GetStockFragment) view).getActivity().finish();
                            }
                        }
                    }, new VideoTopicUseCase.TopicParams(selectedVid, tid));

                } else {
                    // With no selection yet, the user is prompted instead of a submit being sent.
                    ToastUtils.showText(ResourceUtils.getString(R.string.ny));
                }
                break;

            case R.id.o7:
                ((GetStockFragment) view).getActivity().finish();
                break;
        }
    }

    @Override
    protected UseCase createDisposable() {
        return new StockVideoUseCase();
    }

    @Override
    public void loadData() {
        // Requests the page at state.cursor for the current user; the results arrive in
        // StockLoadCallback.
        disposable.execute(new StockLoadCallback(), new StockVideoUseCase.Params(UserSession.getUid(), state.cursor));
    }

    private void playVideo(StockVideo video) {
        player.play(((GetStockFragment) view).getPlayerArea(), video, 0l);
    }

    /**
     * Player positions are narrowed from long to int for the view.
     */
    @Override
    public void onProgress(long progress) {
        if (view != null) {
            ((GetStockFragment) view).setProgress((int) progress);
        }
    }

    @Override
    public void onTimeUpdate(long currentTime, long allTime) {
        if (view != null) {
            ((GetStockFragment) view).updateTime((int) currentTime, (int) allTime);
        }
    }

    /**
     * Reaching state 4 hides the loading indicator; a pause moves the state to 3.
     */
    @Override
    public void onPlayStarted() {
        ((GetStockFragment) view).setPlaying(true);
        setUiState(4);
    }

    @Override
    public void onPlayPaused() {
        ((GetStockFragment) view).setPlaying(false);
        setUiState(3);
    }

    @Override
    public void onPlayError(int errorCode) {
        if (view != null) {
            ((GetStockFragment) view).setPlaying(false);
        }
    }

    @Override
    public void onPlaybackCompleted() {
        ((GetStockFragment) view).setPlaying(false);
    }

    /**
     * Receives each page of stock videos. The base subscriber shows errors as toasts, and onError
     * then passes them on to onLoadError.
     */
    private class StockLoadCallback extends ErrorToastSubscriber<List<StockVideo>> {

        @Override
        public void onNext(List<StockVideo> videos) {
            handleVideos(videos);
        }

        public void handleVideos(List<StockVideo> list) {
            super.onNext(list);

            // On the first load an empty list shows the empty state, while a non-empty list
            // autoplays its first video and shows the page count.
            if (firstLoad && CollectionUtils.isEmpty(list)) {
                ((GetStockFragment) view).setEmpty();
            }

            if (firstLoad && !CollectionUtils.isEmpty(list)) {
                playVideo(list.get(0));
                ((GetStockFragment) view).showPageCount();
                firstLoad = false;
            }

            // The last video's score is handed to handleResult as lastid; an empty page hands
            // null.
            String lastid = null;
            if (!CollectionUtils.isEmpty(list)) {
                StockVideo lastVideo = list.get(list.size() - 1);
                lastid = lastVideo.getScore();
            }

            handleResult(false, list, lastid);
        }

        @Override
        public void onComplete() {
            super.onComplete();
            // Every completed load is followed by loadMore.
            loadMore();
        }

        @Override
        public void onError(Throwable e) {
            super.onError(e);
            onLoadError(e);
        }
    }

    /**
     * Records the new state and updates the loading indicator only while a view is attached. The
     * previous state decides whether a pause hides the indicator.
     */
    private void setUiState(int uiState) {
        Log.d(TAG, "setUiState() called with: state = [" + uiState + "]");
        if (view != null) {
            int lastState = this.uiState;
            this.uiState = uiState;

            switch (this.uiState) {
                case 1:
                    ((GetStockFragment) view).setLoading(true, true, "STATE_FIRST_LOAD");
                    break;
                case 2:
                    // While the seek bar is being dragged, buffering does not show the indicator.
                    if (!player.isSeeking()) {
                        ((GetStockFragment) view).setLoading(true, true, "STATE_BUFFER_LOAD");
                    }
                    break;
                case 3:
                    // hide the loading indicator only when pausing out of a loading state
                    if (lastState == 2 || lastState == 1) {
                        Log.d(TAG, "setUiState: pause ");
                        ((GetStockFragment) view).setLoading(false, false, "STATE_PAUSE");
                    }
                    break;
                case 4:
                    ((GetStockFragment) view).setLoading(false, false, "STATE_PLAYING");
                    break;
            }
        }
    }

    public void retry() {
        player.togglePlayPause();
    }

    @Override
    public void onPause() {
        player.pause();
    }

    @Override
    public void onResume() {
        player.setVisible(true);
    }

    public void onPlay() {
        player.start();
    }

    /**
     * The player itself listens to the seek bar, so dragging it seeks directly.
     */
    public void bindSeekBar(SeekBar seekBar) {
        seekBar.setOnSeekBarChangeListener(player);
    }

    @Override
    public EmptyModel createEmptyItem() {
        return new EmptyModel(ResourceUtils.getString(R.string.nz));
    }

    /**
     * After the base cleanup, the player is torn down in the order stop, reset, release.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        player.stop();
        player.reset();
        player.release();
    }
}
