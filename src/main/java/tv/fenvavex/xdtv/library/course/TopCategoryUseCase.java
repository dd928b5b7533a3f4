package tv.fenvavex.xdtv.library.course;

import io.a.k;
import tv.fenvavex.xdtv.data.net.ApiManager;
import tv.fenvavex.xdtv.domain.usecase.UseCase;
import tv.fenvavex.xdtv.library.course.model.CourseCategoryList;

public class TopCategoryUseCase extends UseCase {
    /**
     * Input is ignored. The cast to Void succeeds only for null, so any other object throws
     * ClassCastException.
     */
    @Override public k buildUseCaseObservable(Object params) {
        return buildTopCategoriesObservable((Void)params);
    }

    public k<CourseCategoryList> buildTopCategoriesObservable(Void input) {
        return ApiManager.getInstance().getTopCategories();
    }
}
