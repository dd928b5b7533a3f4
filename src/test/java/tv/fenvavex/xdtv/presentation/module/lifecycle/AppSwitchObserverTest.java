package tv.fenvavex.xdtv.presentation.module.lifecycle;

import static org.junit.Assert.assertEquals;

import android.app.Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The foreground switch: the app (its CallbackRegisterTask registers the observer) going to the
 * background and coming back reaches AppSwitchObserver's listeners (through the SDK's ListenerMgr)
 * once each.
 */
@RunWith(RobolectricTestRunner.class)
public class AppSwitchObserverTest {

    @Test
    public void backgroundAndFrontReachListeners() {
        ActivityController<Activity> controller = Robolectric.buildActivity(Activity.class).setup();
        final List<String> calls = new ArrayList<>();
        AppSwitchObserver.getInstance().addListener(new SwitchListener() {
            @Override
            public void onSwitchToFront() {
                calls.add("front");
            }

            @Override
            public void onSwitchToBackground() {
                calls.add("background");
            }
        });

        // No task of the app is on top any more (the home screen is): the top activity's stop.
        controller.pause().stop();
        controller.restart().start().resume();
        assertEquals(Arrays.asList("background", "front"), calls);
    }
}
