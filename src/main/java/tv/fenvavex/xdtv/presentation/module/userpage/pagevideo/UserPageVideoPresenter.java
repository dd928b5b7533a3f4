package tv.fenvavex.xdtv.presentation.module.userpage.pagevideo;

import android.os.Bundle;

import java.util.List;

import org.greenrobot.eventbus.Subscribe;

import tv.fenvavex.xdtv.data.net.model.CardItemModel;
import tv.fenvavex.xdtv.domain.user.CardItemUseCase;
import tv.fenvavex.xdtv.domain.usecase.ErrorToastSubscriber;
import tv.fenvavex.xdtv.domain.usecase.UseCase;
import tv.fenvavex.xdtv.library.util.CollectionUtils;
import tv.fenvavex.xdtv.presentation.UserSession;
import tv.fenvavex.xdtv.presentation.module.card.CardListPresenter;
import tv.fenvavex.xdtv.presentation.module.common.empty.EmptyModel;
import tv.fenvavex.xdtv.presentation.module.publish.event.RefreshEvent;
import tv.fenvavex.xdtv.presentation.module.userpage.editer.draft.EditOption;

/**
 * The signed-in user's own published videos on the Me tab, paged by the last card's score. The
 * list ends with a footer that fills the list height while there are no videos.
 */
public class UserPageVideoPresenter extends CardListPresenter {
    private String userId;

    public UserPageVideoPresenter(UserPageVideoFragment view) {
        super(view);
    }

    /**
     * Without a "key_user_id" argument the page is the session user's own.
     */
    public void setArguments(Bundle args) {
        userId = args == null ? null : args.getString("key_user_id");
        if (userId == null) {
            userId = UserSession.getUid();
        }
    }

    @Override protected UseCase createDisposable() {
        return new CardItemUseCase();
    }

    @Override public void onCreate(Bundle extras) {
        super.onCreate(extras);
        disposable = createDisposable();
        loadData();
    }

    @Override public void loadData() {
        if (disposable != null) {
            disposable.execute(new VideoListSubscriber(), new CardItemUseCase.Params(userId, state.cursor));
        }
    }

    @Override public EmptyModel createEmptyItem() {
        // Only the footer is left in an empty list, so it takes the whole list height.
        return new VideoFooterData(items.size() == 0 ? ((UserPageVideoFragment) view).getListHeight() : 0);
    }

    @Override protected boolean canAutoPlay() {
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

    private final class VideoListSubscriber extends ErrorToastSubscriber<List<CardItemModel>> {
        @Override public void onNext(List<CardItemModel> cards) {
            super.onNext(cards);
            String cursor = CollectionUtils.isEmpty(cards) ? null : cards.get(cards.size() - 1).getScore();
            if (playController != null) {
                playController.markPlayButtons(cards);
            }
            handleResult(false, cards, cursor);
        }

        @Override public void onComplete() {
            super.onComplete();
            loadMore();
        }

        @Override public void onError(Throwable e) {
            super.onError(e);
            onLoadError(e);
        }
    }
}
