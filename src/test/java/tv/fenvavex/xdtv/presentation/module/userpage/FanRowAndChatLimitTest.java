/*
 * Follows Ann's fans list to her fan Dan's page and from there into a chat with him, checking the
 * counts text on Dan's row along the way. It then types 101 characters into the chat input and
 * expects the input to keep only 100 and show a warning toast, which it reads through
 * EditorFixture.
 */
package tv.fenvavex.xdtv.presentation.module.userpage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import tv.fenvavex.xdtv.MeTestApp;
import tv.fenvavex.xdtv.R;
import tv.fenvavex.xdtv.data.StandInServerRule;
import tv.fenvavex.xdtv.presentation.module.main.view.MainActivity;
import tv.fenvavex.xdtv.presentation.module.preview.EditorFixture;

/** What a fan's row says, and the chat's answer to a message over its 100 characters. */
@RunWith(RobolectricTestRunner.class)
public class FanRowAndChatLimitTest {

    @Rule public StandInServerRule server = new StandInServerRule();

    @Test public void fanRowCountsFansAndTheChatRefusesTheHundredAndFirstCharacter() {
        MeTestApp.login(server, "u1");
        MainActivity main = MeTestApp.startApp();
        main.findViewById(R.id.ne).performClick();
        // The view may not exist yet right after the tab click, so the null check must come before
        // isShown().
        MeTestApp.waitFor(() -> main.findViewById(R.id.a3b) != null && main.findViewById(R.id.a3b).isShown());
        main.findViewById(R.id.a3b).performClick();
        Activity fans = MeTestApp.next();
        RecyclerView list = (RecyclerView) fans.findViewById(R.id.tt);
        // Ann's fan Dan has no fans himself and one like.
        MeTestApp.waitFor(() -> MeTestApp.texts(list).contains("Dan"));
        assertTrue(MeTestApp.texts(list).toString(), MeTestApp.texts(list).contains("0 fans · 1 likes"));

        list.getChildAt(0).performClick();
        Activity profile = MeTestApp.next();
        MeTestApp.waitFor(() -> "Dan".equals(((android.widget.TextView) profile.findViewById(R.id.a3g)).getText().toString()));
        profile.findViewById(R.id.h5).performClick();
        Activity chat = MeTestApp.next();
        EditText input = (EditText) chat.findViewById(R.id.g7);
        StringBuilder text = new StringBuilder();
        // 101 characters is one past the limit, so the input should end with exactly 100 and raise
        // the toast.
        for (int i = 0; i < 101; i++) text.append('a');
        input.setText(text);
        assertEquals("At most 100 characters", EditorFixture.toastText());
        assertEquals(100, input.getText().length());
    }
}
