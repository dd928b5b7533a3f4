package tv.fenvavex.xdtv;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import tv.fenvavex.xdtv.data.StandInServerRule;
import tv.fenvavex.xdtv.data.net.ApiManager;
import tv.fenvavex.xdtv.presentation.UserSession;
import tv.fenvavex.xdtv.presentation.module.main.view.MainActivity;
import tv.fenvavex.xdtv.presentation.module.splash.SplashActivity;

/**
 * Drives the app for the Me / message / settings tests: signs in as the login flow does, starts
 * the app from its launcher screen, follows started screens and waits for server replies.
 */
public final class MeTestApp {

    private MeTestApp() {
    }

    /** Signs in as a user of the stand-in's data, storing token and user detail as LoginPresenter does. */
    public static void login(StandInServerRule server, String uid) {
        server.login(uid);
        UserSession.updateUser(ApiManager.getInstance().getUserDetail(null, null).blockingFirst());
    }

    /** Starts the launcher screen and follows it to the main screen. */
    public static MainActivity startApp() {
        try {
            // ButterKnife takes one click per main-loop turn (a static flag that a posted runnable
            // sets again); a test that ended right after a click leaves it unset for the next one.
            java.lang.reflect.Field enabled = butterknife.internal.DebouncingOnClickListener.class.getDeclaredField("enabled");
            enabled.setAccessible(true);
            enabled.setBoolean(null, true);
            AppStart.grantManifestPermissions(RuntimeEnvironment.getApplication());
            Robolectric.buildActivity(SplashActivity.class).setup();
            AppStart.idle(Duration.ofMillis(1100));
            MainActivity main = next();
            AppStart.idle(Duration.ofMillis(600));
            return main;
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    /** Builds and shows the next screen the app started. */
    public static <T extends Activity> T next() {
        return show(nextIntent());
    }

    /** The intent of the next screen the app started. */
    public static Intent nextIntent() {
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        if (intent == null) throw new AssertionError("no screen was started");
        return intent;
    }

    @SuppressWarnings("unchecked")
    public static <T extends Activity> T show(Intent intent) {
        try {
            Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
            T screen = (T) Robolectric.buildActivity(type, intent).setup().get();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            return screen;
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** Runs the main looper until the condition holds (server replies arrive from other threads). */
    public static void waitFor(Callable<Boolean> condition) {
        long end = System.currentTimeMillis() + 20000;
        try {
            while (true) {
                shadowOf(Looper.getMainLooper()).idle();
                if (Boolean.TRUE.equals(condition.call())) return;
                if (System.currentTimeMillis() > end) throw new AssertionError("timed out waiting");
                Thread.sleep(20);
                // Delayed work (frames, debounced clicks, timers) runs only as the clock moves.
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            }
        } catch (AssertionError e) {
            throw e;
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    /** The first fragment of this type in the manager or in any of its children. */
    @SuppressWarnings("unchecked")
    public static <T extends Fragment> T fragment(FragmentManager fm, Class<T> type) {
        for (Fragment f : fm.getFragments()) {
            if (type.isInstance(f)) return (T) f;
            if (f != null && f.getHost() != null) {
                T child = fragment(f.getChildFragmentManager(), type);
                if (child != null) return child;
            }
        }
        return null;
    }

    public static <T extends Fragment> T fragment(Activity activity, Class<T> type) {
        return fragment(((android.support.v4.app.FragmentActivity) activity).getSupportFragmentManager(), type);
    }

    /** Every visible text under the view, in layout order. */
    public static List<String> texts(View root) {
        List<String> out = new ArrayList<>();
        collect(root, out);
        return out;
    }

    private static void collect(View v, List<String> out) {
        if (v.getVisibility() != View.VISIBLE) return;
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) out.add(((TextView) v).getText().toString());
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) collect(((ViewGroup) v).getChildAt(i), out);
        }
    }

    /** Answers the camera the screen started: writes a small photo where it asked and returns OK. */
    public static void takePhoto(Activity screen) {
        Intent camera = nextIntent();
        android.net.Uri photo = camera.getParcelableExtra(android.provider.MediaStore.EXTRA_OUTPUT);
        writePng(new java.io.File(tv.fenvavex.xdtv.library.file.StoragePaths.getStoragePath(1, photo.getLastPathSegment(), true)));
        shadowOf(screen).receiveResult(camera, Activity.RESULT_OK, null);
    }

    public static void writePng(java.io.File file) {
        file.getParentFile().mkdirs();
        android.graphics.Bitmap bitmap = android.graphics.Bitmap.createBitmap(40, 40, android.graphics.Bitmap.Config.ARGB_8888);
        try (java.io.FileOutputStream out = new java.io.FileOutputStream(file)) {
            bitmap.compress(android.graphics.Bitmap.CompressFormat.PNG, 100, out);
        } catch (java.io.IOException e) {
            throw new AssertionError(e);
        }
    }

    /** Picks the first entry ("shoot") of the list dialog just shown. */
    public static void chooseFirst() {
        ((android.support.v7.app.AlertDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 0, 0);
    }

    /** The recorded requests whose line starts with this text, e.g. "POST user/editInfo". */
    public static List<String> requests(StandInServerRule server, String prefix) {
        List<String> out = new ArrayList<>();
        synchronized (server.get().requests) {
            for (String r : server.get().requests) if (r.startsWith(prefix)) out.add(r);
        }
        return out;
    }
}
