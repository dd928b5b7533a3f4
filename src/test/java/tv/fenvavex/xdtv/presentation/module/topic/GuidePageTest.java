/*
 * Tests the guide page opened by its link through LinkedScreensTest.open: once its header and
 * module texts show, the first visible list is scrolled to its last item so the footer is bound,
 * and tapping "More courses" must start CourseHomeActivity.
 */
package tv.fenvavex.xdtv.presentation.module.topic;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import tv.fenvavex.xdtv.MeTestApp;
import tv.fenvavex.xdtv.data.StandInServerRule;
import tv.fenvavex.xdtv.library.course.CourseHomeActivity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** Job "Guide page": opened by its link, header, modules and footer; the footer opens the courses. */
@RunWith(RobolectricTestRunner.class)
public class GuidePageTest {

    @Rule public StandInServerRule server = new StandInServerRule();

    @Test
    public void guideShowsHeaderModulesAndFooterOpensCourses() throws Exception {
        Activity guide = LinkedScreensTest.open(server, "maobing://subject/detail?subjectId=1");
        // Waits until every listed text shows at once, the header first and then each module's
        // title and text.
        MeTestApp.waitFor(() -> LinkedScreensTest.shows(guide, "Your first video", "Learn in three steps", "Shoot", "Hold still", "Edit", "Cut short"));
        RecyclerView list = LinkedScreensTest.findList(guide.getWindow().getDecorView());
        // Rows far from the top are not laid out, so the footer's text is in the view tree only
        // after scrolling to the last item.
        list.scrollToPosition(list.getAdapter().getItemCount() - 1);
        MeTestApp.waitFor(() -> LinkedScreensTest.shows(guide, "More courses"));
        LinkedScreensTest.findText(guide.getWindow().getDecorView(), "More courses").performClick();
        // The click's start may come after posted work, so the test waits for it before taking the
        // intent.
        MeTestApp.waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        assertEquals(CourseHomeActivity.class.getName(), MeTestApp.nextIntent().getComponent().getClassName());
    }
}
