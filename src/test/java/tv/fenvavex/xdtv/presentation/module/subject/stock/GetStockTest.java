/*
 * Tests the screen that moves a user's own videos into a subject: after signing in as u2 and
 * starting the app, GetStockFragment.launch opens it for subject t2 and the next activity is
 * taken. The test waits for three rows backed by one list request, confirms once without a choice
 * and expects a toast, then picks the first row and confirms. The screen must close, and one move
 * request must name t2 and v3.
 */
package tv.fenvavex.xdtv.presentation.module.subject.stock;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import tv.fenvavex.xdtv.MeTestApp;
import tv.fenvavex.xdtv.R;
import tv.fenvavex.xdtv.data.StandInServerRule;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Job "Move own videos into a subject": own videos outside any subject are listed, the chosen one is moved. */
@RunWith(RobolectricTestRunner.class)
public class GetStockTest {

    @Rule public StandInServerRule server = new StandInServerRule();

    @Test
    public void ownVideosAreListedAndTheChosenOneMoves() throws Exception {
        MeTestApp.login(server, "u2");
        Activity main = MeTestApp.startApp();
        GetStockFragment.launch(main, "t2");
        // Takes the activity that launch started.
        Activity stock = MeTestApp.next();
        RecyclerView list = stock.findViewById(R.id.tt);
        // u2 owns v3, v7 and v11 outside any subject; the first row is the one chosen.
        MeTestApp.waitFor(() -> list.getAdapter().getItemCount() == 3 && list.getChildCount() == 3);
        assertEquals(1, MeTestApp.requests(server, "GET video/listUserCanTrans").size());

        stock.findViewById(R.id.oa).performClick();
        // The toast's text sits in its view, so the texts under that view are searched rather than
        // a plain message.
        MeTestApp.waitFor(() -> ShadowToast.getLatestToast() != null
                && MeTestApp.texts(ShadowToast.getLatestToast().getView()).contains("Pick a video first"));

        // The picked row becomes the chosen video; the order of the clicks matters, as confirming
        // first only gives the toast.
        list.getChildAt(0).performClick();
        stock.findViewById(R.id.oa).performClick();
        MeTestApp.waitFor(stock::isFinishing);
        List<String> moved = MeTestApp.requests(server, "POST video/trans");
        assertEquals(1, moved.size());
        // The request string is the message, so a failure shows the parameters that were sent.
        assertTrue(moved.get(0), moved.get(0).contains("tid=t2") && moved.get(0).contains("vid=v3"));
    }
}
