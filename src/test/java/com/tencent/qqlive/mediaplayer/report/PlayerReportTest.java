/*
 * Plays a URL to its end through the SDK player and checks that the play's reports reach the
 * statistics sender. The batch size is set to 2 before the SDK starts. The play runs 16 simulated
 * seconds on the main looper. waitForSent then polls the sender's record of sent content for an
 * entry that holds every expected JSON fragment.
 */
package com.tencent.qqlive.mediaplayer.report;

import android.content.Context;

import com.tencent.qqlive.mediaplayer.api.TVK_IMediaPlayer;
import com.tencent.qqlive.mediaplayer.api.TVK_SDKMgr;
import com.tencent.qqlive.mediaplayer.api.TVK_UserInfo;
import com.tencent.stat.sdk.internal.sender.StatEventSender;
import com.tencent.stat2.StatConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * A URL played to its end, as the app plays one: the play's reports, made by the report
 * factories, reach the player statistics' report server (the StatEventSender stand-in).
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class PlayerReportTest {

    @Test
    public void playedUrlIsReportedWhenItCompletes() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // Set before initSdk, so the batch size is already in place when the SDK starts reporting.
        StatConfig.setMaxBatchReportCount(2);
        TVK_SDKMgr.initSdk(context, "key", "");
        TVK_IMediaPlayer player = TVK_SDKMgr.getProxyFactory().createMediaPlayer(context, null);

        final CountDownLatch prepared = new CountDownLatch(1);
        player.setOnVideoPreparedListener(mp -> prepared.countDown());
        player.openMediaPlayerByUrl(context, "http://127.0.0.1/v.mp4", 0, 0, new TVK_UserInfo(), null);
        shadowOf(getMainLooper()).idle();
        assertTrue(prepared.await(5, TimeUnit.SECONDS));
        player.start();
        // 16 s of looper time runs past the 15 s video, so the play ends and its end-of-play
        // reports are made.
        shadowOf(getMainLooper()).idleFor(16, TimeUnit.SECONDS);

        // The VOD report must carry a 15 s play time and a 15000 ms exit time, both matching the
        // video's length.
        assertTrue(waitForSent("\"ei\":\"boss_cmd_vod\"", "\"vtime\":\"15\"", "\"exit_time\":\"15000\""));
        assertTrue(waitForSent("\"ei\":\"feitian_report\"", "\"end_event\":\"108\"", "\"duration\":\"15000\""));
    }

    /**
     * Polls up to 100 times with 100 ms sleeps, about 10 s of real time. A sent entry matches only
     * if it holds every given part. On timeout it prints everything sent, to show what did arrive.
     */
    private static boolean waitForSent(String... parts) throws InterruptedException {
        for (int i = 0; i < 100; i++) {
            for (String content : StatEventSender.getSent()) {
                boolean all = true;
                for (String part : parts) {
                    // &= keeps all false from the first missing part onward.
                    all &= content.contains(part);
                }
                if (all) {
                    return true;
                }
            }
            Thread.sleep(100);
        }
        System.out.println("sent: " + StatEventSender.getSent());
        return false;
    }
}
