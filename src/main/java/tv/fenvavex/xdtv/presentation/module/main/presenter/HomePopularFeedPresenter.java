/*
 * Runs the popular feed list on top of CardListPresenter with two use cases. onCreate and refresh
 * run HotFeedUseCase with no parameter, which yields the first cards and the banner data. loadData
 * asks HotPopularUseCase for further cards starting from state.cursor. Each load takes the last
 * card's score as the next cursor and passes the cards to handleResult, and both callbacks call
 * loadMore on completion. Visibility events from the bus set card visibility and call onResume or
 * onPause, and an AuthException opens the login screen.
 */
package tv.fenvavex.xdtv.presentation.module.main.presenter;

import android.os.Bundle;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

import tv.fenvavex.xdtv.R;
import tv.fenvavex.xdtv.data.exception.AuthException;
import tv.fenvavex.xdtv.data.net.model.CardItemModel;
import tv.fenvavex.xdtv.data.net.model.HomeContent;
import tv.fenvavex.xdtv.data.net.model.HomePopularModel;
import tv.fenvavex.xdtv.domain.usecase.ErrorToastSubscriber;
import tv.fenvavex.xdtv.domain.usecase.UseCase;
import tv.fenvavex.xdtv.domain.usecase.home.HotFeedUseCase;
import tv.fenvavex.xdtv.domain.usecase.home.HotPopularUseCase;
import tv.fenvavex.xdtv.library.util.CollectionUtils;
import tv.fenvavex.xdtv.library.util.ResourceUtils;
import tv.fenvavex.xdtv.presentation.module.card.CardListPresenter;
import tv.fenvavex.xdtv.presentation.module.common.empty.EmptyModel;
import tv.fenvavex.xdtv.presentation.module.home.provider.CardItemProvider;
import tv.fenvavex.xdtv.presentation.module.login.LoginActivity;
import tv.fenvavex.xdtv.presentation.module.main.event.VisibleChangeEvent;
import tv.fenvavex.xdtv.presentation.module.main.model.HotFeedContentModel;
import tv.fenvavex.xdtv.presentation.module.main.view.HomePopularFeedFragment;
import tv.fenvavex.xdtv.presentation.module.main.view.HomePopularFragment;
import tv.fenvavex.xdtv.presentation.module.viewvideo.view.ViewVideoActivity;

public class HomePopularFeedPresenter extends CardListPresenter implements CardItemProvider.ItemActionListener {
    /**
     * Use case for the pages after the first. It is set in onCreate and used by loadData.
     */
    private UseCase feedUseCase;

    @Override
    public void bind(View v, int pos, Object data) {
        // The cast fails if the data is not a HomeContent.
        HomeContent home = (HomeContent) data;
        this.openVideo(v, pos, home);
    }


    public HomePopularFeedPresenter(HomePopularFeedFragment view) {
        super(view);
        // Cards start visible, and onVisibleChange switches this later.
        cardVisible = true;
    }

    public void openVideo(View v, int pos, HomeContent content) {
        ViewVideoActivity.start(((HomePopularFeedFragment) view).getActivity(), content, 1);
    }


    @Override
    protected boolean canAutoPlay() {
        return true;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The first load starts before feedUseCase is assigned. loadData dereferences feedUseCase,
        // so it must not run before this method has finished.
        disposable = createDisposable();
        loadHotFeed();

        if (feedUseCase == null) {
            feedUseCase = new HotPopularUseCase();
        }
    }

    @Override
    public EmptyModel createEmptyItem() {
        return new EmptyModel(ResourceUtils.getString(R.string.eb));
    }

    @Override
    protected UseCase createDisposable() {
        return new HotFeedUseCase();
    }

    @Override
    public void loadData() {
        // Continues from the cursor saved by the previous load, and PopularFeedCallback handles
        // the result.
        feedUseCase.execute(new PopularFeedCallback(), state.cursor);
    }


    /**
     * EventBus calls this for each VisibleChangeEvent, but only while the presenter is registered
     * with the bus.
     */
    @org.greenrobot.eventbus.Subscribe
    public void onVisibleChange(VisibleChangeEvent event) {
        setCardVisible(event.visible);
        if (event.visible) {
            onResume();

        } else {
            onPause();
        }
    }

    private void loadHotFeed() {
        disposable.execute(new HotFeedCallback(), null);
    }

    @Override
    public void refresh() {
        // Does nothing unless requestComplete is set.
        if (!requestComplete) return;
        // Clears playback, hides the load-more footer and replaces state with a copy of
        // defaultState before fetching the first page again.
        playController.clear(false);
        ((HomePopularFeedFragment) view).setLoadMoreVisible(false);
        state = defaultState.copy();
        loadHotFeed();
    }

