package tv.fenvavex.xdtv.library.course;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import tv.fenvavex.xdtv.MeTestApp;
import tv.fenvavex.xdtv.R;
import tv.fenvavex.xdtv.data.StandInServerRule;
import tv.fenvavex.xdtv.presentation.module.tutorial.TutorialDetailActivity;
import tv.fenvavex.xdtv.presentation.module.tutorial.model.TutorialDetailInfo;
import tv.fenvavex.xdtv.presentation.module.tutorial.view.TutorialStudyCountView;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** Jobs "Course catalogue" (categories, a category's tutorials page by page) and "Read a tutorial". */
@RunWith(RobolectricTestRunner.class)
public class CourseAndTutorialTest {

    @Rule public StandInServerRule server = new StandInServerRule();

    /**
     * Counts only the CourseItem entries of the list and skips entries of any other type, so the
     * number matches the tutorials loaded so far.
     */
    private static int courses(CourseListFragment list) {
        int n = 0;
        for (Object o : list.getItems()) if (o instanceof tv.fenvavex.xdtv.library.course.model.CourseItem) n++;
        return n;
    }

    @Test
    public void catalogueShowsCategoriesAndPagesTheirTutorials() {
        // 10 more tutorials of "Shooting" make a full first page and a second one of 1.
        JsonArray tutorials = server.get().state().getAsJsonArray("tutorials");
        // Deep copies of the first tutorial with new ids give ten extra tutorials. Because they
        // are copies, changing tuId leaves the original untouched.
        for (int i = 0; i < 10; i++) {
            JsonObject t = tutorials.get(0).getAsJsonObject().deepCopy();
            t.addProperty("tuId", "more" + i);
            tutorials.add(t);
        }
        MeTestApp.login(server, "u1");
        Activity home = Robolectric.buildActivity(CourseHomeActivity.class).setup().get();
        XTabLayout tabs = home.findViewById(R.id.cw);
        // The two category tabs appear only once the categories reply has arrived.
        MeTestApp.waitFor(() -> tabs.getTabCount() == 2);
        assertEquals("Editing", tabs.getTabAt(1).getText().toString());
        // Returns the first CourseListFragment found, which is the list for the first tab,
        // "Shooting".
        CourseListFragment shooting = MeTestApp.fragment(home, CourseListFragment.class);
        // The first page holds 10 tutorials, leaving the 11th for the next page.
        MeTestApp.waitFor(() -> courses(shooting) == 10);
        assertTrue(MeTestApp.texts(shooting.getView()).contains("Light"));
        RecyclerView rv = shooting.getView().findViewById(R.id.tt);
        // Scrolling far past the end reaches the bottom of the list, which must load the second
        // page and bring the count to 11.
        rv.scrollBy(0, 100000);
        MeTestApp.waitFor(() -> courses(shooting) == 11);

        // A card opens its tutorial.
        rv.scrollToPosition(0);
        // After scrolling back, the first row may not be laid out yet, so the test waits for its
        // card view before clicking it.
        MeTestApp.waitFor(() -> rv.getChildCount() > 0 && rv.getChildAt(0).findViewById(R.id.p2) != null);
        rv.getChildAt(0).findViewById(R.id.p2).performClick();
        // Throws if the click started no screen.
        Intent open = MeTestApp.nextIntent();
        assertEquals(TutorialDetailActivity.class.getName(), open.getComponent().getClassName());
        assertEquals("tu1", open.getStringExtra(TutorialDetailActivity.KEY_TUTORIAL_ID));

        // Selecting the second tab must load that category's tutorials, one of which is "Cut on
        // the beat".
        tabs.getTabAt(1).select();
        MeTestApp.waitFor(() -> MeTestApp.texts(home.getWindow().getDecorView()).contains("Cut on the beat"));
    }

    // Once the square example cover loads, the header is 532 px tall: a taller screen than the
    // default 470 leaves the steps room, whether the cover or the steps come first.
    @Test @Config(qualifiers = "h800dp")
    public void tutorialShowsHeaderStepsAndLikes() {
        // The detail screen is built straight from an intent carrying the tutorial id, without
        // going through the catalogue.
        MeTestApp.login(server, "u1");
        Intent open = new Intent(RuntimeEnvironment.getApplication(), TutorialDetailActivity.class)
                .putExtra(TutorialDetailActivity.KEY_TUTORIAL_ID, "tu1");
        Activity detail = Robolectric.buildActivity(TutorialDetailActivity.class, open).setup().get();
        // Waits until the header, author, category and every step's text have all rendered,
        // whichever reply arrives first.
        MeTestApp.waitFor(() -> MeTestApp.texts(detail.getWindow().getDecorView()).containsAll(java.util.Arrays.asList(
                "Shoot in daylight", "Ben", "Basics", "Face the window", "Let the light fall on the face", "Hold still", "Lean on a wall")));
        TextView like = detail.findViewById(R.id.gn);
        // The like count starts at 4 in the example data; one click must raise it to 5.
        assertEquals("4", like.getText().toString());
        like.performClick();
        MeTestApp.waitFor(() -> "5".equals(like.getText().toString()));
        // Exactly one like request must reach the server; a like of a tutorial goes through the
        // video like endpoint.
        assertEquals(1, MeTestApp.requests(server, "POST video/like").size());
    }

    // Editors write styles that end in a semicolon; the tip's text must still show.
    @Test @Config(qualifiers = "h800dp")
    public void tipWithStyledParagraphShowsItsText() {
        // Replaces the content of step 1 with HTML whose style attribute ends in a semicolon.
        server.get().state().getAsJsonArray("tutorials").get(0).getAsJsonObject().getAsJsonArray("steps")
                .get(1).getAsJsonObject().addProperty("content", "<p style=\"text-align:center;\">Lean on a wall</p>");
        MeTestApp.login(server, "u1");
        Intent open = new Intent(RuntimeEnvironment.getApplication(), TutorialDetailActivity.class)
                .putExtra(TutorialDetailActivity.KEY_TUTORIAL_ID, "tu1");
        Activity detail = Robolectric.buildActivity(TutorialDetailActivity.class, open).setup().get();
        // Waiting for another step's text first ensures the steps have loaded, so the check below
        // tests the styled text and not timing. On failure, the message lists every text shown.
        MeTestApp.waitFor(() -> MeTestApp.texts(detail.getWindow().getDecorView()).contains("Hold still"));
        assertTrue(MeTestApp.texts(detail.getWindow().getDecorView()).toString(),
                MeTestApp.texts(detail.getWindow().getDecorView()).contains("Lean on a wall"));
    }

    // A header set again, as a refresh sets it, still shows at most three study avatars.
    @Test
    public void studyAvatarsStayAtThreeWhenTheHeaderIsSetAgain() {
        TutorialDetailInfo.TutorialHeadInfo head = new TutorialDetailInfo.TutorialHeadInfo();
        head.studyCount = 4;
        head.studyUsers = java.util.Arrays.asList("a.png", "b.png", "c.png", "d.png");
        TutorialStudyCountView view = new TutorialStudyCountView(RuntimeEnvironment.getApplication());
        view.setData(head);
        // Setting the same header a second time must not add three more avatars on top of the
        // first three.
        view.setData(head);
        assertEquals(3 + 1, view.getChildCount()); // three avatars ahead of the count's row
    }

    // Guards: tapping the avatar of a course whose author is missing opens nothing instead of crashing.
    @Test
    public void courseWithoutAuthorIgnoresAvatarTap() {
        // Removing uid from the first tutorial leaves its card without an author.
        server.get().state().getAsJsonArray("tutorials").get(0).getAsJsonObject().remove("uid");
        MeTestApp.login(server, "u1");
        Activity home = Robolectric.buildActivity(CourseHomeActivity.class).setup().get();
        MeTestApp.waitFor(() -> MeTestApp.fragment(home, CourseListFragment.class) != null);
        RecyclerView rv = MeTestApp.fragment(home, CourseListFragment.class).getView().findViewById(R.id.tt);
        MeTestApp.waitFor(() -> rv.getChildCount() > 0 && rv.getChildAt(0).findViewById(R.id.bj) != null);
        rv.getChildAt(0).findViewById(R.id.bj).performClick();
        // A null result means the tap started no screen.
        assertNull(org.robolectric.Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }
}
