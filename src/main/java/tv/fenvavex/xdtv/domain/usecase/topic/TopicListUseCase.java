/*
 * Unpacks a TopicQuery into id and sortKey, passes them in that order to getTopics and emits the
 * resulting Topic list unchanged.
 */
package tv.fenvavex.xdtv.domain.usecase.topic;

import io.reactivex.Observable;

import java.util.List;

import tv.fenvavex.xdtv.data.net.ApiManager;
import tv.fenvavex.xdtv.data.net.model.Topic;
import tv.fenvavex.xdtv.domain.usecase.UseCase;

public class TopicListUseCase extends UseCase<List<Topic>, TopicQuery> {
    @Override
    public Observable<List<Topic>> buildUseCaseObservable(TopicQuery topicQuery) {
        return ApiManager.getInstance().getTopics(topicQuery.getId(), topicQuery.getSortKey());
    }
}
