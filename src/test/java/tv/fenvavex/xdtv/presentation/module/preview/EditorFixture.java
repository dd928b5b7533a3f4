package tv.fenvavex.xdtv.presentation.module.preview;

import org.robolectric.shadows.util.DataSource;
import android.media.MediaFormat;
import android.os.Looper;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowMediaExtractor;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.ThreadPoolExecutor;

import org.robolectric.RuntimeEnvironment;

import tv.fenvavex.xdtv.AppStart;
import tv.fenvavex.xdtv.MeTestApp;
import tv.fenvavex.xdtv.data.StandInServerRule;
import tv.fenvavex.xdtv.data.executor.ExecutorHolder;
import tv.fenvavex.xdtv.library.asset.AssetManager2;
import tv.fenvavex.xdtv.presentation.BootUpdateManager;
import tv.fenvavex.xdtv.library.draft.DraftManager;
import tv.fenvavex.xdtv.library.draft.model.DraftBrief;
import tv.fenvavex.xdtv.library.file.PathManager;
import tv.fenvavex.xdtv.presentation.module.edit.ClipFactory;
import tv.fenvavex.xdtv.presentation.module.edit.EditSession;
import tv.fenvavex.xdtv.presentation.module.edit.model.ClipWrapper;
import tv.fenvavex.xdtv.presentation.module.edit.model.Shot;
import tv.fenvavex.xdtv.presentation.module.preview.view.PreviewActivity;

import static org.robolectric.Shadows.shadowOf;

/**
 * Test helper for the editor's tests: a video file the (shadowed) extractor knows, shots made
 * from it as the cut screen makes them (ClipPresenter.saveShots), the timeline editor started
 * on them, and the draft store emptied so that no draft leaks from one test into another (the
 * draft store is one per process and lives in a file).
 */
public final class EditorFixture {

    private EditorFixture() {
    }

    /** A 1280x720 video of the given length registered with the extractor under a new path. */
    public static String video(long durationUs) {
        String path = new File(PathManager.getInstance().getCachePath(), "v" + System.nanoTime() + ".mp4").getPath();
        MediaFormat format = MediaFormat.createVideoFormat("video/avc", 1280, 720);
        format.setLong(MediaFormat.KEY_DURATION, durationUs);
        ShadowMediaExtractor.addTrack(DataSource.toDataSource(path), format, new byte[16]);
        try {
            new File(path).createNewFile();
        } catch (java.io.IOException e) {
            throw new AssertionError(e);
        }
        return path;
    }

    /** As the cut screen does: the video's clips become shots of the session, then a draft is saved. */
    public static List<Shot> cutIntoShots(String path) throws Exception {
        List<Shot> shots = new ArrayList<>();
        for (ClipWrapper clip : ClipFactory.buildClipResult(path).clipWrapperList) {
            clip.setThumb(null);
            shots.add(new Shot(clip));
        }
        EditSession.getInstance().addShots(shots);
        DraftManager.getInstance().saveDraft();
        MeTestApp.waitFor(() -> !DraftManager.getInstance().getUnpublishedDrafts().isEmpty()
                && new File(DraftManager.getInstance().getUnpublishedDrafts().get(0).videoEditModelPath(), "draft").exists());
        return shots;
    }

    /** Signs in and grants the permissions the app asks for, as a user who accepted them. */
    public static void login(StandInServerRule server) throws Exception {
        MeTestApp.login(server, "u1");
        AppStart.grantManifestPermissions(RuntimeEnvironment.getApplication());
    }

    /** The text of the last toast the app showed (its own toast view). */
    public static String toastText() {
        android.widget.Toast toast = org.robolectric.shadows.ShadowToast.getLatestToast();
        return toast == null ? "" : ((android.widget.TextView) toast.getView().findViewById(tv.fenvavex.xdtv.R.id.a2m)).getText().toString();
    }

    /** Waits for the next screen the app starts (after a save or a server reply) and shows it. */
    public static <T extends android.app.Activity> T next() {
        MeTestApp.waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        return MeTestApp.next();
    }

    public static PreviewActivity openEditor() {
        PreviewActivity editor = Robolectric.buildActivity(PreviewActivity.class).setup().get();
        idle();
        return editor;
    }

    /** Runs the main looper until saves handed to the executor thread have come back. */
    public static void idle() {
        for (int i = 0; i < 20; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /**
     * Takes the boot config's assets and waits until ready holds with the boot applied and no work left
     * on the pool: the local index load and the boot's asset update run there side by side, and either
     * may finish last; the local index (the start data's assets) may hold ready before the boot's reply.
     * The asset manager is one per process: what an earlier test of the class left in it is emptied
     * first, so that ready can only hold on this test's assets.
     */
    public static void fetchAssets(Callable<Boolean> ready) throws Exception {
        MeTestApp.waitFor(() -> ((ThreadPoolExecutor) ExecutorHolder.getInstance()).getActiveCount() == 0);
        AssetManager2 assets = AssetManager2.getInstance();
        for (String name : new String[] {"assets", "assetModelList", "initialized", "mFilters"}) {
            java.lang.reflect.Field f = AssetManager2.class.getDeclaredField(name);
            f.setAccessible(true);
            f.set(assets, name.equals("assetModelList") ? new ArrayList<>() : name.equals("initialized") ? false : null);
        }
        BootUpdateManager.fetchBootUpdate();
        java.lang.reflect.Field boot = BootUpdateManager.class.getDeclaredField("bootState");
        boot.setAccessible(true);
        ThreadPoolExecutor pool = (ThreadPoolExecutor) ExecutorHolder.getInstance();
        MeTestApp.waitFor(() -> boot.getInt(null) == 2 && pool.getActiveCount() == 0 && pool.getQueue().isEmpty() && ready.call());
    }

    /** Waits until the draft being edited is saved with the given text in it, then opens it as the draft box would. */
    public static tv.fenvavex.xdtv.library.draft.model.VideoEditModel savedDraft(String text) {
        DraftBrief draft = DraftManager.getInstance().getUnpublishedDrafts().get(0);
        java.nio.file.Path saved = new File(draft.videoEditModelPath(), "draft").toPath();
        MeTestApp.waitFor(() -> saved.toFile().exists() && new String(java.nio.file.Files.readAllBytes(saved), "UTF-8").contains(text));
        tv.fenvavex.xdtv.library.draft.model.VideoEditModel[] opened = new tv.fenvavex.xdtv.library.draft.model.VideoEditModel[1];
        DraftManager.getInstance().openDraft(draft, (model, clipsCorrupted, stickersMissing) -> opened[0] = model);
        MeTestApp.waitFor(() -> opened[0] != null);
        return opened[0];
    }

    /** Closes the draft being edited and deletes every stored draft, and empties the session. */
    public static void clearDrafts() {
        DraftManager drafts = DraftManager.getInstance();
        drafts.closeDraft();
        for (DraftBrief brief : new ArrayList<>(drafts.getUnpublishedDrafts())) drafts.deleteDraft(brief);
        for (DraftBrief brief : new ArrayList<>(drafts.getPublishedDrafts())) drafts.deleteDraft(brief);
        EditSession.getInstance().destroy();
    }
}
