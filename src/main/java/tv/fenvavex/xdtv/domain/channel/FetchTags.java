package tv.fenvavex.xdtv.domain.channel;

import io.reactivex.Observable;

import java.util.List;

import tv.fenvavex.xdtv.data.model.Tag;
import tv.fenvavex.xdtv.data.net.ApiManager;
import tv.fenvavex.xdtv.domain.usecase.UseCase;

/**
 * The Void parameter is never read, and the tags come from getVideoTags.
 */
public class FetchTags extends UseCase<List<Tag>, Void> {
    @Override
    public Observable<List<Tag>> buildUseCaseObservable(Void param) {
        return fetchTags(param);
    }
    
    /**
     * This is public for direct use; buildUseCaseObservable only delegates here.
     */
    public Observable<List<Tag>> fetchTags(Void param) {
        return ApiManager.getInstance().getVideoTags();
    }
}
