/*
 * Tests VideoFormatChecker's size check and AssetExtractor's reading of a file, with tracks
 * registered in ShadowMediaExtractor so each path reads back a chosen width, height, 5 s duration
 * and rotation. check wraps a path in a LocalVideo, subscribes a TestObserver to the asynchronous
 * check and polls until it delivers its Boolean. The plain Application keeps the app's own
 * start-up out of these tests.
 */
package tv.fenvavex.xdtv.presentation.module.shoot;

import android.media.MediaFormat;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowMediaExtractor;
import org.robolectric.shadows.util.DataSource;

import io.reactivex.observers.TestObserver;
import tv.fenvavex.videocore.edit.AssetExtractor;
import tv.fenvavex.xdtv.data.model.LocalVideo;
import tv.fenvavex.xdtv.presentation.module.shoot.filter.VideoFormatChecker;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class VideoFormatCheckerTest {

    /**
     * The rotation is in degrees, as KEY_ROTATION expects; the duration is 5_000_000 µs.
     */
    private static void addVideo(String path, int width, int height, int rotation) {
        MediaFormat format = MediaFormat.createVideoFormat("video/avc", width, height);
        format.setLong(MediaFormat.KEY_DURATION, 5_000_000L);
        format.setInteger(MediaFormat.KEY_ROTATION, rotation);
        ShadowMediaExtractor.addTrack(DataSource.toDataSource(path), format, new byte[16]);
    }

    private static boolean check(String path) throws Exception {
        LocalVideo video = new LocalVideo();
        video.setPath(path);
        TestObserver<Boolean> observer = VideoFormatChecker.checkFormatAsync(video).test();
        // Up to 200 rounds of idling the main looper and sleeping 5 ms, about 1 s, because the
        // result may come from another thread by way of the main looper; get(0) throws if nothing
        // arrived.
        for (int i = 0; i < 200 && observer.valueCount() == 0; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(5);
        }
        return observer.values().get(0);
    }

    /**
     * The picker refuses a video whose longer side is 3000 px or more, and the extractor reads
     * size, duration and rotation (in quarter turns) from the file.
     */
    @Test
    public void refusesSidesOf3000PxOrMore() throws Exception {
        addVideo("/sdcard/DCIM/uhd.mp4", 3840, 2160, 0);
        addVideo("/sdcard/DCIM/hd.mp4", 1920, 1080, 90);

        assertEquals(false, check("/sdcard/DCIM/uhd.mp4"));
        assertEquals(true, check("/sdcard/DCIM/hd.mp4"));

        AssetExtractor extractor = new AssetExtractor();
        extractor.setDataSource("/sdcard/DCIM/hd.mp4");
        // The width is read as stored (1920), not swapped for the 90-degree rotation.
        assertEquals(1920, extractor.getSize().width);
        assertEquals(5_000_000L, extractor.getDuration());
        // 90 degrees gives 1 quarter turn.
        assertEquals(1, extractor.getPreferRotation());
    }
}
