/*
 * Loads the card list for one tag and the tag itself. onCreate restores the tag id, creates the
 * list use case, then starts the list request and the tag request. The list callback passes
 * results to the base presenter's handleResult, and the tag callback puts the tag text in the
 * fragment's toolbar. Tapping a card opens the video screen, and onDestroy disposes of the tag
 * request.
 */
package tv.fenvavex.xdtv.presentation.module.main.presenter;

import android.os.Bundle;
import android.view.View;

import java.util.List;

import tv.fenvavex.xdtv.data.model.Tag;
import tv.fenvavex.xdtv.data.net.model.CardItemModel;
import tv.fenvavex.xdtv.data.net.model.HomeContent;
import tv.fenvavex.xdtv.domain.usecase.ErrorToastSubscriber;
import tv.fenvavex.xdtv.domain.usecase.UseCase;
import tv.fenvavex.xdtv.domain.usecase.home.CardListUseCase;
import tv.fenvavex.xdtv.domain.usecase.home.TagUseCase;
import tv.fenvavex.xdtv.presentation.module.card.CardListPresenter;
import tv.fenvavex.xdtv.presentation.module.main.view.TagVideosFragment;
import tv.fenvavex.xdtv.presentation.module.viewvideo.view.ViewVideoActivity;

/**
 * 分类标签的视频列表
 */
public class TagVideosPresenter2 extends CardListPresenter {

    /**
     * Kept as a field so that onDestroy can dispose of the tag request.
     */
    private TagUseCase tagTask;
    private String mTitle;

    @Override
    public void bind(View view, int position, Object itemData) {
        // The item must be a HomeContent; any other type throws ClassCastException.
        HomeContent homeContent = (HomeContent) itemData;
        openVideo(view, position, homeContent);
    }

    /**
     * 标签id
     */
    private String tagId;

    public TagVideosPresenter2(TagVideosFragment fragment) {
        super(fragment);
    }

    @Override
    protected UseCase createDisposable() {
        return new CardListUseCase();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            tagId = savedInstanceState.getString("tagId");
        }
        // disposable must exist before loadData runs, because loadData executes on it.
        this.disposable = createDisposable();
        loadData();
        loadTag();
    }

    private void loadTag() {
        tagTask = new TagUseCase();
        tagTask.execute(new ErrorToastSubscriber() {
            @Override
            public void onNext(Object o) {
                onTagLoaded((Tag)o);
            }

            public void onTagLoaded(Tag tag) {
                super.onNext(tag);
                mTitle = tag.getText();
                // The view may already be detached when the tag arrives; in that case the title is
                // only kept in mTitle.
                if (view != null) {
                    ((TagVideosFragment)view).setToolbarTitle(mTitle);
                }
            }
        }, tagId);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (tagTask != null) {
            tagTask.dispose();
            // Setting the field to null after disposing makes a repeated onDestroy do nothing.
            tagTask = null;
        }
    }

    @Override
    public void loadData() {
        setLoading(false);
        // The query combines the tag id with the current cursor from the base state.
        disposable.execute(new TagVideoListCallback(), new CardListUseCase.CardListQuery(this.tagId, this.state.cursor));
    }

    public void openVideo(View itemView, int position, HomeContent item) {
        TagVideosFragment videosFragment = (TagVideosFragment) this.view;
        // itemView and position are unused; the video screen receives the whole item.
        ViewVideoActivity.start(videosFragment.getActivity(), item, 1);
    }

    @Override
    protected boolean canAutoPlay() {
        // Turns off autoplay for this list.
        return false;
    }

    private final class TagVideoListCallback extends ErrorToastSubscriber {

        @Override
        public void onNext(Object o) {
            onVideosLoaded((List<CardItemModel>)o);
        }

        public void onVideosLoaded(List<CardItemModel> cardItems) {
            super.onNext(cardItems);

            // Holds the score of the last card; with three cards it is the third card's score. It
            // stays null for an empty page.
            String score = null;
            if (cardItems.size() > 0) {
                CardItemModel cardItem = cardItems.get(cardItems.size() - 1);
                score = cardItem.getScore();
            }
            // playController may be absent; when present it marks play buttons on the new cards
            // before they are passed on.
            if (TagVideosPresenter2.this.playController != null) {
                TagVideosPresenter2.this.playController.markPlayButtons(cardItems);
            }
            // Passes the cards and the trailing score on to the base presenter.
            handleResult(false, cardItems, score);
        }

        @Override
        public void onComplete() {
            super.onComplete();
            // After each completed page, loadMore is called first and the loading indicator is
            // dismissed second.
            loadMore();
            dismissLoading();
        }

        @Override
        public void onError(Throwable throwable) {
            super.onError(throwable);
            // The error goes first to the toast subscriber, then to the base presenter, and then
            // the indicator is hidden.
            TagVideosPresenter2.this.onLoadError(throwable);
            dismissLoading();
        }
    }
}
