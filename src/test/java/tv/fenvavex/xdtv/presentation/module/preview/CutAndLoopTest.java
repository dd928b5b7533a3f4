package tv.fenvavex.xdtv.presentation.module.preview;

import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.app.AlertDialog;
import android.view.MotionEvent;
import android.view.View;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.List;

import tv.fenvavex.xdtv.R;
import tv.fenvavex.xdtv.data.StandInServerRule;
import tv.fenvavex.xdtv.presentation.module.edit.EditSession;
import tv.fenvavex.xdtv.presentation.module.edit.model.Shot;
import tv.fenvavex.xdtv.presentation.module.preview.view.PreviewActivity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** Panels: cut a shot (CutPanel) and loop a section (LoopPanel) from the editor's tools list. */
@RunWith(RobolectricTestRunner.class)
public class CutAndLoopTest {

    @Rule public StandInServerRule server = new StandInServerRule();

    private PreviewActivity editor;

    @Before
    public void setUp() throws Exception {
        EditorFixture.clearDrafts();
        EditorFixture.login(server);
        EditorFixture.cutIntoShots(EditorFixture.video(3_000_000L));
        editor = EditorFixture.openEditor();
        assertEquals(3_000_000L, editor.getTimePicker().getTotalPlayTime());
    }

    @After
    public void tearDown() {
        EditorFixture.clearDrafts();
    }

    /** Edit mode on the first shot, its tools list, the item at the given index; lays the panel out. */
    private View openTool(int item, int panelId) {
        View main = editor.findViewById(R.id.sz);
        main.findViewById(R.id.si).performClick();
        main.findViewById(R.id.sr).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, item, item);
        // Less than the loop panel's 100 ms delayed seek, which needs a player (a real surface).
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        View panel = editor.findViewById(panelId);
        assertEquals(View.VISIBLE, panel.getVisibility());
        return panel;
    }

    private static void confirm(View panel) {
        panel.findViewById(R.id.vh).findViewById(R.id.oa).performClick();
        EditorFixture.idle();
        assertEquals(View.GONE, panel.getVisibility());
    }

    /** In the cut panel, drags the chosen range's right handle by the given part of a second's width, confirms. */
    private Shot cutFirstShot(float partOfASecond) {
        View panel = openTool(0, R.id.s_);
        View handle = panel.findViewById(R.id.rr);
        float dx = handle.getResources().getDimensionPixelSize(R.dimen.q9) * partOfASecond;
        long t = SystemClock.uptimeMillis();
        handle.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 200, 10, 0));
        handle.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, 200 + dx, 10, 0));
        handle.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, 200 + dx, 10, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(40));
        confirm(panel);
        return EditSession.getInstance().getShotList().get(0);
    }

    @Test
    public void cutPanelTrimsTheShot() {
        assertEquals(750_000L, cutFirstShot(-0.25f).getClip().getPlayDuration());
        assertEquals(2_750_000L, editor.getTimePicker().getTotalPlayTime());
    }

    @Test
    public void cutStopsAtHalfASecond() {
        assertEquals(500_000L, cutFirstShot(-1f).getClip().getPlayDuration());
    }

    @Test
    public void loopPanelRepeatsTheChosenSection() {
        // Frames only as the clock moves: idling would run the panel's animation and the clock past the seek.
        ShadowChoreographer.setPaused(true);
        View panel = openTool(2, R.id.se);
        // The chosen section is the shot's first second (all of it); play it twice.
        panel.findViewById(R.id.qa).performClick();
        confirm(panel);

        List<Shot> shots = EditSession.getInstance().getShotList();
        assertEquals(4, shots.size());
        assertEquals(1_000_000L, shots.get(1).getClip().getPlayDuration());
        assertEquals(4_000_000L, editor.getTimePicker().getTotalPlayTime());
    }
}
