/*
 * Loads pages of received likes and routes row taps. onCreate builds a FetchMessageLikes use case
 * and runs loadData, which executes it with the current cursor. LikeListSubscriber passes each
 * result list to handleResult together with a cursor taken from that list, asks for the next page
 * through loadMore on completion, and sends errors to onLoadError. The item provider reaches
 * openLikeTarget through bind.
 */
package tv.fenvavex.xdtv.presentation.module.message.like;

import android.os.Bundle;
import android.view.View;

import java.util.List;

import tv.fenvavex.xdtv.R;
import tv.fenvavex.xdtv.data.net.model.MessageLike;
import tv.fenvavex.xdtv.domain.message.FetchMessageLikes;
import tv.fenvavex.xdtv.domain.usecase.ErrorToastSubscriber;
import tv.fenvavex.xdtv.domain.usecase.UseCase;
import tv.fenvavex.xdtv.library.util.CollectionUtils;
import tv.fenvavex.xdtv.presentation.module.base.presenter.recyclerview.RvPresenter;
import tv.fenvavex.xdtv.presentation.module.userpage.main.UserProfileFragment;
import tv.fenvavex.xdtv.presentation.module.viewvideo.view.ViewVideoActivity;

public class MessageLikePresenter extends RvPresenter<MessageLikeFragment, MessageLike> {

    public MessageLikePresenter(MessageLikeFragment view) {
        super(view);
    }

    /**
     * The use case must be assigned before loadData, which executes it.
     */
    @Override public void onCreate(Bundle savedInstanceState) {
        disposable = createDisposable();
        loadData();
    }

    // A tap on the cover opens the video, any other tap opens the sender's profile.
    public void openLikeTarget(View view, int position, MessageLike like) {
        if (view.getId() == R.id.lo) {
            ViewVideoActivity.start(((MessageLikeFragment) this.view).getContext(),
                like.getVideo(), 4);
        } else {
            UserProfileFragment.startWithUser(((MessageLikeFragment) this.view).getActivity(),
                like.getUserFrom());
        }
    }

    @Override public void bind(View view, int position, MessageLike like) {
        openLikeTarget(view, position, like);
    }

    @Override protected UseCase createDisposable() {
        return new FetchMessageLikes();
    }

    @Override public void loadData() {
        // Each page request passes state.cursor; the cursor candidate for the following page is
        // computed in deliverLikes.
        disposable.execute(new LikeListSubscriber(), state.cursor);
    }

    private final class LikeListSubscriber extends ErrorToastSubscriber<List<MessageLike>> {

        @Override public void onNext(List<MessageLike> likes) {
            deliverLikes(likes);
        }

        public void deliverLikes(List<MessageLike> likes) {
            super.onNext(likes);
            // The cursor is the score of the last like in the page, for example three likes with
            // scores 9, 7 and 4 give 4; an empty list gives null.
            String score =
                CollectionUtils.isEmpty(likes) ? null : likes.get(likes.size() - 1)
                    .getScore();
            MessageLikePresenter.this.handleResult(false, likes, score);
        }

        @Override public void onComplete() {
            super.onComplete();
            // Completion of one page request triggers loadMore.
            MessageLikePresenter.this.loadMore();
        }

        @Override public void onError(Throwable throwable) {
            super.onError(throwable);
            MessageLikePresenter.this.onLoadError(throwable);
        }
    }
}
