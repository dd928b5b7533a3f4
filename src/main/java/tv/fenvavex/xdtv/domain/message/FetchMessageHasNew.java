/*
 * Asks the ApiManager singleton whether new messages exist. The Void parameter is accepted only to
 * fit the UseCase signature and is never passed on; fetchMessageHasNew does the call.
 */
package tv.fenvavex.xdtv.domain.message;

import io.reactivex.Observable;

import tv.fenvavex.xdtv.data.net.ApiManager;
import tv.fenvavex.xdtv.data.net.model.MessageHasNew;
import tv.fenvavex.xdtv.domain.usecase.UseCase;

public class FetchMessageHasNew extends UseCase<MessageHasNew, Void> {
    @Override
    public Observable<MessageHasNew> buildUseCaseObservable(Void param) {
        return fetchMessageHasNew(param);
    }

    public Observable<MessageHasNew> fetchMessageHasNew(Void param) {
        return ApiManager.getInstance().getMessageHasNew();
    }
}
