/*
 * Walks the publish flow from the editor. It enters a title through a screen that returns a result
 * and picks a channel. The server's title check then either refuses a word or fails, and a passing
 * title leads to export, upload and video/publish, ending on the Me tab. A separate test checks
 * how the tag sheet behaves when the screen is recreated. The test object registers with EventBus
 * around each test to record ChannelEvent stages. Result screens are not run by Robolectric, so
 * each one is shown from its recorded intent, driven, and its result fed back into PublishActivity
 * by hand.
 */
package tv.fenvavex.xdtv.presentation.module.publish;

import android.app.Activity;
import android.app.Dialog;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;
import android.widget.TextView;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

import tv.fenvavex.xdtv.MeTestApp;
import tv.fenvavex.xdtv.R;
import tv.fenvavex.xdtv.data.StandInServerRule;
import tv.fenvavex.xdtv.library.draft.DraftManager;
import tv.fenvavex.xdtv.presentation.module.main.view.MainActivity;
import tv.fenvavex.xdtv.presentation.module.preview.EditorFixture;
import tv.fenvavex.xdtv.presentation.module.preview.view.PreviewActivity;
import tv.fenvavex.xdtv.presentation.module.publish.event.ChannelEvent;
import tv.fenvavex.xdtv.presentation.module.publish.view.PublishActivity;
import tv.fenvavex.xdtv.presentation.module.publish.view.RecommendChannelPageFragment;
import tv.fenvavex.xdtv.presentation.module.publish.view.SelectTagFragment;
import tv.fenvavex.xdtv.presentation.module.userpage.main.UserPageFragment;
import tv.fenvavex.xdtv.presentation.module.userpage.pagevideo.UserPageVideoFragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Publish: title, channel, the title check, export, upload, video/publish, the Me tab. */
@RunWith(RobolectricTestRunner.class)
public class PublishTest {

    @Rule public StandInServerRule server = new StandInServerRule();

    /**
     * JUnit builds a new instance per test, so this list starts empty each time; onStage fills it
     * and it is read only after publishing.
     */
    private final List<PublishActivity.ProgressStage> stages = new ArrayList<>();

    @Subscribe
    public void onStage(ChannelEvent event) {
        // With no thread mode given, EventBus calls this on the posting thread; stages are kept in
        // arrival order, duplicates included.
        stages.add(event.channel);
    }

    @Before
    public void setUp() {
        EditorFixture.clearDrafts();
        // register needs the @Subscribe method above; a class without subscriber methods makes
        // EventBus throw.
        EventBus.getDefault().register(this);
    }

    @After
    public void tearDown() {
        // Unregistering stops the default bus from delivering a later test's events to this
        // instance.
        EventBus.getDefault().unregister(this);
        EditorFixture.clearDrafts();
    }

