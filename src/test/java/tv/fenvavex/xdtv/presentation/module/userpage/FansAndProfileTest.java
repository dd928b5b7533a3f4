/*
 * Two scenarios as Ann (u1): opening her fans list and stepping onto Dan's page, then following
 * and unfollowing him, or having a follow refused. Both read Ann's following count from the Me tab
 * page, which stays alive under the screens opened on top of it, so a follow made on Dan's page
 * must update that earlier view. Requests are checked in the server rule's log. The failure case
 * removes Dan from the rule's state so that the server refuses.
 */
package tv.fenvavex.xdtv.presentation.module.userpage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import tv.fenvavex.xdtv.MeTestApp;
import tv.fenvavex.xdtv.R;
import tv.fenvavex.xdtv.data.StandInServerRule;
import tv.fenvavex.xdtv.data.net.model.CardItemModel;
import tv.fenvavex.xdtv.presentation.module.main.view.MainActivity;
import tv.fenvavex.xdtv.presentation.module.message.chat.ChatActivity;
import tv.fenvavex.xdtv.presentation.module.userpage.main.UserPageFragment;
import tv.fenvavex.xdtv.presentation.module.userpage.main.UserProfileFragment;
import tv.fenvavex.xdtv.presentation.module.userpage.pagevideo.UserPageGuestVideoFragment;

/** Fans list from the Me tab, then another user's page: his videos, follow, unfollow, chat. */
@RunWith(RobolectricTestRunner.class)
public class FansAndProfileTest {

    @Rule public StandInServerRule server = new StandInServerRule();

    @Test public void fanPageFollowsUnfollowsAndOpensChat() {
        MeTestApp.login(server, "u1");
        MainActivity main = MeTestApp.startApp();
        main.findViewById(R.id.ne).performClick();
        final UserPageFragment page = MeTestApp.fragment(main, UserPageFragment.class);
        // A fans count of 1 means the header has loaded; the fans entry is clicked only after
        // that.
        MeTestApp.waitFor(() -> "1".equals(((TextView) page.getView().findViewById(R.id.a3a)).getText().toString()));

        // Ann's one fan is Dan.
        page.getView().findViewById(R.id.a3b).performClick();
        final Activity fans = MeTestApp.next();
        final RecyclerView list = (RecyclerView) fans.findViewById(R.id.tt);
        MeTestApp.waitFor(() -> MeTestApp.texts(list).contains("Dan"));
        list.getChildAt(0).performClick();

        final Activity profile = MeTestApp.next();
        final UserProfileFragment dan = MeTestApp.fragment(profile, UserProfileFragment.class);
        MeTestApp.waitFor(() -> "Dan".equals(((TextView) profile.findViewById(R.id.a3g)).getText().toString()));
        // Dan's four videos list under his header.
        final UserPageGuestVideoFragment videos = MeTestApp.fragment(dan.getChildFragmentManager(), UserPageGuestVideoFragment.class);
        // Only CardItemModel entries are counted, so other kinds of items in the list do not
        // affect the 4.
        MeTestApp.waitFor(() -> cards(videos) == 4);
        final TextView follow = (TextView) profile.findViewById(R.id.gx);
        assertEquals("Follow him", follow.getText().toString());

        // Following him counts on Ann's Me tab (she follows Ben already); unfollowing takes it back.
        final TextView following = (TextView) page.getView().findViewById(R.id.a3c);
        assertEquals("1", following.getText().toString());
        profile.findViewById(R.id.gw).performClick();
        // The label becomes Mutual rather than a plain followed state because Dan already follows
        // Ann as her fan.
        MeTestApp.waitFor(() -> "Mutual".equals(follow.getText().toString()));
        // u4 is Dan's uid in the rule's data.
        assertTrue(MeTestApp.requests(server, "POST user/watch").get(0).contains("uid=u4"));
        // The count goes from 1 to 2 without the Me tab being reopened, so the follow updates the
        // page held from before.
        assertEquals("2", following.getText().toString());
        profile.findViewById(R.id.gw).performClick();
        MeTestApp.waitFor(() -> "Follow him".equals(follow.getText().toString()));
        // Exactly one unwatch request: the second tap unfollows rather than following again.
        assertEquals(1, MeTestApp.requests(server, "POST user/unwatch").size());
        assertEquals("1", following.getText().toString());

        profile.findViewById(R.id.h5).performClick();
        Intent chat = MeTestApp.nextIntent();
        assertEquals(ChatActivity.class.getName(), chat.getComponent().getClassName());
    }

    @Test public void aFailedFollowLeavesTheFollowingCount() {
        MeTestApp.login(server, "u1");
        MainActivity main = MeTestApp.startApp();
        main.findViewById(R.id.ne).performClick();
        final UserPageFragment page = MeTestApp.fragment(main, UserPageFragment.class);
        final TextView following = (TextView) page.getView().findViewById(R.id.a3c);
        MeTestApp.waitFor(() -> "1".equals(following.getText().toString()));
        page.getView().findViewById(R.id.a3b).performClick();
        final Activity fans = MeTestApp.next();
        final RecyclerView list = (RecyclerView) fans.findViewById(R.id.tt);
        MeTestApp.waitFor(() -> MeTestApp.texts(list).contains("Dan"));
        list.getChildAt(0).performClick();
        final Activity profile = MeTestApp.next();
        MeTestApp.waitFor(() -> "Dan".equals(((TextView) profile.findViewById(R.id.a3g)).getText().toString()));

        // The server refuses the follow (it no longer knows Dan); Ann's count stays as it was.
        server.get().state().getAsJsonArray("users").remove(3);
        // Noting the toast count before the tap lets the wait catch the error toast without
        // depending on its text.
        final int toasts = ShadowToast.shownToastCount();
        profile.findViewById(R.id.gw).performClick();
        MeTestApp.waitFor(() -> ShadowToast.shownToastCount() > toasts);
        // The request is still sent once; it is the server's answer that refuses the follow.
        assertEquals(1, MeTestApp.requests(server, "POST user/watch").size());
        assertEquals("Follow him", ((TextView) profile.findViewById(R.id.gx)).getText().toString());
        assertEquals("1", following.getText().toString());
    }

    /**
     * Counts the video cards in the guest list and skips items of other types; an empty list gives
     * 0.
     */
    private static int cards(UserPageGuestVideoFragment list) {
        int n = 0;
        for (Object o : list.getItems()) if (o instanceof CardItemModel) n++;
        return n;
    }
}
