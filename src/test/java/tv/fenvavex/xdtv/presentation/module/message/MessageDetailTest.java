/*
 * Drives the message tab's detail screens against the JSON state of the server rule. message()
 * appends records to the "messages" array. openTab() starts the app and waits for the four
 * category rows. openCategory() clicks one row and returns the list of the activity that row
 * starts. Each test seeds messages addressed to u3, signs in as u3 and only then opens the tab, so
 * the data is in place before the lists load. The comment test also checks which requests a reply
 * and a delete send.
 */
package tv.fenvavex.xdtv.presentation.module.message;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.content.DialogInterface;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.JsonObject;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import tv.fenvavex.xdtv.R;
import tv.fenvavex.xdtv.data.StandInServerRule;
import tv.fenvavex.xdtv.presentation.module.main.view.MainActivity;
import tv.fenvavex.xdtv.presentation.module.message.comment.MessageCommentFragment;
import tv.fenvavex.xdtv.presentation.module.message.main.MessageFragment;
import tv.fenvavex.xdtv.MeTestApp;

/** The detail lists behind the message tab's category rows. */
@RunWith(RobolectricTestRunner.class)
public class MessageDetailTest {

    /**
     * An instance field, so JUnit gives each test its own rule object along with its own test
     * instance.
     */
    @Rule public StandInServerRule server = new StandInServerRule();

    /** The message tab's category rows: likes, new followers, comments, notifications. */
    private RecyclerView openTab() {
        MainActivity main = MeTestApp.startApp();
        main.findViewById(R.id.na).performClick();
        final MessageFragment tab = MeTestApp.fragment(main, MessageFragment.class);
        final RecyclerView categories = (RecyclerView) tab.getView().findViewById(R.id.tt);
        // Rows 0 to 3 are the categories, so the wait for four children must finish before any row
        // is clicked by index.
        MeTestApp.waitFor(() -> categories.getChildCount() >= 4);
        return categories;
    }

    private static RecyclerView openCategory(RecyclerView categories, int row) {
        // Runs the main looper's queued tasks before the click, so work posted by earlier steps,
        // such as a previous detail screen starting, has already run.
        ShadowLooper.idleMainLooper();
        categories.getChildAt(row).performClick();
        Activity detail = MeTestApp.next();
        // The detail list has the same id tt as the category list, but it is looked up in the
        // newly started activity.
        return (RecyclerView) detail.findViewById(R.id.tt);
    }

    /**
     * Builds one message record; Gson stores null arguments as JSON nulls. The object is returned
     * so a caller can add fields, as the comment test adds cmId.
     */
    private JsonObject message(String type, String to, String from, String vid, String text) {
        JsonObject m = new JsonObject();
        m.addProperty("type", type);
        m.addProperty("to", to);
        m.addProperty("from", from);
        m.addProperty("vid", vid);
        m.addProperty("text", text);
        m.addProperty("createTime", 1699998000000L);
        server.get().state().getAsJsonArray("messages").add(m);
        return m;
    }

    @Test public void likesNewFollowersAndNotificationsShowWhoActed() {
        // Ben liked Cleo's video v1, Dan followed her, and the team wrote to her.
        message("like", "u3", "u2", "v1", null);
        // Type "watch" from u4 is what the new-followers row, row 1, is expected to list.
        message("watch", "u3", "u4", null, null);
        // A system message has no sender; its text is what the notifications row, row 3, must
        // show.
        message("system", "u3", null, null, "Your video is featured");
        // Login comes after seeding and before the tab opens; u3 is the recipient of all three
        // messages.
        MeTestApp.login(server, "u3");
        RecyclerView categories = openTab();

        final RecyclerView likes = openCategory(categories, 0);
        MeTestApp.waitFor(() -> MeTestApp.texts(likes).contains("Ben"));
        // A liker's row opens the liker's page.
        likes.getChildAt(0).performClick();
        // Clicking the first liker row starts another activity, and its a3g text must match the
        // liker's name, so the row leads to sender u2's page.
        final Activity ben = MeTestApp.next();
        MeTestApp.waitFor(() -> "Ben".equals(((TextView) ben.findViewById(R.id.a3g)).getText().toString()));

        // The same category list is clicked again after a detail screen and a user page were
        // opened on top of it.
        final RecyclerView followers = openCategory(categories, 1);
        MeTestApp.waitFor(() -> MeTestApp.texts(followers).contains("Dan"));
        final RecyclerView notifications = openCategory(categories, 3);
        MeTestApp.waitFor(() -> MeTestApp.texts(notifications).contains("Your video is featured"));
    }

    @Test public void commentReceivedIsRepliedToAndDeleted() {
        // Ann replied under Cleo's video v1; Cleo sees it among her comment messages.
        message("comment", "u3", "u1", "v1", null).addProperty("cmId", "cm2");
        // The awaited comment text is not seeded in this test; the message only links to comment
        // cm2 on video v1.
        MeTestApp.login(server, "u3");
        final RecyclerView list = openCategory(openTab(), 2);
        MeTestApp.waitFor(() -> MeTestApp.texts(list).contains("Where is this?"));

        list.getChildAt(0).performClick();
        // Both checks are needed: a dialog must exist, and it must be the one holding the input
        // g7, not some earlier dialog.
        MeTestApp.waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.g7) != null);
        EditText input = (EditText) ShadowDialog.getLatestDialog().findViewById(R.id.g7);
        input.setText("At home");
        ShadowDialog.getLatestDialog().findViewById(R.id.ho).performClick();
        MeTestApp.waitFor(() -> !MeTestApp.requests(server, "POST comment/add").isEmpty());
        // The reply must name the received comment by replyToCmId=cm2, the id set on the seeded
        // message.
        assertTrue(MeTestApp.requests(server, "POST comment/add").get(0).contains("replyToCmId=cm2"));

        // Waits for a row again before reaching into it, since the reply may have rebound the
        // list.
        MeTestApp.waitFor(() -> list.getChildCount() > 0);
        list.getChildAt(0).findViewById(R.id.a21).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Only after the dialog's positive button is clicked does a delete request appear, and it
        // must carry cmId=cm2.
        MeTestApp.waitFor(() -> !MeTestApp.requests(server, "POST comment/delete").isEmpty());
        assertTrue(MeTestApp.requests(server, "POST comment/delete").get(0).contains("cmId=cm2"));
        // The comment's text must also leave the list, not only the request be sent.
        MeTestApp.waitFor(() -> !MeTestApp.texts(list).contains("Where is this?"));
    }
}
