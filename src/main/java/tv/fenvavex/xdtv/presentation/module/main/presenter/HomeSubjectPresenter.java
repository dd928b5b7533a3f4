/*
 * Loads topics mixed with banners into a recycler-view presenter, and sizes the empty placeholder
 * to the screen space the other items leave. onCreate builds the FetchTopicsWithBanners use case
 * once and loads with the current cursor. The observer passes each result to handleResult,
 * together with a score and a follow-tip flag taken from the last item, and calls loadMore when a
 * request completes. createDisposable returns null; the use case is assigned to disposable
 * directly in onCreate instead.
 */
package tv.fenvavex.xdtv.presentation.module.main.presenter;

import android.os.Bundle;
import android.view.View;

import java.util.List;

import tv.fenvavex.xdtv.R;
import tv.fenvavex.xdtv.data.net.model.Topic;
import tv.fenvavex.xdtv.domain.model.BannerItem;
import tv.fenvavex.xdtv.domain.usecase.ErrorToastSubscriber;
import tv.fenvavex.xdtv.domain.usecase.UseCase;
import tv.fenvavex.xdtv.domain.topic.FetchTopicsWithBanners;
import tv.fenvavex.xdtv.library.util.DeviceInfo;
import tv.fenvavex.xdtv.library.util.ResourceUtils;
import tv.fenvavex.xdtv.presentation.module.base.presenter.recyclerview.RvPresenter;
import tv.fenvavex.xdtv.presentation.module.channel.list.ChannelBannerProvider;
import tv.fenvavex.xdtv.presentation.module.common.empty.EmptyModel;
import tv.fenvavex.xdtv.presentation.module.home.model.FollowTipModel;
import tv.fenvavex.xdtv.presentation.module.home.provider.FollowTipProvider;
import tv.fenvavex.xdtv.presentation.module.main.view.HomeSubjectFragment;

public class HomeSubjectPresenter extends RvPresenter<HomeSubjectFragment, Object> {
    /**
     * Empty, so this presenter adds no per-item binding of its own.
     */
    @Override
    public void bind(View itemView, int position, Object item) {

    }

    public HomeSubjectPresenter(HomeSubjectFragment view) {
        super(view);
    }

    @Override
    public void onCreate(Bundle savedInstance) {
        super.onCreate(savedInstance);
        // The null check keeps a repeated onCreate from creating a second use case and loading
        // again.
        if (disposable == null) {
            disposable = new FetchTopicsWithBanners();
            loadData();
        }
    }

    @Override
    protected UseCase createDisposable() {
        return null;
    }

    @Override
    public EmptyModel createEmptyItem() {
        // Starts from the screen height minus the status bar and two 56 dp bars. It then subtracts
        // the item width of each banner and the tip height of each follow tip. Example at density
        // 3 with a 1920 px screen and a 72 px status bar: 1920 - 72 - 168 - 168 = 1512 px, and one
        // banner 540 px wide leaves 972 px. The result can drop below zero.
        int emptyHeight = DeviceInfo.getScreenHeight() - DeviceInfo.getStatusBarHeight() - DeviceInfo.dipToPx(56) - DeviceInfo.dipToPx(56);
        for (Object item : items) {
            if (item instanceof BannerItem) {
                emptyHeight -= ChannelBannerProvider.getItemWidth();
            } else if (item instanceof FollowTipModel) {
                emptyHeight -= FollowTipProvider.getTipHeight();
            }
        }
        return new EmptyModel(ResourceUtils.getString(R.string.eb), emptyHeight);
    }

    @Override
    public void loadData() {
        // state.cursor is read when the request is made, so each call pages from the cursor's
        // current value.
        disposable.execute(new HomeSubjectObserver(), state.cursor);
    }

    private final class HomeSubjectObserver extends ErrorToastSubscriber {

        @Override
        public void onNext(Object datas) {
            onDataLoaded((List<Object>) datas);
        }

        public void onDataLoaded(List<Object> resultData) {
            super.onNext(resultData);
            Object lastItem;
            String score = "";
            boolean showFollowTip = true;
            // A null or empty result keeps score as "" and showFollowTip as true. Only a Topic in
            // last position supplies a score and hides the follow tip. A list that ends in a
            // BannerItem gives score "" with the tip shown.
            if (resultData != null && resultData.size() > 0) {
                lastItem = resultData.get(resultData.size() - 1);
                if (lastItem instanceof Topic) {
                    score = ((Topic) lastItem).getScore();
                    showFollowTip = false;
                }
            }
            handleResult(false, resultData, score, showFollowTip);
        }

        @Override
        public void onComplete() {
            super.onComplete();
            // Each completed request is followed by the base's loadMore.
            loadMore();
        }

        @Override
        public void onError(Throwable e) {
            super.onError(e);
            // After the toast subscriber's own error handling, the error is passed to the base's
            // onLoadError.
            onLoadError(e);
        }

    }

}
