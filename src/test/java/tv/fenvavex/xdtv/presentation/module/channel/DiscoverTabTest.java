package tv.fenvavex.xdtv.presentation.module.channel;

import android.support.v4.view.ViewPager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import android.os.Looper;

import java.time.Duration;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import tv.fenvavex.xdtv.MeTestApp;
import tv.fenvavex.xdtv.R;
import tv.fenvavex.xdtv.data.StandInServerRule;
import tv.fenvavex.xdtv.data.net.model.Topic;
import tv.fenvavex.xdtv.library.newdiscovery.ChannelTutorialData;
import tv.fenvavex.xdtv.presentation.module.channel.list.ChannelListFragment;
import tv.fenvavex.xdtv.presentation.module.main.view.MainActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Job "Discover tab": tutorial carousel, subject rows with their video strips, re-tap scrolls to the top. */
@RunWith(RobolectricTestRunner.class)
public class DiscoverTabTest {

    @Rule public StandInServerRule server = new StandInServerRule();

    @Test
    public void showsTutorialsAndSubjectsAndRetapScrollsToTop() {
        MeTestApp.login(server, "u1");
        MainActivity main = MeTestApp.startApp();
        main.findViewById(R.id.n7).performClick();
        ChannelListFragment list = MeTestApp.fragment(main, ChannelListFragment.class);
        MeTestApp.waitFor(() -> list.getItems().size() == 4);
        assertTrue(list.getItems().get(0) instanceof ChannelTutorialData);
        assertEquals("Noodles at home", ((Topic) list.getItems().get(1)).getTitle());

        RecyclerView rv = list.getView().findViewById(R.id.tt);
        ViewPager carousel = rv.getChildAt(0).findViewById(R.id.a1h);
        assertEquals(2, carousel.getAdapter().getCount());
        assertTrue(MeTestApp.texts(carousel).contains("Shoot in daylight"));

        LinearLayoutManager layout = (LinearLayoutManager) rv.getLayoutManager();
        rv.scrollToPosition(3);
        MeTestApp.waitFor(() -> layout.findFirstVisibleItemPosition() > 0);
        RecyclerView strip = rv.getChildAt(0).findViewById(R.id.tt);
        assertTrue(strip.getAdapter().getItemCount() > 0);
        // A second tap on the tab on show brings the list back to its top.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        main.findViewById(R.id.n7).performClick();
        MeTestApp.waitFor(() -> layout.findFirstVisibleItemPosition() == 0);
    }
}
