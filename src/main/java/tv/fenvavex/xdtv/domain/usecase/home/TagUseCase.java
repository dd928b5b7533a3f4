/*
 * Fetches a single Tag for the given string through ApiManager.getTag and emits it unchanged,
 * without error handling.
 */
package tv.fenvavex.xdtv.domain.usecase.home;

import io.reactivex.Observable;

import tv.fenvavex.xdtv.data.model.Tag;
import tv.fenvavex.xdtv.data.net.ApiManager;
import tv.fenvavex.xdtv.domain.usecase.UseCase;

public class TagUseCase extends UseCase<Tag, String> {

    @Override
    public Observable<Tag> buildUseCaseObservable(String s) {
        return ApiManager.getInstance().getTag(s);
    }
}
