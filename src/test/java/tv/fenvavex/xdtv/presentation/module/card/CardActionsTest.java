package tv.fenvavex.xdtv.presentation.module.card;

import android.Manifest;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.support.v7.widget.RecyclerView;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

import tv.fenvavex.xdtv.MeTestApp;
import tv.fenvavex.xdtv.R;
import tv.fenvavex.xdtv.data.StandInServerRule;
import tv.fenvavex.xdtv.data.net.model.CardItemModel;
import tv.fenvavex.xdtv.presentation.module.common.more.MoreView;
import tv.fenvavex.xdtv.presentation.module.common.share.ShareView;
import tv.fenvavex.xdtv.presentation.module.home.provider.CardItemProvider;
import tv.fenvavex.xdtv.presentation.module.main.HomeFeedTest;
import tv.fenvavex.xdtv.presentation.module.main.view.HomePopularFeedFragment;
import tv.fenvavex.xdtv.presentation.module.main.view.MainActivity;
import tv.fenvavex.xdtv.presentation.module.publish.view.SelectTagFragment;
import tv.fenvavex.xdtv.presentation.module.userpage.main.UserProfileFragment;
import tv.fenvavex.xdtv.presentation.module.viewvideo.view.ViewVideoActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static tv.fenvavex.xdtv.MeTestApp.waitFor;
import static tv.fenvavex.xdtv.MeTestApp.startApp;

