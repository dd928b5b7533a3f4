/*
 * Drives the Me tab's More page after logging in as u1. Every test calls openMore, which starts
 * MainActivity, opens the page and returns its RecyclerView for row() to search. The tests then
 * click through to other screens and use MeTestApp.waitFor until the UI or the server's recorded
 * requests catch up. They assert on row texts, UserSession, started intents or DraftManager state.
 * Two tests rebuild FeedbackActivity with recreate, to check that it keeps its fragment and still
 * takes a camera result.
 */
package tv.fenvavex.xdtv.presentation.module.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.Switch;
import android.widget.TextView;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.cache.DiskLruCacheWrapper;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import tv.fenvavex.xdtv.R;
import tv.fenvavex.xdtv.data.StandInServerRule;
import tv.fenvavex.xdtv.library.draft.DraftManager;
import tv.fenvavex.xdtv.presentation.UserSession;
import tv.fenvavex.xdtv.presentation.module.edit.EditSession;
import tv.fenvavex.xdtv.presentation.module.preview.view.PreviewActivity;
import tv.fenvavex.xdtv.presentation.module.login.LoginActivity;
import tv.fenvavex.xdtv.presentation.module.main.view.MainActivity;
import tv.fenvavex.xdtv.presentation.module.settings.more.SettingsFragment;
import tv.fenvavex.xdtv.MeTestApp;

