/*
 * Checks that an edit still in progress is saved as a draft when the app goes to the background.
 * The test logs in against the server rule and builds shots from the clip result of
 * EditorFixture.video(4_000_000L). It adds them to the EditSession singleton and confirms that no
 * unpublished draft exists yet. It then pauses and stops the only activity and polls DraftManager
 * until a draft appears.
 */
package tv.fenvavex.xdtv.presentation.module.lifecycle;

import android.app.Activity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;

import tv.fenvavex.xdtv.MeTestApp;
import tv.fenvavex.xdtv.data.StandInServerRule;
import tv.fenvavex.xdtv.library.draft.DraftManager;
import tv.fenvavex.xdtv.presentation.module.edit.ClipFactory;
import tv.fenvavex.xdtv.presentation.module.edit.EditSession;
import tv.fenvavex.xdtv.presentation.module.edit.model.ClipWrapper;
import tv.fenvavex.xdtv.presentation.module.edit.model.Shot;
import tv.fenvavex.xdtv.presentation.module.preview.EditorFixture;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Job "Background/foreground": leaving the app with an edit under way saves it as a draft. */
@RunWith(RobolectricTestRunner.class)
public class BackgroundDraftTest {

    @Rule public StandInServerRule server = new StandInServerRule();

    @Test
    public void goingToTheBackgroundSavesTheEditAsADraft() throws Exception {
        EditorFixture.login(server);
        ActivityController<Activity> screen = Robolectric.buildActivity(Activity.class).setup();
        List<Shot> shots = new ArrayList<>();
        for (ClipWrapper clip : ClipFactory.buildClipResult(EditorFixture.video(4_000_000L)).clipWrapperList) {
            clip.setThumb(null);
            shots.add(new Shot(clip));
        }
        EditSession.getInstance().addShots(shots);
        // This is checked before the stop, so the single draft counted at the end can only come
        // from going to the background.
        assertTrue(DraftManager.getInstance().getUnpublishedDrafts().isEmpty());

        screen.pause().stop();
        // The test polls here rather than checking right after stop, because the draft may appear
        // only after stop returns. The exact count of 1 that follows would also fail if the edit
        // were saved twice.
        MeTestApp.waitFor(() -> !DraftManager.getInstance().getUnpublishedDrafts().isEmpty());
        assertEquals(1, DraftManager.getInstance().getUnpublishedDrafts().size());
    }
}