/** Actions on a card of the Popular feed, from the app's start against the server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class CardActionsTest {
    @Rule public StandInServerRule server = new StandInServerRule();

    private HomePopularFeedFragment feed;
    private RecyclerView list;

    private boolean requested(String path) {
        for (String r : server.get().requests) if (r.contains(path)) return true;
        return false;
    }

    private CardItemProvider.ViewHolder openFeed(String uid) throws Exception {
        server.login(uid);
        MainActivity main = startApp();
        feed = HomeFeedTest.shown(main, HomePopularFeedFragment.class);
        waitFor(() -> feed.getItems().stream().filter(CardItemModel.class::isInstance).count() == 10);
        list = feed.getView().findViewById(R.id.tt);
        return card(0);
    }

    private CardItemProvider.ViewHolder card(int pos) {
        list.scrollToPosition(pos);
        list.measure(0, 0);
        list.layout(0, 0, 1080, 1920);
        return (CardItemProvider.ViewHolder) list.findViewHolderForAdapterPosition(pos);
    }

    @Test public void likeUnlikeFollowCommentAndProfile() throws Exception {
        CardItemProvider.ViewHolder card = openFeed("u1");
        CardItemModel model = card.getModel();
        int likes = model.getLikedNum();
        TextView likeView = card.itemView.findViewById(R.id.iy);

        likeView.performClick();
        waitFor(() -> model.isLiked());
        assertTrue(requested("video/like"));
        assertEquals(String.valueOf(likes + 1), likeView.getText().toString());

        likeView.performClick();
        waitFor(() -> !model.isLiked());
        assertTrue(requested("video/unlike"));

        View follow = card.itemView.findViewById(R.id.j9);
        follow.performClick();
        waitFor(() -> follow.getVisibility() == View.GONE);
        assertTrue(requested("user/watch"));

        card.itemView.findViewById(R.id.iw).performClick();
        waitFor(() -> feed.getChildFragmentManager().findFragmentByTag(CommentDialogFragment.class.getSimpleName()) != null);

        card.itemView.findViewById(R.id.iv).performClick();
        Intent profile = shadowOf(feed.getActivity()).getNextStartedActivity();
        assertEquals(UserProfileFragment.class.getName(), profile.getStringExtra("KEY_FRAG_NAME"));
        assertEquals(model.getUser().getUid(), profile.getBundleExtra("KEY_FRAG_ARG").getString("key_user_id"));
    }

    @Test public void aLikeAnsweredAfterTheCardIsReusedMarksTheLikedVideo() throws Exception {
        CardItemProvider.ViewHolder card = openFeed("u1");
        CardItemModel liked = card.getModel();
        card.itemView.findViewById(R.id.iy).performClick();
        // Scrolled far before the reply, so this holder now shows another video.
        card(9);
        // The recycler hands the idle holder to another card, as it does on a long scroll.
        list.getAdapter().bindViewHolder(card, 5);
        CardItemModel other = card.getModel();
        boolean otherLiked = other.isLiked();
        waitFor(() -> liked.isLiked() || other.isLiked() != otherLiked);
        assertTrue(liked.isLiked());
        assertEquals(otherLiked, other.isLiked());
    }

    private static void touch(View v, long at, int action) {
        v.dispatchTouchEvent(MotionEvent.obtain(at, at, action, 100, 100, 0));
    }

    @Test public void doubleTapOnTheVideoLikesAndATapOpensTheFullVideo() throws Exception {
        CardItemProvider.ViewHolder card = openFeed("u1");
        CardItemModel model = card.getModel();
        View video = card.getVideoArea();
        long t = SystemClock.uptimeMillis();
        touch(video, t, MotionEvent.ACTION_DOWN);
        touch(video, t + 10, MotionEvent.ACTION_UP);
        touch(video, t + 80, MotionEvent.ACTION_DOWN);
        touch(video, t + 90, MotionEvent.ACTION_UP);
        waitFor(() -> model.isLiked());
        assertTrue(requested("video/like"));
        assertNull(shadowOf(feed.getActivity()).getNextStartedActivity());

        t = SystemClock.uptimeMillis();
        touch(video, t, MotionEvent.ACTION_DOWN);
        touch(video, t + 10, MotionEvent.ACTION_UP);
        ShadowLooper.idleMainLooper(400, TimeUnit.MILLISECONDS);
        Intent full = shadowOf(feed.getActivity()).getNextStartedActivity();
        assertEquals(ViewVideoActivity.class.getName(), full.getComponent().getClassName());
        assertEquals(model.getVid(), full.getStringExtra("KEY_V_ENTITY"));
    }

    @Test public void shareListsTargetsAndCopiesTheLink() throws Exception {
        PackageInfo weChat = new PackageInfo();
        weChat.packageName = "com.tencent.mm";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(weChat);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        org.robolectric.shadows.ShadowEnvironment.setExternalStorageState(android.os.Environment.MEDIA_MOUNTED);
        CardItemProvider.ViewHolder card = openFeed("u1");
        card.itemView.findViewById(R.id.j3).performClick();
        waitFor(() -> feed.getChildFragmentManager().getFragments().stream().anyMatch(f -> f instanceof ShareView && f.getView() != null));
        ShareView share = (ShareView) feed.getChildFragmentManager().getFragments().stream().filter(f -> f instanceof ShareView).findFirst().get();
        RecyclerView targets = share.getView().findViewById(R.id.u9);
        targets.measure(0, 0);
        targets.layout(0, 0, 1080, 300);
        // WeChat friend and moments, copy link and more (system share).
        assertEquals(4, targets.getAdapter().getItemCount());

        targets.findViewHolderForAdapterPosition(2).itemView.findViewById(R.id.lu).performClick();
        waitFor(() -> {
            ClipboardManager clip = (ClipboardManager) RuntimeEnvironment.getApplication().getSystemService(Context.CLIPBOARD_SERVICE);
            return clip.hasPrimaryClip() && clip.getPrimaryClip().getItemAt(0).getText().toString().startsWith("http");
        });
        assertTrue(requested("share/video"));
    }

    /** Opens the card's "more" sheet and returns its list of actions, laid out. */
    private RecyclerView moreSheet(CardItemProvider.ViewHolder card) {
        card.itemView.findViewById(R.id.iz).performClick();
        MoreView more = shown(MoreView.class);
        RecyclerView items = more.getView().findViewById(R.id.u8);
        items.measure(0, 0);
        items.layout(0, 0, 1080, 300);
        return items;
    }

    /** The dialog of this type the feed shows now. */
    private <F extends android.support.v4.app.Fragment> F shown(Class<F> type) {
        waitFor(() -> feed.getChildFragmentManager().getFragments().stream().anyMatch(f -> type.isInstance(f) && f.getView() != null));
        return type.cast(feed.getChildFragmentManager().getFragments().stream().filter(f -> type.isInstance(f) && f.getView() != null).findFirst().get());
    }

    private static void tap(RecyclerView items, int pos) {
        items.findViewHolderForAdapterPosition(pos).itemView.findViewById(R.id.lu).performClick();
    }

    private JsonObject videoOnServer(String vid) {
        for (JsonElement v : server.get().state().getAsJsonArray("videos")) {
            if (vid.equals(v.getAsJsonObject().get("vid").getAsString())) return v.getAsJsonObject();
        }
        return null;
    }

    private boolean inFeed(String vid) {
        return feed.getItems().stream().anyMatch(o -> o instanceof CardItemModel && vid.equals(((CardItemModel) o).getVid()));
    }

    @Test public void moreSheetEditsTagsAndDeletesOwnVideo() throws Exception {
        openFeed("u2");
        int own = -1;
        for (int i = 0; i < feed.getItems().size() && own < 0; i++) {
            Object o = feed.getItems().get(i);
            if (o instanceof CardItemModel && "u2".equals(((CardItemModel) o).getUser().getUid())) own = i;
        }
        String vid = card(own).getModel().getVid();
        RecyclerView items = moreSheet(card(own));
        // Own video: edit tags, then delete.
        assertEquals(2, items.getAdapter().getItemCount());
        tap(items, 0);
        SelectTagFragment picker = shown(SelectTagFragment.class);
        assertTrue(requested("tag/getVideoTags"));
        ViewGroup tags = picker.getView().findViewById(R.id.wi);
        tags.getChildAt(1).performClick();
        picker.getView().findViewById(R.id.oa).performClick();
        waitFor(() -> requested("video/editTag"));
        waitFor(() -> "[\"g2\"]".equals(String.valueOf(videoOnServer(vid).get("tagIds"))));

        items = moreSheet(card(own));
        tap(items, 1);
        waitFor(() -> requested("video/delete"));
        waitFor(() -> !inFeed(vid));
    }

    @Test public void adminKicksAndDeletesAnotherUsersVideo() throws Exception {
        MeTestApp.login(server, "u5");
        CardItemProvider.ViewHolder card = openFeed("u5");
        String vid = card.getModel().getVid();
        RecyclerView items = moreSheet(card);
        // Admin: edit tags, remove from home, delete.
        assertEquals(3, items.getAdapter().getItemCount());
        tap(items, 1);
        waitFor(() -> requested("admin/kickVideo"));
        waitFor(() -> videoOnServer(vid).get("hot").getAsInt() == -1000000);
        tap(items, 2);
        waitFor(() -> requested("admin/deleteVideo") && !inFeed(vid));
        assertNull(videoOnServer(vid));
    }
}
