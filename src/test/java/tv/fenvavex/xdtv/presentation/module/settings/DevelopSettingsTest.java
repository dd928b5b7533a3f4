/*
 * Starts DevelopActivity on its own with Robolectric and checks that a click on one of its views
 * flips the mobile network flag in DevelopPrefs.
 */
package tv.fenvavex.xdtv.presentation.module.settings;

import static org.junit.Assert.assertNotEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import tv.fenvavex.xdtv.R;
import tv.fenvavex.xdtv.presentation.module.settings.develop.DevelopActivity;
import tv.fenvavex.xdtv.presentation.module.settings.develop.DevelopPrefs;

/** The developer screen is declared and works when started (the More row is hidden in this build). */
@RunWith(RobolectricTestRunner.class)
public class DevelopSettingsTest {

    @Test public void mobileNetworkRowTogglesItsPref() {
        DevelopActivity develop = Robolectric.buildActivity(DevelopActivity.class).setup().get();
        // The flag is read before the click, so the test passes whichever way it started.
        boolean before = DevelopPrefs.isMobileNetworkEnabled();
        develop.findViewById(R.id.nx).performClick();
        assertNotEquals(before, DevelopPrefs.isMobileNetworkEnabled());
    }
}
