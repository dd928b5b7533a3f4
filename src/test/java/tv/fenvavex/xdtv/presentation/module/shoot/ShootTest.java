/*
 * Robolectric tests that drive the video maker from a logged-in MainActivity: openMaker taps its
 * button, checks that the started intent names ShootActivity and builds that activity from it, and
 * each test then works the tabs, the album grid, the camera page or the cut screen. registerVideos
 * installs the Videos provider under the MediaStore authority and gives it a fresh cursor.
 * addVideo appends to that cursor, so registerVideos has to run first; addVideo also gives
 * ShadowMediaExtractor a track for the same path, so one file is both listed and readable.
 * Scheduler handlers and the app's singletons outlive a test, and tearDown resets them.
 */
package tv.fenvavex.xdtv.presentation.module.shoot;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.ProviderInfo;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.hardware.Camera;
import android.media.MediaFormat;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaExtractor;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.schedulers.TestScheduler;
import tv.fenvavex.xdtv.AppStart;
import tv.fenvavex.xdtv.R;
import tv.fenvavex.xdtv.data.StandInServerRule;
import tv.fenvavex.xdtv.data.model.LocalVideo;
import tv.fenvavex.xdtv.data.repository.LocalVideoRepository;
import tv.fenvavex.xdtv.library.camera.CameraController;
import tv.fenvavex.xdtv.presentation.BootUpdateManager;
import tv.fenvavex.xdtv.presentation.EffectComboManager;
import tv.fenvavex.xdtv.presentation.UserSession;
import tv.fenvavex.xdtv.presentation.module.edit.EditSession;
import tv.fenvavex.xdtv.presentation.module.edit.model.ClipWrapper;
import tv.fenvavex.xdtv.presentation.module.edit.view.ClipActivity;
import tv.fenvavex.xdtv.presentation.module.main.view.MainActivity;
import tv.fenvavex.xdtv.presentation.module.preview.view.PreviewActivity;
import tv.fenvavex.xdtv.presentation.module.shoot.view.ShootActivity;
import tv.fenvavex.xdtv.presentation.module.shoot.view.ShootShootFragment;
import tv.fenvavex.xdtv.presentation.module.shoot.view.ShootVideosFragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Making videos, from MainActivity's shoot button on: the maker's tabs, picking local
 * videos, the camera page's effects and 5-minute limit, and cutting a video into the session's
 * shots. Drawing, decoding and encoding need a device (no GL surface or codec here).
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class ShootTest {

    /**
     * JUnit builds a new test instance for each test, so each test gets its own rule; login, the
     * boot answer and the request log all go through it.
     */
    @Rule public StandInServerRule server = new StandInServerRule();

    @After
    public void tearDown() {
        UserSession.clearUserData();
        // Undoes the io handler from registerVideos and the TestScheduler from the recording test,
        // which would otherwise stay in force for the next test in the same process.
        RxJavaPlugins.reset();
        // The app keeps these in singletons for the whole process; each test starts afresh.
        LocalVideoRepository.clearLocalVideos();
        EditSession.getInstance().destroy();
        CameraController.getInstance().clear();
    }

    /** The device's videos as MediaStore lists them (rows: path, duration ms). */
    public static class Videos extends ContentProvider {
        /**
         * Static because Robolectric creates the provider instance itself; the test reaches the
         * rows only through this field, in the order addVideo added them.
         */
        static MatrixCursor rows;

        /**
         * The columns are in the same order as the values addVideo writes: id, title, album,
         * display name, MIME type, data path, duration in ms.
         */
        static MatrixCursor empty() {
            return new MatrixCursor(new String[]{
                MediaStore.Video.Media._ID, MediaStore.Video.Media.TITLE, MediaStore.Video.Media.ALBUM,
                MediaStore.Video.Media.DISPLAY_NAME, MediaStore.Video.Media.MIME_TYPE,
                MediaStore.Video.Media.DATA, MediaStore.Video.Media.DURATION});
        }

        @Override public boolean onCreate() { return true; }
        /**
         * Ignores the URI, projection, selection and sort order, and returns the same cursor
         * object for every query.
         */
        @Override public Cursor query(Uri uri, String[] p, String s, String[] a, String o) { return rows; }
        @Override public String getType(Uri uri) { return null; }
        @Override public Uri insert(Uri uri, ContentValues values) { return null; }
        @Override public int delete(Uri uri, String s, String[] a) { return 0; }
        @Override public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
    }

    /** A video file on the device: listed by MediaStore, readable by MediaExtractor. */
    static void addVideo(String path, int width, int height, long durationMs) {
        // The id is the row count plus one, so the first video gets 1 and the eleventh gets 11;
        // title, display name and data all carry the path.
        Videos.rows.addRow(new Object[]{Videos.rows.getCount() + 1, path, "Camera", path, "video/mp4", path, durationMs});
        MediaFormat format = MediaFormat.createVideoFormat("video/avc", width, height);
        // MediaStore counts milliseconds but the format counts microseconds: 65_000 ms becomes
        // 65_000_000.
        format.setLong(MediaFormat.KEY_DURATION, durationMs * 1000);
        // Ties the format to the path, so a MediaExtractor opened on that path reports this width,
        // height and duration.
        ShadowMediaExtractor.addTrack(DataSource.toDataSource(path), format, new byte[16]);
    }

    static void registerVideos() {
        Videos.rows = Videos.empty();
        ProviderInfo info = new ProviderInfo();
        // Only with the MediaStore authority do the app's resolver queries for device videos reach
        // Videos.
        info.authority = MediaStore.AUTHORITY;
        Robolectric.buildContentProvider(Videos.class).create(info);
        // The picker checks a file's size on the io scheduler: run it in place.
        RxJavaPlugins.setIoSchedulerHandler(s -> Schedulers.trampoline());
    }

    /** The app's toasts carry their text in a view of their own. */
    static String toastText() {
        // Needs a toast to have been shown; the text is read from the toast's custom view, not
        // from a plain message.
        return ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.a2m)).getText().toString();
    }

    /** Idles the main looper until the condition holds (background loads post their results). */
    static void idleUntil(BooleanSupplier condition) throws Exception {
        // At most 100 rounds of 100 ms, about 10 s of looper time, before the final assertion
        // fails.
        for (int i = 0; i < 100 && !condition.getAsBoolean(); i++) {
            AppStart.idle(Duration.ofMillis(100));
        }
        assertTrue(condition.getAsBoolean());
    }

    /** Logs in, taps MainActivity's shoot button and starts the screen it asks for. */
    private ShootActivity openMaker(boolean bootFailed) throws Exception {
        server.login("u1");
        // Granted before any screen is built, so the screens' permission checks pass without a
        // prompt.
        AppStart.grantManifestPermissions(RuntimeEnvironment.getApplication());
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        AppStart.idle(Duration.ofSeconds(2));
        // Set after MainActivity's own start-up has run, so its boot cannot overwrite the failed
        // result before the maker opens.
        if (bootFailed) {
            // The boot at start failed (offline).
            BootUpdateManager.setBootResult(false);
        }
        main.findViewById(R.id.nb).performClick();
        AppStart.idle(Duration.ofMillis(500));
        // Takes the intent off the started list, so a later call sees only newer starts.
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(ShootActivity.class.getName(), next.getComponent().getClassName());
        // Built from the started intent, so the activity receives the same extras MainActivity put
        // in.
        ShootActivity shoot = Robolectric.buildActivity(ShootActivity.class, next).setup().get();
        AppStart.idle(Duration.ofSeconds(2));
        return shoot;
    }

    @Test
    public void shootButtonOpensTheMakerWithAlbumAndShootTabs() throws Exception {
        // The boot at start failed: the maker asks for it again.
        ShootActivity shoot = openMaker(true);
        ViewPager pager = (ViewPager) shoot.findViewById(R.id.wy);
        TabLayout tabs = (TabLayout) shoot.findViewById(R.id.x0);
        assertEquals(2, tabs.getTabCount());
        assertEquals("Videos", tabs.getTabAt(0).getText().toString());
        assertEquals("Shoot", tabs.getTabAt(1).getText().toString());
        // instantiateItem returns the adapter's fragment for a position, which shows which page
        // class sits behind each tab.
        assertTrue(pager.getAdapter().instantiateItem(pager, 0) instanceof ShootVideosFragment);
        assertTrue(pager.getAdapter().instantiateItem(pager, 1) instanceof ShootShootFragment);
        // Holds only if the maker issued its own boot request after seeing the failed result.
        idleUntil(() -> server.get().requests.toString().contains("GET user/boot"));
    }

    @Test
    public void picksUpToNineLocalVideosRefusesHugeOnesAndHandsThemToTheCutScreen() throws Exception {
        registerVideos();
        for (int i = 0; i < 10; i++) {
            addVideo("/sdcard/DCIM/v" + i + ".mp4", 1280, 720, 5_000 + i * 1000);
        }
        // 3840 px is over the picker's 3000 px limit, and the video is added last so it becomes
        // the newest; 65_000 ms is shown as 01:05.
        addVideo("/sdcard/DCIM/uhd.mp4", 3840, 2160, 65_000);
        ShootActivity shoot = openMaker(false);
        RecyclerView grid = (RecyclerView) shoot.findViewById(R.id.zo);
        // Eleven rows and at least one laid-out child are needed before view holders can be looked
        // up.
        idleUntil(() -> grid.getAdapter().getItemCount() >= 11 && grid.getChildCount() > 0);

        // Newest first (MediaStore's last row first), each with its duration.
        RecyclerView.ViewHolder uhd = grid.findViewHolderForAdapterPosition(0);
        assertEquals("01:05", ((TextView) uhd.itemView.findViewById(R.id.kc)).getText().toString());
        uhd.itemView.findViewById(R.id.ke).performClick();
        AppStart.idle(Duration.ofMillis(300));
        // Tapping the oversized video's badge shows a dialog with this message instead of picking
        // it.
        assertEquals(shoot.getString(R.string.oo), ((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText().toString());

        for (int i = 1; i <= 10; i++) {
            // findViewHolderForAdapterPosition gives null for rows not laid out, so each row is
            // scrolled in first.
            grid.scrollToPosition(i);
            AppStart.idle(Duration.ofMillis(300));
            // Position i holds v(10 - i), so the taps pick v9 down to v0; the tenth tap, on v0,
            // goes over the limit of nine.
            grid.findViewHolderForAdapterPosition(i).itemView.findViewById(R.id.ke).performClick();
            AppStart.idle(Duration.ofMillis(300));
        }
        assertEquals(String.format(shoot.getString(R.string.jz), 9), toastText());
        assertEquals(String.format(shoot.getString(R.string.jy), 9),
                ((TextView) shoot.findViewById(R.id.zl).findViewById(R.id.od)).getText().toString());

        shoot.findViewById(R.id.zl).findViewById(R.id.oa).performClick();
        Intent cut = shadowOf(shoot).getNextStartedActivity();
        assertEquals(ClipActivity.class.getName(), cut.getComponent().getClassName());
        ArrayList<LocalVideo> picked = cut.getParcelableArrayListExtra("video");
        assertEquals(9, picked.size());
        // The first pick was v9, at position 1; getSelectedId counts picks from 1, so the ninth
        // pick, v1, carries 9.
        assertEquals("/sdcard/DCIM/v9.mp4", picked.get(0).getPath());
        assertEquals(9, picked.get(8).getSelectedId());
    }

    @Test
    public void inAPausedSessionTappingAVideoPicksItForTheCutScreen() throws Exception {
        registerVideos();
        addVideo("/sdcard/DCIM/trip.mp4", 1280, 720, 20_000);
        // A script shot with a locked length of 3 s pauses the session at that position.
        EditSession.getInstance().setCurrentPosition(3_000_000L);
        EditSession.getInstance().setPaused(true);
        ShootActivity shoot = openMaker(false);
        RecyclerView grid = (RecyclerView) shoot.findViewById(R.id.zo);
        idleUntil(() -> grid.getChildCount() > 0);
        // A tap on the cell (not its badge) picks the video in a paused session.
        grid.findViewHolderForAdapterPosition(0).itemView.performClick();
        AppStart.idle(Duration.ofMillis(300));
        shoot.findViewById(R.id.zl).findViewById(R.id.oa).performClick();
        Intent cut = shadowOf(shoot).getNextStartedActivity();
        assertEquals(ClipActivity.class.getName(), cut.getComponent().getClassName());
        ArrayList<LocalVideo> picked = cut.getParcelableArrayListExtra("video");
        assertEquals("/sdcard/DCIM/trip.mp4", picked.get(0).getPath());
    }

    @Test
    public void recordsWithEffectsKeptPerCameraAndStopsAtFiveMinutes() throws Exception {
        for (int id = 0; id < 2; id++) {
            Camera.CameraInfo info = new Camera.CameraInfo();
            // Facing 0 is the back camera and 1 the front one in Camera.CameraInfo, so the
            // controller finds one camera of each.
            info.facing = id;
            ShadowCamera.addCameraInfo(id, info);
        }
        // The server's boot answer names each camera's effects; the app reads it at boot.
        JsonObject config = server.get().state().getAsJsonObject("boot").getAsJsonObject("config");
        config.add("effectCombo", JsonParser.parseString(
                "{\"frontCamera\":{\"isBeauty\":true},\"backCamera\":{\"isBeauty\":false}}"));
        // The edited config only takes effect through a fresh boot fetch, and the wait is for that
        // answer to reach the manager.
        BootUpdateManager.fetchBootUpdate();
        idleUntil(() -> EffectComboManager.getInstance().getBackCamera() != null);

        ShootActivity shoot = openMaker(false);
        ViewPager pager = (ViewPager) shoot.findViewById(R.id.wy);
        ((TabLayout) shoot.findViewById(R.id.x0)).getTabAt(1).select();
        AppStart.idle(Duration.ofSeconds(1));
        ShootShootFragment page = (ShootShootFragment) pager.getAdapter().instantiateItem(pager, 1);
        View root = page.getView();
        CheckBox beauty = (CheckBox) root.findViewById(R.id.xt);

        // Back camera first, beauty off; turned on, then the front camera (on), turned off.
        assertFalse(CameraController.getInstance().isFrontCamera());
        assertFalse(beauty.isChecked());
        // Beauty is toggled on the back camera, then the camera is switched to the front one,
        // whose boot setting is on.
        root.findViewById(R.id.xu).performClick();
        assertTrue(beauty.isChecked());
        root.findViewById(R.id.yn).performClick();
        assertTrue(CameraController.getInstance().isFrontCamera());
        assertTrue(beauty.isChecked());
        root.findViewById(R.id.xu).performClick();
        assertFalse(beauty.isChecked());
        // Back again: the back camera's beauty is still on.
        root.findViewById(R.id.yn).performClick();
        assertTrue(beauty.isChecked());
        // The manager keeps each camera's own setting: the front one is off after its toggle,
        // while the back one stays on.
        assertFalse(EffectComboManager.getInstance().getFrontCamera().isIsBeauty());

        // Record: the clock ticks each second and stops the take at 5:00.
        TestScheduler clock = new TestScheduler();
        // Installed before recording starts, so the take's timer is built on this clock and only
        // moves when the test moves it.
        RxJavaPlugins.setComputationSchedulerHandler(s -> clock);
        TextView time = (TextView) root.findViewById(R.id.yg);
        root.findViewById(R.id.yf).performClick();
        // The first tick (0:00) shows the blinking dot.
        idleUntil(() -> { clock.triggerActions(); return root.findViewById(R.id.yk).getVisibility() == View.VISIBLE; });
        assertEquals(View.GONE, root.findViewById(R.id.xw).getVisibility());
        String before = null;
        // The loop stops as soon as the view that shows at the end becomes visible; 400 seconds
        // leaves room above the 300 expected, so a timer that never stops cannot loop forever.
        for (int i = 0; i < 400 && root.findViewById(R.id.xw).getVisibility() != View.VISIBLE; i++) {
            before = time.getText().toString();
            clock.advanceTimeBy(1, TimeUnit.SECONDS);
            // The tick's updates are posted to the main looper, so they are applied before the
            // next visibility check.
            shadowOf(Looper.getMainLooper()).idle();
        }
        // The last text before the stopping tick was 04:59, so the take stopped exactly on the
        // 300th second and not later.
        assertEquals("04:59", before);
        assertEquals("05:00", time.getText().toString());
        assertEquals(View.VISIBLE, root.findViewById(R.id.xw).getVisibility());
    }

    @Test
    public void cutsAPickedVideoIntoShotsAndOpensTheTimelineEditor() throws Exception {
        registerVideos();
        addVideo("/sdcard/DCIM/trip.mp4", 1280, 720, 20_000);
        ShootActivity shoot = openMaker(false);
        RecyclerView grid = (RecyclerView) shoot.findViewById(R.id.zo);
        idleUntil(() -> grid.getChildCount() > 0);
        grid.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.ke).performClick();
        AppStart.idle(Duration.ofMillis(300));
        shoot.findViewById(R.id.zl).findViewById(R.id.oa).performClick();

        ClipActivity cut = Robolectric.buildActivity(ClipActivity.class, shadowOf(shoot).getNextStartedActivity()).setup().get();
        AppStart.idle(Duration.ofSeconds(1));
        // The time picker chooses 2 s of the video; "next" makes them the session's shots.
        cut.findViewById(R.id.dy).performClick();
        AppStart.idle(Duration.ofMillis(300));
        cut.findViewById(R.id.e7).findViewById(R.id.oa).performClick();
        AppStart.idle(Duration.ofMillis(300));

        List<ClipWrapper> shots = EditSession.getInstance().getClips();
        long total = 0;
        // The cut may be split into several shots; each must come from the picked file, and only
        // their play durations together are checked.
        for (ClipWrapper clip : shots) {
            assertEquals("/sdcard/DCIM/trip.mp4", clip.getVideoFilePath());
            total += clip.getPlayDuration();
        }
        // Microseconds: 2_000_000 is the 2 s chosen on the cut screen.
        assertEquals(2_000_000L, total);
        assertEquals(PreviewActivity.class.getName(), shadowOf(cut).getNextStartedActivity().getComponent().getClassName());
    }
}
