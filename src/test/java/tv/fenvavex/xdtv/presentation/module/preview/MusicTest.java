/*
 * Robolectric tests of background music, started from the editor that setUp opens on a freshly cut
 * 3 s video. Each test opens AddMusicActivity from the editor. It either feeds a chooser result
 * straight in or walks through MusicChooseActivity and LocalMusicActivity. Robolectric only
 * records started activities, so the tests launch each screen themselves and hand its result back
 * with returnResult. save clicks the toolbar's done button and idles until the draft save lands.
 * Device songs come from the Songs provider, registered under the MediaStore authority with rows
 * each test adds. Audio files are registered with the shadow extractor, so their durations can be
 * read.
 */
package tv.fenvavex.xdtv.presentation.module.preview;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ProviderInfo;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.media.MediaFormat;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.SeekBar;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaExtractor;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.util.concurrent.atomic.AtomicReference;

import tv.fenvavex.xdtv.MeTestApp;
import tv.fenvavex.xdtv.R;
import tv.fenvavex.xdtv.data.StandInServerRule;
import tv.fenvavex.xdtv.library.audio.AudioPlayerManager;
import tv.fenvavex.xdtv.library.draft.DraftManager;
import tv.fenvavex.xdtv.library.draft.model.VideoEditModel;
import tv.fenvavex.xdtv.library.view.timepicker.audio.ChooseItem;
import tv.fenvavex.xdtv.library.view.timepicker.audio.MusicTimePicker;
import tv.fenvavex.xdtv.presentation.module.edit.EditSession;
import tv.fenvavex.xdtv.presentation.module.preview.model.AudioWrapper;
import tv.fenvavex.xdtv.presentation.module.preview.view.AddMusicActivity;
import tv.fenvavex.xdtv.presentation.module.preview.view.LocalMusicActivity;
import tv.fenvavex.xdtv.presentation.module.preview.view.MusicChooseActivity;
import tv.fenvavex.xdtv.presentation.module.preview.view.PreviewActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Background music: added, set and removed in the editor's music screen; online and local songs. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w640dp-h900dp") // one screen size for the class: the timeline keeps half of it in a static
public class MusicTest {

    /**
     * A new rule for each test method. One test edits its bgm list before the chooser asks the
     * server for it.
     */
    @Rule public StandInServerRule server = new StandInServerRule();

    /**
     * Opened again in each setUp. openMusic starts the music screen from it.
     */
    private PreviewActivity editor;

    @Before
    public void setUp() throws Exception {
        // Drafts and the session are per process, so leftovers from another test are removed
        // before new shots are cut.
        EditorFixture.clearDrafts();
        // The preview player can play any audio source.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(20000, 0));
        // The device's songs: none until a test adds rows.
        Songs.rows = new MatrixCursor(new String[]{MediaStore.Audio.Media._ID, MediaStore.Audio.Media.ALBUM_ID,
            MediaStore.Audio.Media.DISPLAY_NAME, MediaStore.Audio.Media.TITLE, MediaStore.Audio.Media.DURATION,
            MediaStore.Audio.Media.ARTIST, MediaStore.Audio.Media.ALBUM, MediaStore.Audio.Media.YEAR,
            MediaStore.Audio.Media.MIME_TYPE, MediaStore.Audio.Media.SIZE, MediaStore.Audio.Media.DATA});
        // Registered under MediaStore's authority, so the app's MediaStore queries reach Songs.
        // Songs.rows is rebuilt above for each test, so one test's rows never show in another.
        ProviderInfo info = new ProviderInfo();
        info.authority = MediaStore.AUTHORITY;
        Robolectric.buildContentProvider(Songs.class).create(info);
        EditorFixture.login(server);
        // The editor opens only after the shots and their draft exist, so it starts on them.
        EditorFixture.cutIntoShots(EditorFixture.video(3_000_000L));
        editor = EditorFixture.openEditor();
    }

    @After
    public void tearDown() {
        EditorFixture.clearDrafts();
    }

