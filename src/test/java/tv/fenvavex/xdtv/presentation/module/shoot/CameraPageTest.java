/*
 * Renders the shoot page at a fixed 360x640dp xhdpi size and checks what is really on screen. The
 * user logs in, a click in MainActivity yields the intent from which the test builds
 * ShootActivity, and the second tab is selected. Frames are drawn until the pager settles, then
 * the fragment at position 1 is asked whether its views are visible, sized and coloured as
 * expected. The beauty tap and a record-stop cycle are checked the same way. tearDown resets the
 * user, edit and camera singletons the test touches.
 */
package tv.fenvavex.xdtv.presentation.module.shoot;

import android.content.Intent;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.CheckBox;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.time.Duration;

import tv.fenvavex.xdtv.AppStart;
import tv.fenvavex.xdtv.R;
import tv.fenvavex.xdtv.data.StandInServerRule;
import tv.fenvavex.xdtv.library.camera.CameraController;
import tv.fenvavex.xdtv.presentation.UserSession;
import tv.fenvavex.xdtv.presentation.module.edit.EditSession;
import tv.fenvavex.xdtv.presentation.module.main.view.MainActivity;
import tv.fenvavex.xdtv.presentation.module.shoot.view.ShootActivity;
import tv.fenvavex.xdtv.presentation.module.shoot.view.ShootShootFragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The camera page as a user sees it: its controls on screen, its toolbar in its colour. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class CameraPageTest {

    @Rule public StandInServerRule server = new StandInServerRule();

    /**
     * The singletons outlive the test's activities, so they are cleared to keep their state out of
     * later tests.
     */
    @After
    public void tearDown() {
        UserSession.clearUserData();
        EditSession.getInstance().destroy();
        CameraController.getInstance().clear();
    }

    private static boolean onScreen(View view) {
        Rect seen = new Rect();
        // A view counts only if it and its ancestors are visible and a non-empty part of it lies
        // inside the window; a view that is clipped away or has zero size fails.
        return view.isShown() && view.getGlobalVisibleRect(seen) && seen.width() > 0 && seen.height() > 0;
    }

    @Test
    public void controlsShowOverThePreviewAndTheToolbarShowsItsColour() throws Exception {
        server.login("u1");
        // Grants every manifest permission up front, so permission checks on the way to the camera
        // pass.
        AppStart.grantManifestPermissions(RuntimeEnvironment.getApplication());
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        AppStart.idle(Duration.ofSeconds(2));
        main.findViewById(R.id.nb).performClick();
        AppStart.idle(Duration.ofMillis(500));
        // The click only records the intent; the test builds ShootActivity from it itself.
        Intent next = shadowOf(main).getNextStartedActivity();
        ShootActivity shoot = Robolectric.buildActivity(ShootActivity.class, next).setup().get();
        AppStart.idle(Duration.ofSeconds(2));
        ((TabLayout) shoot.findViewById(R.id.x0)).getTabAt(1).select();
        // The pager scrolls to the page frame by frame, as the screen draws.
        android.graphics.Canvas canvas = new android.graphics.Canvas(android.graphics.Bitmap.createBitmap(720, 1280, android.graphics.Bitmap.Config.ARGB_8888));
        // 60 frames of 16ms, about one second, are drawn onto the 720x1280 canvas (360x640dp at
        // xhdpi's 2x), so the pager's scroll can finish.
        for (int i = 0; i < 60; i++) {
            AppStart.idle(Duration.ofMillis(16));
            shoot.getWindow().getDecorView().draw(canvas);
        }
        ViewPager pager = (ViewPager) shoot.findViewById(R.id.wy);
        // Takes the fragment at position 1, the tab selected above.
        View root = ((ShootShootFragment) pager.getAdapter().instantiateItem(pager, 1)).getView();

        // Beauty, record and flip are on screen below the square preview, the toolbar above it.
        for (int id : new int[]{R.id.xu, R.id.xt, R.id.yf, R.id.yn, R.id.ym, R.id.y5}) {
            assertTrue(shoot.getResources().getResourceEntryName(id), onScreen(root.findViewById(id)));
        }
        // The toolbar's background view spans the whole bar in the colour the page gives it.
        View toolbar = root.findViewById(R.id.ym);
        View background = toolbar.findViewById(R.id.o5);
        // Equal width and height show that the background fills the whole toolbar.
        assertEquals(toolbar.getWidth(), background.getWidth());
        assertEquals(toolbar.getHeight(), background.getHeight());
        assertEquals(shoot.getResources().getColor(R.color.bp), ((ColorDrawable) background.getBackground()).getColor());

        // A tap on the beauty button turns beauty on.
        CheckBox beauty = (CheckBox) root.findViewById(R.id.xt);
        // Read before the tap, so the check holds whichever way beauty starts.
        boolean before = beauty.isChecked();
        root.findViewById(R.id.xu).performClick();
        assertEquals(!before, beauty.isChecked());

        // Recording, then stopping: retake, done and play are shown.
        root.findViewById(R.id.yf).performClick();
        // Two seconds of idle time lets recording run before the second tap stops it.
        AppStart.idle(Duration.ofSeconds(2));
        root.findViewById(R.id.yf).performClick();
        AppStart.idle(Duration.ofSeconds(2));
        // These views are expected on screen only after recording has stopped.
        for (int id : new int[]{R.id.xv, R.id.xx, R.id.y_}) {
            assertTrue(shoot.getResources().getResourceEntryName(id), onScreen(root.findViewById(id)));
        }
    }
}
