package tv.fenvavex.xdtv.presentation.module.common.viewimg;

import android.app.Activity;
import android.os.Environment;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

import tv.fenvavex.xdtv.AppStart;
import tv.fenvavex.xdtv.MeTestApp;
import tv.fenvavex.xdtv.R;
import tv.fenvavex.xdtv.data.StandInServerRule;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Job "Picture viewer": a long press saves the picture to the gallery, a tap closes the viewer. */
@RunWith(RobolectricTestRunner.class)
public class ViewPicTest {

    @Rule public StandInServerRule server = new StandInServerRule();

    @Test
    public void longPressSavesThePictureAndTapCloses() throws Exception {
        AppStart.grantManifestPermissions(RuntimeEnvironment.getApplication());
        // Feedback and chat open the viewer from their screen.
        Activity from = org.robolectric.Robolectric.buildActivity(Activity.class).setup().get();
        ViewPicActivity.start(from, server.get().getBaseUrl() + "files/thumb1.png");
        Activity viewer = MeTestApp.next();

        viewer.findViewById(R.id.lw).performLongClick();
        MeTestApp.chooseFirst();
        MeTestApp.waitFor(() -> ShadowToast.getLatestToast() != null
                && MeTestApp.texts(ShadowToast.getLatestToast().getView()).contains("Saved to DCIM/Camera"));
        File[] saved = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), "Camera").listFiles();
        assertEquals(1, saved.length);
        assertTrue(saved[0].length() > 0);

        viewer.findViewById(R.id.lw).performClick();
        assertTrue(viewer.isFinishing());
    }
}
