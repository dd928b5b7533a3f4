package tv.fenvavex.xdtv;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class InfraTest {
    @Test public void resources() {
        assertEquals("XDTV", RuntimeEnvironment.getApplication().getString(R.string.app_name));
    }
}