    @Test
    public void musicAddedSetAndKeptInTheDraft() throws Exception {
        AddMusicActivity music = openMusic();
        // A 10 s song registered with the extractor.
        String song = audio("song.mp3", 10_000_000L);
        choose(music, song);
        // Trim: the clip's right handle dragged left by a second (48 dp, far from the screen's
        // edge, where the timeline would scroll along); then its volume.
        View handle = music.findViewById(R.id.o2).findViewById(R.id.rr);
        touch(handle, MotionEvent.ACTION_DOWN, 300);
        touch(handle, MotionEvent.ACTION_MOVE, 300 - 48);
        touch(handle, MotionEvent.ACTION_UP, 300 - 48);
        // The commit leaves the playhead past the clip: the timeline dragged back over it selects it.
        ((RecyclerView) music.findViewById(R.id.o2).findViewById(R.id.rn)).scrollBy(-96, 0);
        EditorFixture.idle();
        music.findViewById(R.id.bx).performClick();
        // Progress 50 becomes the volume 0.5 asserted below.
        drag((SeekBar) music.findViewById(R.id.ah), 50);
        music.findViewById(R.id.aj).findViewById(R.id.oa).performClick();
        // Save: the music (the first 2 s, at 0.5) is the session's and the draft's.
        save(music);
        // The music screen finishes with RESULT_OK to the editor.
        assertEquals(Activity.RESULT_OK, shadowOf(music).getResultCode());
        AudioWrapper clip = EditSession.getInstance().getBgmClips()[0];
        assertEquals(song, clip.mLocalPath);
        assertEquals(0.5f, clip.volume, 0f);
        assertEquals(0L, clip.videoStartTime);
        // 2_000_000 µs is the 3 s video less the second trimmed off the clip's right end.
        assertEquals(2_000_000L, clip.playDuration());
        // The draft is closed first, so openDraft reads the saved file into a new model.
        DraftManager.getInstance().closeDraft();
        AtomicReference<VideoEditModel> saved = new AtomicReference<>();
        DraftManager.getInstance().openDraft(DraftManager.getInstance().getUnpublishedDrafts().get(0), (m, c, s) -> saved.set(m));
        MeTestApp.waitFor(() -> saved.get() != null);
        // The reopened model keeps the music in mBgmModel.bgmClips with the same path, volume and
        // length.
        AudioWrapper kept = saved.get().mBgmModel.bgmClips[0];
        assertEquals(song, kept.mLocalPath);
        assertEquals(0.5f, kept.volume, 0f);
        assertEquals(2_000_000L, kept.playDuration());

        // Delete (confirmed) and save: the session has no music any more.
        AddMusicActivity again = openMusic();
        // Delete, confirmed with the dialog's positive button.
        again.findViewById(R.id.bv).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        EditorFixture.idle();
        save(again);
        // After a delete and a save, getBgmClips() is null, not an empty array.
        assertNull(EditSession.getInstance().getBgmClips());
    }

