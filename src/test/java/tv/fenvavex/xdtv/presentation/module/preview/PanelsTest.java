/*
 * Drives the preview editor under Robolectric to check three things: a shot's speed panel rewrites
 * the session's shot and the timeline length, discarding a speed change keeps an earlier mute, and
 * the caption time picker clamps a drag and forgets a removed chosen range. Each test signs in,
 * cuts one 3 s video into shots through EditorFixture and opens the editor. The state the tests
 * read is therefore the shared EditSession instance and the saved drafts, and drafts are cleared
 * around every test so one test's session cannot leak into the next.
 */
package tv.fenvavex.xdtv.presentation.module.preview;

import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.view.ViewGroup;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;
import java.util.Collections;

import tv.fenvavex.xdtv.R;
import tv.fenvavex.xdtv.data.StandInServerRule;
import tv.fenvavex.xdtv.library.view.timepicker.TimeRangeData;
import tv.fenvavex.xdtv.library.view.timepicker.caption.CaptionRangeView;
import tv.fenvavex.xdtv.library.view.timepicker.caption.CaptionTimePicker;
import tv.fenvavex.xdtv.presentation.module.edit.EditSession;
import tv.fenvavex.xdtv.presentation.module.edit.model.Shot;
import tv.fenvavex.xdtv.presentation.module.preview.model.VideoWrapper;
import tv.fenvavex.xdtv.presentation.module.preview.view.PreviewActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** Panels: a shot's speed changed in its panel changes the session's shot and the timeline's length. */
@RunWith(RobolectricTestRunner.class)
public class PanelsTest {

    /**
     * A new rule instance per test, handed to every EditorFixture.login call here and in
     * captionPickerWith.
     */
    @Rule public StandInServerRule server = new StandInServerRule();

    @Before
    public void setUp() {
        // Clearing before as well as after means a draft left by an earlier test that failed
        // before its tearDown cannot carry into this test's session.
        EditorFixture.clearDrafts();
    }

    @After
    public void tearDown() {
        EditorFixture.clearDrafts();
    }

    @Test
    public void speedPanelSpeedsUpTheShot() throws Exception {
        EditorFixture.login(server);
        EditorFixture.cutIntoShots(EditorFixture.video(3_000_000L));
        PreviewActivity editor = EditorFixture.openEditor();
        // A single 3 s video gives a 3 000 000 µs total, the baseline the speed change below is
        // measured against.
        assertEquals(3_000_000L, editor.getTimePicker().getTotalPlayTime());
        View main = editor.findViewById(R.id.sz);

        // Edit mode on the first shot, its tools list, "Speed".
        main.findViewById(R.id.si).performClick();
        main.findViewById(R.id.sr).performClick();
        // (No idling while the panel is open: its delayed seek needs a player, which needs a real surface.)
        ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 1, 1);
        // Panel R.id.t9 is looked up from the activity, not from main, and must be visible before
        // any of its buttons are pressed.
        View panel = editor.findViewById(R.id.t9);
        assertEquals(View.VISIBLE, panel.getVisibility());

        // Faster twice: 1x -> 1.5x -> 2x, then confirm.
        panel.findViewById(R.id.ql).performClick();
        panel.findViewById(R.id.ql).performClick();
        panel.findViewById(R.id.vh).findViewById(R.id.oa).performClick();
        // Idling is done only now that confirm has been pressed, so the checks below see the
        // main-thread work that confirm queued.
        EditorFixture.idle();

