/*
 * Calls JpushReceiver.onReceive directly with two JPush intents under Robolectric. A received
 * notification must reach this test's EventBus subscriber as a PushEvent. An opened notification
 * must start MainActivity with the extra's scheme as its data and an enter type of 1.
 */
package tv.fenvavex.xdtv.presentation.module.push;

import android.app.Application;
import android.content.Intent;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import cn.jpush.android.api.JPushInterface;
import tv.fenvavex.xdtv.presentation.module.main.view.MainActivity;
import tv.fenvavex.xdtv.presentation.module.push.event.PushEvent;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

/** A received notification becomes a PushEvent; an opened one starts MainActivity with its link. */
@RunWith(RobolectricTestRunner.class)
public class JpushReceiverTest {
    /**
     * Set only by onPush; stays null unless the receiver posts a PushEvent while this instance is
     * registered.
     */
    private PushEvent received;

    @Subscribe
    public void onPush(PushEvent event) {
        received = event;
    }

    @Test
    public void receivedPostsEvent_openedStartsMainWithLink() {
        Application app = RuntimeEnvironment.getApplication();
        // Registered before onReceive because EventBus's default posting mode delivers inside
        // post, so received is already set when onReceive returns and can be checked at once.
        EventBus.getDefault().register(this);
        Intent in = new Intent(JPushInterface.ACTION_NOTIFICATION_RECEIVED)
                .putExtra(JPushInterface.EXTRA_NOTIFICATION_ID, 7)
                .putExtra(JPushInterface.EXTRA_EXTRA, "{\"scheme\":\"maobing://topic/detail?tid=t1\"}");
        new JpushReceiver().onReceive(app, in);
        // Unregistered before the opened case, so that intent's handling cannot touch received.
        EventBus.getDefault().unregister(this);
        assertNotNull(received);

        new JpushReceiver().onReceive(app, new Intent(JPushInterface.ACTION_NOTIFICATION_OPENED)
                .putExtra(JPushInterface.EXTRA_EXTRA, "{\"scheme\":\"maobing://topic/detail?tid=t1\"}"));
        // Pops the first intent the application started, which the opened notification is expected
        // to have produced.
        Intent main = shadowOf(app).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        assertEquals("maobing://topic/detail?tid=t1", main.getDataString());
        // A default of -1 makes a missing extra fail instead of passing as 0.
        assertEquals(1, main.getIntExtra("KEY_MAIN_ENTER_TYPE", -1));
    }
}
