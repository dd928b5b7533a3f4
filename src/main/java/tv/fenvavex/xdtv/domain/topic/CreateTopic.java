/*
 * Creates a topic by sending cid, title and desc to addTopic on the ApiManager singleton and
 * returns the raw ApiResponse Observable.
 */
package tv.fenvavex.xdtv.domain.topic;

import io.reactivex.Observable;

import tv.fenvavex.xdtv.data.net.ApiManager;
import tv.fenvavex.xdtv.data.net.ApiResponse;
import tv.fenvavex.xdtv.domain.usecase.UseCase;

public class CreateTopic extends UseCase<ApiResponse, CreateTopic.CreateTopicParams> {
    
    /**
     * Has no constructor, so callers assign the fields directly; any field left unset is null when
     * passed to addTopic.
     */
    public static class CreateTopicParams {
        public String cid;
        public String title;
        public String desc;
    }
    
    @Override
    public Observable<ApiResponse> buildUseCaseObservable(CreateTopicParams params) {
        return createTopic(params);
    }
    
    public Observable<ApiResponse> createTopic(CreateTopicParams params) {
        return ApiManager.getInstance().addTopic(params.cid, params.title, params.desc);
    }
}
