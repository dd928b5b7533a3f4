/*
 * Loads one user's fans or follow list page by page and routes row taps. onCreate reads the list
 * kind and user id from its bundle, builds the use case for that kind, and starts the first load.
 * Each page comes back through FansListSubscriber, which passes the rows and the next cursor to
 * handleResult and asks for more rows when the stream completes. Row taps arrive through bind from
 * UserPageFansProvider and either open the user's latest video or their profile. The shared state,
 * including the cursor and the use case held in disposable, lives in RvPresenter.
 */
package tv.fenvavex.xdtv.presentation.module.userpage.fans;

import android.os.Bundle;
import android.view.View;

import java.util.List;

import tv.fenvavex.xdtv.R;
import tv.fenvavex.xdtv.data.net.model.FansAndFollow;
import tv.fenvavex.xdtv.domain.usecase.ErrorToastSubscriber;
import tv.fenvavex.xdtv.domain.usecase.UseCase;
import tv.fenvavex.xdtv.domain.user.FansAndFollowUseCase;
import tv.fenvavex.xdtv.library.util.CollectionUtils;
import tv.fenvavex.xdtv.library.util.ResourceUtils;
import tv.fenvavex.xdtv.presentation.module.base.presenter.recyclerview.RvPresenter;
import tv.fenvavex.xdtv.presentation.module.userpage.main.UserProfileFragment;
import tv.fenvavex.xdtv.presentation.module.viewvideo.view.ViewVideoActivity;

public class UserPageFansPresenter extends RvPresenter {
    private int fansOrFollow;
    private String userId;

    public UserPageFansPresenter(UserPageFansFragment view) {
        super(view);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A value of 1 means fans; any other value, including the 0 returned for a missing key, is
        // treated as the follow list.
        fansOrFollow = savedInstanceState.getInt("KEY_FANS_OR_FOLLOW");
        userId = savedInstanceState.getString("key_user_id");
        // This must come after fansOrFollow is read, because the use case captures the list kind
        // when it is constructed.
        disposable = createDisposable();
        loadData();
        updateTitle();
    }

    private void updateTitle() {
        ((UserPageFansFragment) view).setTitle(getTitleText());
    }

    private boolean isFans() {
        return fansOrFollow == 1;
    }

    private String getTitleText() {
        return ResourceUtils.getString(isFans() ? R.string.oj : R.string.ok);
    }

    @Override
    protected UseCase createDisposable() {
        return new FansAndFollowUseCase(fansOrFollow);
    }

    @Override
    public void loadData() {
        // The first call uses whatever cursor RvPresenter starts with; later pages use the score
        // saved by onFansLoaded.
        disposable.execute(new FansListSubscriber(), new FansAndFollowUseCase.Params(userId, state.cursor));
    }

    @Override
    public void bind(View v, int position, Object item) {
        onItemClick(v, position, (FansAndFollow) item);
    }

    public void onItemClick(View v, int position, FansAndFollow item) {
        // Both the row and its thumbnail use this same handler, so the clicked view's id is the
        // only way to tell them apart.
        switch (v.getId()) {
            case R.id.lt:
                ViewVideoActivity.start(((UserPageFansFragment) view).getActivity(), item.getVideo(), 4);
                break;
            default:
                // A tap anywhere else on the row opens that user's profile.
                UserProfileFragment.startWithUserId(((UserPageFansFragment) view).getActivity(), item.getUid());
        }
    }

    private final class FansListSubscriber extends ErrorToastSubscriber {
        @Override
        public void onComplete() {
            super.onComplete();
            // Completing one page triggers loadMore rather than ending the flow.
            loadMore();
        }

        @Override
        public void onError(Throwable e) {
            super.onError(e);
            onLoadError(e);
        }

        @Override
        public void onNext(Object fansAndFollows) {
            // The unchecked cast assumes the use case emits a List of FansAndFollow.
            onFansLoaded((List) fansAndFollows);
        }

        public void onFansLoaded(List<FansAndFollow> fansAndFollows) {
            super.onNext(fansAndFollows);
            // the score of the last item marks where the next page starts
            String idEnd = CollectionUtils.isEmpty(fansAndFollows) ? null : fansAndFollows.get(fansAndFollows.size() - 1).getScore();
            UserPageFansPresenter.this.handleResult(false, fansAndFollows, idEnd);
        }
    }
}
