/*
 * Fetches one topic by id from the ApiManager singleton, forwarding the id unchanged.
 */
package tv.fenvavex.xdtv.domain.topic;

import io.reactivex.Observable;

import tv.fenvavex.xdtv.data.net.ApiManager;
import tv.fenvavex.xdtv.data.net.model.Topic;
import tv.fenvavex.xdtv.domain.usecase.UseCase;

public class FetchTopic extends UseCase<Topic, String> {
    @Override
    public Observable<Topic> buildUseCaseObservable(String topicId) {
        return ApiManager.getInstance().getTopic(topicId);
    }
}
