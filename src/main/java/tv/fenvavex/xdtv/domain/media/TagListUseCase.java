package tv.fenvavex.xdtv.domain.media;

import io.a.k;

import java.util.List;

import tv.fenvavex.xdtv.data.model.Tag;
import tv.fenvavex.xdtv.data.net.ApiManager;
import tv.fenvavex.xdtv.domain.usecase.UseCase;

public class TagListUseCase extends UseCase<List<Tag>, Void> {
    @Override
    public k<List<Tag>> buildUseCaseObservable(Void key) {
        return fetchTags(key);
    }

    /**
     * The Void key is ignored, so every call makes the same getTagsAlt request.
     */
    public k<List<Tag>> fetchTags(Void key) {
        return ApiManager.getInstance().getTagsAlt();
    }
}
