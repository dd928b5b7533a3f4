/*
 * Covers the current user's own page on the Me tab in three tests: the header counts and
 * ten-per-page loading of own videos, the drafts tab backed by a local Realm file, and
 * pull-to-refresh reloading the profile. Profile and video data come from the server rule, and the
 * tests change its state before or during a run to see the page follow. The draft test writes
 * straight into the Realm file that DraftManager reads, in PathManager's draft directory, before
 * the app starts.
 */
package tv.fenvavex.xdtv.presentation.module.userpage;

import static org.junit.Assert.assertEquals;

import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.io.File;
import java.util.Date;

import io.realm.Realm;
import io.realm.RealmConfiguration;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import tv.fenvavex.xdtv.MeTestApp;
import tv.fenvavex.xdtv.R;
import tv.fenvavex.xdtv.data.StandInServerRule;
import tv.fenvavex.xdtv.data.net.model.CardItemModel;
import tv.fenvavex.xdtv.library.draft.DraftManager;
import tv.fenvavex.xdtv.library.draft.model.DraftBrief;
import tv.fenvavex.xdtv.library.file.PathManager;
import tv.fenvavex.xdtv.presentation.module.main.view.MainActivity;
import tv.fenvavex.xdtv.presentation.module.userpage.draft.UserDraftFragment;
import tv.fenvavex.xdtv.presentation.module.userpage.main.UserPageFragment;
import tv.fenvavex.xdtv.presentation.module.userpage.pagevideo.UserPageVideoFragment;

/** The Me tab: profile header, own videos page by page, local drafts. */
@RunWith(RobolectricTestRunner.class)
public class MeTabTest {

    @Rule public StandInServerRule server = new StandInServerRule();

    @Test public void showsProfileAndPagesOwnVideos() {
        // Ben has 6 videos in the data; 6 more make a full first page of 10 and a second of 2.
        JsonArray videos = server.get().state().getAsJsonArray("videos");
        // Each copy keeps the third video's other fields, so that video must be Ben's for the
        // total to reach 12; a new vid and a rising createTime keep the copies distinct and
        // ordered.
        for (int i = 0; i < 6; i++) {
            JsonObject v = videos.get(2).getAsJsonObject().deepCopy();
            v.addProperty("vid", "extra" + i);
            v.addProperty("createTime", 1690000000000L + i);
            videos.add(v);
        }
        // The extra videos are added before login and start, because the first page is requested
        // when the tab opens.
        MeTestApp.login(server, "u2");
        MainActivity main = MeTestApp.startApp();
        main.findViewById(R.id.ne).performClick();

        final UserPageFragment page = MeTestApp.fragment(main, UserPageFragment.class);
        MeTestApp.waitFor(() -> "Ben".equals(((TextView) page.getView().findViewById(R.id.a3g)).getText().toString()));
        // Ben has two fans and follows one user in the rule's data.
        assertEquals("2", ((TextView) page.getView().findViewById(R.id.a3a)).getText().toString());
        assertEquals("1", ((TextView) page.getView().findViewById(R.id.a3c)).getText().toString());

        final UserPageVideoFragment list = MeTestApp.fragment(page.getChildFragmentManager(), UserPageVideoFragment.class);
        // cards counts only CardItemModel items, so other rows in the adapter are left out of the
        // 10.
        MeTestApp.waitFor(() -> cards(list) == 10);
        // Scrolling to the end of the list asks for the next page.
        ((RecyclerView) list.getView().findViewById(R.id.tt)).scrollBy(0, 100000);
        MeTestApp.waitFor(() -> cards(list) == 12);
    }

