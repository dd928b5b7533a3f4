/*
 * Exercises the editor's shot list: duplicating the current shot, deleting it, and reordering
 * shots on the sort screen, checking EditSession's list and the time picker total after each step.
 * The steps run in one test and share state, so each count and order is relative to the step
 * before; drafts are cleared around it. Reordering calls the sort grid's ItemTouchHelper callback
 * directly through reflection instead of simulating touches.
 */
package tv.fenvavex.xdtv.presentation.module.preview;

import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.view.View;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import tv.fenvavex.xdtv.MeTestApp;
import tv.fenvavex.xdtv.R;
import tv.fenvavex.xdtv.data.StandInServerRule;
import tv.fenvavex.xdtv.presentation.module.edit.EditSession;
import tv.fenvavex.xdtv.presentation.module.edit.model.Shot;
import tv.fenvavex.xdtv.presentation.module.preview.view.PreviewActivity;
import tv.fenvavex.xdtv.presentation.module.preview.view.PreviewShotSortFragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;

/** Timeline editor: the cut screen's shots play as one timeline; duplicate, delete, reorder. */
@RunWith(RobolectricTestRunner.class)
public class TimelineTest {

    @Rule public StandInServerRule server = new StandInServerRule();

    @Before
    public void setUp() {
        EditorFixture.clearDrafts();
    }

    @After
    public void tearDown() {
        EditorFixture.clearDrafts();
    }

    @Test
    public void duplicatesDeletesAndReordersShots() throws Exception {
        EditorFixture.login(server);
        // cutIntoShots returns the shots it made; the duplicate step's count of 4 implies three
        // shots here.
        List<Shot> shots = EditorFixture.cutIntoShots(EditorFixture.video(3_000_000L));
        PreviewActivity editor = EditorFixture.openEditor();
        assertEquals(3_000_000L, editor.getTimePicker().getTotalPlayTime());
        View panel = editor.findViewById(R.id.sz);

        // Edit mode on the first shot: duplicate puts a copy right after it.
        panel.findViewById(R.id.si).performClick();
        panel.findViewById(R.id.sq).performClick();
        EditorFixture.idle();
        List<Shot> now = EditSession.getInstance().getShotList();
        assertEquals(4, now.size());
        assertSame(shots.get(0), now.get(0));
        // Index 0 is the same object while index 1 holds a different clip object, so the copy is
        // new and not a shared reference, yet its start matches.
        assertNotSame(shots.get(0).getClip(), now.get(1).getClip());
        assertEquals(shots.get(0).getClip().getStart(), now.get(1).getClip().getStart());
        // The total grows by one shot's length, 3 000 000 + 1 000 000 = 4 000 000 µs, so the
        // duplicated shot covers 1 s.
        assertEquals(4_000_000L, editor.getTimePicker().getTotalPlayTime());

        // Delete (the edit toolbar's right button) removes the current shot.
        Shot current = editor.getMainPanel().getCurrentShot();
        // current is read before the click because delete removes that very shot; indexOf
        // returning −1 afterwards proves it is gone, not just some shot.
        panel.findViewById(R.id.sb).findViewById(R.id.oa).performClick();
        EditorFixture.idle();
        assertEquals(3, EditSession.getInstance().getShotList().size());
        assertEquals(-1, EditSession.getInstance().getShotList().indexOf(current));

        // Sort: the first shot dragged to the end, then confirmed.
        List<Shot> before = new ArrayList<>(EditSession.getInstance().getShotList());
        // before is a copy, so it keeps the pre-sort order after the session list changes.
        panel.findViewById(R.id.sj).performClick();
        EditorFixture.idle();
        PreviewShotSortFragment sort = MeTestApp.fragment(editor, PreviewShotSortFragment.class);
        RecyclerView grid = (RecyclerView) sort.getView().findViewById(R.id.x7);
        // Moving index 0 to index 2 among three shots gives before[1], before[2], before[0], the
        // order asserted below.
        drag(grid, 0, 2);
        // The session list is checked only after the sort screen's confirm and an idle.
        sort.getView().findViewById(R.id.x8).findViewById(R.id.oa).performClick();
        EditorFixture.idle();
        List<Shot> sorted = EditSession.getInstance().getShotList();
        assertEquals(before.get(1), sorted.get(0));
        assertEquals(before.get(2), sorted.get(1));
        assertEquals(before.get(0), sorted.get(2));
    }

    /** What ItemTouchHelper does while a held item is dragged over another: its callback's onMove. */
    private static void drag(RecyclerView grid, int from, int to) throws Exception {
        // ItemTouchHelper extends ItemDecoration and attaches itself as one, so it is searched
        // among the grid's decorations; the first one found is used.
        for (int i = 0; i < grid.getItemDecorationCount(); i++) {
            if (grid.getItemDecorationAt(i) instanceof ItemTouchHelper) {
                // mCallback is a private field of ItemTouchHelper, so it is read by reflection.
                Field f = ItemTouchHelper.class.getDeclaredField("mCallback");
                f.setAccessible(true);
                ItemTouchHelper.Callback callback = (ItemTouchHelper.Callback) f.get(grid.getItemDecorationAt(i));
                // Only onMove is called, with the view holders at both adapter positions;
                // findViewHolderForAdapterPosition returns null for a position that is not laid
                // out.
                callback.onMove(grid, grid.findViewHolderForAdapterPosition(from), grid.findViewHolderForAdapterPosition(to));
                return;
            }
        }
        // Reached only when no decoration is an ItemTouchHelper, so the test fails instead of
        // silently skipping the move.
        throw new AssertionError("no drag helper");
    }
}
