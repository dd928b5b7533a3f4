/*
 * Fetches user detail information, with Params carrying a user id and page token that
 * fetchUserDetail forwards to getUserDetail on the ApiManager singleton.
 */
package tv.fenvavex.xdtv.domain.user;

import io.reactivex.Observable;

import tv.fenvavex.xdtv.data.net.ApiManager;
import tv.fenvavex.xdtv.data.net.model.UserDetailInfo;
import tv.fenvavex.xdtv.domain.usecase.UseCase;

/**
 * user detail
 */
@SuppressWarnings("unused")
public class UserDetailUseCase extends UseCase<UserDetailInfo, UserDetailUseCase.Params> {
    @Override
    public Observable<UserDetailInfo> buildUseCaseObservable(Params params) {
        return fetchUserDetail(params);
    }

    public static final class Params {
        String userId;
        String pageToken;

        public Params(String userId, String pageToken) {
            this.userId = userId;
            this.pageToken = pageToken;
        }
    }

    public Observable<UserDetailInfo> fetchUserDetail(UserDetailUseCase.Params params) {
        // A null Params is allowed and becomes getUserDetail(null, null); otherwise both fields go
        // through unchanged, and either of them may itself be null.
        if (params == null) {
            return ApiManager.getInstance().getUserDetail(null, null);
        } else {
            return ApiManager.getInstance().getUserDetail(params.userId, params
                    .pageToken);
        }
    }
}
