/*
 * Checks that a draft saved from the editor's toolbar shows up in Me > Drafts and reopens as it
 * was saved. Each test signs in, cuts a video into shots with EditorFixture, opens the editor and
 * clicks uj, which empties the session and returns to MainActivity. From there, clicking ne and
 * looking up the nested UserDraftFragment gives the draft list, and tapping a row refills
 * EditSession and opens the editor. The second test saves two drafts with different ratios, to
 * show that the ratio the editor last closed with does not carry into a resumed draft.
 */
package tv.fenvavex.xdtv.presentation.module.preview;

import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

import tv.fenvavex.xdtv.MeTestApp;
import tv.fenvavex.xdtv.R;
import tv.fenvavex.xdtv.data.StandInServerRule;
import tv.fenvavex.xdtv.library.draft.DraftManager;
import tv.fenvavex.xdtv.presentation.module.edit.EditSession;
import tv.fenvavex.xdtv.presentation.module.edit.model.Shot;
import tv.fenvavex.xdtv.presentation.module.edit.model.ShotRatio;
import tv.fenvavex.xdtv.presentation.module.main.view.MainActivity;
import tv.fenvavex.xdtv.presentation.module.preview.view.PreviewActivity;
import tv.fenvavex.xdtv.presentation.module.userpage.draft.UserDraftFragment;
import tv.fenvavex.xdtv.presentation.module.userpage.main.UserPageFragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** Drafts: saved from the editor's toolbar, resumed from Me > Drafts as saved. */
@RunWith(RobolectricTestRunner.class)
public class DraftsTest {

    @Rule public StandInServerRule server = new StandInServerRule();

    @Before
    public void setUp() {
        // Drafts are removed before and after each test, so the expected counts of one and two
        // drafts hold.
        EditorFixture.clearDrafts();
    }

    @After
    public void tearDown() {
        EditorFixture.clearDrafts();
    }

    @Test
    public void savedFromTheEditorAndResumedFromMeDrafts() throws Exception {
        EditorFixture.login(server);
        List<Shot> shots = EditorFixture.cutIntoShots(EditorFixture.video(5_000_000L));
        // Shot 1's filter is set before the editor opens, so the draft has more than the shots
        // themselves to keep.
        shots.get(1).getClip().setFilterId("f2");
        PreviewActivity editor = EditorFixture.openEditor();

        // Save in the toolbar: the draft is written, the session closed, the Me tab's drafts list it.
        editor.findViewById(R.id.uj).performClick();
        MainActivity main = EditorFixture.next();
        // Saving closes the session: EditSession is empty before the draft is reopened.
        assertTrue(EditSession.getInstance().isEmpty());
        assertEquals(1, DraftManager.getInstance().getUnpublishedDrafts().size());
        // The draft saved this way has createAuto false.
        assertFalse(DraftManager.getInstance().getUnpublishedDrafts().get(0).createAuto);
        EditorFixture.idle();
        main.findViewById(R.id.ne).performClick();
        UserPageFragment page = MeTestApp.fragment(main, UserPageFragment.class);
        // UserDraftFragment sits inside UserPageFragment, so it is found through the page's child
        // fragment manager.
        final UserDraftFragment drafts = MeTestApp.fragment(page.getChildFragmentManager(), UserDraftFragment.class);
        final RecyclerView list = (RecyclerView) drafts.getView().findViewById(R.id.tt);
        MeTestApp.waitFor(() -> list.getChildCount() == 1);
        // Five shots from the 5_000_000 µs video give the summary "5 clips, 5.0 s"; the list's
        // texts serve as the failure message.
        assertTrue(MeTestApp.texts(list).toString(), MeTestApp.texts(list).contains("5 clips, 5.0 s"));

        // A tap resumes it: the editor opens on the shots as saved, the filter kept.
        list.getChildAt(0).performClick();
        // Waits for the session to fill before taking the activity the tap started.
        MeTestApp.waitFor(() -> !EditSession.getInstance().isEmpty());
        PreviewActivity resumed = EditorFixture.next();
        assertEquals(5, EditSession.getInstance().getShotList().size());
        assertEquals("f2", EditSession.getInstance().getShotList().get(1).getClip().getFilterId());
        // A total of 5_000_000 µs shows that every shot kept its full length.
        assertEquals(5_000_000L, resumed.getTimePicker().getTotalPlayTime());
    }

    @Test
    public void aResumedDraftOpensInItsOwnRatioNotInTheRatioOfTheEditorLeftBefore() throws Exception {
        // Guards: leaving the editor forgets its ratio, so the next draft resumed keeps its own.
        EditorFixture.login(server);
        EditorFixture.cutIntoShots(EditorFixture.video(5_000_000L));
        // The first draft, a 5 s video, is saved without changing its ratio; next() takes the
        // MainActivity the save returns to.
        EditorFixture.openEditor().findViewById(R.id.uj).performClick();
        EditorFixture.next();

        // A second video made 1:1 in the size panel (the app asks first for its 3 shots), saved in the toolbar.
        EditorFixture.cutIntoShots(EditorFixture.video(3_000_000L));
        PreviewActivity editor = EditorFixture.openEditor();
        editor.findViewById(R.id.sz).findViewById(R.id.si).performClick();
        editor.findViewById(R.id.sz).findViewById(R.id.so).performClick();
        editor.findViewById(R.id.t8).findViewById(R.id.qh).performClick();
        editor.findViewById(R.id.t8).findViewById(R.id.vh).findViewById(R.id.oa).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        EditorFixture.idle();
        // The session must be square before saving, or the test could not show a ratio carried
        // over.
        assertEquals(ShotRatio.square, EditSession.getInstance().getCurrentShotRatio());
        editor.findViewById(R.id.uj).performClick();
        MainActivity main = EditorFixture.next();

        // Me > Drafts, the older 16:9 draft: the editor opens it 16:9.
        EditorFixture.idle();
        main.findViewById(R.id.ne).performClick();
        UserPageFragment page = MeTestApp.fragment(main, UserPageFragment.class);
        RecyclerView list = (RecyclerView) MeTestApp.fragment(page.getChildFragmentManager(), UserDraftFragment.class).getView().findViewById(R.id.tt);
        // Two rows: the newer square draft comes first, and the older one sits at index 1, which
        // the text check confirms before the tap.
        MeTestApp.waitFor(() -> list.getChildCount() == 2);
        View older = list.getChildAt(1);
        assertTrue(MeTestApp.texts(older).toString(), MeTestApp.texts(older).contains("5 clips, 5.0 s"));
        older.performClick();
        MeTestApp.waitFor(() -> !EditSession.getInstance().isEmpty());
        EditorFixture.next();
        // The resumed older draft must open as hor, even though the editor was last closed as
        // square.
        assertEquals(ShotRatio.hor, EditSession.getInstance().getCurrentShotRatio());
    }
}