    @Test
    public void onlineSongPreviewedDownloadedAndChosen() throws Exception {
        AddMusicActivity music = openMusic();
        // The request intent is taken from the recorded start and launched by MeTestApp.show. The
        // same intent is needed later to return the result.
        music.findViewById(R.id.a1x).performClick();
        Intent request = MeTestApp.nextIntent();
        MusicChooseActivity choose = MeTestApp.show(request);
        // Tags from the server are the pages; the first page lists its songs.
        ViewPager pager = (ViewPager) choose.findViewById(R.id.nl);
        // Two tags come from the server, and the first is titled "Calm".
        MeTestApp.waitFor(() -> pager.getAdapter().getCount() == 2);
        assertEquals("Calm", pager.getAdapter().getPageTitle(0));
        RecyclerView list = list(pager, 0);
        MeTestApp.waitFor(() -> list.getChildCount() == 1);
        assertTrue(MeTestApp.texts(list).contains("Morning"));
        // A tap downloads the song from the server and plays it.
        list.getChildAt(0).performClick();
        MeTestApp.waitFor(() -> AudioPlayerManager.getInstance().isPlaying());
        // A single GET for files/bgm1.mp3: the tap downloaded the file once.
        assertEquals(1, MeTestApp.requests(server, "GET files/bgm1.mp3").size());
        // Done: the downloaded song comes back to the music screen at its volume (80 -> 0.8).
        choose.findViewById(R.id.oa).performClick();
        // The result carries the downloaded file's path, and the file must not be empty.
        String path = shadowOf(choose).getResultIntent().getStringExtra("bgm_file_path");
        assertTrue(new File(path).length() > 0);
        // After "done", the player is still set to that file.
        assertEquals(DataSource.toDataSource(path), playing());
        // The chooser reports its volume of 80 as 0.8 in "volume_ratio".
        assertEquals(0.8f, shadowOf(choose).getResultIntent().getFloatExtra("volume_ratio", 0), 0f);
        // The shadow extractor only knows paths it was told of, so the downloaded file is
        // registered before the music screen reads its duration.
        registerAudio(path, 30_000_000L);
        returnResult(music, request, choose);
        save(music);
        assertEquals(path, EditSession.getInstance().getBgmClips()[0].mLocalPath);
    }

    @Test
    public void localSongsFilteredByArtistAndChosen() throws Exception {
        String a = audio("a.mp3", 5_000_000L), b = audio("b.mp3", 6_000_000L);
        // Values follow the columns set in setUp. DURATION is in ms (5000 for the 5_000_000 µs
        // file), and DATA is the path the chooser returns.
        Songs.rows.addRow(new Object[]{1, null, "a.mp3", "Alpha", 5000, "Ann", "X", 2001, "audio/mpeg", 10, a});
        Songs.rows.addRow(new Object[]{2, null, "b.mp3", "Beta", 6000, "Bob", "Y", 2002, "audio/mpeg", 10, b});
        AddMusicActivity music = openMusic();
        music.findViewById(R.id.a1x).performClick();
        Intent request = MeTestApp.nextIntent();
        MusicChooseActivity choose = MeTestApp.show(request);
        choose.findViewById(R.id.a1w).performClick();
        Intent localRequest = MeTestApp.nextIntent();
        LocalMusicActivity local = MeTestApp.show(localRequest);
        RecyclerView songs = (RecyclerView) local.findViewById(R.id.mt);
        MeTestApp.waitFor(() -> songs.getChildCount() == 2);
        // The title opens the artists; "Bob" leaves his song only.
        local.findViewById(R.id.of).performClick();
        RecyclerView artists = (RecyclerView) local.findViewById(R.id.b7);
        // Three rows for two artists.
        MeTestApp.waitFor(() -> artists.getChildCount() == 3);
        // Each artist row contributes two texts to MeTestApp.texts, so halving "Bob"'s text index
        // gives his row's child index, e.g. text 4 → child 2.
        artists.getChildAt(MeTestApp.texts(artists).indexOf("Bob") / 2).performClick();
        MeTestApp.waitFor(() -> songs.getChildCount() == 1);
        assertTrue(MeTestApp.texts(songs).contains("Beta"));
        songs.getChildAt(0).performClick();
        assertEquals(DataSource.toDataSource(b), playing());
        local.findViewById(R.id.oa).performClick();
        // Results go back in the reverse order of opening: local to choose, then choose to music.
        returnResult(choose, localRequest, local);
        returnResult(music, request, choose);
        save(music);
        assertEquals(b, EditSession.getInstance().getBgmClips()[0].mLocalPath);
    }

