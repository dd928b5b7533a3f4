/*
 * Drives login from SplashActivity through LoginActivity to MainActivity. Each sign-in test first
 * sets a system property that decides the sign-in answer. openLogin then follows the splash screen
 * to the login screen, and the test clicks a sign-in button. awaitLoggedIn polls until the login
 * screen finishes with RESULT_OK and has started MainActivity. The results are checked through the
 * request paths the server rule recorded and the uid held by UserSession. Two more tests cover the
 * agreement checkbox, which must be ticked before any sign-in button works.
 */
package tv.fenvavex.xdtv.presentation.module.login;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.CheckBox;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

import tv.fenvavex.xdtv.R;
import tv.fenvavex.xdtv.data.StandInServerRule;
import tv.fenvavex.xdtv.presentation.UserSession;
import tv.fenvavex.xdtv.presentation.module.main.view.MainActivity;
import tv.fenvavex.xdtv.presentation.module.splash.SplashActivity;
import tv.fenvavex.xdtv.presentation.module.webview.AgreementActivity;
import tv.fenvavex.xdtv.wxapi.WXEntryActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Log in from the app's start: splash, login screen, platform sign-in stand-in, server, main screen. */
@RunWith(RobolectricTestRunner.class)
public class LoginTest {
    @Rule public StandInServerRule server = new StandInServerRule();
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Storage permission is granted on the shadow application before each test, ahead of any
     * activity being built.
     */
    @Before public void grantStorage() {
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    /**
     * System properties live for the whole JVM, so clearing the cancel switch keeps it from
     * turning later sign-in tests into cancellations.
     */
    @After public void clearStandIns() {
        System.clearProperty("standin.signin.cancel");
    }

    private LoginActivity openLogin() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // Advances the main looper clock by 1100 ms so that tasks the splash screen posted with
        // delays up to then run before the next started activity is read.
        ShadowLooper.idleMainLooper(1100, TimeUnit.MILLISECONDS);
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(LoginActivity.class, next).setup().get();
    }

