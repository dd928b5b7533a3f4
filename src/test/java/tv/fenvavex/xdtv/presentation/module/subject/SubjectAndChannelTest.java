/*
 * Tests the subject and channel pages, each opened by routing its link through
 * LinkedScreensTest.open, which signs in as u1 and returns the started activity. Each test waits
 * until the server's texts appear in the view tree, checks the request log for the list loads with
 * the expected id, then clicks the page's action and checks which screen it starts, for the
 * channel page after picking the first option offered.
 */
package tv.fenvavex.xdtv.presentation.module.subject;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;

import tv.fenvavex.xdtv.presentation.module.topic.LinkedScreensTest;
import tv.fenvavex.xdtv.MeTestApp;
import tv.fenvavex.xdtv.R;
import tv.fenvavex.xdtv.data.StandInServerRule;
import tv.fenvavex.xdtv.presentation.module.shoot.view.ShootActivity;
import tv.fenvavex.xdtv.presentation.module.subject.addsubject.AddSubjectActivity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** Jobs "Subject page" and "Channel page", each opened by its link. */
@RunWith(RobolectricTestRunner.class)
public class SubjectAndChannelTest {

    @Rule public StandInServerRule server = new StandInServerRule();

    private Activity open(String link) throws Exception {
        // Shared with the other link tests, so login, permissions and routing happen the same way.
        return LinkedScreensTest.open(server, link);
    }

    @Test
    public void subjectShowsHeaderAndListsAndCreateOpensShooting() throws Exception {
        Activity subject = open("maobing://topic/detail?tid=t2");
        MeTestApp.waitFor(() -> MeTestApp.texts(subject.getWindow().getDecorView()).containsAll(
                Arrays.asList("Breakfast", "First meal of the day", "Integrated", "Newest", "Hottest", "Clip 1")));
        // Each of the three tabs loads its list once; the prefix ends at the opening brace so it
        // matches only requests whose parameters start with tid=t2.
        for (String list : new String[]{"video/listGeneral/v2", "video/listNewest/v2", "video/listHottest/v2"}) {
            // The list path is passed as the message, so a failure names which tab's load is off.
            assertEquals(list, 1, MeTestApp.requests(server, "GET " + list + " {tid=t2").size());
        }
        subject.findViewById(R.id.v2).performClick();
        // The wait is for a start to appear, because v2's click may reach the start only after
        // work posted to the looper.
        MeTestApp.waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        Intent shoot = MeTestApp.nextIntent();
        assertEquals(ShootActivity.class.getName(), shoot.getComponent().getClassName());
    }

    @Test
    public void channelShowsHeaderPagesAndActions() throws Exception {
        Activity channel = open("maobing://channel/detail?cid=c1");
        MeTestApp.waitFor(() -> MeTestApp.texts(channel.getWindow().getDecorView()).containsAll(Arrays.asList("Food", "Cook and eat")));
        MeTestApp.waitFor(() -> ((ViewPager) channel.findViewById(R.id.cb)).getAdapter() != null);
        // The channel's pager has two pages.
        assertEquals(2, ((ViewPager) channel.findViewById(R.id.cb)).getAdapter().getCount());
        // The pages take the height left under the header and tabs.
        MeTestApp.waitFor(() -> channel.findViewById(R.id.cb).getHeight() > 0);
        MeTestApp.waitFor(() -> MeTestApp.requests(server, "GET topic/list {cid=c1").size() == 1);

        // Topics and videos both open: the button offers a new subject or shooting.
        channel.findViewById(R.id.cc).performClick();
        // Both kinds of post are open, so the button offers a choice; the first option is the new
        // subject.
        MeTestApp.chooseFirst();
        Intent add = MeTestApp.nextIntent();
        assertEquals(AddSubjectActivity.class.getName(), add.getComponent().getClassName());
    }
}
