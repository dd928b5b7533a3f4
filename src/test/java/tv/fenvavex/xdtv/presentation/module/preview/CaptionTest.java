package tv.fenvavex.xdtv.presentation.module.preview;

import android.support.v7.widget.RecyclerView;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import tv.fenvavex.xdtv.MeTestApp;
import tv.fenvavex.xdtv.R;
import tv.fenvavex.xdtv.data.StandInServerRule;
import tv.fenvavex.xdtv.library.asset.AssetManager2;
import tv.fenvavex.xdtv.library.view.stickerview.StickerView;
import tv.fenvavex.xdtv.presentation.module.edit.EditSession;
import tv.fenvavex.xdtv.presentation.module.edit.model.ScreenComponentModel;
import tv.fenvavex.xdtv.presentation.module.preview.view.PreviewActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * The asset catalogue and captions: the boot config's assets are kept, a caption
 * is fetched with asset/detail and downloaded on first use, and a second tap puts it on the video.
 */
@RunWith(RobolectricTestRunner.class)
public class CaptionTest {

    @Rule public StandInServerRule server = new StandInServerRule();

    @Before
    public void setUp() throws Exception {
        EditorFixture.clearDrafts();
        seedCaption(server, "");
    }

    /**
     * The stand-in's boot config names one classic caption; its detail has a landscape file, a PAG
     * file with one text layer, and the given extra config entries (each ending in a comma).
     */
    static void seedCaption(StandInServerRule server, String config) throws Exception {
        JsonObject assets = new JsonObject();
        assets.add("classicSub", JsonParser.parseString("[{\"assetId\":\"a1\",\"name\":\"Sparkle\"}]"));
        server.get().state().getAsJsonObject("boot").getAsJsonObject("config").add("assets", assets);
        JsonObject a1 = server.get().state().getAsJsonArray("assets").get(0).getAsJsonObject();
        a1.addProperty("file", "a1.pag");
        a1.add("config", JsonParser.parseString("{" + config + "\"heng\":{\"file\":\"" + server.get().getBaseUrl() + "files/a1-heng.pag\"}}"));
        String pag = "{\"width\":720,\"height\":360,\"duration\":2000000,\"layers\":[{\"type\":3,\"text\":\"Hello\"}]}";
        for (String name : new String[]{"a1.pag", "a1-heng.pag"}) {
            Files.write(new File(server.get().getUploadDir(), name).toPath(), pag.getBytes(StandardCharsets.UTF_8));
        }
    }

    @After
    public void tearDown() {
        EditorFixture.clearDrafts();
    }

    @Test
    public void bootAssetsListCaptionsThatDownloadOnFirstUseAndGoOnTheVideo() throws Exception {
        PreviewActivity editor = openEditorWithCaptions(server);
        assertEquals("Sparkle", AssetManager2.getInstance().getClassicSub().get(0).asset.getName());

        // First tap: asset/detail, then its files download; second tap: the caption is on the video.
        StickerView onVideo = placeCaption(editor);
        assertTrue(MeTestApp.requests(server, "GET asset/detail").get(0).contains("assetId=a1"));
        assertTrue(new File(AssetManager2.getInstance().findAssetModel("a1").localUrl).isFile());

        // A tap on it keeps it in the edit session and opens its timing.
        tap(onVideo);
        EditorFixture.idle();
        assertEquals(View.VISIBLE, editor.findViewById(R.id.ta).getVisibility());
        assertEquals(1, EditSession.getInstance().getStickerModels().size());
        ScreenComponentModel caption = EditSession.getInstance().getStickerModels().get(0);
        assertEquals("a1", caption.getSticker().id);
        assertEquals(2_000_000L, caption.getSticker().duration);
    }

    /** Signs in, takes the boot config's assets, cuts a 3 s video into shots and opens the editor. */
    static PreviewActivity openEditorWithCaptions(StandInServerRule server) throws Exception {
        EditorFixture.login(server);
        EditorFixture.fetchAssets(() -> AssetManager2.getInstance().getClassicSub().size() == 1
                && AssetManager2.getInstance().getClassicSub().get(0) != null);
        EditorFixture.cutIntoShots(EditorFixture.video(3_000_000L));
        return EditorFixture.openEditor();
    }

    /** In the caption panel, taps the caption twice (download, then place it); returns it, on the video. */
    static StickerView placeCaption(PreviewActivity editor) {
        editor.findViewById(R.id.sz).findViewById(R.id.st).performClick();
        View panel = editor.findViewById(R.id.s7);
        final RecyclerView captions = (RecyclerView) panel.findViewById(R.id.pt);
        MeTestApp.waitFor(() -> captions.getChildCount() == 1);
        captions.getChildAt(0).performClick();
        MeTestApp.waitFor(() -> AssetManager2.getInstance().findAssetModel("a1").localUrl != null);
        EditorFixture.idle();
        captions.getChildAt(0).performClick();
        EditorFixture.idle();
        List<StickerView> onVideo = stickerViews(editor.getWindow().getDecorView(), new ArrayList<>());
        assertEquals(1, onVideo.size());
        return onVideo.get(0);
    }

    static List<StickerView> stickerViews(View v, List<StickerView> out) {
        if (v instanceof StickerView) out.add((StickerView) v);
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) stickerViews(((ViewGroup) v).getChildAt(i), out);
        }
        return out;
    }

    static void tap(View v) {
        long now = SystemClock.uptimeMillis();
        v.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 5, 5, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 5, 5, 0));
    }
}
