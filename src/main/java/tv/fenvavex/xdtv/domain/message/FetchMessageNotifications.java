/*
 * Fetches notification messages from the ApiManager singleton; the String parameter goes unchanged
 * to getMessageNotifications, and that Observable is returned without mapping.
 */
package tv.fenvavex.xdtv.domain.message;

import io.reactivex.Observable;

import java.util.List;

import tv.fenvavex.xdtv.data.net.ApiManager;
import tv.fenvavex.xdtv.data.net.model.MessageNotification;
import tv.fenvavex.xdtv.domain.usecase.UseCase;

public class FetchMessageNotifications extends UseCase<List<MessageNotification>, String> {
    @Override
    public Observable<List<MessageNotification>> buildUseCaseObservable(String param) {
        return ApiManager.getInstance().getMessageNotifications(param);
    }
}