    private void awaitLoggedIn(LoginActivity login) throws InterruptedException {
        // Makes up to 500 rounds of idling the main looper and sleeping 10 ms, so at least 5 s
        // pass before the assertion fails. The sleep gives work off the main thread time to post
        // its results back.
        for (int i = 0; i < 500 && !login.isFinishing(); i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(10);
        }
        assertTrue(login.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(login).getResultCode());
        assertEquals(MainActivity.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
    }

    private boolean requested(String path) {
        // Matches by substring over every recorded request, so "qq/login" matches any request URL
        // that contains it.
        for (String r : server.get().requests) if (r.contains(path)) return true;
        return false;
    }

    @Test public void weChatSignInLogsInAndOpensMain() throws Exception {
        System.setProperty("standin.wechat.code", "wx-ann");
        LoginActivity login = openLogin();
        // The click on yw is expected to start WXEntryActivity; the test reads that intent from
        // the application shadow rather than from the login activity's shadow.
        login.findViewById(R.id.yw).performClick();
        // WeChat answers by starting the app's WXEntryActivity, as the WeChat app does.
        Intent answer = shadowOf(app).getNextStartedActivity();
        assertEquals(WXEntryActivity.class.getName(), answer.getComponent().getClassName());
        // Building WXEntryActivity with that intent is what carries the sign-in answer back to the
        // app; without this step the login screen would never finish.
        Robolectric.buildActivity(WXEntryActivity.class, answer).setup();
        awaitLoggedIn(login);
        assertTrue(requested("weixin/login"));
        assertTrue(requested("user/detail"));
        assertEquals("u1", UserSession.getUid());
    }

    @Test public void qqSignInLogsIn() throws Exception {
        System.setProperty("standin.qq.token", "qq-ann");
        LoginActivity login = openLogin();
        login.findViewById(R.id.yt).performClick();
        awaitLoggedIn(login);
        assertTrue(requested("qq/login"));
        assertEquals("u1", UserSession.getUid());
    }

    @Test public void weiboSignInLogsIn() throws Exception {
        System.setProperty("standin.weibo.uid", "wb-ben");
        LoginActivity login = openLogin();
        login.findViewById(R.id.yx).performClick();
        awaitLoggedIn(login);
        assertTrue(requested("weibo/login"));
        // Unlike the QQ and WeChat tests, this test expects the server to return uid u2 for this
        // sign-in.
        assertEquals("u2", UserSession.getUid());
    }

    @Test public void cancelledSignInStaysOnLoginScreen() throws Exception {
        System.setProperty("standin.signin.cancel", "true");
        LoginActivity login = openLogin();
        login.findViewById(R.id.yt).performClick();
        // After a full simulated second, the login screen must still be open, with no qq/login
        // request and no next activity.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertFalse(login.isFinishing());
        assertFalse(requested("qq/login"));
        assertNull(shadowOf(login).getNextStartedActivity());
    }

    /** A finger tap at the middle of the view, dispatched through the window as a touch would be. */
    private static void tap(Activity activity, int id) {
        View view = activity.findViewById(id);
        int[] at = new int[2];
        view.getLocationInWindow(at);
        // The tap point is the view's centre in window coordinates. For example, a view at (100,
        // 200) that is 300 by 80 is tapped at (250, 240).
        float x = at[0] + view.getWidth() / 2f;
        float y = at[1] + view.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        // Unlike performClick, a touch dispatched from the decor view goes through the window's
        // hit testing, so a view drawn on top of the target takes the touch instead. The down and
        // up events share a down time, and the up comes 50 ms later.
        activity.getWindow().getDecorView().dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        activity.getWindow().getDecorView().dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
        ShadowLooper.idleMainLooper();
    }

    @Test public void untickedAgreementMasksTheButtonsUntilTickedAgain() throws Exception {
        System.setProperty("standin.qq.token", "qq-ann");
        LoginActivity login = openLogin();
        CheckBox box = login.findViewById(R.id.dd);
        // The first tap on dd unticks the box. The tap on yt that follows must then neither finish
        // the screen nor reach qq/login within a second.
        tap(login, R.id.dd);
        assertFalse(box.isChecked());
        tap(login, R.id.yt);
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertFalse(login.isFinishing());
        assertFalse(requested("qq/login"));

        // A tap on de ticks the box again, after which the same yt tap completes the QQ login.
        tap(login, R.id.de);
        assertTrue(box.isChecked());
        tap(login, R.id.yt);
        awaitLoggedIn(login);
        assertTrue(requested("qq/login"));
    }

    @Test public void agreementResultTicksTheBox() {
        LoginActivity login = openLogin();
        CheckBox box = login.findViewById(R.id.dd);
        login.findViewById(R.id.de).performClick();
        ShadowLooper.idleMainLooper();
        // After a click on de, the box reads unticked, so the agreement result is what must tick
        // it.
        assertFalse(box.isChecked());
        login.findViewById(R.id.yu).performClick();
        ShadowActivity.IntentForResult started = shadowOf(login).getNextStartedActivityForResult();
        assertEquals(AgreementActivity.class.getName(), started.intent.getComponent().getClassName());
        assertEquals(1, started.requestCode);
        // Android hands back RESULT_CANCELED at once to a for-result start that carries
        // FLAG_ACTIVITY_NEW_TASK. That is why the flag bit must be 0 here.
        assertEquals(0, started.intent.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK);

        AgreementActivity agreement = Robolectric.buildActivity(AgreementActivity.class, started.intent).setup().get();
        WebView page = agreement.findViewById(R.id.a5f);
        assertEquals("http://admin.pcdn.example/agreement.html", shadowOf(page).getLastLoadedUrl());
        agreement.findViewById(R.id.oa).performClick();
        assertTrue(agreement.isFinishing());
        // The result code the agreement screen set when oa was clicked is fed back to the login
        // screen under the same intent. That result must tick the box.
        shadowOf(login).receiveResult(started.intent, shadowOf(agreement).getResultCode(), null);
        assertTrue(box.isChecked());
    }
}
