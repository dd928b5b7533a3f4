/*
 * Checks, under Robolectric, that DeepLinkRouter turns each kind of link into the activity it
 * starts. Each link is parsed and routed against the test Application, whose shadow records the
 * started intent. The test then compares that intent's target class and, where a key is given, one
 * extra. The link itself is the failure message, so a failing case names itself.
 */
package tv.fenvavex.xdtv.presentation.router;

import android.app.Application;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import tv.fenvavex.xdtv.presentation.module.channel.detail.ChannelDetailActivity;
import tv.fenvavex.xdtv.presentation.module.main.view.MainActivity;
import tv.fenvavex.xdtv.presentation.module.main.view.TagVideosActivity;
import tv.fenvavex.xdtv.presentation.module.settings.feedback.FeedbackActivity;
import tv.fenvavex.xdtv.presentation.module.subject.main.SubjectDetailActivity;
import tv.fenvavex.xdtv.presentation.module.subject.visiblescript.VisibleScriptActivity;
import tv.fenvavex.xdtv.presentation.module.topic.TopicActivity;
import tv.fenvavex.xdtv.presentation.module.viewvideo.view.ViewVideoActivity;
import tv.fenvavex.xdtv.presentation.module.webview.WebviewActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/** Every route DeepLinkRouter names opens its screen; an unknown scheme opens nothing. */
@RunWith(RobolectricTestRunner.class)
public class DeepLinkRouterTest {

    /**
     * Returns the intent the route started, or null when it started none. getNextStartedActivity
     * takes that intent off the shadow's record, so each call sees only the start made for its own
     * link.
     */
    private Intent route(String link) {
        Application app = RuntimeEnvironment.getApplication();
        DeepLinkRouter.getInstance().parseUri(link).route(app);
        return shadowOf(app).getNextStartedActivity();
    }

    private void assertOpens(Class<?> screen, String link, String extraKey, String extraValue) {
        Intent next = route(link);
        assertEquals(link, screen.getName(), next.getComponent().getClassName());
        // The extra is compared through toString, so an extra that is not a string is matched by
        // its text form; a null extraKey skips the extra check entirely.
        if (extraKey != null) assertEquals(link, extraValue, next.getExtras().get(extraKey).toString());
    }

    @Test
    public void everyRouteOpensItsScreen() {
        assertOpens(MainActivity.class, "maobing://home", null, null);
        assertOpens(ChannelDetailActivity.class, "maobing://channel/detail?cid=c1", "channel_id", "c1");
        assertOpens(MainActivity.class, "maobing://channel/list", "tab_type", "Channel");
        assertOpens(SubjectDetailActivity.class, "maobing://topic/detail?tid=t1", null, null);
        assertOpens(ViewVideoActivity.class, "maobing://video/detail?vid=v1", null, null);
        assertOpens(TagVideosActivity.class, "maobing://video/listByTag?tagId=g1", null, null);
        assertOpens(TopicActivity.class, "maobing://subject/detail?subjectId=1", null, null);
        assertOpens(VisibleScriptActivity.class, "maobing://vscript/detail?vsId=s1", null, null);
        assertOpens(MainActivity.class, "maobing://message", "tab_type", "Message");
        assertOpens(FeedbackActivity.class, "maobing://feedback", null, null);
        // the h5 wrapper routes its "scheme"; any other web address opens in the web view
        assertOpens(ChannelDetailActivity.class,
                "https://api.videoapp.example/h5/share?scheme=maobing%3A%2F%2Fchannel%2Fdetail%3Fcid%3Dc2", "channel_id", "c2");
        assertOpens(WebviewActivity.class, "https://example.org/page", null, null);
        // The ftp link must start no activity at all, so route gives null here rather than a
        // WebviewActivity intent.
        assertNull(route("ftp://example.org/file"));
    }
}
