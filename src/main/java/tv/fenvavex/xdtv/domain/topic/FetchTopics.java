package tv.fenvavex.xdtv.domain.topic;

import io.reactivex.Observable;

import java.util.List;

import tv.fenvavex.xdtv.data.net.ApiManager;
import tv.fenvavex.xdtv.data.net.model.Topic;
import tv.fenvavex.xdtv.domain.usecase.UseCase;

/**
 * The key goes to getWatchedTopics unchanged, and a new request is built on every call.
 */
public class FetchTopics extends UseCase<List<Topic>, String> {
    @Override
    public Observable<List<Topic>> buildUseCaseObservable(String key) {
        return ApiManager.getInstance().getWatchedTopics(key);
    }
}