    @Test public void listsLocalDraftsAndDeletesOne() {
        // The file is opened in PathManager's draft directory as default.realm; the assert below
        // shows DraftManager reads the same data.
        Realm realm = Realm.getInstance(new RealmConfiguration.Builder()
                .directory(new File(PathManager.getInstance().getDraftDir())).name("default.realm").build());
        realm.beginTransaction();
        DraftBrief brief = realm.createObject(DraftBrief.class);
        brief.realmSet$draftId("d1");
        brief.realmSet$title("Picnic");
        brief.realmSet$createDate(new Date());
        brief.realmSet$modifyDate(new Date());
        realm.commitTransaction();
        // Confirms the draft is visible to DraftManager before the app starts, so a later failure
        // lies in the page.
        assertEquals(1, DraftManager.getInstance().getUnpublishedDrafts().size());

        MeTestApp.login(server, "u1");
        MainActivity main = MeTestApp.startApp();
        // There is no tab click here; the fragment is looked up right after start.
        UserPageFragment page = MeTestApp.fragment(main, UserPageFragment.class);
        // With a draft present the page opens on the drafts tab.
        assertEquals(1, ((ViewPager) page.getView().findViewById(R.id.a3h)).getCurrentItem());
        final UserDraftFragment drafts = MeTestApp.fragment(page.getChildFragmentManager(), UserDraftFragment.class);
        MeTestApp.waitFor(() -> MeTestApp.texts(drafts.getView()).contains("Picnic"));

        // (A tap on the row resumes the draft in the editor: preview/DraftsTest.)
        drafts.getView().findViewById(R.id.o0).performClick();
        // The row tap opens a menu dialog; clicking its item at position 0 deletes the draft, as
        // the waits below confirm.
        AlertDialog menu = (AlertDialog) ShadowDialog.getLatestDialog();
        menu.getListView().performItemClick(null, 0, 0);
        // The draft leaves DraftManager first, and then the list drops its row.
        MeTestApp.waitFor(() -> DraftManager.getInstance().getUnpublishedDrafts().isEmpty());
        MeTestApp.waitFor(() -> !MeTestApp.texts(drafts.getView()).contains("Picnic"));
    }

    @Test public void pullDownReloadsTheProfile() throws Exception {
        MeTestApp.login(server, "u1");
        MainActivity main = MeTestApp.startApp();
        main.findViewById(R.id.ne).performClick();
        final UserPageFragment page = MeTestApp.fragment(main, UserPageFragment.class);
        final TextView name = (TextView) page.getView().findViewById(R.id.a3g);
        MeTestApp.waitFor(() -> "Ann".equals(name.getText().toString()));
        // The name changes only in the server state, so only a fresh profile request can make
        // Annie appear.
        server.get().state().getAsJsonArray("users").get(0).getAsJsonObject().addProperty("name", "Annie");

        // A finger drags the page down from its top and lets go.
        android.view.View swipe = page.getView().findViewById(R.id.a3o);
        long t = android.os.SystemClock.uptimeMillis();
        // The drag starts at y=10 and moves in 30-pixel steps up to y=1200, far enough that the
        // layout enters its refreshing state.
        swipe.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, android.view.MotionEvent.ACTION_DOWN, 100, 10, 0));
        for (int y = 30; y <= 1200; y += 30) {
            swipe.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + y, android.view.MotionEvent.ACTION_MOVE, 100, y, 0));
        }
        swipe.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + 1300, android.view.MotionEvent.ACTION_UP, 100, 1200, 0));
        final android.support.v4.widget.SwipeRefreshLayout spinner = (android.support.v4.widget.SwipeRefreshLayout) swipe;
        org.junit.Assert.assertTrue(spinner.isRefreshing());
        // The spinner's settle animation ends by calling the page's refresh listener; Robolectric
        // runs view animations without that end callback, so the test makes the call.
        java.lang.reflect.Field listener = android.support.v4.widget.SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((android.support.v4.widget.SwipeRefreshLayout.OnRefreshListener) listener.get(spinner)).onRefresh();
        // Both the new name and the spinner stopping are needed, because the refresh ends only
        // after the reload has returned.
        MeTestApp.waitFor(() -> "Annie".equals(name.getText().toString()) && !spinner.isRefreshing());
    }

    /**
     * Counts video cards by reading the fragment's adapter field directly; items of other types
     * are skipped.
     */
    private static int cards(UserPageVideoFragment list) {
        int n = 0;
        for (Object o : list.adapter.getItems()) if (o instanceof CardItemModel) n++;
        return n;
    }
}
