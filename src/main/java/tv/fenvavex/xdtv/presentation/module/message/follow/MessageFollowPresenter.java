/*
 * Loads follow messages page by page for MessageFollowFragment and opens the sender's profile when
 * a row is clicked. onCreate creates the FetchMessageFollows use case and starts the first load.
 * Each page goes to the RvPresenter base with the score of its last item, and loadMore is called
 * once a page completes.
 */
package tv.fenvavex.xdtv.presentation.module.message.follow;

import android.os.Bundle;
import android.view.View;

import java.util.List;

import tv.fenvavex.xdtv.data.net.model.MessageFollow;
import tv.fenvavex.xdtv.domain.usecase.ErrorToastSubscriber;
import tv.fenvavex.xdtv.domain.usecase.UseCase;
import tv.fenvavex.xdtv.domain.message.FetchMessageFollows;
import tv.fenvavex.xdtv.library.util.CollectionUtils;
import tv.fenvavex.xdtv.presentation.module.base.presenter.recyclerview.RvPresenter;
import tv.fenvavex.xdtv.presentation.module.userpage.main.UserProfileFragment;

public class MessageFollowPresenter extends RvPresenter {

    public MessageFollowPresenter(MessageFollowFragment view) {
        super(view);
    }

    @Override public void onCreate(Bundle data) {
        // disposable must exist before loadData, which executes it with state.cursor.
        disposable = createDisposable();
        loadData();
    }

    @Override public void bind(View view, int position, Object model) {
        openUserProfile(view, position, (MessageFollow) model);
    }

    /**
     * Every click on a row, whatever view was clicked, opens the profile of the row's getUserFrom
     * user.
     */
    public void openUserProfile(View v, int position, MessageFollow requireModel) {
        UserProfileFragment.startWithUser(((MessageFollowFragment) view).getActivity(), requireModel.getUserFrom());
    }

    @Override protected UseCase createDisposable() {
        return new FetchMessageFollows();
    }

    @Override public void loadData() {
        disposable.execute(new LoadFollowsSubscriber(), state.cursor);
    }

    private final class LoadFollowsSubscriber extends ErrorToastSubscriber<List<MessageFollow>> {

        @Override public void onNext(List<MessageFollow> messageFollows) {
            super.onNext(messageFollows);
            // If the last item of a page has score "880", "880" is passed on; an empty or null
            // page passes null.
            String nextScore = null;
            if (!CollectionUtils.isEmpty(messageFollows)) {
                nextScore = messageFollows.get(messageFollows.size() - 1).getScore();
            }
            handleResult(false, messageFollows, nextScore);
        }

        @Override public void onComplete() {
            super.onComplete();
            loadMore();
        }

        @Override public void onError(Throwable th) {
            // The base subscriber handles the error first, and then onLoadError updates the list
            // state.
            super.onError(th);
            onLoadError(th);
        }
    }
}
