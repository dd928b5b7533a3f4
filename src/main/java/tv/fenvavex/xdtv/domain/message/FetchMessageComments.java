/*
 * Fetches message comments from the ApiManager singleton, passing the lastRequestDate string
 * unchanged; no parsing or default is applied, so null or empty values reach getMessageComments.
 */
package tv.fenvavex.xdtv.domain.message;

import io.reactivex.Observable;

import java.util.List;

import tv.fenvavex.xdtv.data.net.ApiManager;
import tv.fenvavex.xdtv.data.net.model.MessageComment;
import tv.fenvavex.xdtv.domain.usecase.UseCase;

public class FetchMessageComments extends UseCase<List<MessageComment>, String> {
    @Override
    public Observable<List<MessageComment>> buildUseCaseObservable(String lastRequestDate) {
        return ApiManager.getInstance().getMessageComments(lastRequestDate);
    }
}
