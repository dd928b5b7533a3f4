/*
 * Loads the channel page items with a fixed argument and ignores its Void parameter.
 */
package tv.fenvavex.xdtv.domain.usecase.topic;

import io.reactivex.Observable;

import java.util.List;

import tv.fenvavex.xdtv.data.model.ChannelPageItem;
import tv.fenvavex.xdtv.data.net.ApiManager;
import tv.fenvavex.xdtv.domain.usecase.UseCase;

public class ChannelPageUseCase extends UseCase<List<ChannelPageItem>, Void> {
    @Override
    public Observable<List<ChannelPageItem>> buildUseCaseObservable(Void param) {
        // The string "-1" is always sent, so callers cannot choose another value through this use
        // case.
        return ApiManager.getInstance().getChannelPageItems("-1");
    }
}