/** The Me tab's More page. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

    /**
     * A new server for each test; the logins and the request log read by MeTestApp.requests both
     * go through it.
     */
    @Rule public StandInServerRule server = new StandInServerRule();

    /**
     * Set by openMore; only the log-out test reads it, to check that it finishes.
     */
    private MainActivity main;

    /**
     * Waiting until "Log out" shows gives the list time to fill, since row() searches only the
     * children already present.
     */
    private RecyclerView openMore() {
        MeTestApp.login(server, "u1");
        main = MeTestApp.startApp();
        main.findViewById(R.id.ne).performClick();
        SettingsFragment more = MeTestApp.fragment(main, SettingsFragment.class);
        final RecyclerView rows = (RecyclerView) more.getView().findViewById(R.id.tt);
        MeTestApp.waitFor(() -> MeTestApp.texts(rows).contains("Log out"));
        return rows;
    }

    /**
     * Looks only at the RecyclerView's attached children, so a row scrolled out of view is not
     * found.
     */
    private static View row(RecyclerView rows, String title) {
        for (int i = 0; i < rows.getChildCount(); i++) {
            if (MeTestApp.texts(rows.getChildAt(i)).contains(title)) return rows.getChildAt(i);
        }
        // Throws instead of returning null, so a missing title fails with its name rather than
        // with a NullPointerException.
        throw new AssertionError("no row " + title);
    }

    @Test public void rowsOpenLikedVideosFeedbackAndSwitchWatermark() {
        RecyclerView rows = openMore();
        // Ann liked two videos; the developer row stays hidden in this build.
        assertTrue(MeTestApp.texts(row(rows, "Liked videos")).contains("2"));
        assertFalse(MeTestApp.texts(rows).contains("Developer settings"));

        Switch watermark = (Switch) row(rows, "Watermark").findViewById(R.id.zr);
        // Read before the click, so the assertion holds whatever state the session starts in.
        boolean before = UserSession.isWatermarkOn();
        watermark.performClick();
        assertEquals(!before, UserSession.isWatermarkOn());

        row(rows, "Liked videos").performClick();
        final Activity liked = MeTestApp.next();
        // At least 2 matches the two liked videos counted on the More row above.
        MeTestApp.waitFor(() -> ((RecyclerView) liked.findViewById(R.id.tt)).getChildCount() >= 2);

        row(rows, "Feedback").performClick();
        final Activity feedback = MeTestApp.next();
        final RecyclerView chat = (RecyclerView) feedback.findViewById(R.id.tt);
        MeTestApp.waitFor(() -> MeTestApp.texts(chat).contains("Thanks, we read it"));
        // Support's reply is shown under the support account (Eve), not under Ann's own name.
        for (int i = 0; i < chat.getChildCount(); i++) {
            List<String> row = MeTestApp.texts(chat.getChildAt(i));
            // Only the rows that carry the reply text are checked; other rows may show any name.
            if (row.contains("Thanks, we read it")) assertTrue(row.contains("Eve"));
        }
        ((EditText) feedback.findViewById(R.id.g7)).setText("Please add filters");
        feedback.findViewById(R.id.ho).performClick();
        MeTestApp.waitFor(() -> MeTestApp.texts(chat).contains("Please add filters"));
        // get(0) is the text message; the photo sent below makes the second POST.
        assertTrue(MeTestApp.requests(server, "POST feedback/add").get(0).contains("text=Please add filters"));
        feedback.findViewById(R.id.hn).performClick();
        MeTestApp.chooseFirst();
        MeTestApp.takePhoto(feedback);
        // Clicking, choosing the first item and takePhoto together are expected to send a second
        // feedback POST.
        MeTestApp.waitFor(() -> MeTestApp.requests(server, "POST feedback/add").size() == 2);
        assertTrue(MeTestApp.requests(server, "GET qiniu/picToken").get(0).contains("type=4"));
    }

    // Guards the liked list keeping a video's row after it is unliked from its screen.
    @Test public void unlikingAVideoOpenedFromLikedVideosKeepsItsRowThere() {
        RecyclerView rows = openMore();
        row(rows, "Liked videos").performClick();
        final Activity liked = MeTestApp.next();
        final RecyclerView list = (RecyclerView) liked.findViewById(R.id.tt);
        MeTestApp.waitFor(() -> MeTestApp.texts(list).containsAll(java.util.Arrays.asList("Clip 5", "Clip 1")));
        // Clip 5, Ann's latest like, heads the list; she opens it and unlikes it.
        row(list, "Clip 5").findViewById(R.id.hf).performClick();
        final TextView likes = (TextView) MeTestApp.next().findViewById(R.id.a51);
        // Waits for the count "1" so the video screen has loaded before the tap.
        MeTestApp.waitFor(() -> "1".equals(likes.getText().toString()));
        likes.performClick();
        // After the unlike, the count text goes empty rather than showing 0.
        MeTestApp.waitFor(() -> likes.getText().length() == 0);
        assertEquals(1, MeTestApp.requests(server, "POST video/unlike").size());

        // Once Liked videos has laid out the change, both rows are still shown.
        MeTestApp.waitFor(() -> !list.hasPendingAdapterUpdates() && !list.isLayoutRequested());
        // Exactly two attached children: the unliked video's row must not be dropped or
        // duplicated.
        assertEquals(2, list.getChildCount());
        assertTrue(MeTestApp.texts(list).toString(), MeTestApp.texts(list).containsAll(java.util.Arrays.asList("Clip 5", "Clip 1")));
    }

    // Guards the Feedback row's red point going away once no feedback is unread.
    @Test public void feedbackRedPointGoesOnceNoFeedbackIsUnread() {
        final RecyclerView rows = openMore();
        tv.fenvavex.xdtv.data.net.model.MessageHasNew unread = new tv.fenvavex.xdtv.data.net.model.MessageHasNew();
        // A feedback count of 1 marks unread feedback; the event reaches the page through
        // EventBus.
        unread.setFeedback(1);
        org.greenrobot.eventbus.EventBus.getDefault().post(new tv.fenvavex.xdtv.presentation.module.message.main.event.MessageHasNewEvent(unread));
        MeTestApp.waitFor(() -> row(rows, "Feedback").findViewById(R.id.a46).getVisibility() == View.VISIBLE);

        // A new MessageHasNew with no setFeedback call is expected to clear the point.
        org.greenrobot.eventbus.EventBus.getDefault().post(new tv.fenvavex.xdtv.presentation.module.message.main.event.MessageHasNewEvent(new tv.fenvavex.xdtv.data.net.model.MessageHasNew()));
        // Lets adapter updates and layout settle, so the visibility read below reflects the
        // rebind.
        MeTestApp.waitFor(() -> !rows.hasPendingAdapterUpdates() && !rows.isLayoutRequested());
        assertTrue(row(rows, "Feedback").findViewById(R.id.a46).getVisibility() != View.VISIBLE);
    }

    // Guards a photo whose result reaches a feedback screen rebuilt while the camera app was open.
    @SuppressWarnings({"unchecked", "rawtypes"})
    @Test public void photoTakenWhileFeedbackWasRebuiltIsSent() {
        RecyclerView rows = openMore();
        row(rows, "Feedback").performClick();
        // Built by hand from the intent MainActivity started, so the controller can recreate it
        // later; the raw Class cast lets buildActivity type it as Activity.
        org.robolectric.android.controller.ActivityController<Activity> screen =
                org.robolectric.Robolectric.buildActivity((Class) tv.fenvavex.xdtv.presentation.module.settings.feedback.FeedbackActivity.class, MeTestApp.nextIntent()).setup();
        final RecyclerView chat = (RecyclerView) screen.get().findViewById(R.id.tt);
        MeTestApp.waitFor(() -> MeTestApp.texts(chat).contains("Thanks, we read it"));
        screen.get().findViewById(R.id.hn).performClick();
        MeTestApp.chooseFirst();
        org.robolectric.shadows.ShadowActivity.IntentForResult camera =
                org.robolectric.Shadows.shadowOf(screen.get()).getNextStartedActivityForResult();
        // The camera intent names its output Uri; a real PNG is written at the path built from its
        // last segment, where the app should read it once the result arrives.
        android.net.Uri photo = camera.intent.getParcelableExtra(android.provider.MediaStore.EXTRA_OUTPUT);
        MeTestApp.writePng(new File(tv.fenvavex.xdtv.library.file.StoragePaths.getStoragePath(1, photo.getLastPathSegment(), true)));

        // Destroys and rebuilds the activity, so the result below reaches a new instance.
        screen.recreate();
        // The result carries no data, so only the file written above can supply the photo.
        org.robolectric.Shadows.shadowOf(screen.get()).callOnActivityResult(camera.requestCode, Activity.RESULT_OK, null);
        // One picture-token request shows that the rebuilt screen went on to upload.
        MeTestApp.waitFor(() -> MeTestApp.requests(server, "GET qiniu/picToken").size() == 1);
    }

    // Guards a feedback screen rebuilt by the system still knowing the page it shows.
    @SuppressWarnings({"unchecked", "rawtypes"})
    @Test public void feedbackRebuiltStillKnowsItsPage() {
        row(openMore(), "Feedback").performClick();
        org.robolectric.android.controller.ActivityController<tv.fenvavex.xdtv.presentation.module.settings.feedback.FeedbackActivity> screen =
                org.robolectric.Robolectric.buildActivity((Class) tv.fenvavex.xdtv.presentation.module.settings.feedback.FeedbackActivity.class, MeTestApp.nextIntent()).setup();
        screen.recreate();
        // The fragment must be there straight after recreate, with no waiting.
        assertTrue(screen.get().getCurrentFragment() instanceof tv.fenvavex.xdtv.presentation.module.settings.feedback.FeedbackFragment);
    }

    @Test public void clearImageCacheEmptiesTheCacheShown() throws Exception {
        // Glide keeps its instance and disk cache once per process, on the cache folder of the
        // first app it saw; each test has an app (and cache folder) of its own, as a new process.
        for (Class<?> type : new Class<?>[] {Glide.class, DiskLruCacheWrapper.class}) {
            for (java.lang.reflect.Field f : type.getDeclaredFields()) {
                // Only static fields typed as the class itself, the per-process instance holders,
                // are reset to null.
                if (f.getType() == type) {
                    f.setAccessible(true);
                    f.set(null, null);
                }
            }
        }
        File cache = new File(RuntimeEnvironment.getApplication().getCacheDir(), "image_manager_disk_cache");
        cache.mkdirs();
        // 1572864 bytes is 1.5 × 1024 × 1024, which the row is expected to show as "1.50MB".
        Files.write(new File(cache, "img.0").toPath(), new byte[1572864]);
        final RecyclerView rows = openMore();
        assertTrue(MeTestApp.texts(row(rows, "Clear image cache")).contains("1.50MB"));
        row(rows, "Clear image cache").performClick();
        // Waits for the size text to change, since clearing may finish after the click returns.
        MeTestApp.waitFor(() -> !MeTestApp.texts(row(rows, "Clear image cache")).contains("1.50MB"));
    }

    @Test public void logOutClearsSessionAndShowsLogin() {
        RecyclerView rows = openMore();
        row(rows, "Log out").performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Runs pending main-looper work, so the steps after the confirm click are done before the
        // session and intent checks.
        org.robolectric.shadows.ShadowLooper.idleMainLooper();
        assertNull(UserSession.getToken());
        Intent next = MeTestApp.nextIntent();
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(main.isFinishing());
    }

    @Test public void draftBoxListsPublishedDraftsOpensAndDeletes() throws Exception {
        tv.fenvavex.xdtv.presentation.module.preview.EditorFixture.login(server);
        tv.fenvavex.xdtv.presentation.module.preview.EditorFixture.cutIntoShots(
                tv.fenvavex.xdtv.presentation.module.preview.EditorFixture.video(3_000_000L));
        // Publishing, then closing the draft and destroying the edit session leaves one published
        // draft and no open editor for the More page to count.
        DraftManager.getInstance().publishDraft();
        DraftManager.getInstance().closeDraft();
        EditSession.getInstance().destroy();
        RecyclerView rows = openMore();
        assertTrue(MeTestApp.texts(row(rows, "Draft box")).contains("1"));

        row(rows, "Draft box").performClick();
        Activity box = MeTestApp.next();
        final RecyclerView list = (RecyclerView) box.findViewById(R.id.tt);
        MeTestApp.waitFor(() -> list.getChildCount() == 1);
        // A tap opens a copy of the published draft in the editor.
        list.getChildAt(0).performClick();
        // peek waits without taking the intent, so nextIntent below still gets it.
        MeTestApp.waitFor(() -> org.robolectric.Shadows.shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        assertEquals(PreviewActivity.class.getName(), MeTestApp.nextIntent().getComponent().getClassName());
        // Still one, since opening works on a copy and leaves the published draft in place.
        assertEquals(1, DraftManager.getInstance().getPublishedDrafts().size());

        // The row's menu deletes it; the list and the More row follow.
        list.getChildAt(0).findViewById(R.id.o0).performClick();
        MeTestApp.chooseFirst();
        // The row's menu view being gone shows the row itself was removed.
        MeTestApp.waitFor(() -> list.findViewById(R.id.o0) == null);
        assertTrue(DraftManager.getInstance().getPublishedDrafts().isEmpty());
        assertTrue(MeTestApp.texts(row(rows, "Draft box")).contains("0"));
    }

    @Test public void aboutHiddenListUploadsLogToWeChat() {
        RecyclerView rows = openMore();
        row(rows, "About").performClick();
        Activity about = MeTestApp.next();
        View logo = about.findViewById(R.id.nf);
        // Five clicks open the hidden list dialog.
        for (int i = 0; i < 5; i++) logo.performClick();
        AlertDialog list = (AlertDialog) ShadowDialog.getLatestDialog();
        // Item 2 shows the logged-in uid.
        assertEquals("Uid:u1", list.getListView().getAdapter().getItem(2).toString());

        // Its first row packs the log and hands the file to WeChat.
        list.getListView().performItemClick(null, 0, 0);
        final org.robolectric.shadows.ShadowApplication app = org.robolectric.Shadows.shadowOf(RuntimeEnvironment.getApplication());
        final Intent[] sent = new Intent[1];
        // Each poll drains every started intent and keeps the ACTION_SEND one, since other
        // activities may start first.
        MeTestApp.waitFor(() -> {
            for (Intent i = app.getNextStartedActivity(); i != null; i = app.getNextStartedActivity()) {
                if (Intent.ACTION_SEND.equals(i.getAction())) sent[0] = i;
            }
            return sent[0] != null;
        });
        assertEquals("com.tencent.mm", sent[0].getPackage());
        assertEquals("猫饼日志", sent[0].getStringExtra(Intent.EXTRA_TITLE));
        // EXTRA_TEXT carries a file path here; a non-empty file shows that the log was packed.
        assertTrue(new File(sent[0].getStringExtra(Intent.EXTRA_TEXT)).length() > 0);
    }
}