    @Test
    public void aFailedSongDownloadCanBeTappedAgain() throws Exception {
        // A song not downloaded before, whose file is not on the server at the first tap.
        com.google.gson.JsonObject song = server.get().state().getAsJsonArray("bgm").get(0).getAsJsonObject();
        // The song now points to late.mp3, which is not yet in the upload dir, so the first
        // download fails.
        song.addProperty("file", "late.mp3");
        song.addProperty("lastUpdate", "2");
        AddMusicActivity music = openMusic();
        music.findViewById(R.id.a1x).performClick();
        MusicChooseActivity choose = MeTestApp.show(MeTestApp.nextIntent());
        RecyclerView list = list((ViewPager) choose.findViewById(R.id.nl), 0);
        MeTestApp.waitFor(() -> list.getChildCount() == 1);
        list.getChildAt(0).performClick();
        MeTestApp.waitFor(() -> MeTestApp.requests(server, "GET files/late.mp3").size() == 1);
        // Lets the failed download's handling run on the main looper before the second tap.
        EditorFixture.idle();
        // Now it is there: a second tap downloads and plays it.
        java.nio.file.Files.copy(new File("stubs/tv/fenvavex/xdtv/server/files/bgm1.mp3").toPath(), new File(server.get().getUploadDir(), "late.mp3").toPath());
        list.getChildAt(0).performClick();
        // A second GET shows the failed download did not stop the row from being tapped again.
        MeTestApp.waitFor(() -> MeTestApp.requests(server, "GET files/late.mp3").size() == 2);
        MeTestApp.waitFor(() -> AudioPlayerManager.getInstance().isPlaying());
    }

    @Test
    public void aSecondSongOfTheSameTitleIsPlayedAndChosen() throws Exception {
        String a = audio("a.mp3", 5_000_000L), b = audio("b.mp3", 6_000_000L);
        Songs.rows.addRow(new Object[]{1, null, "a.mp3", "Intro", 5000, "Ann", "X", 2001, "audio/mpeg", 10, a});
        // Both songs share the title "Intro" and differ in path, artist and duration.
        Songs.rows.addRow(new Object[]{2, null, "b.mp3", "Intro", 6000, "Bob", "Y", 2002, "audio/mpeg", 10, b});
        AddMusicActivity music = openMusic();
        music.findViewById(R.id.a1x).performClick();
        MusicChooseActivity choose = MeTestApp.show(MeTestApp.nextIntent());
        choose.findViewById(R.id.a1w).performClick();
        LocalMusicActivity local = MeTestApp.show(MeTestApp.nextIntent());
        RecyclerView songs = (RecyclerView) local.findViewById(R.id.mt);
        MeTestApp.waitFor(() -> songs.getChildCount() == 2);
        songs.getChildAt(0).performClick();
        EditorFixture.idle();
        songs.getChildAt(1).performClick();
        // The second tap switches the player to b even though the title matches the song already
        // playing.
        assertEquals(DataSource.toDataSource(b), playing());
        local.findViewById(R.id.oa).performClick();
        // The result carries b's path, not the first song's.
        assertEquals(b, shadowOf(local).getResultIntent().getStringExtra("bgm_file_path"));
    }

    @Test
    public void musicLeftHandleDraggedPastItsMaximumStopsThere() throws Exception {
        AddMusicActivity music = openMusic();
        choose(music, audio("song.mp3", 10_000_000L));
        MusicTimePicker picker = (MusicTimePicker) music.findViewById(R.id.o2);
        // The clip's left handle trimmed a second (48 dp) to the right; it may then grow by half a second.
        View handle = picker.findViewById(R.id.rq);
        touch(handle, MotionEvent.ACTION_DOWN, 100);
        touch(handle, MotionEvent.ACTION_MOVE, 100 + 48);
        touch(handle, MotionEvent.ACTION_UP, 100 + 48);
        // The item holding the handle is two parents up.
        ChooseItem item = (ChooseItem) handle.getParent().getParent();
        // The clip may grow by only 500_000 µs past its current length.
        item.getData().maxDuration = item.getChosenTime() + 500_000L;

        // Dragged a second back to the left, the clip grows only by that half second.
        float moved = picker.onDrag(item, -picker.timeToDistance(1_000_000L), true);
        assertEquals(-picker.timeToDistance(500_000L), moved, 0.5f);
    }

