/*
 * Keeps one process-wide list of pages, with one CourseCategoryPage for each course category, so
 * that callers can read back the pages built last. buildPresenters replaces the stored list with a
 * new one built from the given categories. getPresenters returns that same list object, and clear
 * empties it in place. The instance lives in a holder class, so it is created lazily on the first
 * call to getInstance.
 */
package tv.fenvavex.xdtv.library.course;

import android.support.v4.app.Fragment;

import java.util.ArrayList;
import java.util.List;

import tv.fenvavex.xdtv.library.course.model.CourseCategory;
import tv.fenvavex.xdtv.library.util.CollectionUtils;
import tv.fenvavex.xdtv.mvp.PageProvider;

public class CourseCategoryManager {
    private List<PageProvider<CourseCategory, Fragment>> presenters = new ArrayList<>();
    private ArrayList<CourseCategory> categories = new ArrayList<>();

    public static CourseCategoryManager getInstance() {
        return SingletonHolder.INSTANCE;
    }

    private CourseCategoryManager() {
    }

    public List<PageProvider<CourseCategory, Fragment>> buildPresenters(List<CourseCategory> list) {
        if (categories != null) {
            categories.clear();
        }
        // The old list is replaced by a new object, not refilled, so a list returned earlier by
        // getPresenters keeps its old pages.
        presenters = createPresenters(list);
        return presenters;
    }

    private List<PageProvider<CourseCategory, Fragment>> createPresenters(List<CourseCategory> list) {
        List<PageProvider<CourseCategory, Fragment>> presenters = new ArrayList<>();
        // Null or empty input gives an empty list, never null, so getPresenters does not return
        // null after a build.
        if (!CollectionUtils.isEmpty(list)) {
            for (CourseCategory category : list) {
                presenters.add(new CourseCategoryPage(category));
            }
        }
        return presenters;
    }

    public List<PageProvider<CourseCategory, Fragment>> getPresenters() {
        return presenters;
    }

    public void clear() {
        if (categories != null) {
            categories.clear();
        }
        if (presenters != null) {
            presenters.clear();
        }
    }

    private static class SingletonHolder {
        private static final CourseCategoryManager INSTANCE = new CourseCategoryManager();
    }
}
