package tv.fenvavex.xdtv.presentation.module.message;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import tv.fenvavex.xdtv.R;
import tv.fenvavex.xdtv.data.StandInServerRule;
import tv.fenvavex.xdtv.presentation.module.main.view.MainActivity;
import tv.fenvavex.xdtv.presentation.module.message.main.MessageFragment;
import tv.fenvavex.xdtv.MeTestApp;

/** The message tab: categories with unread counts and the tab badge, conversations, a chat. */
@RunWith(RobolectricTestRunner.class)
public class MessageTabTest {

    @Rule public StandInServerRule server = new StandInServerRule();

    @Test public void showsCountsAndConversationAndSendsALetter() {
        MeTestApp.login(server, "u1");
        MainActivity main = MeTestApp.startApp();
        main.findViewById(R.id.na).performClick();
        final MessageFragment tab = MeTestApp.fragment(main, MessageFragment.class);
        final RecyclerView list = (RecyclerView) tab.getView().findViewById(R.id.tt);
        // One unread notification and one unread letter from Ben.
        MeTestApp.waitFor(() -> MeTestApp.texts(list).contains("Ben"));
        assertTrue(MeTestApp.texts(list).containsAll(java.util.Arrays.asList("Likes", "New followers", "Comments", "Notifications", "1", "Hi Ben")));
        TextView badge = (TextView) main.findViewById(R.id.n5);
        assertEquals(View.VISIBLE, badge.getVisibility());
        assertEquals("2", badge.getText().toString());

        list.getChildAt(4).performClick();
        final Activity chat = MeTestApp.next();
        final RecyclerView letters = (RecyclerView) chat.findViewById(R.id.tt);
        MeTestApp.waitFor(() -> MeTestApp.texts(letters).containsAll(java.util.Arrays.asList("Hi Ann", "Hi Ben")));
        ((EditText) chat.findViewById(R.id.g7)).setText("See you");
        chat.findViewById(R.id.ho).performClick();
        MeTestApp.waitFor(() -> MeTestApp.texts(letters).contains("See you"));
        assertTrue(MeTestApp.requests(server, "POST letter/add").get(0).contains("uid=u2"));

        // A picture goes up to the image store first, then as a letter.
        chat.findViewById(R.id.hn).performClick();
        MeTestApp.chooseFirst();
        MeTestApp.takePhoto(chat);
        MeTestApp.waitFor(() -> MeTestApp.requests(server, "POST letter/add").size() == 2);
        assertTrue(MeTestApp.requests(server, "GET qiniu/picToken").get(0).contains("type=5"));
    }
}
