/*
 * Drives the course main page. On creation it requests the top-level course categories through
 * TopCategoryUseCase and passes a non-empty result to the fragment's updateCategories. A null or
 * empty category list leaves the view untouched. Completion and error both dismiss the loading
 * indicator, and an error is also handed to ErrorToastSubscriber's own handling.
 */
package tv.fenvavex.xdtv.library.course;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;

import tv.fenvavex.xdtv.domain.usecase.ErrorToastSubscriber;
import tv.fenvavex.xdtv.library.course.model.CourseCategoryList;
import tv.fenvavex.xdtv.library.util.CollectionUtils;
import tv.fenvavex.xdtv.presentation.module.base.presenter.ViewPagerPresenter;

public class CourseMainPresenter extends ViewPagerPresenter<CourseMainFragment>
        implements ViewPager.OnPageChangeListener, View.OnClickListener {
    public CourseMainPresenter(CourseMainFragment view) {
        super(view);
    }

    @Override public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        loadTopCategories();
    }

    public void loadTopCategories() {
        // Each call stores a new use case in disposable, replacing the one stored before.
        this.disposable = new TopCategoryUseCase();
        this.disposable.execute(new ErrorToastSubscriber<CourseCategoryList>() {
            @Override public void onNext(CourseCategoryList model) {
                handleCategoryList(model);
            }

            public void handleCategoryList(CourseCategoryList courseCategoryList) {
                // The view is checked for null because the response arrives asynchronously, after
                // the request was sent.
                if (!CollectionUtils.isEmpty(courseCategoryList.topCategory)) {
                    if (view != null) {
                        view.updateCategories(courseCategoryList.topCategory);
                    }
                }
            }

            @Override public void onComplete() {
                super.onComplete();
                dismissLoading();
            }

            @Override public void onError(Throwable e) {
                super.onError(e);
                dismissLoading();
            }
        }, null);
    }

    /**
     * Intentionally empty, as are the page callbacks below.
     */
    @Override public void onClick(View v) {

    }

    @Override public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override public void onPageSelected(int position) {

    }

    @Override public void onPageScrollStateChanged(int state) {

    }
}
