package tv.fenvavex.xdtv.domain.topic;

import io.a.k;

import tv.fenvavex.xdtv.data.net.ApiManager;
import tv.fenvavex.xdtv.data.net.ApiResponse;
import tv.fenvavex.xdtv.domain.usecase.UseCase;

public class CreateTopic extends UseCase<ApiResponse, CreateTopic.CreateTopicParams> {
    
    /**
     * There is no constructor, so cid, title and desc stay null until the caller sets them.
     */
    public static class CreateTopicParams {
        public String cid;
        public String title;
        public String desc;
    }
    
    @Override
    public k<ApiResponse> buildUseCaseObservable(CreateTopicParams params) {
        return createTopic(params);
    }
    
    public k<ApiResponse> createTopic(CreateTopicParams params) {
        // The arguments are passed in the order cid, title, desc.
        return ApiManager.getInstance().postWrappedAlt(params.cid, params.title, params.desc);
    }
}
