/*
 * Opens the video screen the way an incoming view link does: MainActivity receives a browsable
 * intent, and the activity it starts is built and shown by hand. Each test then acts on that
 * screen and checks the views together with the requests logged by the server rule. Shared helpers
 * keep the looper and drawing moving while waiting, count and fetch logged requests by path, find
 * fragments one level into child managers, and build drags and double taps from raw MotionEvents.
 * Every screen built in a test is recorded in order and torn down in reverse afterwards.
 */
package tv.fenvavex.xdtv.presentation.module.viewvideo;

import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import tv.fenvavex.xdtv.AppStart;
import tv.fenvavex.xdtv.R;
import tv.fenvavex.xdtv.data.StandInServerRule;
import tv.fenvavex.xdtv.data.net.model.VideoDetail;
import tv.fenvavex.xdtv.library.player.container.VideoContainer;
import tv.fenvavex.xdtv.presentation.module.common.more.MoreView;
import tv.fenvavex.xdtv.presentation.module.common.share.ShareView;
import tv.fenvavex.xdtv.presentation.module.main.view.MainActivity;
import tv.fenvavex.xdtv.presentation.module.prefs.UserPreferences;
import tv.fenvavex.xdtv.presentation.module.publish.view.SelectTagFragment;
import tv.fenvavex.xdtv.presentation.module.userpage.main.UserProfileFragment;
import tv.fenvavex.xdtv.presentation.module.viewvideo.view.ViewVideoActivity;
import tv.fenvavex.xdtv.presentation.module.viewvideo.view.ViewVideoPageFragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The video screen, opened as a link opens it, acted on as a user, against the server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class ViewVideoTest {
    /**
     * Holds the data the server answers with and its request log; tests edit the data through
     * get().state().
     */
    @Rule public StandInServerRule server = new StandInServerRule();

    /**
     * Set by open; helpers that read the screen need open to have run first.
     */
    private ViewVideoActivity activity;
    /**
     * The page fragment for the opened video, taken only once its detail has been bound.
     */
    private ViewVideoPageFragment page;
    /**
     * Every controller built in a test, in start order, so closeScreens can pause, stop and
     * destroy them newest first.
     */
    private final List<ActivityController<?>> screens = new ArrayList<>();
    /**
     * An off-screen 320 by 470 bitmap that the decor view is drawn into on each await turn, so
     * views that work when drawn still get frames.
     */
    private final Canvas canvas = new Canvas(Bitmap.createBitmap(320, 470, Bitmap.Config.ARGB_8888));

    private void open(String uid, String vid) throws Exception {
        // The uid is logged in through the rule before any screen starts.
        server.login(uid);
        Application app = RuntimeEnvironment.getApplication();
        // Granting the manifest's permissions first keeps permission prompts out of the flow.
        AppStart.grantManifestPermissions(app);
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("maobing://video/detail?vid=" + vid))
                .addCategory(Intent.CATEGORY_BROWSABLE).setPackage(app.getPackageName());
        // setup drives MainActivity up to resumed with the link intent, and MainActivity is
        // expected to start the video screen from it.
        screens.add(Robolectric.buildActivity(MainActivity.class, link).setup());
        // One second of idle time lets MainActivity handle the link and start the next activity.
        AppStart.idle(Duration.ofSeconds(1));
        // Robolectric records the started intent instead of launching it, so the test takes it
        // from the application shadow and builds the video screen from it.
        screens.add(Robolectric.buildActivity(ViewVideoActivity.class, shadowOf(app).getNextStartedActivity()).setup().visible());
        // Index 1 is the video screen, because MainActivity was added first.
        activity = (ViewVideoActivity) screens.get(1).get();
        // Waits for both the detail request and a non-empty count in R.id.a51, the sign that the
        // detail has been bound; only then is the current page fragment read.
        await(() -> requests("video/detail/v2") > 0 && text(R.id.a51).length() > 0);
        page = (ViewVideoPageFragment) activity.getCurrentPageFragment();
    }

    @After public void closeScreens() {
        // Newest first, so the video screen goes down before the MainActivity that started it.
        for (int i = screens.size() - 1; i >= 0; i--) screens.get(i).pause().stop().destroy();
    }

    /** Waits for the condition, letting the main looper run and the screen draw its frames. */
    private void await(BooleanSupplier condition) throws InterruptedException {
        // At most 300 turns, each idling 16 ms of looper time and sleeping 5 ms: about 4.8 s of
        // looper time and 1.5 s of real sleep before giving up.
        for (int i = 0; i < 300 && !condition.getAsBoolean(); i++) {
            ShadowLooper.idleMainLooper(16, TimeUnit.MILLISECONDS);
            // Drawing is skipped until open has set activity.
            if (activity != null) activity.getWindow().getDecorView().draw(canvas);
            Thread.sleep(5);
        }
        // Checked again after the loop, so a condition still false after 300 turns fails the test
        // here.
        assertTrue(condition.getAsBoolean());
    }

    private int requests(String path) {
        int n = 0;
        // The spaces around the path stop it matching a longer path that starts or ends with it,
        // such as video/view inside a longer path.
        for (String r : server.get().requests) if (r.contains(" " + path + " ")) n++;
        return n;
    }

    /**
     * Returns the latest matching request line, or null if none; callers that call contains on the
     * result need at least one logged.
     */
    private String last(String path) {
        String last = null;
        for (String r : server.get().requests) if (r.contains(" " + path + " ")) last = r;
        return last;
    }

    private String text(int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private void click(int id) {
        activity.findViewById(id).performClick();
        // Lets ButterKnife's click debouncer take clicks again.
        ShadowLooper.idleMainLooper();
    }

    /**
     * Waits within await's limit for the fragment and then returns it; on timeout the assert fails
     * instead of returning null.
     */
    private <F extends Fragment> F shown(Class<F> type) throws InterruptedException {
        await(() -> find(type) != null);
        return find(type);
    }

    /**
     * Looks through the activity's fragments and one level of their children; deeper fragments are
     * not found, and the first match in manager order wins.
     */
    private <F extends Fragment> F find(Class<F> type) {
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) return type.cast(f);
            for (Fragment c : f.getChildFragmentManager().getFragments()) if (type.isInstance(c)) return type.cast(c);
        }
        return null;
    }

    /** A finger dragged over the view from (x, y) by (dx, dy) in ten steps. */
    private void drag(View view, float x, float y, float dx, float dy) {
        // All events share the down time t; moves are 50 ms apart at tenths of (dx, dy), so a dx
        // of -250 moves x by 25 per step.
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        for (int i = 1; i <= 10; i++) {
            view.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 50, MotionEvent.ACTION_MOVE, x + dx * i / 10, y + dy * i / 10, 0));
        }
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 600, MotionEvent.ACTION_UP, x + dx, y + dy, 0));
        // Idling the looper lets the gesture's follow-up work run before the caller checks.
        ShadowLooper.idleMainLooper();
    }

    @Test public void aLinkOpensTheVideoRecordsTheViewAndAsksThePlayerToPlayIt() throws Exception {
        open("u1", "v1");
        assertTrue(last("video/detail/v2").contains("vid=v1"));
        // The opened video is reported exactly once to each of the two endpoints.
        await(() -> requests("video/view") == 1 && requests("video/visit") == 1);
        assertTrue(last("video/visit").contains("vid=v1"));
        assertEquals("2", text(R.id.a51));
        assertTrue(AppStart.visibleTexts(activity.getWindow().getDecorView()).contains("Food"));

        // Off Wi-Fi the screen asks first; the user accepts mobile data and the player takes the video.
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The player is the first child of the page's root once it has been attached.
        await(() -> page.getRootLayout().getChildAt(0) instanceof VideoContainer);
        VideoContainer player = (VideoContainer) page.getRootLayout().getChildAt(0);
        assertEquals("tx1", ((VideoDetail) player.getItem()).getTxVid());

        // Swiping left shows the author's page, which loads the author.
        drag(activity.findViewById(R.id.a4_), 300, 200, -250, 0);
        // user/detail has already been requested, so a further request whose latest one names u3
        // shows that the swiped page loaded its user.
        await(() -> requests("user/detail") > 1 && last("user/detail").contains("u3"));
        assertNotNull(find(UserProfileFragment.class));
    }

    @Test public void likeByDoubleTapWithTheHeartThenUnlikeByTheButton() throws Exception {
        open("u2", "v1");
        View heart = activity.findViewById(R.id.a49);
        doubleTap(page.getRootLayout());
        // The heart plays over the video while the like is sent.
        assertEquals(View.VISIBLE, heart.getVisibility());
        // The count goes from 2 to 3 with the like, and the heart hides again once it has played.
        await(() -> text(R.id.a51).equals("3") && heart.getVisibility() == View.GONE);
        assertTrue(last("video/like").contains("vid=v1"));
        // On a liked video a double tap only plays the heart; the button unlikes.
        doubleTap(page.getRootLayout());
        assertEquals(View.VISIBLE, heart.getVisibility());
        click(R.id.a51);
        await(() -> text(R.id.a51).equals("2"));
        // Still one like request: the second double tap sent nothing new.
        assertEquals(1, requests("video/like"));
        assertTrue(last("video/unlike").contains("vid=v1"));
    }

    private void doubleTap(View view) {
        long t = SystemClock.uptimeMillis();
        // Downs at 0 and 100 ms, each followed by an up 30 ms later: two short taps close together
        // at one point, which a gesture detector reads as a double tap.
        for (long d : new long[]{0, 100}) {
            view.dispatchTouchEvent(MotionEvent.obtain(t + d, t + d, MotionEvent.ACTION_DOWN, 100, 100, 0));
            view.dispatchTouchEvent(MotionEvent.obtain(t + d, t + d + 30, MotionEvent.ACTION_UP, 100, 100, 0));
        }
    }

    /** The comment row whose name or text is the given one. */
    private View commentRow(RecyclerView list, String text) {
        // Measuring and laying out the list at 320 by 800 makes its rows exist as children before
        // they are searched; only rows that are laid out can be found.
        list.measure(View.MeasureSpec.makeMeasureSpec(320, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 320, 800);
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            if (AppStart.visibleTexts(row).contains(text)) return row;
        }
        return null;
    }

    @Test public void commentsReadInPagesPostReplyAndDeleteOwn() throws Exception {
        // Ten older comments on v1 besides its two: twelve, over two pages of ten.
        for (int i = 1; i <= 10; i++) {
            JsonObject c = new JsonObject();
            c.addProperty("cmId", "old" + i);
            c.addProperty("vid", "v1");
            c.addProperty("uid", "u4");
            c.addProperty("text", "Old " + i);
            c.addProperty("createTime", 1600000000000L - i);
            server.get().state().getAsJsonArray("comments").add(c);
        }
        open("u1", "v1");
        click(R.id.a4x);
        RecyclerView list = activity.findViewById(R.id.tt);
        await(() -> last("comment/list") != null && commentRow(list, "Cleo") != null);
        assertTrue(last("comment/list").contains("vid=v1"));
        assertEquals(10, list.getAdapter().getItemCount());
        // Scrolling to the end asks for the page after the tenth comment.
        list.layout(0, 0, 320, 100);
        list.scrollBy(0, 5000);
        await(() -> list.getAdapter().getItemCount() == 12);
        assertTrue(last("comment/list").contains("lastScore=10"));

        EditText input = activity.findViewById(R.id.g7);
        input.setText("Nice one");
        click(R.id.ho);
        await(() -> commentRow(list, "Nice one") != null);
        assertTrue(last("comment/add").contains("text=Nice one"));

        // Tapping Cleo's row makes the next send a reply to her, which the replyTo=u3 check
        // confirms.
        commentRow(list, "Cleo").performClick();
        input.setText("Thanks");
        click(R.id.ho);
        // The list loads again after a comment is sent: the reply's row shows once it has.
        await(() -> requests("comment/add") == 2 && commentRow(list, "回复Cleo：Thanks") != null);
        assertTrue(last("comment/add").contains("replyTo=u3"));

        // Each row has its own delete control, and a confirm dialog comes before the request.
        commentRow(list, "Nice one").findViewById(R.id.a2d).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        await(() -> commentRow(list, "Nice one") == null);
        assertEquals(1, requests("comment/delete"));
    }

    @Test public void theVideosOwnerDeletesAnothersComment() throws Exception {
        // Logged in as u3, the owner of v1, so a delete control shows on a comment by another
        // user.
        open("u3", "v1");
        click(R.id.a4x);
        RecyclerView list = activity.findViewById(R.id.tt);
        // Ann's comment (a reply to Cleo) on Cleo's video.
        await(() -> commentRow(list, "Ann") != null);
        commentRow(list, "Ann").findViewById(R.id.a2d).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        await(() -> commentRow(list, "Ann") == null);
        // The delete request names cm2, the id of Ann's comment in the rule's data.
        assertTrue(last("comment/delete").contains("cm2"));
    }

    @Test public void deletingTheOnlyCommentClearsTheCount() throws Exception {
        // Dan's own comment is the only one on his video v2.
        open("u4", "v2");
        // Before the delete, the count reads 1.
        assertEquals("1", text(R.id.a4x));
        click(R.id.a4x);
        RecyclerView list = activity.findViewById(R.id.tt);
        await(() -> commentRow(list, "Nice light") != null);
        commentRow(list, "Nice light").findViewById(R.id.a2d).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        await(() -> commentRow(list, "Nice light") == null && requests("comment/delete") == 1);
        // Once the last comment is gone the count text is empty rather than showing 0.
        await(() -> text(R.id.a4x).isEmpty());
    }

    @Test public void quickFollowTheAuthor() throws Exception {
        open("u1", "v1");
        View follow = activity.findViewById(R.id.a24);
        assertEquals(View.VISIBLE, follow.getVisibility());
        follow.performClick();
        // The follow control hides once the follow goes through.
        await(() -> follow.getVisibility() == View.GONE);
        assertTrue(last("user/watch").contains("u3"));
    }

    /**
     * Depth-first search for the first TextView whose whole text equals the given one; returns
     * null if none is found.
     */
    private static TextView textView(View root, String text) {
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) return (TextView) root;
        if (root instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) root;
            for (int i = 0; i < g.getChildCount(); i++) {
                TextView found = textView(g.getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    /** The sheets themselves are CardActionsTest's; here: they open from this screen, and deleting closes it. */
    @Test public void shareAndMoreSheetsOpenAndDeletingOwnVideoCloses() throws Exception {
        open("u3", "v1");
        click(R.id.a59);
        assertNotNull(shown(ShareView.class));
        click(R.id.a52);
        MoreView more = shown(MoreView.class);
        await(() -> AppStart.visibleTexts(more.getView()).contains("Delete"));
        // Each item of the sheet is its icon over its name; the icon takes the tap.
        View name = textView(more.getView(), "Delete");
        ((View) name.getParent()).findViewById(R.id.lu).performClick();
        // Deleting one's own video from the sheet finishes the video screen.
        await(activity::isFinishing);
        assertTrue(last("video/delete").contains("vid=v1"));
    }

    @Test public void editTagsTakesTheVideosTagOffAndPutsAnotherOn() throws Exception {
        open("u3", "v1");
        click(R.id.a52);
        MoreView more = shown(MoreView.class);
        await(() -> AppStart.visibleTexts(more.getView()).contains("Edit tags"));
        ((View) textView(more.getView(), "Edit tags").getParent()).findViewById(R.id.lu).performClick();
        ViewGroup tags = shown(SelectTagFragment.class).getView().findViewById(R.id.wi);
        // Food (g2, the video's tag) off, Vlog (g1) on.
        for (int i = 0; i < tags.getChildCount(); i++) {
            // Each child is matched by a text anywhere within it, so a tag's label may sit among
            // other views in its row.
            if (textView(tags.getChildAt(i), "Food") != null || textView(tags.getChildAt(i), "Vlog") != null) tags.getChildAt(i).performClick();
        }
        find(SelectTagFragment.class).getView().findViewById(R.id.oa).performClick();
        // The first video's saved tag list becomes exactly g1, compared as JSON text.
        await(() -> "[\"g1\"]".equals(server.get().state().getAsJsonArray("videos").get(0).getAsJsonObject().get("tagIds").toString()));
    }

    @Test public void tagAndTemplateLinksAreRouted() throws Exception {
        // v5 carries both a tag and a template link in the rule's data.
        open("u1", "v5");
        textView(activity.getWindow().getDecorView(), "Food").performClick();
        Intent tag = shadowOf(activity).getNextStartedActivity();
        // The tag id travels in the tagId extra and the template id in vsid.
        assertEquals("g2", tag.getStringExtra("tagId"));
        assertTrue(tag.getComponent().getClassName().endsWith("TagVideosActivity"));
        click(R.id.a5c);
        Intent template = shadowOf(activity).getNextStartedActivity();
        assertEquals("s1", template.getStringExtra("vsid"));
        assertTrue(template.getComponent().getClassName().endsWith("VisibleScriptActivity"));
    }

    @Test public void pullDownCloses() throws Exception {
        open("u1", "v1");
        // The drag starts at y=50 on that view and moves 300 pixels straight down.
        drag(activity.findViewById(R.id.a4c), 160, 50, 0, 300);
        await(activity::isFinishing);
        // A single pull leaves the stored pull count at 1.
        assertEquals(1, UserPreferences.getViewVideoPullCount());
    }
}
