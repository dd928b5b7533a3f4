/*
 * Shows a paged list of one user's videos and opens the video page when an item is clicked.
 * onCreate takes the user id from the extras, creates a CardItemUseCase and requests the first
 * page. Each page is fetched with the user id and the current cursor, and the last item's score
 * becomes the cursor for the next page. A publish RefreshEvent, an EditOption from the profile's
 * swipe refresh, or a retry tap reloads the list.
 */
package tv.fenvavex.xdtv.presentation.module.userpage.pagevideo;

import android.os.Bundle;
import android.view.View;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import tv.fenvavex.xdtv.data.net.model.CardItemModel;
import tv.fenvavex.xdtv.data.net.model.VideoDetail;
import tv.fenvavex.xdtv.domain.user.CardItemUseCase;
import tv.fenvavex.xdtv.domain.usecase.ErrorToastSubscriber;
import tv.fenvavex.xdtv.domain.usecase.UseCase;
import tv.fenvavex.xdtv.library.model.Placeholder;
import tv.fenvavex.xdtv.library.util.CollectionUtils;
import tv.fenvavex.xdtv.library.view.recyclerview.loadmore.OnRetryListener;
import tv.fenvavex.xdtv.presentation.module.card.CardListPresenter;
import tv.fenvavex.xdtv.presentation.module.publish.event.RefreshEvent;
import tv.fenvavex.xdtv.presentation.module.userpage.editer.draft.EditOption;
import tv.fenvavex.xdtv.presentation.module.viewvideo.view.ViewVideoActivity;

public class GuestVideoPresenter extends CardListPresenter implements OnRetryListener {
    private String userId;
    private boolean firstLoad = true;

    public GuestVideoPresenter(UserPageGuestVideoFragment view) {
        super(view);
    }

    @Override
    public void bind(View view, int position, Object item) {
        // Any item that is not a VideoDetail throws ClassCastException here.
        onVideoClicked(view, position, (VideoDetail) item);
    }

    @Override
    protected UseCase createDisposable() {
        return new CardItemUseCase();
    }

    @Override
    public void onCreate(Bundle extras) {
        super.onCreate(extras);
        if (extras != null) {
            userId = extras.getString("key_user_id");
        }
        // A fresh use case is created on every onCreate, while firstLoad limits the automatic
        // first request to one per presenter.
        disposable = createDisposable();
        if (firstLoad) {
            loadData();
            firstLoad = false;
        }
    }

    @Override
    public void loadData() {
        // Before onCreate has set disposable this call does nothing.
        if (disposable != null) {
            // state.cursor is the paging cursor. It is null until a page has arrived.
            disposable.execute(new GuestVideoSubscriber(), new CardItemUseCase.Params(userId, state.cursor));
        }
    }

    private final class GuestVideoSubscriber extends ErrorToastSubscriber<List<CardItemModel>> {
        @Override
        public void onNext(List<CardItemModel> cardItemModelList) {
            super.onNext(cardItemModelList);

            String beginDate = null;
            if (!CollectionUtils.isEmpty(cardItemModelList)) {
                // For a page of 20 items the 20th item's score is the next cursor; an empty or
                // null page yields null.
                beginDate = cardItemModelList.get(cardItemModelList.size() - 1).getScore();
            }
            // playController can be null, and play buttons are marked only when it exists.
            if (playController != null) {
                playController.markPlayButtons(cardItemModelList);
            }
            handleResult(false, cardItemModelList, beginDate);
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

    public void onVideoClicked(View view, int position, VideoDetail videoDetail) {
        // Assumes the presenter's view is a UserPageGuestVideoFragment, the only type its
        // constructor accepts.
        ViewVideoActivity.start(((UserPageGuestVideoFragment) this.view).getActivity(), videoDetail, 4);
    }

    @Override
    protected boolean canAutoPlay() {
        return false;
    }


    @Subscribe
    public void onPublishSuccess(RefreshEvent event) {
        refresh();
    }

    @Subscribe
    public void onRefreshVideoList(EditOption event) {
        refresh();
    }

    @Override
    public void onRetry() {
        // Reloads the list, then posts a Placeholder on the bus.
        refresh();
        EventBus.getDefault().post(new Placeholder());
    }
}
