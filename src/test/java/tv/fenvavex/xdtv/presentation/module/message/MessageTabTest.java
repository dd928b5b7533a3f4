/*
 * Covers the message tab from sign-in to a chat. The first test checks the category labels, the
 * unread count and the tab badge, then opens the conversation row and sends a text letter followed
 * by a picture letter. The second test rebuilds the chat activity between starting the camera and
 * receiving its result, and expects the picture letter to still go out. Both tests sign in as u1
 * and judge the outcome by the requests the server rule recorded.
 */
package tv.fenvavex.xdtv.presentation.module.message;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import tv.fenvavex.xdtv.R;
import tv.fenvavex.xdtv.library.file.StoragePaths;
import tv.fenvavex.xdtv.data.StandInServerRule;
import tv.fenvavex.xdtv.presentation.module.main.view.MainActivity;
import tv.fenvavex.xdtv.presentation.module.message.chat.ChatActivity;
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
        // Besides the four category labels, the list must show "1" for the single unread
        // notification and the text of the conversation's last letter.
        assertTrue(MeTestApp.texts(list).containsAll(java.util.Arrays.asList("Likes", "New followers", "Comments", "Notifications", "1", "Hi Ben")));
        TextView badge = (TextView) main.findViewById(R.id.n5);
        assertEquals(View.VISIBLE, badge.getVisibility());
        // The badge adds up the unread items: 1 notification + 1 letter = "2".
        assertEquals("2", badge.getText().toString());

        // Index 4 is the first row after the four categories, the conversation.
        list.getChildAt(4).performClick();
        final Activity chat = MeTestApp.next();
        final RecyclerView letters = (RecyclerView) chat.findViewById(R.id.tt);
        MeTestApp.waitFor(() -> MeTestApp.texts(letters).containsAll(java.util.Arrays.asList("Hi Ann", "Hi Ben")));
        ((EditText) chat.findViewById(R.id.g7)).setText("See you");
        chat.findViewById(R.id.ho).performClick();
        MeTestApp.waitFor(() -> MeTestApp.texts(letters).contains("See you"));
        // The letter is addressed with uid=u2, the other side of the conversation.
        assertTrue(MeTestApp.requests(server, "POST letter/add").get(0).contains("uid=u2"));

        // A picture goes up to the image store first, then as a letter.
        chat.findViewById(R.id.hn).performClick();
        MeTestApp.chooseFirst();
        MeTestApp.takePhoto(chat);
        // Two letter/add requests are expected: the text letter, then the picture.
        MeTestApp.waitFor(() -> MeTestApp.requests(server, "POST letter/add").size() == 2);
        // Before the picture is sent, a picToken is requested, and its query must carry type=5.
        assertTrue(MeTestApp.requests(server, "GET qiniu/picToken").get(0).contains("type=5"));
    }

    @Test public void photoTakenWhileTheChatWasRecreatedIsStillSent() {
        MeTestApp.login(server, "u1");
        MainActivity main = MeTestApp.startApp();
        main.findViewById(R.id.na).performClick();
        final RecyclerView list = (RecyclerView) MeTestApp.fragment(main, MessageFragment.class).getView().findViewById(R.id.tt);
        MeTestApp.waitFor(() -> MeTestApp.texts(list).contains("Ben"));
        list.getChildAt(4).performClick();
        // Builds the chat from the intent the row click started, so the test holds a controller
        // and can recreate the activity.
        ActivityController<ChatActivity> controller = Robolectric.buildActivity(ChatActivity.class, MeTestApp.nextIntent()).setup();
        controller.get().findViewById(R.id.hn).performClick();
        MeTestApp.chooseFirst();
        // Robolectric's record of the camera request gives the request code and, in EXTRA_OUTPUT,
        // the Uri the photo is to be written to.
        ShadowActivity.IntentForResult camera = shadowOf(controller.get()).getNextStartedActivityForResult();
        android.net.Uri photo = camera.intent.getParcelableExtra(android.provider.MediaStore.EXTRA_OUTPUT);
        // Writes an image at the storage path built from that Uri's last segment, where the camera
        // would have saved it.
        MeTestApp.writePng(new java.io.File(StoragePaths.getStoragePath(1, photo.getLastPathSegment(), true)));
        // The system rebuilds the chat while the camera app is in front.
        controller.recreate();
        // onActivityResult is protected, hence the reflective call. The data Intent is null, so
        // the new instance must find the photo without help from the result.
        ReflectionHelpers.callInstanceMethod(controller.get(), "onActivityResult",
                ClassParameter.from(int.class, camera.requestCode),
                ClassParameter.from(int.class, Activity.RESULT_OK),
                ClassParameter.from(Intent.class, null));
        // One letter/add request: the photo taken before the rebuild is sent, and sent once.
        MeTestApp.waitFor(() -> MeTestApp.requests(server, "POST letter/add").size() == 1);
    }
}
