/*
 * Paged list of videos for one script id, shown as HomeContent rows. onCreate restores vsId from
 * the saved state, creates the FetchSimpleVideos use case and requests the page at state.cursor.
 * VideoListSubscriber wraps each returned SimpleVideo in a HomeContent, hands the list to
 * handleResult with the last video's score, and calls loadMore on completion. Clicks open
 * ViewVideoActivity, and ScreenOffset events resize the empty placeholder.
 */
package tv.fenvavex.xdtv.presentation.module.subject.visiblescript;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;

import tv.fenvavex.xdtv.data.net.model.HomeContent;
import tv.fenvavex.xdtv.data.net.model.SimpleVideo;
import tv.fenvavex.xdtv.domain.usecase.ErrorToastSubscriber;
import tv.fenvavex.xdtv.domain.usecase.UseCase;
import tv.fenvavex.xdtv.domain.topic.FetchSimpleVideos;
import tv.fenvavex.xdtv.library.model.ScreenOffset;
import tv.fenvavex.xdtv.library.util.CollectionUtils;
import tv.fenvavex.xdtv.library.util.DeviceInfo;
import tv.fenvavex.xdtv.presentation.module.base.presenter.recyclerview.RvPresenter;
import tv.fenvavex.xdtv.presentation.module.common.empty.EmptyModel;
import tv.fenvavex.xdtv.presentation.module.viewvideo.view.ViewVideoActivity;

public class VisibleScriptVideoPresenter extends RvPresenter {

    /**
     * Empty-placeholder height in pixels; 0 until a ScreenOffset event arrives.
     */
    private int height;
    private String vsId;

    @Override
    public void bind(View v, int position, Object model) {
        onVideoClick(v, position, (HomeContent) model);
    }

    public VisibleScriptVideoPresenter(VisibleScriptVideoFragment view) {
        super(view);
    }

    @Override
    protected UseCase createDisposable() {
        return new FetchSimpleVideos();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            vsId = savedInstanceState.getString("vsid");
        }
        // Created before loadData, which sends nothing while disposable is null.
        disposable = createDisposable();
        loadData();
    }

    @Override
    public void loadData() {
        // No request is made while vsId is null or empty; within this class only the saved state
        // sets it, so a fresh create loads nothing.
        if (!TextUtils.isEmpty(vsId) && disposable != null) {
            FetchSimpleVideos.VideoParams params = new FetchSimpleVideos.VideoParams();
            params.vsId = vsId;
            params.page = state.cursor;
            disposable.execute(new VideoListSubscriber(), params);
        }
    }

    public void onVideoClick(View v, int position, HomeContent item) {
        // With 3 items only positions 0 to 2 pass; negative positions return early too.
        if (position < 0 || position > items.size() - 1) {
            return;
        }
        ViewVideoActivity.start(((VisibleScriptVideoFragment) view).getContext(), item, 0);
    }

    @Override
    public EmptyModel createEmptyItem() {
        return new EmptyModel("", height);
    }

    @Subscribe
    public void appBarLayoutHeightEvent(ScreenOffset event) {
        // Example: a bottom offset of 1200px on a 3x density screen gives 1200 - 300 = 900px; the
        // result goes negative when the offset is under 100dp.
        height = event.getBottomOffset() - DeviceInfo.dipToPx(100);
        refreshEmptyFooter();
    }

    private final class VideoListSubscriber extends ErrorToastSubscriber {
        @Override
        public void onNext(Object videoList) {
            onVideosLoaded((List<SimpleVideo>) videoList);
        }

        public void onVideosLoaded(List<SimpleVideo> data) {
            super.onNext(data);

            // Null for a null or empty page; otherwise the score of the page's last video.
            String lastScore = CollectionUtils.isEmpty(data) ? null : data.get(data.size() - 1).getScore();

            List<HomeContent> contents = new ArrayList<>();
            if (!CollectionUtils.isEmpty(data)) {
                for (SimpleVideo video : data) {
                    HomeContent content = new HomeContent();
                    content.setVideo(video);
                    content.setTitle(video.getTitle());
                    content.setDesc(video.getDesc());
                    contents.add(content);
                }
            }
            // contents is empty, never null, when the page had no videos.
            handleResult(false, contents, lastScore);
        }

        @Override
        public void onComplete() {
            super.onComplete();
            loadMore();
        }

        @Override
        public void onError(Throwable e) {
            super.onError(e);
            onLoadError(e);
        }
    }
}
