package tv.fenvavex.xdtv.presentation.module.preview;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.SystemClock;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import tv.fenvavex.videocore.filter.BitmapVideoFilter;
import tv.fenvavex.videocore.filter.GlFilter;
import tv.fenvavex.xdtv.MeTestApp;
import tv.fenvavex.xdtv.R;
import tv.fenvavex.xdtv.data.StandInServerRule;
import tv.fenvavex.xdtv.library.asset.AssetManager2;
import tv.fenvavex.xdtv.library.draft.DraftManager;
import tv.fenvavex.xdtv.library.draft.model.DraftBrief;
import tv.fenvavex.xdtv.library.draft.model.VideoEditModel;
import tv.fenvavex.xdtv.presentation.module.edit.EditSession;
import tv.fenvavex.xdtv.presentation.module.edit.model.ClipWrapper;
import tv.fenvavex.xdtv.presentation.module.edit.model.Shot;
import tv.fenvavex.xdtv.presentation.module.edit.model.ShotRatio;
import tv.fenvavex.xdtv.presentation.module.preview.model.VideoWrapper;
import tv.fenvavex.xdtv.presentation.module.preview.view.PreviewActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Panels: a filter per shot (thumbnails through the LUT, kept on the clip) and a shot's ratio/rotation. */
@RunWith(RobolectricTestRunner.class)
public class FilterAndSizeTest {

    /**
     * JUnit builds a new test instance, and so a new rule, for each test method; tests change its
     * state before the app reads it.
     */
    @Rule public StandInServerRule server = new StandInServerRule();

    @Before
    public void setUp() {
        // Clearing before each test as well as after covers another class that left drafts or
        // shots behind. Later code reads getUnpublishedDrafts().get(0), which must be this test's
        // draft.
        EditorFixture.clearDrafts();
    }

    @After
    public void tearDown() {
        EditorFixture.clearDrafts();
    }

