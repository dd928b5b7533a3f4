/*
 * Fetches subjects using the id and sort key of a TopicQuery, the same query type TopicListUseCase
 * sends to getTopics, and emits the Topic list.
 */
package tv.fenvavex.xdtv.domain.usecase.topic;

import io.reactivex.Observable;

import java.util.List;

import tv.fenvavex.xdtv.data.net.ApiManager;
import tv.fenvavex.xdtv.data.net.model.Topic;
import tv.fenvavex.xdtv.domain.usecase.UseCase;

public class SubjectListUseCase extends UseCase<List<Topic>, TopicQuery> {
    @Override
    public Observable<List<Topic>> buildUseCaseObservable(TopicQuery topicQuery) {
        return ApiManager.getInstance().getSubjects(topicQuery.getId(), topicQuery.getSortKey());
    }
}
