package tv.fenvavex.xdtv.presentation.module.main;

import android.app.DownloadManager;
import android.content.Context;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.TextView;

import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDownloadManager;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.time.Duration;

import tv.fenvavex.xdtv.AppStart;
import tv.fenvavex.xdtv.R;
import tv.fenvavex.xdtv.data.StandInServerRule;
import tv.fenvavex.xdtv.library.util.UpdateChecker;
import tv.fenvavex.xdtv.library.view.dialog.BottomDialog;
import tv.fenvavex.xdtv.presentation.BootUpdateManager;
import tv.fenvavex.xdtv.presentation.UserSession;
import tv.fenvavex.xdtv.presentation.XDApplication;
import tv.fenvavex.xdtv.presentation.module.main.view.MainActivity;
import tv.fenvavex.xdtv.server.StandInServer;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/** Job "Update prompt": a boot config asking for an update shows its changelog; Update downloads from the server. */
@RunWith(RobolectricTestRunner.class)
public class UpdatePromptTest {

    private static StandInServer server;
    private static final byte[] APK = "the new version".getBytes();

    /** Before Robolectric builds the app: its boot request at start gets a version above the installed 1.0.0. */
    @BeforeClass
    public static void bootConfigAsksForAnUpdate() throws Exception {
        server = StandInServerRule.startServer();
        server.reset();
        Files.write(new File(server.getUploadDir(), "xdtv-2.0.0.apk").toPath(), APK);
        JsonObject version = new JsonObject();
        version.addProperty("minSoft", "2.0.0");
        version.addProperty("changelog", "Faster uploads");
        version.addProperty("url", server.getBaseUrl() + "files/xdtv-2.0.0.apk");
        version.addProperty("updateButton", 1);
        version.addProperty("cancelButton", 1);
        version.addProperty("popTime", 1);
        server.state().getAsJsonObject("boot").getAsJsonObject("config").add("version", version);
        if (XDApplication.getInstance() != null) {
            StandInServerRule.rebuildClients();
        }
    }

    @After
    public void tearDown() {
        UserSession.clearUserData();
        UpdateChecker.setVersionConfig(null);
    }

    /** Later test classes start from the example data again (their app's start asks at once). */
    @AfterClass
    public static void forgetTheUpdate() throws Exception {
        server.reset();
    }

    private static BottomDialog prompt(MainActivity main) {
        for (Fragment fragment : main.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof BottomDialog) return (BottomDialog) fragment;
        }
        return null;
    }

    @Test
    public void changelogShowsAndUpdateDownloadsFromTheServer() throws Exception {
        // The app's start has asked the stand-in for its boot config.
        for (int i = 0; i < 50 && (UpdateChecker.getVersionConfig() == null
                || !"Faster uploads".equals(UpdateChecker.getVersionConfig().getChangelog())); i++) {
            AppStart.idle(Duration.ofMillis(100));
        }
        UserSession.setToken(server.tokenFor("u1"));
        AppStart.grantManifestPermissions(RuntimeEnvironment.getApplication());
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        AppStart.idle(Duration.ofSeconds(1));

        BottomDialog prompt = prompt(main);
        View view = prompt.getDialog().getWindow().getDecorView();
        assertEquals("Faster uploads", ((TextView) view.findViewById(R.id.a1y)).getText().toString());
        assertEquals(View.GONE, view.findViewById(R.id.a25).getVisibility());
        view.findViewById(R.id.a2n).performClick();
        AppStart.idle(Duration.ofMillis(500));
        assertNull(prompt(main));

        DownloadManager downloads = (DownloadManager) main.getSystemService(Context.DOWNLOAD_SERVICE);
        ShadowDownloadManager.ShadowRequest request = shadowOf(shadowOf(downloads).getRequest(0));
        assertEquals("App update", request.getTitle().toString());
        // What the system's download manager would fetch: the file the stand-in serves.
        try (InputStream in = new URL(request.getUri().toString()).openStream()) {
            assertArrayEquals(APK, in.readAllBytes());
        }
    }

    // Guards: a server minimum with a non-numeric part ("1.0.0-beta") must not crash the main screen at start.
    @Test
    public void betaMinimumBelowTheInstalledVersionOpensTheMainScreenWithoutAPrompt() throws Exception {
        for (int i = 0; i < 50 && UpdateChecker.getVersionConfig() == null; i++) AppStart.idle(Duration.ofMillis(100));
        JsonObject config = server.state().getAsJsonObject("boot").getAsJsonObject("config");
        JsonObject version = config.getAsJsonObject("version");
        JsonObject beta = version.deepCopy();
        beta.addProperty("minSoft", "1.0.0-beta");
        beta.addProperty("changelog", "Beta build");
        config.add("version", beta);
        try {
            // The app's boot request, as at start, now gets the beta minimum.
            BootUpdateManager.fetchBootUpdate();
            for (int i = 0; i < 50 && !"Beta build".equals(UpdateChecker.getVersionConfig().getChangelog()); i++) {
                AppStart.idle(Duration.ofMillis(100));
            }
        } finally {
            config.add("version", version);
        }
        UserSession.setToken(server.tokenFor("u1"));
        AppStart.grantManifestPermissions(RuntimeEnvironment.getApplication());
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        AppStart.idle(Duration.ofSeconds(1));

        // The installed 1.0.0 is not below 1.0.0-beta: the main screen stays up with no update prompt.
        assertFalse(main.isFinishing());
        assertNull(prompt(main));
    }
}
