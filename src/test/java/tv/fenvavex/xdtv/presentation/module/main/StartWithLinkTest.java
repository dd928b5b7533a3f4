/*
 * Starts MainActivity with a browsable VIEW link the way the system would, then checks which
 * screen the app opens next. With u1 logged in on the server rule, that screen is
 * ViewVideoActivity; without a login, it is LoginActivity. Both tests go through open. tearDown
 * clears the user data so that one test's login does not carry over into the other.
 */
package tv.fenvavex.xdtv.presentation.module.main;

import android.app.Application;
import android.content.Intent;
import android.net.Uri;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

import tv.fenvavex.xdtv.AppStart;
import tv.fenvavex.xdtv.data.StandInServerRule;
import tv.fenvavex.xdtv.presentation.UserSession;
import tv.fenvavex.xdtv.presentation.module.login.LoginActivity;
import tv.fenvavex.xdtv.presentation.module.main.view.MainActivity;
import tv.fenvavex.xdtv.presentation.module.viewvideo.view.ViewVideoActivity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** Job "Start with a link": a VIEW intent reaches MainActivity, whose presenter hands it to DeepLinkRouter. */
@RunWith(RobolectricTestRunner.class)
public class StartWithLinkTest {

    @Rule public StandInServerRule server = new StandInServerRule();

    @After
    public void tearDown() {
        UserSession.clearUserData();
    }

    /** Starts what Android would start for the link, and returns the next screen the app opens. */
    private static Intent open(String link) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        AppStart.grantManifestPermissions(app);
        // The BROWSABLE category and the app's package limit resolution to this app's intent
        // filters. The assert that follows fails if the manifest no longer routes such a link to
        // MainActivity.
        Intent view = new Intent(Intent.ACTION_VIEW, Uri.parse(link)).addCategory(Intent.CATEGORY_BROWSABLE).setPackage(app.getPackageName());
        assertEquals(MainActivity.class, AppStart.resolve(app, view));
        Robolectric.buildActivity(MainActivity.class, view).setup();
        AppStart.idle(Duration.ofSeconds(1));
        // The next activity is read from the application shadow after one idled second, and it is
        // null if nothing was started in that time.
        return shadowOf(app).getNextStartedActivity();
    }

    @Test
    public void videoLinkOpensTheVideoScreenForASignedInUser() throws Exception {
        server.login("u1");
        Intent next = open("maobing://video/detail?vid=v1");
        assertEquals(ViewVideoActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void withoutLoginTheLinkWaitsForLogin() throws Exception {
        Intent next = open("maobing://video/detail?vid=v1");
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
    }
}
