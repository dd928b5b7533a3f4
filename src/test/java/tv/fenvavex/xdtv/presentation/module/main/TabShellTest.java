/*
 * Walks the bottom tab bar of MainActivity with u1 logged in. The test checks the four-page pager
 * and the first-page icons, then switches to page 1 and checks that both icons swap. Re-tapping
 * the shown tab must post exactly one TextHolder carrying MainTab.channelSourceTag, which reaches
 * onRetap because the test registers itself on the default EventBus. The test then jumps to page 3
 * and presses Back twice.
 */
package tv.fenvavex.xdtv.presentation.module.main;

import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.widget.ImageView;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import tv.fenvavex.xdtv.AppStart;
import tv.fenvavex.xdtv.R;
import tv.fenvavex.xdtv.data.StandInServerRule;
import tv.fenvavex.xdtv.library.model.TextHolder;
import tv.fenvavex.xdtv.library.util.MainTab;
import tv.fenvavex.xdtv.presentation.UserSession;
import tv.fenvavex.xdtv.presentation.module.main.view.MainActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Job "Tab shell": four tabs and the shoot button, switching pages, re-tapping, Back twice. */
@RunWith(RobolectricTestRunner.class)
public class TabShellTest {

    @Rule public StandInServerRule server = new StandInServerRule();

    /**
     * Holds the text of every TextHolder posted on the default bus after registration, in posting
     * order.
     */
    private final List<String> retapped = new ArrayList<>();

    @Subscribe
    public void onRetap(TextHolder holder) {
        retapped.add(holder.getText());
    }

    @After
    public void tearDown() {
        // The default bus is shared across the process, so unregistering keeps this test instance
        // from receiving posts in later tests.
        EventBus.getDefault().unregister(this);
        UserSession.clearUserData();
    }

    private static int iconOf(MainActivity main, int id) {
        // Returns the resource id the ImageView's current drawable was created from. For example,
        // n8 shows j5 on page 0 and j6 after the switch to page 1.
        return shadowOf(((ImageView) main.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    @Test
    public void tabsSwitchPagesRetapPostsThePageTagAndBackTwiceExits() throws Exception {
        server.login("u1");
        AppStart.grantManifestPermissions(RuntimeEnvironment.getApplication());
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        AppStart.idle(Duration.ofSeconds(2));
        // The test registers only after two idle seconds of start-up, so TextHolder posts made
        // while the tabs load are not counted and retapped starts empty.
        EventBus.getDefault().register(this);

        ViewPager pager = (ViewPager) main.findViewById(R.id.n4);
        assertEquals(4, pager.getAdapter().getCount());
        assertNotNull(main.findViewById(R.id.nc));
        assertEquals(0, pager.getCurrentItem());
        assertEquals(R.drawable.j5, iconOf(main, R.id.n8));
        assertEquals(R.drawable.iv, iconOf(main, R.id.n6));

        // Tapping n7 moves the pager from 0 to 1, sets MainTab.currentTab to DISCOVER and swaps
        // the icons of n8 and n6, but posts no re-tap event.
        main.findViewById(R.id.n7).performClick();
        assertEquals(1, pager.getCurrentItem());
        assertEquals(MainTab.Tab.DISCOVER, MainTab.currentTab);
        assertEquals(R.drawable.j6, iconOf(main, R.id.n8));
        assertEquals(R.drawable.iu, iconOf(main, R.id.n6));
        assertTrue(retapped.isEmpty());

        // A tap on the tab on show does not switch; it asks that page to refresh. (The tabs'
        // click listeners take one click per main-loop turn.)
        AppStart.idle(Duration.ofMillis(600));
        main.findViewById(R.id.n7).performClick();
        assertEquals(1, pager.getCurrentItem());
        assertEquals(1, retapped.size());
        assertEquals(MainTab.channelSourceTag, retapped.get(0));

        AppStart.idle(Duration.ofMillis(600));
        // After another 600 ms idle, tapping ne jumps straight from page 1 to page 3.
        main.findViewById(R.id.ne).performClick();
        assertEquals(3, pager.getCurrentItem());

        // Back once only warns; a second Back within 2 s leaves the app.
        assertTrue(main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        assertFalse(main.isFinishing());
        // The second Back follows with no idling in between, inside the two-second window, so the
        // activity finishes.
        main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(main.isFinishing());
    }
}