        assertEquals(View.GONE, panel.getVisibility());
        Shot first = EditSession.getInstance().getShotList().get(0);
        // The speed is held on the first inner VideoWrapper of the shot's clip; the 0f delta
        // demands exactly 2.
        assertEquals(2f, ((VideoWrapper) first.getClip().getInternalClipList().get(0)).speed, 0f);
        // At 2x a shot plays in half its source length, so 500 000 µs means the first shot covered
        // 1 000 000 µs of the video.
        assertEquals(500_000L, first.getClip().getPlayDuration());
        // The total follows from that: 3 000 000 − 1 000 000 + 500 000 = 2 500 000 µs.
        assertEquals(2_500_000L, editor.getTimePicker().getTotalPlayTime());
    }

    /**
     * Checks that discarding reverts only the speed change and leaves the volume the shot had when
     * the panel opened.
     */
    @Test
    public void discardingASpeedChangeKeepsAMutedShotMuted() throws Exception {
        EditorFixture.login(server);
        EditorFixture.cutIntoShots(EditorFixture.video(3_000_000L));
        PreviewActivity editor = EditorFixture.openEditor();
        View main = editor.findViewById(R.id.sz);
        // The same panel view is used for both the mute step and the speed step, so it is looked
        // up once.
        View panel = editor.findViewById(R.id.t9);
        main.findViewById(R.id.si).performClick();

        // Mute the first shot and confirm.
        main.findViewById(R.id.sr).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 1, 1);
        // Button qj is the mute step; confirming it with oa commits the muted state before the
        // speed edit begins, so the discard has a saved state to return to.
        panel.findViewById(R.id.qj).performClick();
        panel.findViewById(R.id.vh).findViewById(R.id.oa).performClick();
        EditorFixture.idle();

        // Speed it up, then go back and discard that.
        main.findViewById(R.id.sr).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 1, 1);
        // The panel must show again after the earlier confirm hid it.
        assertEquals(View.VISIBLE, panel.getVisibility());
        panel.findViewById(R.id.ql).performClick();
        // Button o7 in the R.id.vh bar raises a confirmation dialog, and its positive button is
        // pressed next.
        panel.findViewById(R.id.vh).findViewById(R.id.o7).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        EditorFixture.idle();

        assertEquals(View.GONE, panel.getVisibility());
        VideoWrapper video = (VideoWrapper) EditSession.getInstance().getShotList().get(0).getClip().getInternalClipList().get(0);
        // Speed is back at 1 after the discarded faster step, while volume 0 from the confirmed
        // mute survives; both checks are exact.
        assertEquals(1f, video.speed, 0f);
        assertEquals(0f, video.getOriginalVolume(), 0f);
    }

    /**
     * Checks the left-handle clamp: a 1 s range with a 2 s maximum may grow only by the
     * difference, not by the full drag.
     */
    @Test
    public void captionLeftHandleDraggedPastItsMaximumStopsThere() throws Exception {
        TimeRangeData range = new TimeRangeData();
        range.duration = 1_000_000L;
        range.maxDuration = 2_000_000L;
        CaptionTimePicker picker = captionPickerWith(range);
        ViewGroup content = (ViewGroup) picker.findViewById(R.id.rm);
        CaptionRangeView item = null;
        // The loop keeps the last CaptionRangeView child of R.id.rm. If there is none, item stays
        // null and the drag below receives null.
        for (int i = 0; i < content.getChildCount(); i++) {
            if (content.getChildAt(i) instanceof CaptionRangeView) item = (CaptionRangeView) content.getChildAt(i);
        }

        // Dragged 3 s to the left, the range grows only up to its 2 s maximum.
        float moved = picker.onDragDelta(item, -picker.timeToPixels(3_000_000L), true);
        // The expected movement is the pixel width of 2 000 000 µs minus the item's chosen time,
        // negative because the drag goes left. For example, with 1 000 000 µs chosen, that is the
        // width of 1 s rather than the requested 3 s. The 0.5f tolerance absorbs pixel rounding.
        assertEquals(-picker.timeToPixels(2_000_000L - item.getChosenTime()), moved, 0.5f);
    }

    /**
     * Checks that replacing the choices clears a chosen range that is no longer among them.
     */
    @Test
    public void captionChoicesSetAgainDropTheRemovedChosenRange() throws Exception {
        TimeRangeData range = new TimeRangeData();
        range.duration = 1_000_000L;
        CaptionTimePicker picker = captionPickerWith(range);
        // A lone range set through setChoices is chosen at once, which is the state the
        // replacement must undo.
        assertTrue(picker.hasChosenItem());

        // Two new ranges replace it: the removed range is chosen no more, and neither new one is yet.
        TimeRangeData first = new TimeRangeData(), second = new TimeRangeData();
        // Two 0.5 s ranges; only the second is moved, to start at 2 000 000 µs, and the first
        // keeps its default start.
        first.duration = second.duration = 500_000L;
        second.start = 2_000_000L;
        picker.setChoices(Arrays.asList(first, second));
        assertFalse(picker.hasChosenItem());
    }

    /** The real editor's caption picker on a 3 s shot, holding the one range. */
    private CaptionTimePicker captionPickerWith(TimeRangeData range) throws Exception {
        EditorFixture.login(server);
        EditorFixture.cutIntoShots(EditorFixture.video(3_000_000L));
        // The picker is the opened editor's own R.id.r7, so timeToPixels and drags work on the
        // picker for the 3 s shot.
        CaptionTimePicker picker = (CaptionTimePicker) EditorFixture.openEditor().findViewById(R.id.r7);
        // The singleton list is immutable, so any attempt by the picker to add to or remove from
        // the list it is given would throw UnsupportedOperationException.
        picker.setChoices(Collections.singletonList(range));
        return picker;
    }
}
