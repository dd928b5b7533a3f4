/*
 * Plays a URL through the SDK's media player with no video view and checks its timing on
 * Robolectric's main-looper clock. After the URL is opened, the prepared callback must fire. After
 * start and five simulated seconds, the player must report position 5000 and duration 15000.
 * Eleven more seconds take it past the end, so the completion callback fires.
 */
package com.tencent.qqlive.mediaplayer;

import android.content.Context;

import com.tencent.qqlive.mediaplayer.api.TVK_IMediaPlayer;
import com.tencent.qqlive.mediaplayer.api.TVK_SDKMgr;
import com.tencent.qqlive.mediaplayer.api.TVK_UserInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class MediaPlayerMgrTest {

    private final Context context = RuntimeEnvironment.getApplication();

    private TVK_IMediaPlayer newPlayer() {
        // The SDK is initialised on every call, so a player is never created before the SDK is set
        // up.
        TVK_SDKMgr.initSdk(context, "key", "");
        return TVK_SDKMgr.getProxyFactory().createMediaPlayer(context, null);
    }

    @Test
    public void urlIsPlayedByThePlayerCoreToCompletion() throws Exception {
        TVK_IMediaPlayer player = newPlayer();
        final CountDownLatch prepared = new CountDownLatch(1);
        final CountDownLatch completed = new CountDownLatch(1);
        player.setOnVideoPreparedListener(mp -> prepared.countDown());
        player.setOnCompletionListener(mp -> completed.countDown());

        player.openMediaPlayerByUrl(context, "http://127.0.0.1/v.mp4", 0, 0, new TVK_UserInfo(), null);
        shadowOf(getMainLooper()).idle();
        assertTrue(prepared.await(5, TimeUnit.SECONDS));

        player.start();
        // idleFor moves the looper clock forward, so the player's position follows simulated time,
        // not wall time.
        shadowOf(getMainLooper()).idleFor(5, TimeUnit.SECONDS);
        assertTrue(player.isPlaying());
        assertEquals(5000, player.getCurrentPostion());
        assertEquals(15000, player.getDuration());

        // 5 s already played plus 11 s is 16 s, past the 15 s duration, so completion can fire.
        shadowOf(getMainLooper()).idleFor(11, TimeUnit.SECONDS);
        assertTrue(completed.await(5, TimeUnit.SECONDS));
    }
}
