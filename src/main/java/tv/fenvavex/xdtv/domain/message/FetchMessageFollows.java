/*
 * Fetches follow messages from the ApiManager singleton; the String parameter is forwarded
 * unchanged to getMessageFollows and its Observable is returned as is.
 */
package tv.fenvavex.xdtv.domain.message;

import io.reactivex.Observable;

import java.util.List;

import tv.fenvavex.xdtv.data.net.ApiManager;
import tv.fenvavex.xdtv.data.net.model.MessageFollow;
import tv.fenvavex.xdtv.domain.usecase.UseCase;

public class FetchMessageFollows extends UseCase<List<MessageFollow>, String> {
    @Override
    public Observable<List<MessageFollow>> buildUseCaseObservable(String param) {
        return ApiManager.getInstance().getMessageFollows(param);
    }
}
