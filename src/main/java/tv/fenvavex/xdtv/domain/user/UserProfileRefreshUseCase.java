package tv.fenvavex.xdtv.domain.user;

import io.reactivex.Observable;

import tv.fenvavex.xdtv.data.net.ApiManager;
import tv.fenvavex.xdtv.data.net.ApiResponse;
import tv.fenvavex.xdtv.domain.usecase.UseCase;

/**
 * 代码逻辑与UserProfileUseCase一样,只是请求接口有区别.
 */
public class UserProfileRefreshUseCase extends UseCase<ApiResponse, String> {
    /**
     * The String goes straight to watchUser, and nothing here checks the returned ApiResponse.
     */
    @Override
    public Observable<ApiResponse> buildUseCaseObservable(String params) {
        return ApiManager.getInstance().watchUser(params);
    }
}
