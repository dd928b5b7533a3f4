/*
 * Loads the liked videos of one user page by page and turns them into HomeContent items for the
 * grid. onCreate reads the user id from the arguments, builds a SimpleVideoUseCase and starts the
 * first load. LikedVideoSubscriber converts each page, takes the last item's score as the next
 * cursor and passes everything to handleResult. It calls loadMore when a page completes and
 * onLoadError when one fails. A tapped card reaches bind, which opens the video player.
 */
package tv.fenvavex.xdtv.presentation.module.userpage.likedvideo;

import android.os.Bundle;
import android.util.Log;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

import tv.fenvavex.xdtv.data.net.model.HomeContent;
import tv.fenvavex.xdtv.data.net.model.SimpleVideo;
import tv.fenvavex.xdtv.domain.usecase.ErrorToastSubscriber;
import tv.fenvavex.xdtv.domain.usecase.UseCase;
import tv.fenvavex.xdtv.domain.user.SimpleVideoUseCase;
import tv.fenvavex.xdtv.presentation.module.base.presenter.recyclerview.RvPresenter;
import tv.fenvavex.xdtv.presentation.module.viewvideo.view.ViewVideoActivity;

public class LikedVideoPresenter extends RvPresenter {
    /**
     * Stays null when onCreate receives no bundle or the bundle lacks "key_user_id". In that case
     * null is sent in the use-case params.
     */
    private String userId;

    public LikedVideoPresenter(LikedVideoFragment fragment) {
        super(fragment);
    }

    @Override
    public void bind(View view, int position, Object item) {
        // The cast assumes HomeContent, which is the only item type the fragment registers.
        openVideo(view, position, (HomeContent) item);
    }

    @Override
    protected UseCase createDisposable() {
        return new SimpleVideoUseCase();
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        if (bundle != null) {
            userId = bundle.getString("key_user_id");
        }
        // disposable must be set before loadData(), which calls execute on it directly.
        disposable = createDisposable();
        loadData();
    }

    @Override
    public void loadData() {
        // Each request is keyed by the user id and the current state.cursor, so successive calls
        // walk through the pages.
        disposable.execute(new LikedVideoSubscriber(),
                new SimpleVideoUseCase.Params(userId, state.cursor));
    }

    public void openVideo(View v, int position, HomeContent content) {
        // The view is cast to LikedVideoFragment, so this presenter only works with that fragment.
        // The player is started from its activity with the tapped HomeContent.
        ViewVideoActivity.start(((LikedVideoFragment) view).getActivity(), content, 1);
    }

    private final class LikedVideoSubscriber extends ErrorToastSubscriber {

        @Override
        public void onNext(Object models) {
            // The payload is taken as a raw List whose elements are read as SimpleVideo in
            // onVideosLoaded. A different element type fails with a ClassCastException in the
            // loop.
            onVideosLoaded((List) models);
        }

        public void onVideosLoaded(List<SimpleVideo> models) {
            super.onNext(models);
            // The score of the last item is used as the paging cursor
            String nextPageScore = null;
            // An empty page leaves the cursor null. For scores "90", "75", "60", the cursor
            // becomes "60".
            if (models.size() > 0) {
                nextPageScore = models.get(models.size() - 1).getScore();
            }
            List<HomeContent> homeContents = new ArrayList<>();
            // Order is preserved, and each HomeContent carries the video plus its own copy of the
            // title and description.
            for (SimpleVideo video : models) {
                HomeContent content = new HomeContent();
                content.setVideo(video);
                content.setTitle(video.getTitle());
                content.setDesc(video.getDesc());
                homeContents.add(content);
            }
            handleResult(false, homeContents, nextPageScore);
            Log.d(TAG, "onNext() called with: userPageVideoModels = [" + models.size() + "]");
        }

        @Override
        public void onComplete() {
            super.onComplete();
            loadMore();
            Log.d(TAG, "onComplete() called");
        }

        @Override
        public void onError(Throwable e) {
            // super.onError runs first, then onLoadError updates the list's error state.
            super.onError(e);
            onLoadError(e);
            Log.d(TAG, "onError() called with: exception = [" + e + "]");
        }
    }
}
