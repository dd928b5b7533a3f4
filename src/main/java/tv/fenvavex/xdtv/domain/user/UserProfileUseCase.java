package tv.fenvavex.xdtv.domain.user;

import io.reactivex.Observable;

import tv.fenvavex.xdtv.data.net.ApiManager;
import tv.fenvavex.xdtv.data.net.ApiResponse;
import tv.fenvavex.xdtv.domain.usecase.UseCase;

/**
 * Returns the ApiResponse from unwatchUser with no result check in this class.
 */
public class UserProfileUseCase extends UseCase<ApiResponse, String> {

    @Override
    public Observable<ApiResponse> buildUseCaseObservable(String userId) {
        return ApiManager.getInstance().unwatchUser(userId);
    }

}
