/*
 * Tests a placed caption's time panel and style panel in the editor. setUp seeds a caption whose
 * config allows length and secondary-style changes, and adds one downloadable font to the boot
 * config. It then opens the editor on a 3 s video and taps the placed caption, so each test starts
 * with the time panel visible. The tests drive the panels with drag() and confirm(), then check
 * both the live EditSession and the saved draft. Drafts are cleared before and after each test, so
 * a draft left by one test is not found by the other.
 */
package tv.fenvavex.xdtv.presentation.module.preview;

import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.google.gson.JsonParser;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;

import tv.fenvavex.xdtv.MeTestApp;
import tv.fenvavex.xdtv.R;
import tv.fenvavex.xdtv.data.StandInServerRule;
import tv.fenvavex.xdtv.library.asset.FontRegistry;
import tv.fenvavex.xdtv.presentation.module.edit.EditSession;
import tv.fenvavex.xdtv.presentation.module.edit.model.ScreenComponentModel;
import tv.fenvavex.xdtv.presentation.module.edit.model.TextCustomData;
import tv.fenvavex.xdtv.presentation.module.preview.view.PreviewActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

/** Captions: timed on the time panel's picker; styled (colour, size, a font downloaded on first use). */
@RunWith(RobolectricTestRunner.class)
public class CaptionStyleTest {

    @Rule public StandInServerRule server = new StandInServerRule();

    /**
     * Set in setUp; both tests start from this editor and its open time panel.
     */
    private PreviewActivity editor;
    private View timePanel;

    @Before
    public void setUp() throws Exception {
        EditorFixture.clearDrafts();
        // Each entry ends in a comma because seedCaption places these entries before its own
        // "heng" entry inside one JSON object.
        CaptionTest.seedCaption(server, "\"lengthCanSet\":true,\"supportSecondaryStyle\":true,"
                + "\"secondaryStyle\":{\"setColor\":true,\"setFont\":true,\"setSize\":true},");
        // One font in the boot config; any bytes do (the PAG renderer's stand-in names the family, draws nothing).
        server.get().state().getAsJsonObject("boot").getAsJsonObject("config").getAsJsonObject("assets").add("font",
                JsonParser.parseString("[{\"assetId\":\"ft1\",\"name\":\"Round\",\"file\":\"" + server.get().getBaseUrl() + "files/round.ttf\"}]"));
        // The font URL in the config points at files/round.ttf, and the file is written to the
        // upload dir under that name, as the caption's PAG files are.
        Files.write(new File(server.get().getUploadDir(), "round.ttf").toPath(), new byte[]{0, 1, 0, 0});
        // A 3 s video (three 1 s shots), the caption (2 s) on it, a tap on it opens its time panel.
        editor = CaptionTest.openEditorWithCaptions(server);
        CaptionTest.tap(CaptionTest.placeCaption(editor));
        EditorFixture.idle();
        timePanel = editor.findViewById(R.id.ta);
        // setUp fails here unless the tap on the placed caption opened panel ta.
        assertEquals(View.VISIBLE, timePanel.getVisibility());
    }

    @After
    public void tearDown() {
        EditorFixture.clearDrafts();
    }

    /**
     * A press at x 10, a move by dx and a release at the same height. Between the move and the
     * release, 40 ms of main-looper time pass, so work the view posts while dragging runs before
     * ACTION_UP.
     */
    private static void drag(View v, float dx) {
        long t = SystemClock.uptimeMillis();
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 5, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, 10 + dx, 5, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(40));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, 10 + dx, 5, 0));
    }

    /**
     * Clicks oa inside the panel's vh and requires the panel to end GONE; the model checks follow
     * only after this.
     */
    private static void confirm(View panel) {
        panel.findViewById(R.id.vh).findViewById(R.id.oa).performClick();
        EditorFixture.idle();
        assertEquals(View.GONE, panel.getVisibility());
    }

    @Test
    public void timePanelLengthensTheCaptionOverTheNextShot() {
        // The range's right handle half a second further: 2.5 s, from the first shot to half of the third.
        View handle = timePanel.findViewById(R.id.rr);
        // q9 is taken as one second's width, so 0.5 × q9 pixels moves the end by 0.5 s: 2 s + 0.5
        // s = 2.5 s = 2_500_000 µs.
        drag(handle, handle.getResources().getDimensionPixelSize(R.dimen.q9) * 0.5f);
        confirm(timePanel);

        ScreenComponentModel caption = EditSession.getInstance().getStickerModels().get(0);
        assertEquals(0L, caption.getStart());
        assertEquals(2_500_000L, caption.getDuration());
        // With 1 s shots from 0, a range from 0 to 2.5 s touches all three shots and ends 500_000
        // µs into the third, hence the shot count and the end offset.
        assertEquals(3, caption.getShotIdList().size());
        assertEquals(500_000L, caption.getEndOffset());
        // The saved draft must hold the same duration and shot ids as the session.
        ScreenComponentModel kept = EditorFixture.savedDraft("2500000").mStickerModels.get(0);
        assertEquals(2_500_000L, kept.getDuration());
        assertEquals(caption.getShotIdList(), kept.getShotIdList());
    }

    @Test
    public void stylePanelSetsColourSizeAndADownloadedFont() {
        ((ViewGroup) timePanel.findViewById(R.id.mq)).getChildAt(0).performClick();   // "Style"
        EditorFixture.idle();
        View panel = editor.findViewById(R.id.t_);
        assertEquals(View.VISIBLE, panel.getVisibility());
        panel.findViewById(R.id.qs).performClick();
        View size = panel.findViewById(R.id.r1);
        // A drag by the view's full width reaches the bar's end; the size checked below for that
        // end is 200.
        drag(size, size.getWidth());   // to the bar's end: the largest size
        // The font downloads on the first tap and is registered; the second tap puts it on the caption.
        RecyclerView fonts = (RecyclerView) panel.findViewById(R.id.r5);
        // The first tap only downloads and registers the font; the wait is on FontRegistry knowing
        // "ft1".
        fonts.getChildAt(0).performClick();
        MeTestApp.waitFor(() -> FontRegistry.getInstance().getFontFamily("ft1") != null);
        // Exactly one GET: the font file is fetched once, not again on the second tap.
        assertEquals(1, MeTestApp.requests(server, "GET files/round.ttf").size());
        // Idles so the list reflects the downloaded font before the second tap applies it.
        EditorFixture.idle();
        fonts.getChildAt(0).performClick();
        confirm(panel);

        TextCustomData style = EditSession.getInstance().getStickerModels().get(0).getContentList().get(0);
        // The expected colour is the resource colour bd.
        int colour = editor.getResources().getColor(R.color.bd);
        assertEquals(colour, style.color);
        assertEquals(200f, style.size, 0f);
        assertEquals("ft1", style.fontId);
        // The saved draft's first text entry must hold the same colour, size and font id as the
        // session.
        TextCustomData kept = EditorFixture.savedDraft("ft1").mStickerModels.get(0).getContentList().get(0);
        assertEquals(colour, kept.color);
        assertEquals(200f, kept.size, 0f);
        assertEquals("ft1", kept.fontId);
    }
}
