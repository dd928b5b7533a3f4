/*
 * Fetches the full tag list from getTags. The Void parameter is unused, so every call makes the
 * same request.
 */
package tv.fenvavex.xdtv.domain.usecase.topic;

import io.reactivex.Observable;

import java.util.List;

import tv.fenvavex.xdtv.data.model.Tag;
import tv.fenvavex.xdtv.data.net.ApiManager;
import tv.fenvavex.xdtv.domain.usecase.UseCase;

public class TagListUseCase extends UseCase<List<Tag>, Void> {
    @Override
    public Observable<List<Tag>> buildUseCaseObservable(Void param) {
        return ApiManager.getInstance().getTags();
    }
}
