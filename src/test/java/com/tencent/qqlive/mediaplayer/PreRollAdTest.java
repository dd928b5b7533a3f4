/*
 * Runs the player with its ad handling under Robolectric: pre-roll, loop, pause, post-roll and
 * in-video ads. HTTP answers are either loaded from a stub file or cleared, which makes the ad
 * server unreachable. Each test builds an activity on Wi-Fi, initialises the SDK, creates a scroll
 * video view and a player bound to it, opens a URL with video info, then waits on the main looper.
 * HttpClient's static request and answer lists are shared by all tests, so each test clears what
 * it reads first. Results are read from the video view's children, the recorded request URLs and
 * the MediaPlayerMgr log tag.
 */
package com.tencent.qqlive.mediaplayer;

import android.app.Activity;
import android.content.Context;
import android.graphics.SurfaceTexture;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.SystemClock;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;

import com.tencent.ad.landing.AdView;
import com.tencent.cookie.HttpClient;
import com.tencent.qqlive.mediaplayer.api.TVK_IMediaPlayer;
import com.tencent.qqlive.mediaplayer.api.TVK_PlayerVideoInfo;
import com.tencent.qqlive.mediaplayer.api.TVK_SDKMgr;
import com.tencent.qqlive.mediaplayer.api.TVK_UserInfo;
import com.tencent.qqlive.mediaplayer.view.IVideoViewBase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.function.BooleanSupplier;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class PreRollAdTest {

    @Test
    public void preRollAdIsFetchedAndShownBeforeTheVideo() throws Exception {
        // Clears requests left by earlier tests, so the check below sees only this test's ad
        // request.
        HttpClient.requests.clear();
        HttpClient.load("stubs/com/tencent/cookie/ad-server-data.xml");
        // Marks the device as connected on Wi-Fi before the SDK and the player are made.
        onWifi();
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        TVK_SDKMgr.initSdk(activity, "key", "");
        IVideoViewBase videoView = TVK_SDKMgr.getProxyFactory().createVideoView_Scroll(activity);
        activity.setContentView((View) videoView);
        TVK_IMediaPlayer player = TVK_SDKMgr.getProxyFactory().createMediaPlayer(activity, videoView);
        AtomicBoolean videoPrepared = new AtomicBoolean();
        player.setOnVideoPreparedListener(mp -> videoPrepared.set(true));

        // The authorised path (video info for the vid) hands the player the video's URL.
        player.openMediaPlayerByUrl(activity, "http://127.0.0.1/v1.mp4", 0, 0, new TVK_UserInfo(),
                new TVK_PlayerVideoInfo(2, "v1", "c1"));

        // Waits until an AdView child exists in the video view and is shown; videoPrepared is
        // checked next to prove the ad comes before the video.
        waitFor(() -> adViewIn((ViewGroup) videoView) != null && adViewIn((ViewGroup) videoView).isShown());
        assertTrue(HttpClient.requests.stream().anyMatch(url -> url.startsWith("http://lives.l.vendor.example/livemsg")));
        assertFalse(videoPrepared.get());

        // The device hands the video view its surface: the ad (15 s) plays to its end on the main
        // looper's clock, then the video opens.
        ((TextureView.SurfaceTextureListener) videoView).onSurfaceTextureAvailable(new SurfaceTexture(false), 720, 1280);
        // The video is prepared only after the ad has played out. waitFor's 500 ms looper steps
        // cover the ad's 15 s in about 30 rounds.
        waitFor(videoPrepared::get);
        // The ad view must be gone from the video view once the video has opened.
        waitFor(() -> adViewIn((ViewGroup) videoView) == null);
    }

    @Test
    public void videoPlaysWhenTheAdServerCannotBeReached() throws Exception {
        // With no answers loaded, the client has nothing to return, which is how this test makes
        // the ad server unreachable.
        HttpClient.answers.clear();
        HttpClient.requests.clear();
        IVideoViewBase videoView = newVideoView();
        TVK_IMediaPlayer player = playerIn(videoView);
        AtomicBoolean videoPrepared = new AtomicBoolean();
        player.setOnVideoPreparedListener(mp -> videoPrepared.set(true));

        player.openMediaPlayerByUrl(RuntimeEnvironment.getApplication(), "http://127.0.0.1/v1.mp4", 0, 0, new TVK_UserInfo(),
                new TVK_PlayerVideoInfo(2, "v2", "c1"));

        waitFor(videoPrepared::get);
        assertTrue(HttpClient.requests.stream().anyMatch(url -> url.startsWith("http://lives.l.vendor.example/livemsg")));
        // No AdView is left in the video view, so the failed ad request neither blocked nor
        // covered the video.
        assertTrue(adViewIn((ViewGroup) videoView) == null);
    }

    @Test
    public void loopPlayPlaysTheLoopAdClipsBeforeTheVideo() throws Exception {
        HttpClient.requests.clear();
        HttpClient.load("stubs/com/tencent/cookie/ad-server-data.xml");
        AtomicBoolean videoPrepared = new AtomicBoolean();
        TVK_IMediaPlayer player = playerIn(newVideoView());
        player.setOnVideoPreparedListener(mp -> videoPrepared.set(true));

        player.openMediaPlayerByUrl(RuntimeEnvironment.getApplication(), "http://127.0.0.1/v6.mp4", 0, 0, new TVK_UserInfo(),
                new TVK_PlayerVideoInfo(8, "v6", "c1"));
        waitFor(() -> HttpClient.requests.stream().anyMatch(url -> url.startsWith("http://lives.l.vendor.example/livemsg")));
        // Looper uptime when the ad request was seen; the 15 s check below measures from here.
        long answered = SystemClock.uptimeMillis();

        // The loop ad's clip (15 s) plays on the player core; the video is prepared after it.
        waitFor(videoPrepared::get);
        // Looper time, not wall time: at least 15000 ms of looper clock must pass between the ad
        // request and preparation, which is the loop clip's length.
        assertTrue(SystemClock.uptimeMillis() - answered >= 15000);
    }

    @Test
    public void pauseAsksForThePauseAdAndStartPlaysOn() throws Exception {
        HttpClient.answers.clear();
        // preparedVideo returns only after the pre-roll attempt failed and the video was prepared,
        // so start here plays the video itself.
        TVK_IMediaPlayer player = preparedVideo(newVideoView(), "v3");
        player.start();

        player.pause();
        // The ad view asked for the pause ad (ad type 2) serves only pre-rolls: it refuses it.
        waitFor(() -> logged("[VideoPauseAdImpl.java:0] loadAd, vid: v3") && logged("[VideoPauseAdImpl.java:0] onFailed, errcode: 101"));
        player.start();
        // After the refused pause ad, start must resume playback at once.
        assertTrue(player.isPlaying());
    }

    @Test
    public void postRollIsAskedForBeforeTheCompletionIsTold() throws Exception {
        HttpClient.answers.clear();
        TVK_IMediaPlayer player = preparedVideo(newVideoView(), "v4");
        AtomicBoolean completedAfterPostRoll = new AtomicBoolean();
        // Evaluated at the moment completion is reported, so it records whether the post-roll
        // request (type 3) and its failure were already logged by then.
        player.setOnCompletionListener(mp -> completedAfterPostRoll.set(logged("loadAd, vid: v4 cid: c1, type: 3")
                && logged("[VideoPreAdImpl.java:0] onFailed, errcode: 101")));
        player.start();

        waitFor(completedAfterPostRoll::get);
    }

    @Test
    public void superIvbAdIsToldThePlayEvents() throws Exception {
        HttpClient.answers.clear();
        TVK_IMediaPlayer player = preparedVideo(newVideoView(), "v5");
        player.start();
        // stop follows start at once; the log lines checked below must show the start and stop
        // state changes reported to the in-video ad.
        player.stop();

        assertTrue(logged("load ivb Ad, vid: v5"));
        assertTrue(logged("onPlayerStateChange, state: PLAYER_State_Start_Play"));
        assertTrue(logged("onPlayerStateChange, stop, state: 107"));
    }

    /**
     * Builds an activity on Wi-Fi and puts a scroll video view into it. Setting a SurfaceTexture
     * on the view's first child, cast to TextureView, gives the player its surface without the
     * listener call the first test makes.
     */
    private static IVideoViewBase newVideoView() {
        onWifi();
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        TVK_SDKMgr.initSdk(activity, "key", "");
        IVideoViewBase videoView = TVK_SDKMgr.getProxyFactory().createVideoView_Scroll(activity);
        activity.setContentView((View) videoView);
        // The device has given the video view its surface.
        ((TextureView) ((ViewGroup) videoView).getChildAt(0)).setSurfaceTexture(new SurfaceTexture(false));
        return videoView;
    }

    private static TVK_IMediaPlayer playerIn(IVideoViewBase videoView) {
        // Uses the video view's own context, the activity it was added to.
        return TVK_SDKMgr.getProxyFactory().createMediaPlayer(((View) videoView).getContext(), videoView);
    }

    /** The video of a vid (its URL handed on as the authorised path would), prepared after its pre-roll failed. */
    private static TVK_IMediaPlayer preparedVideo(IVideoViewBase videoView, String vid) throws Exception {
        TVK_IMediaPlayer player = playerIn(videoView);
        AtomicBoolean videoPrepared = new AtomicBoolean();
        player.setOnVideoPreparedListener(mp -> videoPrepared.set(true));
        // The URL is built from the vid, so vid v3 asks for v3.mp4 on the local host.
        player.openMediaPlayerByUrl(RuntimeEnvironment.getApplication(), "http://127.0.0.1/" + vid + ".mp4", 0, 0, new TVK_UserInfo(),
                new TVK_PlayerVideoInfo(2, vid, "c1"));
        waitFor(videoPrepared::get);
        return player;
    }

    private static boolean logged(String text) {
        // Searches every message logged so far under the MediaPlayerMgr tag for the given
        // substring.
        return ShadowLog.getLogsForTag("MediaPlayerMgr").stream().anyMatch(l -> l.msg.contains(text));
    }

    private static void onWifi() {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // Robolectric's ConnectivityManager shadow now reports a connected network of type
        // TYPE_WIFI.
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
    }

    /**
     * Returns the first direct child that is an AdView, or null; deeper descendants are not
     * searched.
     */
    private static AdView adViewIn(ViewGroup group) {
        for (int i = 0; i < group.getChildCount(); i++) {
            if (group.getChildAt(i) instanceof AdView) {
                return (AdView) group.getChildAt(i);
            }
        }
        return null;
    }

    /**
     * Runs up to 300 rounds. Each round moves the looper clock forward 500 ms and sleeps 20 ms of
     * real time for background threads, so the total is at most 150 s of looper time and about 6 s
     * of sleep. The final assert fails the test if the condition never held.
     */
    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 300 && !condition.getAsBoolean(); i++) {
            shadowOf(getMainLooper()).idleFor(500, TimeUnit.MILLISECONDS);
            Thread.sleep(20);
        }
        assertTrue(condition.getAsBoolean());
    }
}
