package tv.fenvavex.xdtv.presentation.module.card;

import android.graphics.SurfaceTexture;
import android.support.v7.widget.RecyclerView;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;

import com.google.gson.JsonElement;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

import tv.fenvavex.xdtv.R;
import tv.fenvavex.xdtv.data.StandInServerRule;
import tv.fenvavex.xdtv.data.net.model.CardItemModel;
import tv.fenvavex.xdtv.presentation.UserSession;
import tv.fenvavex.xdtv.presentation.module.home.provider.CardItemProvider;
import tv.fenvavex.xdtv.presentation.module.main.HomeFeedTest;
import tv.fenvavex.xdtv.presentation.module.main.view.HomePopularFeedFragment;

import static org.junit.Assert.assertEquals;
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

    /** Taps play on the card, gives its video view a surface as a compositor would, plays 6 s. */
    private void playSixSeconds(CardItemProvider.ViewHolder card) {
        card.itemView.findViewById(R.id.j1).performClick();
        ShadowLooper.idleMainLooper();
        TextureView texture = textureIn(card.getPlayerContainer());
        SurfaceTexture surface = new SurfaceTexture(0);
        texture.setSurfaceTexture(surface);
        texture.getSurfaceTextureListener().onSurfaceTextureAvailable(surface, 1080, 1920);
        for (int i = 0; i < 30; i++) ShadowLooper.idleMainLooper(200, TimeUnit.MILLISECONDS);
    }

    @Test public void visitAfterFiveSecondsCountsTheVideoThatPlayed() throws Exception {
        server.login("u1");
        HomePopularFeedFragment feed = HomeFeedTest.shown(startApp(), HomePopularFeedFragment.class);
        waitFor(() -> feed.getItems().stream().filter(CardItemModel.class::isInstance).count() == 10);
        list = feed.getView().findViewById(R.id.tt);
        UserSession.pendingFlag = true;
        int v14 = visits("v14"), v12 = visits("v12");

        CardItemProvider.ViewHolder card = card("v14");
        card.getModel().setTxVid(null); // played by its URL
        playSixSeconds(card);
        waitFor(() -> visits("v14") == v14 + 1);
        assertEquals(v12, visits("v12"));

        card = card("v12");
        card.getModel().setTxVid(null);
        playSixSeconds(card);
        waitFor(() -> visits("v12") == v12 + 1);
        assertEquals(v14 + 1, visits("v14"));
    }
}