    @Test
    public void filterPanelShowsLutThumbnailsAndPutsTheFilterOnTheShot() throws Exception {
        // Signing in comes before the asset fetch and before the editor opens, since both talk to
        // the server as user u1.
        EditorFixture.login(server);
        // The boot config names one filter: a lookup table that maps every colour to red.
        Bitmap lut = Bitmap.createBitmap(512, 512, Bitmap.Config.ARGB_8888);
        // A LUT that is red everywhere gives red for any input colour, so the check does not
        // depend on how the table is laid out.
        lut.eraseColor(Color.RED);
        // Written into the server's upload dir, the PNG is served under the files/lut1.png URL
        // used in the config below.
        try (FileOutputStream out = new FileOutputStream(new File(server.get().getUploadDir(), "lut1.png"))) {
            lut.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        JsonObject assets = new JsonObject();
        // One filter asset, f1, named Red. The panel lists it after its own "None" entry.
        assets.add("filter", JsonParser.parseString("[{\"assetId\":\"f1\",\"name\":\"Red\",\"file\":\"" + server.get().getBaseUrl() + "files/lut1.png\"}]"));
        // JsonObject.add replaces any assets already in the boot config, so this test sees only f1
        // and not the start data's Warm and Cool filters.
        server.get().state().getAsJsonObject("boot").getAsJsonObject("config").add("assets", assets);
        // A localUrl on f1 means the PNG was downloaded. fetchAssets also waits for the boot state
        // and an idle pool before this check can pass.
        EditorFixture.fetchAssets(() -> AssetManager2.getInstance().findAssetModel("f1") != null
                && AssetManager2.getInstance().findAssetModel("f1").localUrl != null);

        // Edit mode, the shot's tools, "Filter": "None" and "Red", each a thumbnail of the shot's frame.
        PreviewActivity editor = openFilterPanelOnAGreyFrame();
        View panel = editor.findViewById(R.id.sa);
        assertEquals(View.VISIBLE, panel.getVisibility());
        RecyclerView list = (RecyclerView) panel.findViewById(R.id.q2);
        // The list fills asynchronously: two rows, "None" and f1.
        MeTestApp.waitFor(() -> list.getChildCount() == 2);
        assertEquals("[None, Red]", MeTestApp.texts(list).toString());
        // "None" shows the unfiltered grey frame, while "Red" passes the same frame through the
        // all-red LUT.
        assertEquals(Color.GRAY, thumbPixel(list.getChildAt(0)));
        assertEquals(Color.RED, thumbPixel(list.getChildAt(1)));

        // "Red", confirm: the shot's clip carries the filter and the draft saved with it is read back with its LUT.
        list.getChildAt(1).performClick();
        // The panel's confirm button applies the selected row and hides the panel. idle then lets
        // the draft save handed to the executor come back.
        panel.findViewById(R.id.vh).findViewById(R.id.oa).performClick();
        EditorFixture.idle();
        assertEquals(View.GONE, panel.getVisibility());
        ClipWrapper clip = EditSession.getInstance().getShotList().get(0).getClip();
        assertEquals("f1", clip.getFilterId());
        // The filter on the clip's pieces is the GL filter built from the downloaded LUT bitmap.
        assertTrue(clip.getInternalClipList().get(0).filter instanceof BitmapVideoFilter);
        DraftBrief draft = DraftManager.getInstance().getUnpublishedDrafts().get(0);
        File saved = new File(draft.videoEditModelPath(), "draft");
        // The draft file already exists from cutIntoShots. Waiting for "LookupFilter" in its text
        // makes sure the save that includes the filter is on disk before it is read.
        MeTestApp.waitFor(() -> saved.exists() && new String(Files.readAllBytes(saved.toPath()), StandardCharsets.UTF_8).contains("LookupFilter"));
        VideoEditModel[] opened = new VideoEditModel[1];
        // openDraft reports through a callback, and the one-element array is a slot the lambda can
        // write to.
        DraftManager.getInstance().openDraft(draft, (model, clipsCorrupted, stickersMissing) -> opened[0] = model);
        MeTestApp.waitFor(() -> opened[0] != null);
        GlFilter reread = opened[0].mShots.get(0).getClip().getInternalClipList().get(0).filter;
        // A red pixel in the reread lookup bitmap shows the LUT came back with the draft.
        assertEquals(Color.RED, ((BitmapVideoFilter) reread).getLookupBitmap().getPixel(0, 0));
    }

    /** Cuts a 3 s video whose frame is grey into shots, opens the editor and, in edit mode, the shot's "Filter" panel. */
    private static PreviewActivity openFilterPanelOnAGreyFrame() throws Exception {
        // 3_000_000 µs is a 3 s video.
        String video = EditorFixture.video(3_000_000L);
        // A frame of the size ClipFactory scales thumbnails to (Robolectric keeps pixels only for unscaled bitmaps).
        int thumbSize = org.robolectric.RuntimeEnvironment.getApplication().getResources().getDimensionPixelSize(R.dimen.qg);
        Bitmap frame = Bitmap.createBitmap(thumbSize, thumbSize, Bitmap.Config.ARGB_8888);
        frame.eraseColor(Color.GRAY);
        // The retriever returns this grey frame for the video at time 0. The "None" thumbnail
        // asserts it is the source the panel shows.
        ShadowMediaMetadataRetriever.addFrame(video, 0, frame);
        EditorFixture.cutIntoShots(video);
        PreviewActivity editor = EditorFixture.openEditor();
        View main = editor.findViewById(R.id.sz);
        main.findViewById(R.id.si).performClick();
        main.findViewById(R.id.sr).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 3, 3);
        return editor;
    }

    @Test
    public void theStartDataGivesTwoFiltersWithTheirLutsACaptionAndASticker() throws Exception {
        EditorFixture.login(server);
        AssetManager2 assets = AssetManager2.getInstance();
        // No config change here, so the boot uses the server's start data. Both fl1 and fl2 must
        // be downloaded before the thumbnails can show their colours.
        EditorFixture.fetchAssets(() -> assets.findAssetModel("fl1") != null && assets.findAssetModel("fl1").localUrl != null
                && assets.findAssetModel("fl2") != null && assets.findAssetModel("fl2").localUrl != null);
        // The same start data also gives the first caption and the first sticker, read from the
        // classic lists.
        assertEquals("Sparkle", assets.getClassicSub().get(0).getName());
        assertEquals("Star", assets.getClassicSticker().get(0).getName());

        PreviewActivity editor = openFilterPanelOnAGreyFrame();
        RecyclerView list = (RecyclerView) editor.findViewById(R.id.sa).findViewById(R.id.q2);
        // Three rows: "None", then the two start-data filters in the order Warm, Cool.
        MeTestApp.waitFor(() -> list.getChildCount() == 3);
        assertEquals("[None, Warm, Cool]", MeTestApp.texts(list).toString());
        // Each filter's thumbnail is the frame through its LUT (files/lut-warm.png, files/lut-cool.png).
        assertEquals(Color.rgb(0xE0, 0x90, 0x40), thumbPixel(list.getChildAt(1)));
        assertEquals(Color.rgb(0x40, 0x80, 0xE0), thumbPixel(list.getChildAt(2)));
    }

