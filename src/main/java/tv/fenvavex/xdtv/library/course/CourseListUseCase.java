/*
 * Turns a CourseListRequestParams into the tutorial list call on ApiManager, passing top category,
 * secondary category and last score in that order. buildUseCaseObservable casts its untyped
 * params, so an argument of any other non-null type throws ClassCastException.
 */
package tv.fenvavex.xdtv.library.course;

import io.reactivex.Observable;
import tv.fenvavex.xdtv.data.net.ApiManager;
import tv.fenvavex.xdtv.domain.usecase.UseCase;
import tv.fenvavex.xdtv.library.course.model.CourseListModel;
import tv.fenvavex.xdtv.presentation.UserSession;

public class CourseListUseCase extends UseCase {
    @Override public Observable buildUseCaseObservable(Object params) {
        return buildCourseListObservable((CourseListRequestParams)params);
    }

    public Observable<CourseListModel> buildCourseListObservable(CourseListRequestParams requestParams) {
        Observable<CourseListModel> kObservable;
        // A null request throws when UserSession.isDebugMode() is true; otherwise it returns
        // Observable.empty().
        if (requestParams == null) {
            if (UserSession.isDebugMode()) {
                throw new NullPointerException("CourseListRequestParams can not be nul");
            } else {
                kObservable = Observable.empty();
            }
        } else {
            // The fields are passed as they are, so null fields reach getTutorials unchanged.
            kObservable = ApiManager.getInstance()
                    .getTutorials(requestParams.topCategory, requestParams.secondaryCategory, requestParams.lastScore);
        }
        return kObservable;
    }
}
