/*
 * Wraps one CourseCategory as a pager page. Its fragment is a CourseListFragment whose arguments
 * hold the category under "category", the key that CourseListPresenter.onCreate reads back.
 */
package tv.fenvavex.xdtv.library.course;

import android.os.Bundle;
import android.support.v4.app.Fragment;

import tv.fenvavex.xdtv.library.course.model.CourseCategory;
import tv.fenvavex.xdtv.mvp.PageProvider;
import tv.fenvavex.xdtv.presentation.XDApplication;

public class CourseCategoryPage extends PageProvider<CourseCategory, Fragment> {
    public CourseCategoryPage(CourseCategory data) {
        super(data);
    }

    @Override public Fragment createFragment() {
        Bundle bundle = new Bundle();
        bundle.putParcelable("category", getData());
        return Fragment.instantiate(XDApplication.getInstance(), CourseListFragment.class.getName(), bundle);
    }
}
