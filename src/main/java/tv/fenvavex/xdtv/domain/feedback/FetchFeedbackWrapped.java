package tv.fenvavex.xdtv.domain.feedback;

import io.reactivex.functions.Function;
import io.reactivex.Observable;

import java.util.ArrayList;
import java.util.List;

import tv.fenvavex.xdtv.data.net.ApiManager;
import tv.fenvavex.xdtv.data.net.model.FeedbackModel;
import tv.fenvavex.xdtv.domain.usecase.UseCase;

/**
 * This wraps the single FeedbackModel from sendFeedback in a list, so the result type matches
 * FetchFeedbackList.
 */
public class FetchFeedbackWrapped extends UseCase<List<FeedbackModel>, String> {
    @Override
    public Observable<List<FeedbackModel>> buildUseCaseObservable(String text) {
        // No picture is sent with the text here.
        return ApiManager.getInstance().sendFeedback(text, null).map(new Function<FeedbackModel, List<FeedbackModel>>() {
            @Override
            public List<FeedbackModel> apply(FeedbackModel feedback) throws Exception {
                // Capacity is 1 because exactly one element is added.
                List<FeedbackModel> list = new ArrayList<>(1);
                list.add(feedback);
                return list;
            }
        });
    }
}