    @Test
    public void sizePanelTurnsTheShotAndSetsTheRatioOfEveryShot() throws Exception {
        EditorFixture.login(server);
        EditorFixture.cutIntoShots(EditorFixture.video(3_000_000L));
        PreviewActivity editor = EditorFixture.openEditor();
        // With the 1280x720 landscape shots, the session starts at ShotRatio.hor.
        assertEquals(ShotRatio.hor, EditSession.getInstance().getCurrentShotRatio());

        View main = editor.findViewById(R.id.sz);
        main.findViewById(R.id.si).performClick();
        main.findViewById(R.id.so).performClick();
        View panel = editor.findViewById(R.id.t8);
        assertEquals(View.VISIBLE, panel.getVisibility());
        assertTrue(((android.widget.RadioButton) panel.findViewById(R.id.qe)).isChecked());

        // A quarter turn clockwise, 1:1, a pinch on the video to zoom in, confirm; with 3 shots the app asks first.
        panel.findViewById(R.id.qf).performClick();
        panel.findViewById(R.id.qh).performClick();
        pinchOut(editor.findViewById(R.id.p5).findViewById(R.id.f6));
        // The pinch's fingers start 40 px apart and end 280 px apart, a factor of 7. The zoom only
        // has to pass 1.2 for the check to hold.
        assertTrue(editor.findViewById(R.id.p5).findViewById(R.id.f5).getScaleX() > 1.2f);
        panel.findViewById(R.id.vh).findViewById(R.id.oa).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        EditorFixture.idle();

        assertEquals(View.GONE, panel.getVisibility());
        // The ratio is shared: both the session and each shot report square.
        assertEquals(ShotRatio.square, EditSession.getInstance().getCurrentShotRatio());
        for (Shot shot : EditSession.getInstance().getShotList()) assertEquals(ShotRatio.square, shot.getShotRatio());
        for (VideoWrapper piece : EditSession.getInstance().getShotList().get(0).getClip().getInternalClipList()) {
            // Rotation 1 is the single quarter turn, set on each piece of the first shot.
            assertEquals(1, piece.rotation);
        }
        // Zoom and rotation stay on the first shot; the second shot keeps rotation 0.
        assertTrue(EditSession.getInstance().getShotList().get(0).getScale() > 1.2f);
        assertEquals(0, EditSession.getInstance().getShotList().get(1).getClip().getInternalClipList().get(0).rotation);
    }

    /** Two fingers moving apart from the middle of the view. */
    private static void pinchOut(View v) {
        // Both fingers are centred on the view's middle, one on each side on the same horizontal
        // line.
        float x = v.getWidth() / 2f, y = v.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        // The first finger goes down alone at x - 20 as a one-pointer event.
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x - 20, y, 0));
        // The second finger (pointer index 1, shifted into the action) joins at x + 20.
        v.dispatchTouchEvent(touch(t, MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), x, y, 20));
        // Eight moves 20 ms apart, each spreading both fingers by 15 px: half the gap grows from
        // 35 to 140.
        for (int i = 1; i <= 8; i++) v.dispatchTouchEvent(touch(t + 20 * i, MotionEvent.ACTION_MOVE, x, y, 20 + 15 * i));
        // Pointer 1 lifts 200 ms after the start, with the fingers 280 px apart.
        v.dispatchTouchEvent(touch(t + 200, MotionEvent.ACTION_POINTER_UP | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), x, y, 140));
    }

    /**
     * Builds a two-pointer finger event with pointers 0 and 1 placed half to the left and half to
     * the right of (x, y).
     */
    private static MotionEvent touch(long down, int action, float x, float y, float half) {
        MotionEvent.PointerProperties[] props = {new MotionEvent.PointerProperties(), new MotionEvent.PointerProperties()};
        MotionEvent.PointerCoords[] coords = {new MotionEvent.PointerCoords(), new MotionEvent.PointerCoords()};
        for (int i = 0; i < 2; i++) {
            props[i].id = i;
            props[i].toolType = MotionEvent.TOOL_TYPE_FINGER;
            coords[i].x = i == 0 ? x - half : x + half;
            coords[i].y = y;
        }
        // The arguments are pointer count 2, meta and button state 0, x and y precision 1, and
        // device id, edge flags, source and flags 0. Both the down and event times are the time
        // passed in.
        return MotionEvent.obtain(down, down, action, 2, props, coords, 0, 0, 1, 1, 0, 0, 0, 0);
    }

    /**
     * Takes the bitmap behind the row's ImageView drawable, which must be a BitmapDrawable, and
     * reads its centre pixel.
     */
    private static int thumbPixel(View item) {
        Bitmap thumb = ((BitmapDrawable) ((ImageView) item.findViewById(R.id.vg)).getDrawable()).getBitmap();
        return thumb.getPixel(thumb.getWidth() / 2, thumb.getHeight() / 2);
    }
}
