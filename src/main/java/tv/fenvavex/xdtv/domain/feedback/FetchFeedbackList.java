/*
 * Fetches the feedback list for an id through the ApiManager singleton; the id is passed on
 * unchanged and the returned Observable is not transformed.
 */
package tv.fenvavex.xdtv.domain.feedback;

import io.reactivex.Observable;

import java.util.List;

import tv.fenvavex.xdtv.data.net.ApiManager;
import tv.fenvavex.xdtv.data.net.model.FeedbackModel;
import tv.fenvavex.xdtv.domain.usecase.UseCase;

public class FetchFeedbackList extends UseCase<List<FeedbackModel>, String> {
    @Override
    public Observable<List<FeedbackModel>> buildUseCaseObservable(String id) {
        return ApiManager.getInstance().getFeedback(id);
    }
}
