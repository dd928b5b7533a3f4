package tv.fenvavex.xdtv.domain.usecase.channel;

import io.reactivex.Observable;

import tv.fenvavex.xdtv.data.net.ApiManager;
import tv.fenvavex.xdtv.data.net.ApiResponse;
import tv.fenvavex.xdtv.domain.usecase.UseCase;

/**
 * Same shape as ChannelInfoUseCase, but the string goes to kickVideoFromHome.
 */
public class ChannelCardUseCase extends UseCase<ApiResponse, String> {
    @Override
    public Observable<ApiResponse> buildUseCaseObservable(String param) {
        return ApiManager.getInstance().kickVideoFromHome(param);
    }
}
