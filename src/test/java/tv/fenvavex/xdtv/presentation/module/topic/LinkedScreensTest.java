/*
 * Tests screens reached by links, and serves as the shared way to open one: open signs in as u1,
 * grants permissions, routes the link through DeepLinkRouter from the application, takes the next
 * started activity and idles 500 ms. shows, findList and findText search a screen's view tree
 * depth first; other test classes use them too.
 */
package tv.fenvavex.xdtv.presentation.module.topic;

import android.app.Activity;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.webkit.WebView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.Arrays;

import tv.fenvavex.xdtv.AppStart;
import tv.fenvavex.xdtv.MeTestApp;
import tv.fenvavex.xdtv.R;
import tv.fenvavex.xdtv.data.StandInServerRule;
import tv.fenvavex.xdtv.presentation.router.DeepLinkRouter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Jobs "Tag videos" and "Web page", each opened by its link. */
@RunWith(RobolectricTestRunner.class)
public class LinkedScreensTest {

    @Rule public StandInServerRule server = new StandInServerRule();

    private Activity open(String link) throws Exception {
        return open(server, link);
    }

    /**
     * Static and public so the subject, channel and guide tests open their screens with the same
     * login and routing.
     */
    public static Activity open(StandInServerRule server, String link) throws Exception {
        MeTestApp.login(server, "u1");
        AppStart.grantManifestPermissions(RuntimeEnvironment.getApplication());
        // The router starts the screen from the application context, so the started activity is
        // read from the application, not from an activity.
        DeepLinkRouter.getInstance().parseUri(link).route(RuntimeEnvironment.getApplication());
        Activity screen = MeTestApp.next();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        return screen;
    }

    /**
     * True only when every given text appears somewhere under the window's decor view.
     */
    static boolean shows(Activity screen, String... texts) {
        return MeTestApp.texts(screen.getWindow().getDecorView()).containsAll(Arrays.asList(texts));
    }

    @Test
    public void tagVideosListsTheTagsVideos() throws Exception {
        Activity tag = open("maobing://video/listByTag?tagId=g1");
        MeTestApp.waitFor(() -> MeTestApp.requests(server, "GET video/listByTag/v2 {tagId=g1").size() == 1);
        RecyclerView list = findList(tag.getWindow().getDecorView());
        // The tag's videos fill at least seven rows once the one request has come back.
        MeTestApp.waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() >= 7);
    }

    @Test
    public void webPageLoadsItsUrlAndShowsThePageTitle() throws Exception {
        Activity web = open("https://example.org/page");
        WebView view = web.findViewById(R.id.a5f);
        assertEquals("https://example.org/page", shadowOf(view).getLastLoadedUrl());
        // No page really loads here, so the title callback is invoked directly; the screen must
        // put that title on show.
        shadowOf(view).getWebChromeClient().onReceivedTitle(view, "Example page");
        assertTrue(shows(web, "Example page"));
    }

    @Test
    public void templateLinkOpensTheTemplateWithItsGroups() throws Exception {
        Activity template = open("maobing://vscript/detail?vsId=s1");
        // Its title and its group.
        MeTestApp.waitFor(() -> shows(template, "Three shots of a meal", "Start", "Open on the plate"));
    }

    /**
     * Pre-order search: returns the first RecyclerView that is itself visible, or null if there is
     * none. A hidden list is passed over but its children are still searched, and the visibility
     * of ancestors is not checked.
     */
    static RecyclerView findList(android.view.View v) {
        if (v instanceof RecyclerView && v.getVisibility() == android.view.View.VISIBLE) return (RecyclerView) v;
        if (v instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) {
                RecyclerView r = findList(((android.view.ViewGroup) v).getChildAt(i));
                if (r != null) return r;
            }
        }
        return null;
    }

    static android.view.View findText(android.view.View v, String text) {
        // Matches the whole text exactly, not part of it, and returns the first match in
        // pre-order, or null.
        if (v instanceof android.widget.TextView && text.contentEquals(((android.widget.TextView) v).getText())) return v;
        if (v instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) {
                android.view.View r = findText(((android.view.ViewGroup) v).getChildAt(i), text);
                if (r != null) return r;
            }
        }
        return null;
    }
}
