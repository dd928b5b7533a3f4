/*
 * Loads the card items of one series into a card list with autoplay turned off. onCreate reads the
 * series id and title from the saved-instance bundle, builds a FetchCardItems through
 * createDisposable, and loads with the series id and the current cursor. Each result sets the
 * toolbar title, marks play buttons and goes to handleResult with the last card's score. The
 * loading state is dismissed on completion or error.
 */
package tv.fenvavex.xdtv.presentation.module.main.presenter;

import android.os.Bundle;

import java.util.List;

import tv.fenvavex.xdtv.data.net.model.CardItemModel;
import tv.fenvavex.xdtv.domain.usecase.ErrorToastSubscriber;
import tv.fenvavex.xdtv.domain.usecase.UseCase;
import tv.fenvavex.xdtv.domain.card.FetchCardItems;
import tv.fenvavex.xdtv.presentation.module.card.CardListPresenter;
import tv.fenvavex.xdtv.presentation.module.home.provider.CardItemProvider;
import tv.fenvavex.xdtv.presentation.module.main.view.SeriDetailFragment;

public class SeriDetailPresenter extends CardListPresenter<SeriDetailFragment, CardItemModel> implements CardItemProvider.ItemActionListener {
    /**
     * Set only from the saved-instance bundle in onCreate; when that bundle is null, the series id
     * and the title stay null and the request carries a null id.
     */
    private String seriesId;
    private FetchCardItems fetchCardItems;
    private String mTitle;

    public SeriDetailPresenter(SeriDetailFragment view) {
        super(view);
    }

    @Override
    protected UseCase createDisposable() {
        return new FetchCardItems();
    }

    @Override
    public void onCreate(Bundle savedInstance) {
        super.onCreate(savedInstance);
        if (savedInstance != null) {
            seriesId = savedInstance.getString("series_id");
            mTitle = savedInstance.getString("series_title");
        }
        disposable = createDisposable();
        loadData();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (fetchCardItems != null) {
            fetchCardItems.dispose();
            fetchCardItems = null;
        }
    }

    @Override
    public void loadData() {
        // Loading is shown, with false as the argument, before each request; onComplete and
        // onError each dismiss it.
        setLoading(false);
        disposable.execute(new SeriDetailObserver(), new FetchCardItems.CardParams(seriesId, state.cursor));
    }

    @Override
    protected boolean canAutoPlay() {
        return false;
    }

    private final class SeriDetailObserver extends ErrorToastSubscriber {

        @Override
        public void onNext(Object datas) {
            onDataLoaded((List<CardItemModel>) datas);
        }

        public void onDataLoaded(List<CardItemModel> resultData) {
            super.onNext(resultData);
            view.setToolbarTitle(mTitle);
            // An empty list gives a null score; otherwise the score is the last card's.
            String score = resultData.size() > 0 ? resultData.get(resultData.size() - 1).getScore() : null;
            if (playController != null) {
                playController.markPlayButtons(resultData);
            }
            handleResult(false, resultData, score);
        }

        @Override
        public void onComplete() {
            super.onComplete();
            // Each completed request is followed by loadMore, and then the loading state is
            // dismissed.
            loadMore();
            dismissLoading();
        }

        @Override
        public void onError(Throwable e) {
            super.onError(e);
            onLoadError(e);
            // After the base's onLoadError, the loading state is dismissed, so it does not stay up
            // after a failed request.
            dismissLoading();
        }

    }

}
