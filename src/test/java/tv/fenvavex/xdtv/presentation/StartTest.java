package tv.fenvavex.xdtv.presentation;

import android.app.Application;
import android.content.Intent;
import android.support.design.widget.TabLayout;

import com.google.gson.JsonElement;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowChoreographer;

import java.time.Duration;

import tv.fenvavex.xdtv.AppStart;
import tv.fenvavex.xdtv.R;
import tv.fenvavex.xdtv.data.StandInServerRule;
import tv.fenvavex.xdtv.library.util.MainTab;
import tv.fenvavex.xdtv.presentation.module.login.LoginActivity;
import tv.fenvavex.xdtv.presentation.module.main.view.MainActivity;
import tv.fenvavex.xdtv.presentation.module.splash.SplashActivity;
import tv.fenvavex.xdtv.server.StandInServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Job "Start": the app from its manifest, its init tasks and boot config, Splash and where it leads. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    /**
     * Shared across all tests because it is set up once in the class-level step.
     */
    private static StandInServer server;

    /** Before Robolectric builds the app: its start asks the stand-in, whose boot config names tab 2. */
    @BeforeClass
    public static void pointAppAtStandIn() throws Exception {
        server = StandInServerRule.startServer();
        server.reset();
        // Tab 2 differs from the position 1 that tearDown restores, so seeing 2 proves the boot
        // config was applied.
        server.state().getAsJsonObject("boot").getAsJsonObject("config").addProperty("bootTab", 2);
        if (XDApplication.getInstance() != null) {
            StandInServerRule.rebuildClients();
        }
    }

    @After
    public void tearDown() {
        UserSession.clearUserData();
        // Setting the tab back to 1 makes the next test's wait for 2 depend on that test's own
        // boot reply.
        MainTab.position = 1;
    }

    /** Later test classes start from the example data again (their app's start asks at once). */
    @AfterClass
    public static void forgetTheBootTab() throws Exception {
        server.reset();
    }

    /**
     * The launcher intent the system would send, limited to this app's package.
     */
    private static Intent launcher() {
        Application app = RuntimeEnvironment.getApplication();
        return new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
    }

    @Test
    public void startsFromManifestRunsInitTasksAndSplashOpensLogin() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        assertSame(app, XDApplication.getInstance());
        assertSame(app, UserSession.getApplication());
        assertTrue(Thread.getDefaultUncaughtExceptionHandler() instanceof CrashHandler);

        // The boot config was asked of the stand-in and applied: the boot tab is Discover.
        for (int i = 0; i < 50 && MainTab.position != 2; i++) AppStart.idle(Duration.ofMillis(100));
        assertTrue(server.requests.toString(), server.requests.toString().contains("user/boot"));
        assertEquals(2, MainTab.position);
        assertFalse(BootUpdateManager.isBootFailed());

        // The launcher intent must resolve to Splash.
        assertEquals(SplashActivity.class, AppStart.resolve(app, launcher()));
        // Frames run only as the test's clock moves, so the 1 s fade does not move it on its own.
        ShadowChoreographer.setPaused(true);
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, launcher()).setup().get();
        TabLayout tabs = (TabLayout) splash.findViewById(R.id.xl);
        assertEquals(2, tabs.getTabCount());
        assertEquals("Popular", tabs.getTabAt(0).getText().toString());
        assertEquals("Following", tabs.getTabAt(1).getText().toString());
        // Back is ignored on Splash: the screen must not finish.
        splash.onBackPressed();
        assertFalse(splash.isFinishing());

        // With the choreographer paused, only the test clock moves Splash on. At 900 ms nothing
        // has started yet; after 200 ms more, 1100 ms in all, Splash opens Login, since no token
        // is stored.
        AppStart.idle(Duration.ofMillis(900));
        assertEquals(null, shadowOf(app).getNextStartedActivity());
        AppStart.idle(Duration.ofMillis(200));
        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(splash.isFinishing());
    }

    @Test
    public void splashOpensMainWhenATokenIsStored() throws Exception {
        // A stored token sends Splash to Main once 1100 ms have passed.
        UserSession.setToken("token-u1");
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, launcher()).setup().get();
        AppStart.idle(Duration.ofMillis(1100));
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(splash.isFinishing());
    }

    @Test
    public void failedBootRequestLeavesTheFailedStateThatAllowsARetry() throws Exception {
        // The app's own start asks too: its answer comes first, so that no late request is counted.
        for (int i = 0; i < 50 && MainTab.position != 2; i++) AppStart.idle(Duration.ofMillis(100));
        JsonElement boot = server.state().remove("boot");
        try {
            BootUpdateManager.fetchBootUpdate();
            for (int i = 0; i < 50 && !BootUpdateManager.isBootFailed(); i++) AppStart.idle(Duration.ofMillis(100));
            assertTrue(BootUpdateManager.isBootFailed());
        } finally {
            server.state().add("boot", boot);
        }
        // Counts the boot requests so far; the retry must add exactly one more.
        int asked = bootRequests();
        BootUpdateManager.retryBootUpdate();
        for (int i = 0; i < 50 && bootRequests() == asked; i++) AppStart.idle(Duration.ofMillis(100));
        assertEquals(asked + 1, bootRequests());
    }

    /**
     * Counts every recorded request that names the boot endpoint. It holds the list's lock while
     * scanning so that a request recorded in the meantime cannot break the iteration.
     */
    private static int bootRequests() {
        int n = 0;
        synchronized (server.requests) {
            for (String request : server.requests) if (request.contains("user/boot")) n++;
        }
        return n;
    }
}
