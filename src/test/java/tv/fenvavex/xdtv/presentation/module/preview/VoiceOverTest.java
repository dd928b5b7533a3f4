package tv.fenvavex.xdtv.presentation.module.preview;

import android.content.DialogInterface;
import android.media.MediaFormat;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaExtractor;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.locks.LockSupport;

import tv.fenvavex.xdtv.MeTestApp;
import tv.fenvavex.xdtv.R;
import tv.fenvavex.xdtv.data.StandInServerRule;
import tv.fenvavex.xdtv.library.draft.DraftManager;
import tv.fenvavex.xdtv.library.view.timepicker.audio.AudioClip;
import tv.fenvavex.xdtv.library.view.timepicker.audio.AudioWaveLayout;
import tv.fenvavex.xdtv.library.view.timepicker.audio.ChooseItem;
import tv.fenvavex.xdtv.presentation.module.edit.EditSession;
import tv.fenvavex.xdtv.presentation.module.preview.model.AudioWrapper;
import tv.fenvavex.xdtv.presentation.module.preview.view.AddRecordActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Voice-over: the editor's record screen records the microphone (AudioRecorder into
 * AudioWriter), shows the wave, places the clip on its timeline and keeps it in the session and
 * the draft. Device boundary: the shadow AAC encoder passes the PCM through and the shadow muxer
 * writes it raw, so the written file is read back through the extractor the test tells about it.
 */
@RunWith(RobolectricTestRunner.class)
public class VoiceOverTest {

    @Rule public StandInServerRule server = new StandInServerRule();

    /** 16-bit stereo samples the microphone still has to give; it waits once they are given. */
    private final AtomicInteger micLeft = new AtomicInteger();

    @Before
    public void setUp() {
        EditorFixture.clearDrafts();
        ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
            @Override
            public int readInShortArray(short[] buffer, int offset, int size, boolean blocking) {
                int n = Math.min(size, micLeft.get());
                if (n == 0) LockSupport.parkNanos(1_000_000L);
                for (int i = 0; i < n; i++) buffer[offset + i] = (short) (8000 * Math.sin(i / 10.0));
                micLeft.addAndGet(-n);
                return n;
            }
        });
    }

    @After
    public void tearDown() {
        ShadowAudioRecord.clearSource();
        EditorFixture.clearDrafts();
    }

    @Test
    public void recordsAVoiceOverOntoTheTimeline() throws Exception {
        AddRecordActivity screen = openRecordScreen(3_000_000L);
        String path = record(screen, 600_000L);

        // The clip sits at the start of the timeline, as long as the recording (to a pixel).
        AudioClip placed = find((ViewGroup) screen.findViewById(R.id.tr), ChooseItem.class).getData();
        assertEquals(0L, placed.start);
        assertEquals(600_000L, placed.duration, 21_000L);
        assertEquals(44100 * 2 * 6 / 10 * 2, new File(path).length());

        // Its volume: the voice panel, the record bar one step down from 1.5, confirm.
        screen.findViewById(R.id.bx).performClick();
        SeekBar record = (SeekBar) screen.findViewById(R.id.b3);
        record.onKeyDown(KeyEvent.KEYCODE_DPAD_LEFT, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_LEFT));
        screen.findViewById(R.id.b5).findViewById(R.id.oa).performClick();

        // Done: the clip (and a filler to the end) is kept in the session and in the saved draft.
        screen.findViewById(R.id.b6).findViewById(R.id.oa).performClick();
        EditorFixture.idle();
        AudioWrapper[] clips = EditSession.getInstance().getRecordClips();
        assertEquals(2, clips.length);
        assertEquals(path, clips[0].mLocalPath);
        assertTrue(record.getProgress() < 150);
        assertEquals(record.getProgress() / 100f, clips[0].volume, 0.001f);
        assertNull(clips[1].id);
        assertEquals(3_000_000L, clips[0].playDuration() + clips[1].playDuration(), 21_000L);
        String draft = new String(Files.readAllBytes(new File(DraftManager.getInstance().getUnpublishedDrafts().get(0).videoEditModelPath(), "draft").toPath()));
        assertTrue(draft, draft.contains("recordClips") && draft.contains(new File(path).getName()));
    }

    @Test
    public void aRecordingLongerThanTheVideoIsCutAtItsEndAndCanBeDeleted() throws Exception {
        AddRecordActivity screen = openRecordScreen(1_000_000L);
        record(screen, 1_500_000L);
        ViewGroup picker = (ViewGroup) screen.findViewById(R.id.tr);
        assertEquals(1_000_000L, find(picker, ChooseItem.class).getData().duration);

        // Delete, confirmed: the timeline is empty and the session keeps no voice-over.
        screen.findViewById(R.id.bw).performClick();
        ((android.support.v7.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        EditorFixture.idle();
        assertNull(find(picker, ChooseItem.class));
        screen.findViewById(R.id.b6).findViewById(R.id.oa).performClick();
        EditorFixture.idle();
        assertNull(EditSession.getInstance().getRecordClips());
    }

    private AddRecordActivity openRecordScreen(long videoUs) throws Exception {
        EditorFixture.login(server);
        EditorFixture.cutIntoShots(EditorFixture.video(videoUs));
        EditorFixture.openEditor().findViewById(R.id.sz).findViewById(R.id.sx).performClick();
        return EditorFixture.next();
    }

    /** Record (3-2-1), the microphone gives this much sound while the wave shows it, stop; returns the file. */
    private String record(AddRecordActivity screen, long us) throws Exception {
        ViewGroup picker = (ViewGroup) screen.findViewById(R.id.tr);
        screen.findViewById(R.id.a2c).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        String path = find(picker, AudioWaveLayout.class).getData().mLocalPath;
        micLeft.set((int) (44100L * 2 * us / 1_000_000L));
        MeTestApp.waitFor(() -> micLeft.get() == 0 && screen.isRecording());
        // What the platform's extractor would read from the written AAC file: one track this long.
        MediaFormat format = MediaFormat.createAudioFormat(MediaFormat.MIMETYPE_AUDIO_AAC, 44100, 2);
        format.setLong(MediaFormat.KEY_DURATION, us);
        ShadowMediaExtractor.addTrack(DataSource.toDataSource(path), format, new byte[16]);
        screen.findViewById(R.id.a2c).performClick();
        idleWithoutPlayer(() -> find(picker, ChooseItem.class) != null && !screen.isRecording());
        return path;
    }

    /**
     * Idles until done. Once the clip is placed, the picker seeks the player to it; the player
     * exists only once a real surface is drawn (device), so that one seek fails here.
     */
    private static void idleWithoutPlayer(Callable<Boolean> done) throws Exception {
        for (int i = 0; i < 400 && !done.call(); i++) {
            try {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            } catch (NullPointerException e) {
                assertEquals("seekToChosen", e.getStackTrace()[0].getMethodName());
            }
            Thread.sleep(10);
        }
        assertTrue(done.call());
    }

    private static <T extends View> T find(ViewGroup root, Class<T> type) {
        for (int i = 0; i < root.getChildCount(); i++) {
            View v = root.getChildAt(i);
            if (type.isInstance(v)) return type.cast(v);
            T t = v instanceof ViewGroup ? find((ViewGroup) v, type) : null;
            if (t != null) return t;
        }
        return null;
    }
}
