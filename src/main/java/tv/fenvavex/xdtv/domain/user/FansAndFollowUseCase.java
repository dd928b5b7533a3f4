/*
 * Loads either a user's fans or the users they follow, chosen once by the followType given at
 * construction; Params supplies the user id and begin date passed to whichever ApiManager list
 * call applies.
 */
package tv.fenvavex.xdtv.domain.user;

import io.reactivex.Observable;

import java.util.List;

import tv.fenvavex.xdtv.data.net.ApiManager;
import tv.fenvavex.xdtv.data.net.model.FansAndFollow;
import tv.fenvavex.xdtv.domain.usecase.UseCase;

public class FansAndFollowUseCase extends UseCase<List<FansAndFollow>,
        FansAndFollowUseCase.Params> {
    /**
     * Fixed for the instance's lifetime; for example 1 selects getFansList while 0 or 2 select
     * getFollowList.
     */
    private int followType;

    public static final class Params {
        public String userId;
        public String beginDate;

        public Params(String userId, String beginDate) {
            this.userId = userId;
            this.beginDate = beginDate;
        }
    }

    public FansAndFollowUseCase(int followType) {
        this.followType = followType;
    }

    @Override
    public Observable<List<FansAndFollow>> buildUseCaseObservable(Params params) {
        return fetchFansOrFollow(params);
    }

    /**
     * Both branches pass userId and beginDate unchanged.
     */
    public Observable<List<FansAndFollow>> fetchFansOrFollow(Params params) {
        // type 1 loads the fans list, any other type the follow list
        if (followType == 1) {
            return ApiManager.getInstance().getFansList(params.userId, params
                    .beginDate);
        }
        return ApiManager.getInstance().getFollowList(params.userId, params
                .beginDate);

    }
}
