/*
 * Presents the home watch feed as a card list. A FansAndFeedUseCase loads cards and fan holders by
 * cursor. The observer keeps card items, plus FansHolder entries for some users, marks play
 * buttons and hands the filtered list to handleResult. EventBus events turn card visibility on or
 * off together with resume or pause, and refresh the list on a CommentEvent of type 6. Autoplay is
 * enabled, and an AuthException during loading opens LoginActivity.
 */
package tv.fenvavex.xdtv.presentation.module.main.presenter;

import android.os.Bundle;
import android.util.Log;

import org.greenrobot.eventbus.Subscribe;

import java.util.ArrayList;
import java.util.List;

import tv.fenvavex.xdtv.data.exception.AuthException;
import tv.fenvavex.xdtv.data.net.model.CardItemModel;
import tv.fenvavex.xdtv.data.net.model.HomeContent;
import tv.fenvavex.xdtv.domain.usecase.ErrorToastSubscriber;
import tv.fenvavex.xdtv.domain.usecase.UseCase;
import tv.fenvavex.xdtv.domain.usecase.home.FansAndFeedUseCase;
import tv.fenvavex.xdtv.domain.usecase.home.FansHolder;
import tv.fenvavex.xdtv.library.util.CollectionUtils;
import tv.fenvavex.xdtv.library.util.DebugLog;
import tv.fenvavex.xdtv.presentation.UserSession;
import tv.fenvavex.xdtv.presentation.module.card.CardListPresenter;
import tv.fenvavex.xdtv.presentation.module.common.empty.EmptyModel;
import tv.fenvavex.xdtv.presentation.module.login.LoginActivity;
import tv.fenvavex.xdtv.presentation.module.main.event.VisibleChangeEvent;
import tv.fenvavex.xdtv.presentation.module.main.view.HomeWatchFeedFragment;
import tv.fenvavex.xdtv.presentation.module.viewvideo.event.CommentEvent;

public class HomeWatchFeedPresenter extends CardListPresenter<HomeWatchFeedFragment, HomeContent> {
    /**
     * The presenter's own reference to the use case. onCreate also stores it in disposable, and
     * the null check there stops a repeated onCreate from rebuilding it.
     */
    private UseCase loadUseCase;

    public HomeWatchFeedPresenter(HomeWatchFeedFragment view) {
        super(view);
        // Cards start out as visible, before any VisibleChangeEvent arrives.
        cardVisible = true;
    }

    @Override
    public void onCreate(Bundle savedInstance) {
        super.onCreate(savedInstance);
        if (loadUseCase == null) {
            loadUseCase = new FansAndFeedUseCase();
            // Load-more in the base runs only while disposable is set.
            disposable = loadUseCase;
            loadData();
        }
    }

    @Override
    protected UseCase createDisposable() {
        return null;
    }

    @Override
    public EmptyModel createEmptyItem() {
        // The empty placeholder carries no text.
        return new EmptyModel("");
    }

    @Override
    public void onRefresh() {
        super.onRefresh();
        playController.clear(false);
    }

    @Override
    public void loadData() {
        loadUseCase.execute(new HomeWatchFeedObserver(), state.cursor);
    }

    @Override
    protected boolean canAutoPlay() {
        // Returning true lets the card base start playback on its own; SeriDetailPresenter returns
        // false.
        return true;
    }

    @Subscribe
    public void onVisibleChange(VisibleChangeEvent event) {
        // Hiding the fragment pauses the presenter and showing it resumes it, with the card
        // visibility flag updated first.
        setCardVisible(event.visible);
        if (event.visible) {
            onResume();
        } else {
            onPause();
        }
    }

    @Subscribe
    public void onVideoDelete(CommentEvent event) {
        // Only type 6 events cause a refresh, and only while a view is attached; all other types
        // are ignored.
        if (event.type == 6 && view != null) {
            onRefresh();
        }
    }

    private final class HomeWatchFeedObserver extends ErrorToastSubscriber {
        @Override
        public void onNext(Object datas) {
            onDataLoaded((List<Object>) datas);
        }

        public void onDataLoaded(List<Object> resultData) {
            super.onNext(resultData);
            List<Object> cards = new ArrayList<>();
            String score = "";
            // For a null or empty result, score stays "", cards stays empty and state.isEmpty is
            // left alone. Example: [card A, FansHolder F, card B] for a user who follows 5 others
            // gives cards [A, F, B] and B's score; if the user follows 12, cards is [A, B].
            if (!CollectionUtils.isEmpty(resultData)) {
                Object lastItem = resultData.get(resultData.size() - 1);
                // The score comes only from a card in last position; if a FansHolder is last, the
                // score stays "".
                if (lastItem instanceof CardItemModel) {
                    score = ((CardItemModel) lastItem).getScore();
                }
                boolean cardIsEmpty = true;
                for (Object obj : resultData) {
                    if (obj instanceof CardItemModel) {
                        cards.add(obj);
                        cardIsEmpty = false;
                    } else if (obj instanceof FansHolder) {
                        // 关注用户数不超过10时显示
                        if (UserSession.getUser() != null && UserSession.getUser().getWatchUserNum() <= 10) {
                            cards.add(obj);
                        }
                    }
                }
                // A non-empty result with no card items marks the state empty, even when
                // FansHolder entries were kept. This method never sets isEmpty back to false.
                if (cardIsEmpty) {
                    state.isEmpty = true;
                }
            }

            if (playController != null) {
                playController.markPlayButtons(cards);
            }
            // handleResult receives the filtered cards, not resultData, so items of any other type
            // never reach the list.
            handleResult(false, cards, score);

            Log.d(TAG, "onSubNext() called with: resultData = [" + resultData + "]");
        }

        @Override
        public void onComplete() {
            super.onComplete();
            DebugLog.debugTagged(TAG, "HomeObserver: onComplete");
            loadMore();
        }

        @Override
        public void onError(Throwable e) {
            super.onError(e);
            onLoadError(e);
            DebugLog.logKeyValues(TAG, "HomeObserver: onError-->" + e.getMessage());
            // After the base error handling, an authentication failure also starts LoginActivity
            // from the fragment's activity.
            if (e instanceof AuthException) {
                LoginActivity.start(view.getActivity());
            }
        }
    }
}
