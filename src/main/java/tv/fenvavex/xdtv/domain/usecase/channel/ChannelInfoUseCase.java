package tv.fenvavex.xdtv.domain.usecase.channel;

import io.reactivex.Observable;

import tv.fenvavex.xdtv.data.net.ApiManager;
import tv.fenvavex.xdtv.data.net.ApiResponse;
import tv.fenvavex.xdtv.domain.usecase.UseCase;

/**
 * Passes the string unchanged to deleteVideoByAdmin and returns the raw ApiResponse.
 */
public class ChannelInfoUseCase extends UseCase<ApiResponse, String> {
    @Override
    public Observable<ApiResponse> buildUseCaseObservable(String param) {
        return ApiManager.getInstance().deleteVideoByAdmin(param);
    }
}
