/*
 * Fetches like messages from the ApiManager singleton; the String parameter is forwarded unchanged
 * to getMessageLikes and its Observable is returned as is.
 */
package tv.fenvavex.xdtv.domain.message;

import io.reactivex.Observable;

import java.util.List;

import tv.fenvavex.xdtv.data.net.ApiManager;
import tv.fenvavex.xdtv.data.net.model.MessageLike;
import tv.fenvavex.xdtv.domain.usecase.UseCase;

public class FetchMessageLikes extends UseCase<List<MessageLike>, String> {
    @Override
    public Observable<List<MessageLike>> buildUseCaseObservable(String param) {
        return ApiManager.getInstance().getMessageLikes(param);
    }
}
