/*
 * Supplies the discovery data stream for a string parameter by delegating to the shared ApiManager
 * instance's getNewDiscovery request.
 */
package tv.fenvavex.xdtv.library.newdiscovery;

import io.reactivex.Observable;

import tv.fenvavex.xdtv.data.net.ApiManager;
import tv.fenvavex.xdtv.domain.usecase.UseCase;

public class ChannelTutorialUseCase extends UseCase<ChannelTutorialData, String> {
    @Override public Observable<ChannelTutorialData> buildUseCaseObservable(String param) {
        return ApiManager.getInstance().getNewDiscovery(param);
    }
}