    @Override
    protected void loadMore() {
        super.loadMore();
        ((HomePopularFeedFragment) view).loadSuccess();
    }

    private final class PopularFeedCallback extends ErrorToastSubscriber {

        @Override
        public void onNext(Object result) {
            onFeedLoaded((HomePopularModel) result);
        }

        public void onFeedLoaded(HomePopularModel model) {
            List<CardItemModel> feeds = model.feeds;
            String nextIndex = null;
            List<CardItemModel> data = new ArrayList<>();
            if (feeds != null && feeds.size() > 0) {
                // The last card's score becomes the next cursor, so scores "90", "75" and "60"
                // give "60". A null or empty list leaves it null.
                CardItemModel last = feeds.get(feeds.size() - 1);
                nextIndex = last.getScore();
                data.addAll(feeds);
            }

            // Marks play buttons on the cards before they reach handleResult.
            playController.markPlayButtons(data);
            handleResult(false, data, nextIndex);
        }

        @Override
        public void onComplete() {
            super.onComplete();
            // Each completed page calls loadMore.
            loadMore();
        }

        @Override
        public void onError(Throwable e) {
            super.onError(e);
            onLoadError(e);
            // The error toast and error state come first. Only an AuthException then opens the
            // login screen.
            if (e instanceof AuthException) {
                LoginActivity.start(((HomePopularFeedFragment) view).getActivity());
            }
        }
    }

    private final class HotFeedCallback extends ErrorToastSubscriber {

        @Override
        public void onNext(Object result) {
            onHotFeedLoaded((HotFeedContentModel) result);
        }

        public void onHotFeedLoaded(HotFeedContentModel hotFeedModel) {
            // Unlike PopularFeedCallback, this callback passes the value to the base subscriber.
            super.onNext(hotFeedModel);
            List<CardItemModel> modelList = new ArrayList<>();
            String nextIndex = null;
            // A null model still reaches handleResult, with an empty list and a null cursor.
            if (hotFeedModel != null) {
                if (!CollectionUtils.isEmpty(hotFeedModel.cardItemModels)) {
                    CardItemModel last = hotFeedModel.cardItemModels.get(hotFeedModel.cardItemModels.size() - 1);
                    nextIndex = last.getScore();

                    playController.markPlayButtons(hotFeedModel.cardItemModels);
                    modelList.addAll(hotFeedModel.cardItemModels);
                }

                //更新顶部广告栏
                if (view == null || ((HomePopularFeedFragment) view).getParentFragment() == null || !(((HomePopularFeedFragment) view).getParentFragment() instanceof HomePopularFragment)) {
                } else {
                    // Banner data is pushed only when the parent is a HomePopularFragment whose
                    // banner has an adapter and the model carries banner models. Otherwise the
                    // banner keeps its old data.
                    if (((HomePopularFragment) ((HomePopularFeedFragment) view).getParentFragment()).banner.getAdapter() != null
                            && hotFeedModel.bannerModels != null) {
                        ((HomePopularFragment) ((HomePopularFeedFragment) view).getParentFragment()).banner.getAdapter().setBannerModels(hotFeedModel.bannerModels);
                    }
                }
            }
            // Runs whether or not the model was null.
            handleResult(false, modelList, nextIndex);
        }

        @Override
        public void onComplete() {
            super.onComplete();
            // Uses the same parent check as above, and only under it starts auto-scroll and stops
            // the refresh spinner. With any other parent the spinner is left as it is here.
            if (view == null || ((HomePopularFeedFragment) view).getParentFragment() == null || !(((HomePopularFeedFragment) view).getParentFragment() instanceof HomePopularFragment)) {
            } else {
                if (((HomePopularFragment) ((HomePopularFeedFragment) view).getParentFragment()).banner != null) {
                    ((HomePopularFragment) ((HomePopularFeedFragment) view).getParentFragment()).banner.startAutoScroll();
                }
                if (((HomePopularFeedFragment) view).swipeRefreshLayout != null) {
                    ((HomePopularFeedFragment) view).swipeRefreshLayout.setRefreshing(false);
                }
            }
            // After the first page, hands on to loadMore, just as PopularFeedCallback does after
            // each later page.
            loadMore();
        }

        @Override
        public void onError(Throwable e) {
            super.onError(e);
            // Stops the spinner whatever the parent is, unlike onComplete.
            if (((HomePopularFeedFragment) view).swipeRefreshLayout != null) {
                ((HomePopularFeedFragment) view).swipeRefreshLayout.setRefreshing(false);
            }
            onLoadError(e);
            if (e instanceof AuthException) {
                LoginActivity.start(((HomePopularFeedFragment) view).getActivity());
            }
        }
    }
}
