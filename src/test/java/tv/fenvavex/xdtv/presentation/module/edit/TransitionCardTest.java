package tv.fenvavex.xdtv.presentation.module.edit;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Collections;

import tv.fenvavex.xdtv.MeTestApp;
import tv.fenvavex.xdtv.R;
import tv.fenvavex.xdtv.data.StandInServerRule;
import tv.fenvavex.xdtv.library.asset.AssetManager2;
import tv.fenvavex.xdtv.presentation.module.edit.model.Shot;
import tv.fenvavex.xdtv.presentation.module.edit.view.ShotTextEditActivity;
import tv.fenvavex.xdtv.presentation.module.edit.view.TransitionActivity;
import tv.fenvavex.xdtv.presentation.module.preview.EditorFixture;
import tv.fenvavex.xdtv.presentation.module.preview.view.PreviewActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Title cards: from the editor's "more" sheet a card is picked, downloaded, filled with
 * the city the phone is in and two lines of text, and becomes a shot of the timeline.
 */
@RunWith(RobolectricTestRunner.class)
public class TransitionCardTest {

    @Rule public StandInServerRule server = new StandInServerRule();
    private PreviewActivity editor;

    @Before
    public void setUp() throws Exception {
        EditorFixture.clearDrafts();
        JsonObject assets = new JsonObject();
        assets.add("interludeSub", JsonParser.parseString("[{\"assetId\":\"a3\",\"name\":\"Headline\"}]"));
        server.get().state().getAsJsonObject("boot").getAsJsonObject("config").add("assets", assets);
        // Two text lines (8 and 12 characters) and a city line.
        server.get().state().getAsJsonArray("assets").add(JsonParser.parseString("{\"assetId\":\"a3\",\"name\":\"Headline\","
                + "\"file\":\"a3.pag\",\"lastUpdate\":\"1\",\"config\":{\"heng\":{\"file\":\"" + server.get().getBaseUrl() + "files/a3.pag\"},"
                + "\"supportKeyboard\":true,\"keyboard\":{\"inputNum\":2,\"text1\":\"Title\",\"maxLength1\":8,\"text2\":\"Subtitle\",\"maxLength2\":12},"
                + "\"thumbBg\":\"#202020\",\"thumbFg\":\"#FFFFFF\",\"smart\":[{\"type\":6,\"templateId\":1}]}}"));
        Files.write(new File(server.get().getUploadDir(), "a3.pag").toPath(), ("{\"width\":1280,\"height\":720,\"duration\":2000000,"
                + "\"layers\":[{\"type\":3,\"text\":\"Title\"},{\"type\":3,\"text\":\"Subtitle\"}]}").getBytes(StandardCharsets.UTF_8));
        // The phone is in Oslo.
        LocationManager lm = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        Location oslo = new Location(LocationManager.NETWORK_PROVIDER);
        oslo.setLatitude(59.91);
        oslo.setLongitude(10.75);
        shadowOf(lm).setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
        shadowOf(lm).setLastKnownLocation(LocationManager.NETWORK_PROVIDER, oslo);
    }

    @After
    public void tearDown() {
        EditorFixture.clearDrafts();
    }

    @Test
    public void cardFromTheMoreSheetBecomesATitleShot() throws Exception {
        int videoShots = addCard();
        assertEquals(videoShots + 1, EditSession.getInstance().getShotList().size());
        Shot shot = EditSession.getInstance().getShotList().get(videoShots);
        assertTrue(shot.isTransition());
        assertEquals(Arrays.asList("Hello", "World"), shot.getTextList());
        assertEquals(Collections.singletonList("Oslo"), shot.getTransitionModel().getSmartStrings());
        assertEquals("a3", shot.getTransitionModel().getSticker().id);
    }

    @Test
    public void cardTextIsEditedAgainWithinItsLimits() throws Exception {
        int videoShots = addCard();
        editor.findViewById(R.id.sz).findViewById(R.id.su).performClick();
        Intent toText = MeTestApp.nextIntent();
        ShotTextEditActivity text = MeTestApp.show(toText);
        EditText top = (EditText) text.findViewById(R.id.px);
        assertEquals("Hello", top.getText().toString());
        assertEquals("5/8", ((TextView) text.findViewById(R.id.py)).getText().toString());

        top.setText("Good morning");   // 12 characters: the line takes 8
        assertEquals("12/8", ((TextView) text.findViewById(R.id.py)).getText().toString());
        text.findViewById(R.id.pz).findViewById(R.id.oa).performClick();
        EditorFixture.idle();
        assertFalse(text.isFinishing());

        top.setText("Morning");
        text.findViewById(R.id.pz).findViewById(R.id.oa).performClick();
        EditorFixture.idle();
        assertTrue(text.isFinishing());
        shadowOf(editor).receiveResult(toText, shadowOf(text).getResultCode(), shadowOf(text).getResultIntent());
        EditorFixture.idle();
        assertEquals(Arrays.asList("Morning", "World"), EditSession.getInstance().getShotList().get(videoShots).getTextList());
    }

    /** As the user does: more sheet, pick the card, download it, type its two lines, save it. */
    private int addCard() throws Exception {
        EditorFixture.login(server);
        EditorFixture.fetchAssets(() -> AssetManager2.getInstance().getTransitions().size() == 1);
        int videoShots = EditorFixture.cutIntoShots(EditorFixture.video(3_000_000L)).size();
        editor = EditorFixture.openEditor();
        editor.findViewById(R.id.sz).findViewById(R.id.sy).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.fw).performClick();
        Intent toCard = MeTestApp.nextIntent();
        TransitionActivity card = MeTestApp.show(toCard);

        RecyclerView cards = (RecyclerView) card.findViewById(R.id.zy);
        MeTestApp.waitFor(() -> cards.getChildCount() == 1);
        cards.getChildAt(0).performClick();   // downloads it
        MeTestApp.waitFor(() -> AssetManager2.getInstance().findAssetModel("a3").localUrl != null);
        EditorFixture.idle();
        cards.getChildAt(0).performClick();   // shows it with the city
        MeTestApp.waitFor(() -> !MeTestApp.requests(server, "GET asset/getSmartCity").isEmpty());
        EditorFixture.idle();
        assertTrue(MeTestApp.requests(server, "GET asset/getSmartCity").get(0).contains("lat=59.91"));

        // The card wants its text first: "next" opens the text screen.
        card.findViewById(R.id.zv).findViewById(R.id.oa).performClick();
        Intent toText = MeTestApp.nextIntent();
        ShotTextEditActivity text = MeTestApp.show(toText);
        ((EditText) text.findViewById(R.id.px)).setText("Hello");
        ((EditText) text.findViewById(R.id.pv)).setText("World");
        text.findViewById(R.id.pz).findViewById(R.id.oa).performClick();
        EditorFixture.idle();
        assertTrue(text.isFinishing());
        shadowOf(card).receiveResult(toText, shadowOf(text).getResultCode(), shadowOf(text).getResultIntent());

        card.findViewById(R.id.zv).findViewById(R.id.oa).performClick();
        EditorFixture.idle();
        assertEquals(Activity.RESULT_OK, shadowOf(card).getResultCode());
        shadowOf(editor).receiveResult(toCard, Activity.RESULT_OK, null);
        EditorFixture.idle();
        return videoShots;
    }
}