    private static void touch(View v, int action, float x) {
        // A single-pointer event at (x, 10) in the view's own coordinates. idle after each event
        // lets posted work run.
        v.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, x, 10, 0));
        EditorFixture.idle();
    }

    private static DataSource playing() {
        // The data source set on the shadowed MediaPlayer that AudioPlayerManager plays through.
        return shadowOf(AudioPlayerManager.getInstance().getMediaPlayer()).getDataSource();
    }

    /** A user's drag of the bar to this value. */
    private static void drag(SeekBar bar, int progress) {
        // setProgress alone reports a change with fromUser false. The listener is also called
        // directly with true, as a real drag would.
        bar.setProgress(progress);
        shadowOf(bar).getOnSeekBarChangeListener().onProgressChanged(bar, progress, true);
    }

    /** Done in the toolbar; waits for the draft save (one save at a time, process-wide). */
    private static void save(AddMusicActivity music) {
        music.findViewById(R.id.al).findViewById(R.id.oa).performClick();
        EditorFixture.idle();
    }

    private AddMusicActivity openMusic() {
        // next() waits until the editor has started the music screen, then launches it.
        editor.findViewById(R.id.sz).findViewById(R.id.sw).performClick();
        return EditorFixture.next();
    }

    /** As if the chooser returned this song for the request. */
    private static void choose(AddMusicActivity music, String path) {
        music.findViewById(R.id.a1x).performClick();
        Intent request = MeTestApp.nextIntent();
        // Bypasses the chooser: the click's recorded request gets a RESULT_OK result with the path
        // under "bgm_file_path".
        shadowOf(music).receiveResult(request, Activity.RESULT_OK, new Intent().putExtra("bgm_file_path", path));
        EditorFixture.idle();
    }

    private static void returnResult(Activity to, Intent request, Activity from) {
        // The screen must have called finish after setting its result, as it does on "done".
        assertTrue(from.isFinishing());
        shadowOf(to).receiveResult(request, shadowOf(from).getResultCode(), shadowOf(from).getResultIntent());
        EditorFixture.idle();
    }

    private static RecyclerView list(ViewPager pager, int page) {
        // instantiateItem gives the page's fragment. Its view appears asynchronously, so the wait
        // must come before the list lookup.
        android.support.v4.app.Fragment f = (android.support.v4.app.Fragment) pager.getAdapter().instantiateItem(pager, page);
        MeTestApp.waitFor(() -> f.getView() != null);
        return (RecyclerView) f.getView().findViewById(R.id.tt);
    }

    /** An audio file on the device that the extractor can read. */
    private static String audio(String name, long durationUs) throws Exception {
        // The nanoTime prefix keeps paths distinct across calls and tests, since extractor tracks
        // are registered by path.
        File f = new File(tv.fenvavex.xdtv.library.file.PathManager.getInstance().getCachePath(), System.nanoTime() + name);
        // An empty file is enough: the extractor's format comes from addTrack, not from the file's
        // bytes.
        f.createNewFile();
        registerAudio(f.getPath(), durationUs);
        return f.getPath();
    }

    private static void registerAudio(String path, long durationUs) {
        // Stereo MPEG audio at 44100 Hz with the given duration in µs.
        MediaFormat format = MediaFormat.createAudioFormat("audio/mpeg", 44100, 2);
        format.setLong(MediaFormat.KEY_DURATION, durationUs);
        ShadowMediaExtractor.addTrack(DataSource.toDataSource(path), format, new byte[16]);
    }

    /** The device's songs as MediaStore lists them. */
    public static class Songs extends ContentProvider {
        /**
         * Static so the tests can add rows to the same cursor the provider returns.
         */
        static MatrixCursor rows;

        @Override public boolean onCreate() { return true; }
        @Override public Cursor query(Uri uri, String[] p, String s, String[] a, String o) {
            // Album queries get null. Every other query gets the same shared cursor.
            return uri.getPath().contains("albums") ? null : rows;
        }
        @Override public String getType(Uri uri) { return null; }
        @Override public Uri insert(Uri uri, ContentValues values) { return null; }
        @Override public int delete(Uri uri, String s, String[] a) { return 0; }
        @Override public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
    }
}
