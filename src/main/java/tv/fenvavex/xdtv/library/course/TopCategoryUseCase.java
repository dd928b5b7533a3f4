/*
 * Requests the top-level course category list from ApiManager. The input is typed Void and not
 * used, so callers pass null, as CourseMainPresenter does.
 */
package tv.fenvavex.xdtv.library.course;

import io.reactivex.Observable;
import tv.fenvavex.xdtv.data.net.ApiManager;
import tv.fenvavex.xdtv.domain.usecase.UseCase;
import tv.fenvavex.xdtv.library.course.model.CourseCategoryList;

public class TopCategoryUseCase extends UseCase {
    @Override public Observable buildUseCaseObservable(Object params) {
        return buildTopCategoriesObservable((Void)params);
    }

    public Observable<CourseCategoryList> buildTopCategoriesObservable(Void input) {
        return ApiManager.getInstance().getTopCategories();
    }
}
