package tv.fenvavex.xdtv;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import tv.fenvavex.xdtv.data.StandInServerRule;
import tv.fenvavex.xdtv.server.StandInServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start command (not a test: its name does not end in Test, so `mvn test` skips it):
 * <pre>
 *   mvn -B test -Dtest=AppStart -Dsurefire.failIfNoSpecifiedTests=false [-Dlink=maobing://video/detail?vid=v1]
 *       [-Duser=u1 | -Dxdtv.server=http://127.0.0.1:8080/ -Dtoken=...]
 * </pre>
 * Robolectric builds the Application named in the manifest (XDApplication: attachBaseContext, then
 * onCreate with its init tasks). This then starts the manifest's LAUNCHER activity, or, given a
 * link, the activity that takes a VIEW intent for it (as a browser or a push would), lets the main
 * looper run, follows the screens the app opens, prints the texts the resumed screen shows and
 * writes a PNG of it to target/start.png.
 * <p>
 * -Dxdtv.server is the app's one server setting (DevelopPrefs.getServerUrl); it points at a running
 * server stand-in. Without it this starts the stand-in itself, with its example data, on a free port.
 * -Dtoken starts the app signed in, as after an earlier login (a token the server's login gave);
 * -Duser does so as that user of the example data, with the stand-in this started.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class AppStart {

    /** The stand-in this started when no -Dxdtv.server was given, else null. */
    private static StandInServer ownServer;

    /** Runs before Robolectric builds the app: the setting is read when the app builds its API client. */
    @BeforeClass
    public static void pointAtServer() throws Exception {
        if (System.getProperty("xdtv.server", "").isEmpty()) {
            ownServer = StandInServerRule.startServer();
        }
    }

    @Test
    public void start() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        System.out.println("Application: " + app.getClass().getName());
        System.out.println("Server: " + System.getProperty("xdtv.server"));

        String token = System.getProperty("token", "");
        String user = System.getProperty("user", "");
        if (!user.isEmpty() && ownServer != null) {
            token = ownServer.tokenFor(user);
        }
        if (!token.isEmpty()) {
            app.getSharedPreferences("user", 0).edit().putString("token", token).commit();
        }
        // The permissions the manifest asks for count as granted, as by a user who accepted them.
        grantManifestPermissions(app);

        String link = System.getProperty("link", "");
        Intent intent;
        if (link.isEmpty()) {
            intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
        } else {
            intent = new Intent(Intent.ACTION_VIEW, Uri.parse(link))
                    .addCategory(Intent.CATEGORY_BROWSABLE).setPackage(app.getPackageName());
        }
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        Activity screen = run(app, intent);

        System.out.println("Screen: " + (screen == null ? "(none)" : screen.getClass().getName()));
        if (screen != null) {
            for (String text : visibleTexts(screen.getWindow().getDecorView())) {
                System.out.println("  text: " + text);
            }
            File png = new File(System.getProperty("user.dir"), "target/start.png");
            writePng(screen.getWindow().getDecorView(), png);
            System.out.println("Picture: " + png.getPath());
        }
    }

    /**
     * Starts the activity the intent resolves to, lets the main looper run, and follows every
     * activity the app starts, as the system would. Returns the last one still running.
     */
    public static Activity run(Application app, Intent first) throws InterruptedException {
        List<ActivityController<? extends Activity>> running = new ArrayList<>();
        Intent next = first;
        for (int step = 0; step < 10 && next != null; step++) {
            Class<? extends Activity> cls = resolve(app, next);
            if (cls == null) {
                System.out.println("No activity takes " + next);
                break;
            }
            ActivityController<? extends Activity> reused = reusable(app, running, cls, next);
            if (reused != null) {
                // singleTask / singleTop / CLEAR_TOP: Android hands the intent to the running one.
                System.out.println("New intent: " + cls.getName() + " <- " + next);
                reused.newIntent(next);
            } else {
                System.out.println("Start: " + cls.getName() + " <- " + next);
                running.add(Robolectric.buildActivity(cls, next).setup());
            }
            idle(Duration.ofSeconds(3));
            next = shadowOf(app).getNextStartedActivity();
        }
        Activity top = null;
        for (ActivityController<? extends Activity> controller : running) {
            Activity activity = controller.get();
            if (!activity.isFinishing() && !activity.isDestroyed()) {
                top = activity;
            }
        }
        return top;
    }

    private static ActivityController<? extends Activity> reusable(Application app,
            List<ActivityController<? extends Activity>> running, Class<? extends Activity> cls, Intent intent) {
        int launchMode = ActivityInfo.LAUNCH_MULTIPLE;
        try {
            launchMode = app.getPackageManager().getActivityInfo(new ComponentName(app, cls), 0).launchMode;
        } catch (PackageManager.NameNotFoundException e) {
            // not declared: a new instance, as Android would refuse it anyway
        }
        boolean reuse = launchMode != ActivityInfo.LAUNCH_MULTIPLE
                || (intent.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0;
        for (ActivityController<? extends Activity> controller : running) {
            Activity activity = controller.get();
            if (reuse && activity.getClass() == cls && !activity.isFinishing() && !activity.isDestroyed()) {
                return controller;
            }
        }
        return null;
    }

    /** Lets the main looper run its due and delayed work, with real time for background threads. */
    public static void idle(Duration time) throws InterruptedException {
        long steps = time.toMillis() / 100;
        for (long i = 0; i < steps; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(10);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    @SuppressWarnings("unchecked")
    public static Class<? extends Activity> resolve(Application app, Intent intent) {
        ComponentName component = intent.getComponent();
        String name = null;
        if (component != null) {
            name = component.getClassName();
        } else {
            List<ResolveInfo> found = app.getPackageManager().queryIntentActivities(intent, 0);
            if (!found.isEmpty()) {
                ActivityInfo info = found.get(0).activityInfo;
                name = info.name.startsWith(".") ? info.packageName + info.name : info.name;
            }
        }
        if (name == null) {
            return null;
        }
        try {
            return (Class<? extends Activity>) Class.forName(name);
        } catch (ClassNotFoundException e) {
            System.out.println("Missing activity class: " + name);
            return null;
        }
    }

    public static void grantManifestPermissions(Application app) throws PackageManager.NameNotFoundException {
        String[] requested = app.getPackageManager()
                .getPackageInfo(app.getPackageName(), PackageManager.GET_PERMISSIONS).requestedPermissions;
        if (requested != null) {
            shadowOf(app).grantPermissions(requested);
        }
    }

    /** Texts of the TextViews seen on screen (tab labels included), in layout order, each once. */
    public static List<String> visibleTexts(View root) {
        Set<String> texts = new LinkedHashSet<>();
        collect(root, texts);
        return new ArrayList<>(texts);
    }

    private static void collect(View view, Set<String> texts) {
        // Pages of a pager that are off screen are laid out but not seen.
        if (!view.isShown() || !view.getGlobalVisibleRect(new Rect())) {
            return;
        }
        if (view instanceof TextView) {
            CharSequence text = ((TextView) view).getText();
            if (text != null && text.toString().trim().length() > 0) {
                texts.add(text.toString().trim());
            }
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), texts);
            }
        }
    }

    static void writePng(View decor, File file) throws Exception {
        int width = decor.getWidth() > 0 ? decor.getWidth() : 720;
        int height = decor.getHeight() > 0 ? decor.getHeight() : 1280;
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        decor.draw(canvas);
        // Drawn in software, a TextureView (a video's area) leaves its pixels transparent; a screen shows them black.
        canvas.drawColor(Color.BLACK, PorterDuff.Mode.DST_OVER);
        file.getParentFile().mkdirs();
        try (OutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
