package tv.fenvavex.xdtv.presentation.module.card;

import android.graphics.SurfaceTexture;
import android.support.v7.widget.RecyclerView;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;

import com.google.gson.JsonElement;

import com.tencent.httpproxy.api.TencentDownloadProxy;

import com.tencent.httpproxy.apiinner.IPlayListener;
import com.tencent.httpproxy.apiinner.IPlayManager;
import com.tencent.httpproxy.apiinner.PlayDataInfo;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.util.concurrent.TimeUnit;

import tv.fenvavex.xdtv.R;
import tv.fenvavex.xdtv.data.StandInServerRule;
import tv.fenvavex.xdtv.data.net.model.CardItemModel;
import tv.fenvavex.xdtv.library.player.container.VideoContainer;
import tv.fenvavex.xdtv.presentation.UserSession;
import tv.fenvavex.xdtv.presentation.module.home.provider.CardItemProvider;
import tv.fenvavex.xdtv.presentation.module.main.HomeFeedTest;
import tv.fenvavex.xdtv.presentation.module.main.view.HomePopularFeedFragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static tv.fenvavex.xdtv.MeTestApp.startApp;
import static tv.fenvavex.xdtv.MeTestApp.waitFor;

/** Play on a card of the Popular feed, from the app's start against the server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class CardPlayTest {
    @Rule public StandInServerRule server = new StandInServerRule();

    private RecyclerView list;

    private CardItemProvider.ViewHolder card(String vid) {
        for (int pos = 0; pos < list.getAdapter().getItemCount(); pos++) {
            list.scrollToPosition(pos);
            list.measure(0, 0);
            list.layout(0, 0, 1080, 1920);
            RecyclerView.ViewHolder h = list.findViewHolderForAdapterPosition(pos);
            if (h instanceof CardItemProvider.ViewHolder && vid.equals(((CardItemProvider.ViewHolder) h).getModel().getVid())) {
                return (CardItemProvider.ViewHolder) h;
            }
        }
        throw new AssertionError("no card " + vid);
    }

    private int visits(String vid) {
        for (JsonElement v : server.get().state().getAsJsonArray("videos")) {
            if (vid.equals(v.getAsJsonObject().get("vid").getAsString())) return v.getAsJsonObject().get("visitedNum").getAsInt();
        }
        throw new AssertionError("no video " + vid);
    }

    /** The TextureView of the video view the player made in this card. */
    private static TextureView textureIn(View v) {
        if (v instanceof TextureView) return (TextureView) v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                TextureView t = textureIn(((ViewGroup) v).getChildAt(i));
                if (t != null) return t;
            }
        }
        return null;
    }

    /**
     * Behind the proxy's authorisation check: the play manager stands where the authorised proxy
     * would answer, giving a play id and keeping the listener the player handed it.
     */
    private IPlayListener handed;
    private Object realPlayManager;

    private static Field playManager() throws Exception {
        Field instance = Class.forName("com.tencent.httpproxy.apiinner.FactoryManager$PlayManagerHolder").getDeclaredField("instance");
        instance.setAccessible(true);
        return instance;
    }

    private void answerAsTheAuthorisedProxy() throws Exception {
        realPlayManager = playManager().get(null);
        playManager().set(null, Proxy.newProxyInstance(IPlayManager.class.getClassLoader(), new Class<?>[] {IPlayManager.class}, (p, m, args) -> {
            if (m.getName().equals("startOnlineOrOfflinePlay")) {
                handed = (IPlayListener) args[8];
                return 1;
            }
            Class<?> r = m.getReturnType();
            if (r == boolean.class) return Boolean.FALSE;
            if (r == int.class) return Integer.valueOf(0);
            if (r == long.class) return Long.valueOf(0);
            return null;
        }));
    }

    @After public void realProxyAgain() throws Exception {
        if (realPlayManager != null) playManager().set(null, realPlayManager);
    }

    /**
     * Taps play on the card; the video-info server's answer for its vid (its file on the server
     * stand-in) reaches the listener the player handed the proxy; the video view gets a surface,
     * as a compositor would give it; then 6 s of play.
     */
    private void playSixSeconds(CardItemProvider.ViewHolder card) {
        card.itemView.findViewById(R.id.j1).performClick();
        ShadowLooper.idleMainLooper();
        String file = card.getModel().getUrl();
        String vinfo = "{\"s\":\"o\",\"dltype\":1,\"fl\":{\"fi\":[{\"name\":\"shd\",\"id\":2,\"sl\":1}]},"
                + "\"vl\":{\"vi\":[{\"vid\":\"" + card.getModel().getTxVid() + "\",\"fn\":\"" + file.substring(file.lastIndexOf('/') + 1)
                + "\",\"fvkey\":\"k\",\"td\":\"15\",\"ul\":{\"ui\":[{\"url\":\"" + file.substring(0, file.lastIndexOf('/') + 1) + "\",\"vt\":200}]}}]}}";
        handed.onPlayInfoData(1, vinfo, new PlayDataInfo("{\"format\":\"shd\"}"));
        ShadowLooper.idleMainLooper();
        TextureView texture = textureIn(card.getPlayerContainer());
        SurfaceTexture surface = new SurfaceTexture(0);
        texture.setSurfaceTexture(surface);
        texture.getSurfaceTextureListener().onSurfaceTextureAvailable(surface, 1080, 1920);
        ShadowLooper.idleMainLooper();
        VideoContainer player = (VideoContainer) card.getPlayerContainer().findViewById(R.id.a2q);
        waitFor(player::isPlaying);
        for (int i = 0; i < 30; i++) ShadowLooper.idleMainLooper(200, TimeUnit.MILLISECONDS);
    }

    /** Signed in as u1, the Popular feed shown; play starts at a tap (the first-play dialog confirmed). */
    private void openPopular() {
        server.login("u1");
        HomePopularFeedFragment feed = HomeFeedTest.shown(startApp(), HomePopularFeedFragment.class);
        waitFor(() -> feed.getItems().stream().filter(CardItemModel.class::isInstance).count() == 10);
        list = feed.getView().findViewById(R.id.tt);
        UserSession.cardMobilePlayConfirmed = true;
    }

    private static boolean logged(String tag, String text) {
        return ShadowLog.getLogsForTag(tag).stream().anyMatch(l -> l.msg.contains(text));
    }

    @Test public void playOnACardIsRefusedByTheProxysAuthorisation() {
        openPopular();
        CardItemProvider.ViewHolder card = card("v14");
        card.itemView.findViewById(R.id.j1).performClick();
        ShadowLooper.idleMainLooper();

        // The SDK's video-info request started tx14's play on the download proxy (initialised by
        // the SDK's init), whose startPlay threw as playing is not authorised: 1099, the code of
        // what it threw (a proxy that can't start a play answers -1, "no video info" 10006).
        assertTrue(TencentDownloadProxy.isInit());
        assertTrue(logged("VideoPlayManager", "errCode: 1099; errPosition: 0; detail: video info failed"));
        assertTrue(logged("VideoPlayManager", "vid: tx14"));
        // The card's player took its error branch: stopped, nothing playing.
        VideoContainer player = (VideoContainer) card.getPlayerContainer().findViewById(R.id.a2q);
        assertTrue(player.isStopped());
        assertFalse(player.getVideoPlayMgr().isPlaying());
    }

    @Test public void behindTheCheckTheCardPlaysAndItsVisitCountsTheVideoThatPlayed() throws Exception {
        answerAsTheAuthorisedProxy();
        openPopular();
        int v14 = visits("v14"), v12 = visits("v12");

        playSixSeconds(card("v14"));
        waitFor(() -> visits("v14") == v14 + 1);
        assertEquals(v12, visits("v12"));

        playSixSeconds(card("v12"));
        waitFor(() -> visits("v12") == v12 + 1);
        assertEquals(v14 + 1, visits("v14"));
    }
}
