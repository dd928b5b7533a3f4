package tv.fenvavex.xdtv.data;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import org.json.JSONArray;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import tv.fenvavex.xdtv.data.exception.AuthException;
import tv.fenvavex.xdtv.data.exception.ServerCodeException;
import tv.fenvavex.xdtv.data.net.ApiManager;
import tv.fenvavex.xdtv.data.net.ApiResponse;
import tv.fenvavex.xdtv.data.net.model.CardItemModel;
import tv.fenvavex.xdtv.data.net.model.CommentModel;
import tv.fenvavex.xdtv.data.net.model.FansAndFollow;
import tv.fenvavex.xdtv.data.net.model.HomePopularModel;
import tv.fenvavex.xdtv.data.net.model.LetterModel;
import tv.fenvavex.xdtv.data.net.model.UploadVideoResponseModel;
import tv.fenvavex.xdtv.data.net.model.VideoDetail;

/**
 * The app's ApiManager/Retrofit client against the server stand-in, one test per group of
 * endpoints that the jobs use.
 */
@RunWith(RobolectricTestRunner.class)
public class ApiManagerTest {

    @Rule public StandInServerRule server = new StandInServerRule();

    /**
     * The singleton is taken when the test object is built, before the rule runs; that still works
     * because the rule swaps the service field inside this same instance.
     */
    private final ApiManager api = ApiManager.getInstance();

    /**
     * A null cursor asks for the first page: 10 cards and 2 banners. The score of card 9, the last
     * one, is the cursor for the next page, which must hold 4 cards and repeat no vid from the
     * first.
     */
    @Test public void hotFeedPagesFollowTheCursor() {
        HomePopularModel first = api.getHomePopular(null).blockingFirst();
        assertEquals(10, first.feeds.size());
        assertEquals(2, first.banners.size());
        String cursor = first.feeds.get(9).getScore();
        HomePopularModel second = api.getHomePopular(cursor).blockingFirst();
        assertEquals(4, second.feeds.size());
        List<String> seen = new ArrayList<>();
        for (CardItemModel card : first.feeds) seen.add(card.getVid());
        for (CardItemModel card : second.feeds) assertFalse(seen.contains(card.getVid()));
    }

    /**
     * A follow is checked from both sides: it shows in u1's follow list and in u3's fan list.
     * After the unfollow, u3 must be gone from u1's list.
     */
    @Test public void followThenListFollowsAndFans() {
        server.login("u1");
        assertTrue(api.watchUser("u3").blockingFirst().isSuccess());
        assertTrue(uids(api.getFollowList("u1", null).blockingFirst()).contains("u3"));
        assertTrue(uids(api.getFansList("u3", null).blockingFirst()).contains("u1"));
        api.unwatchUser("u3").blockingFirst();
        assertFalse(uids(api.getFollowList("u1", null).blockingFirst()).contains("u3"));
    }

    /**
     * The like count is compared with a read taken before the like, so it must rise by exactly
     * one, e.g. 4 before and 5 after.
     */
    @Test public void likeShowsInTheVideo() {
        server.login("u4");
        VideoDetail before = api.getVideoDetail("v3").blockingFirst();
        assertTrue(api.likeVideo("v3").blockingFirst().isSuccess());
        VideoDetail after = api.getVideoDetail("v3").blockingFirst();
        assertTrue(after.isIsLiked());
        assertEquals(before.getLikedNum() + 1, after.getLikedNum());
    }

    /**
     * The new comment must come first in the list. The size check after deleting uses the list
     * read after adding, so exactly the added comment must be removed.
     */
    @Test public void commentThenListAndDelete() {
        server.login("u4");
        CommentModel added = api.addComment("v2", "Great shot", null, null, null).blockingFirst();
        List<CommentModel> comments = api.getComments("v2", null).blockingFirst();
        assertEquals("Great shot", comments.get(0).getText());
        assertEquals("u4", comments.get(0).getUser().getUid());
        api.deleteComment(added.getCmId()).blockingFirst();
        assertEquals(comments.size() - 1, api.getComments("v2", null).blockingFirst().size());
    }

    /**
     * The sent letter must come first in the chat with u3, and u1 must then have exactly 2 chats.
     */
    @Test public void letterThenListTheChat() {
        server.login("u1");
        api.sendLetter("u3", "Hello Cleo", null).blockingFirst();
        List<LetterModel> letters = api.getLetters("u3", null).blockingFirst();
        assertEquals("Hello Cleo", letters.get(0).getContent());
        assertEquals(2, api.getChats(null).blockingFirst().size());
    }

    /**
     * The keys returned by the upload are passed straight to publish. The published clip must then
     * be u1's first card, and its URL must serve back the uploaded bytes unchanged.
     */
    @Test public void uploadThenPublishWithTheKey() throws Exception {
        server.login("u1");
        File clip = File.createTempFile("clip", ".mp4");
        byte[] bytes = "not really a video".getBytes("UTF-8");
        Files.write(clip.toPath(), bytes);
        ApiResponse<UploadVideoResponseModel> uploaded =
                api.uploadFile("My clip", clip, new byte[]{1, 2, 3}, "{}", progress -> { }).blockingFirst();
        UploadVideoResponseModel keys = uploaded.getData();
        api.publishVideo(keys.getTxVid(), keys.getVideoKey(), keys.getThumbKey(), 720, 1280, "My clip", 15000L, true,
                null, null, null, null, null, null, 0, 0, null, new JSONArray().put("g1")).blockingFirst();
        CardItemModel mine = api.getCardItems("u1", null).blockingFirst().get(0);
        assertEquals("My clip", mine.getDesc());
        // A streamed body is read inside the stream: taking the first item cancels the call.
        assertArrayEquals(bytes, api.fetchRaw(mine.getUrl()).map(r -> r.body().bytes()).blockingFirst());
    }

    /**
     * A failing server code must surface as ServerCodeException carrying the server's message. The
     * watch feed, asked for while logged out, must fail with AuthException instead.
     */
    @Test public void serverErrorCodesReachResultChecker() {
        try {
            api.getVideoDetail("nope").blockingFirst();
            fail();
        } catch (ServerCodeException e) {
            assertEquals("video not found", e.getMsg());
        }
        try {
            api.getWatchFeed(null).blockingFirst();
            fail();
        } catch (AuthException expected) {
        }
    }

    /**
     * Collects the uids of a follow or fan list in order, so that a test can check membership.
     */
    private static List<String> uids(List<FansAndFollow> list) {
        List<String> uids = new ArrayList<>();
        for (FansAndFollow f : list) uids.add(f.getUid());
        return uids;
    }
}