    /** Opens the title screen, types the title and hands it back as the screen does. */
    private static void enterTitle(PublishActivity publish, String title) {
        publish.findViewById(R.id.a3y).performClick();
        // Robolectric records the startActivityForResult call rather than running it; the recorded
        // intent is used both to show the screen and to route its result back.
        ShadowActivity.IntentForResult asked = shadowOf(publish).getNextStartedActivityForResult();
        Activity screen = MeTestApp.show(asked.intent);
        ((EditText) screen.findViewById(R.id.a0p)).setText(title);
        screen.findViewById(R.id.oa).performClick();
        // receiveResult hands the title screen's result code and intent to publish's
        // onActivityResult, as returning from that screen would.
        shadowOf(publish).receiveResult(asked.intent, shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
    }

    @Test
    public void publishesWithTitleAndChannelAfterTheTitleCheck() throws Exception {
        EditorFixture.login(server);
        EditorFixture.cutIntoShots(EditorFixture.video(5_000_000L));
        PreviewActivity editor = EditorFixture.openEditor();
        editor.findViewById(R.id.oa).performClick();
        PublishActivity publish = EditorFixture.next();

        // The title contains badword so that the server's check refuses it later; the field shows
        // the text right away.
        enterTitle(publish, "my badword trip");
        assertEquals("my badword trip", ((TextView) publish.findViewById(R.id.a3y)).getText().toString());
        // With no channel picked yet, this tap starts the channel screen instead of publishing.
        publish.findViewById(R.id.oa).performClick();
        // First the channel screen: a tap on a channel of its first page hands it back.
        ShadowActivity.IntentForResult asked = shadowOf(publish).getNextStartedActivityForResult();
        Activity channels = MeTestApp.show(asked.intent);
        final RecyclerView list = (RecyclerView) MeTestApp.fragment(channels, RecommendChannelPageFragment.class)
                .getView().findViewById(R.id.tt);
        // Channels arrive asynchronously, so the list is polled until at least one row is bound
        // before the first is tapped.
        MeTestApp.waitFor(() -> list.getChildCount() > 0);
        list.getChildAt(0).performClick();
        shadowOf(publish).receiveResult(asked.intent, shadowOf(channels).getResultCode(), shadowOf(channels).getResultIntent());
        // The title check refuses the word: the server's message shows, nothing is uploaded.
        MeTestApp.waitFor(() -> EditorFixture.toastText().contains("not allowed: badword"));
        // An empty upload log shows the refusal stopped the flow before any file was sent.
        assertTrue(MeTestApp.requests(server, "POST upload").isEmpty());

        // With a clean title: exported, uploaded, published; the upload step was shown.
        enterTitle(publish, "my trip");
        // Clears the queue of started activities so the next one seen is the one this publish
        // starts, not a leftover from the title or channel screens.
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        publish.findViewById(R.id.oa).performClick();
        MainActivity main = EditorFixture.next();
        String published = MeTestApp.requests(server, "POST video/publish").get(0);
        // contains("cid=c") passes for any channel id beginning with c.
        assertTrue(published, published.contains("desc=my trip") && published.contains("cid=c"));
        // Exactly one upload, since the refused attempt sent none.
        assertEquals(1, MeTestApp.requests(server, "POST upload").size());
        assertTrue(stages.toString(), stages.contains(PublishActivity.ProgressStage.upload));
        // Publishing removes the draft, so no unpublished draft remains.
        assertTrue(DraftManager.getInstance().getUnpublishedDrafts().isEmpty());

        // The app returns to the Me tab, whose Videos page shows the new video.
        EditorFixture.idle();
        UserPageFragment page = MeTestApp.fragment(main, UserPageFragment.class);
        // The videos fragment is a child of the user page, so it is looked up through that page's
        // child fragment manager.
        final UserPageVideoFragment videos = MeTestApp.fragment(page.getChildFragmentManager(), UserPageVideoFragment.class);
        // Polls until the list shows the title just published.
        MeTestApp.waitFor(() -> MeTestApp.texts(videos.getView()).contains("my trip"));
    }

    @Test
    public void aFailedTitleCheckHidesTheLoadingView() throws Exception {
        EditorFixture.login(server);
        EditorFixture.cutIntoShots(EditorFixture.video(2_000_000L));
        PreviewActivity editor = EditorFixture.openEditor();
        editor.findViewById(R.id.oa).performClick();
        PublishActivity publish = EditorFixture.next();
        enterTitle(publish, "my trip");
        // The first tap asks for a channel; back without one, the second tap publishes.
        publish.findViewById(R.id.oa).performClick();
        // The title check's server fails (its word list is broken), so no verdict comes back.
        server.get().state().addProperty("sensitiveWords", "broken");
        // This second tap goes straight to the title check because the channel screen was already
        // asked for; the loading dialog must open and then close after the failure.
        publish.findViewById(R.id.oa).performClick();
        // Taken right after the tap, so the latest dialog is the loading one; it is checked as
        // showing, then polled until it hides.
        final Dialog loading = ShadowDialog.getLatestDialog();
        assertTrue(loading.isShowing());
        MeTestApp.waitFor(() -> !loading.isShowing());
        // The failed check sent no upload.
        assertTrue(MeTestApp.requests(server, "POST upload").isEmpty());
    }

    @Test
    public void theTagSheetClosesWhenTheScreenIsRebuilt() throws Exception {
        EditorFixture.login(server);
        EditorFixture.cutIntoShots(EditorFixture.video(2_000_000L));
        EditorFixture.openEditor().findViewById(R.id.oa).performClick();
        // Waits until the editor has started publish, then builds PublishActivity from that intent
        // with a controller so it can be recreated.
        MeTestApp.waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        ActivityController<PublishActivity> publish = Robolectric.buildActivity(PublishActivity.class, MeTestApp.nextIntent()).setup();
        EditorFixture.idle();
        publish.get().findViewById(R.id.pi).performClick();
        EditorFixture.idle();
        // Vlog among the sheet's texts shows it was built with its tags.
        assertTrue(MeTestApp.texts(MeTestApp.fragment(publish.get(), SelectTagFragment.class).getView()).contains("Vlog"));

        // Rotated: the rebuilt sheet has no tags and no callback, so it is gone; a tap opens a full one.
        publish.recreate();
        EditorFixture.idle();
        assertNull(MeTestApp.fragment(publish.get(), SelectTagFragment.class));
        // A fresh tap on R.id.pi must build a new sheet with its tags, so the recreation does not
        // block reopening it.
        publish.get().findViewById(R.id.pi).performClick();
        EditorFixture.idle();
        assertTrue(MeTestApp.texts(MeTestApp.fragment(publish.get(), SelectTagFragment.class).getView()).contains("Vlog"));
    }
}
