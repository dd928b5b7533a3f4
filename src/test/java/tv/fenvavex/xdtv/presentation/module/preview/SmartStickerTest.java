package tv.fenvavex.xdtv.presentation.module.preview;

import android.app.DialogFragment;
import android.media.MediaMetadataRetriever;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import tv.fenvavex.xdtv.MeTestApp;
import tv.fenvavex.xdtv.R;
import tv.fenvavex.xdtv.data.StandInServerRule;
import tv.fenvavex.xdtv.library.asset.AssetManager2;
import tv.fenvavex.xdtv.library.view.stickerview.StickerView;
import tv.fenvavex.xdtv.presentation.module.preview.view.PreviewActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/**
 * Smart stickers: a smart caption fills its lines from asset/getSmart* with the date and
 * place the video was shot (its metadata); where the place has several names the user picks one.
 */
@RunWith(RobolectricTestRunner.class)
public class SmartStickerTest {

    @Rule public StandInServerRule server = new StandInServerRule();

    @Before
    public void setUp() throws Exception {
        EditorFixture.clearDrafts();
        JsonObject assets = new JsonObject();
        assets.add("smartSub", JsonParser.parseString("[{\"assetId\":\"a2\",\"name\":\"Where and when\"}]"));
        server.get().state().getAsJsonObject("boot").getAsJsonObject("config").add("assets", assets);
        // Date, weekday, city, location (several names) and weather, in that order.
        server.get().state().getAsJsonArray("assets").add(JsonParser.parseString("{\"assetId\":\"a2\",\"name\":\"Where and when\","
                + "\"file\":\"a2.pag\",\"lastUpdate\":\"1\",\"config\":{\"heng\":{\"file\":\"" + server.get().getBaseUrl() + "files/a2.pag\"},"
                + "\"smart\":[{\"type\":1,\"templateId\":1},{\"type\":2,\"templateId\":1},{\"type\":6,\"templateId\":1},"
                + "{\"type\":7,\"templateId\":1},{\"type\":8,\"templateId\":1}]}}"));
        Files.write(new File(server.get().getUploadDir(), "a2.pag").toPath(),
                "{\"width\":720,\"height\":360,\"duration\":2000000,\"layers\":[{\"type\":3,\"text\":\"-\"}]}".getBytes(StandardCharsets.UTF_8));
    }

    @After
    public void tearDown() {
        EditorFixture.clearDrafts();
    }

    @Test
    public void smartCaptionShowsWhenAndWhereTheVideoWasShot() throws Exception {
        // Shot in Lisbon at noon (UTC) on Tuesday 14 Nov 2023, as the camera tags it (ISO 6709).
        String video = videoTaggedAt("+38.7223-009.1393/");
        ShadowMediaMetadataRetriever.addMetadata(video, MediaMetadataRetriever.METADATA_KEY_DATE, "20231114T120000.000Z");
        EditorFixture.cutIntoShots(video);
        PreviewActivity editor = EditorFixture.openEditor();
        tapPlaceCaption(editor);
        assertTrue(MeTestApp.requests(server, "GET asset/getSmartCity").get(0).contains("lat=38.7223"));

        // The place has two names: the user picks one.
        DialogFragment dialog = (DialogFragment) editor.getFragmentManager().findFragmentByTag("dialog");
        RecyclerView places = (RecyclerView) dialog.getView().findViewById(R.id.wh);
        MeTestApp.waitFor(() -> places.getChildCount() == 2);
        places.getChildAt(1).performClick();
        EditorFixture.idle();

        List<StickerView> onVideo = CaptionTest.stickerViews(editor.getWindow().getDecorView(), new ArrayList<>());
        assertEquals(1, onVideo.size());
        assertEquals(Arrays.asList("2023-11-14", "Tuesday", "Lisbon", "Alfama", "Sunny"), onVideo.get(0).getData().getSmartStrings());
    }

    @Test
    public void placeTagWithAltitudeSendsTheVideoPosition() throws Exception {
        // Cameras that record altitude tag the place as latitude, longitude, altitude (ISO 6709).
        String video = videoTaggedAt("+38.7223-009.1393+010.000/");
        EditorFixture.cutIntoShots(video);
        tapPlaceCaption(EditorFixture.openEditor());
        assertTrue(MeTestApp.requests(server, "GET asset/getSmartCity").get(0).contains("lat=38.7223, lng=-009.1393,"));
    }

    @Test
    public void placePickerSurvivesTheEditorBeingRecreated() throws Exception {
        String video = videoTaggedAt("+38.7223-009.1393/");
        EditorFixture.cutIntoShots(video);
        ActivityController<PreviewActivity> controller = Robolectric.buildActivity(PreviewActivity.class).setup();
        EditorFixture.idle();
        PreviewActivity editor = controller.get();
        tapPlaceCaption(editor);   // the place has two names: the picker opens

        // Rotating the phone recreates the editor, and the system restores the picker on its own.
        controller.recreate();
        EditorFixture.idle();
        assertNotNull(controller.get().getFragmentManager().findFragmentByTag("dialog"));
    }

    /** Opens the smart captions and taps the place caption twice: it downloads, then asks the server for its lines. */
    /** Signs in, loads the smart captions, and gives a 3 s video whose place tag is location. */
    private String videoTaggedAt(String location) throws Exception {
        EditorFixture.login(server);
        EditorFixture.fetchAssets(() -> AssetManager2.getInstance().getSmartSub().size() == 1
                && AssetManager2.getInstance().getSmartSub().get(0) != null);
        String video = EditorFixture.video(3_000_000L);
        ShadowMediaMetadataRetriever.addMetadata(video, MediaMetadataRetriever.METADATA_KEY_LOCATION, location);
        return video;
    }

    private static void tapPlaceCaption(PreviewActivity editor) throws Exception {
        editor.findViewById(R.id.sz).findViewById(R.id.st).performClick();
        View panel = editor.findViewById(R.id.s7);
        panel.findViewById(R.id.pq).performClick();
        final RecyclerView captions = (RecyclerView) panel.findViewById(R.id.pt);
        MeTestApp.waitFor(() -> captions.getChildCount() == 1);
        captions.getChildAt(0).performClick();   // downloads it
        MeTestApp.waitFor(() -> AssetManager2.getInstance().findAssetModel("a2").localUrl != null);
        EditorFixture.idle();
        captions.getChildAt(0).performClick();   // asks the server for its lines
        MeTestApp.waitFor(() -> editor.getFragmentManager().findFragmentByTag("dialog") != null);
    }
}
