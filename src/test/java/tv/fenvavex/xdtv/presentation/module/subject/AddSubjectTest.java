package tv.fenvavex.xdtv.presentation.module.subject;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

import tv.fenvavex.xdtv.MeTestApp;
import tv.fenvavex.xdtv.R;
import tv.fenvavex.xdtv.data.StandInServerRule;
import tv.fenvavex.xdtv.presentation.module.subject.addsubject.AddSubjectActivity;
import tv.fenvavex.xdtv.presentation.module.subject.main.SubjectDetailActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Job "Create a subject": suggestions while typing, an existing one opens, a new one is created. */
@RunWith(RobolectricTestRunner.class)
public class AddSubjectTest {

    /**
     * Holds the subjects, suggestions and request log the assertions read.
     */
    @Rule public StandInServerRule server = new StandInServerRule();

    @Test
    public void suggestsOpensExistingAndCreatesNew() {
        // As the channel page's "new subject" starts it.
        Activity add = open(false);
        EditText title = add.findViewById(R.id.b8);
        RecyclerView suggestions = add.findViewById(R.id.ba);

        title.setText("Noo");
        // "Noo" matches one subject on the server; the wait lasts until the adapter holds exactly
        // that one.
        MeTestApp.waitFor(() -> suggestions.getAdapter().getItemCount() == 1);
        // Extra idle time lets the row views bind before their text is read.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertTrue(MeTestApp.texts(suggestions).contains("Noodles at home"));
        suggestions.getChildAt(0).performClick();
        // Tapping a suggestion opens the existing subject instead of creating one.
        assertEquals(SubjectDetailActivity.class.getName(), MeTestApp.nextIntent().getComponent().getClassName());

        // The first click takes the text as the title; the second, with new text in the same
        // field, submits it as the description.
        title.setText("Soup nights");
        add.findViewById(R.id.oa).performClick();
        title.setText("Bring a bowl");
        add.findViewById(R.id.oa).performClick();
        // The suggestion's tap has closed the screen already: the wait is for the subject itself.
        MeTestApp.waitFor(() -> {
            synchronized (server.get()) { // the stand-in writes its data under this lock
                return server.get().state().getAsJsonArray("subjects").toString().contains("\"title\":\"Soup nights\"");
            }
        });
        // Exactly one create request for the two clicks: the first only moves to the description
        // step.
        assertEquals(1, MeTestApp.requests(server, "POST topic/add").size());
    }

    @Test
    public void aReplyReplacesTheSuggestionsShown() {
        Activity add = open(false);
        EditText title = add.findViewById(R.id.b8);
        RecyclerView suggestions = add.findViewById(R.id.ba);
        title.setText("Noo");
        MeTestApp.waitFor(() -> MeTestApp.texts(suggestions).contains("Noodles at home"));
        // The wait for "Breakfast" alone is not enough, and the count of 1 checks that the first
        // reply's row was replaced, not kept beside the new one.
        title.setText("Brea");
        MeTestApp.waitFor(() -> MeTestApp.texts(suggestions).contains("Breakfast"));
        assertEquals(1, suggestions.getAdapter().getItemCount());
    }

    @Test
    public void createModeAsksTitleThenDescriptionAndTheTipAfterCreatingCloses() {
        // As the channel page's "Create a subject" starts it for a channel that takes posts.
        Activity add = open(true);
        EditText title = add.findViewById(R.id.b8);
        // In create mode the screen starts on the title step with this prompt, and the tip after
        // creation is not yet shown.
        assertEquals("Give the subject a title", ((TextView) add.findViewById(R.id.b9)).getText().toString());
        assertFalse(MeTestApp.texts(add.getWindow().getDecorView()).contains("Subject created. Tap here to go back."));

        title.setText("Tea time");
        add.findViewById(R.id.oa).performClick();
        // After the first click the same field switches to the description step, which shows in
        // its hint.
        assertEquals("Describe the subject", title.getHint().toString());
        title.setText("Cups and pots");
        add.findViewById(R.id.oa).performClick();
        // The tip appears only once the server has created the subject, which the next line checks
        // in its state.
        MeTestApp.waitFor(() -> MeTestApp.texts(add.getWindow().getDecorView()).contains("Subject created. Tap here to go back."));
        assertTrue(server.get().state().getAsJsonArray("subjects").toString().contains("\"title\":\"Tea time\""));
        // A click on bb after creation closes the screen.
        add.findViewById(R.id.bb).performClick();
        assertTrue(add.isFinishing());
    }

    /** Signs in as u1 and opens the screen for channel c1. */
    private Activity open(boolean createType) {
        MeTestApp.login(server, "u1");
        // The two extras choose the mode and the channel the new subject belongs to.
        return MeTestApp.show(new Intent(RuntimeEnvironment.getApplication(), AddSubjectActivity.class)
                .putExtra("key_create_subject_type", createType).putExtra("key_create_subject_channel_id", "c1"));
    }
}
