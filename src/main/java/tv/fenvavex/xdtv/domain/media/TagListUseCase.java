package tv.fenvavex.xdtv.domain.media;

import io.reactivex.Observable;

import java.util.List;

import tv.fenvavex.xdtv.data.model.Tag;
import tv.fenvavex.xdtv.data.net.ApiManager;
import tv.fenvavex.xdtv.domain.usecase.UseCase;

public class TagListUseCase extends UseCase<List<Tag>, Void> {
    @Override
    public Observable<List<Tag>> buildUseCaseObservable(Void key) {
        return fetchTags(key);
    }

    /**
     * The Void key is ignored, so every call makes the same getBgmTags request.
     */
    public Observable<List<Tag>> fetchTags(Void key) {
        return ApiManager.getInstance().getBgmTags();
    }
}
