package tv.fenvavex.xdtv.presentation.module.edit;

import android.media.MediaFormat;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaExtractor;
import org.robolectric.shadows.util.DataSource;

import java.util.ArrayList;
import java.util.List;

import tv.fenvavex.xdtv.presentation.module.edit.model.ClipWrapper;

import static org.junit.Assert.assertEquals;

/** The cut screen's pieces: 3 s each for videos over 10 s, else 1 s; the rest is a shorter last piece. */
@RunWith(RobolectricTestRunner.class)
public class ClipFactoryTest {

    private static List<Long> pieces(String path, long durationUs) throws Exception {
        MediaFormat format = MediaFormat.createVideoFormat("video/avc", 1280, 720);
        format.setLong(MediaFormat.KEY_DURATION, durationUs);
        ShadowMediaExtractor.addTrack(DataSource.toDataSource(path), format, new byte[16]);
        List<Long> result = new ArrayList<>();
        long start = 0;
        for (ClipWrapper clip : ClipFactory.buildClipResult(path).clipWrapperList) {
            assertEquals(start, clip.getStart());
            start += clip.getPlayDuration();
            result.add(clip.getPlayDuration());
        }
        return result;
    }

    @Test
    public void splitsLongVideosIntoThreeSecondPiecesAndShortOnesIntoOneSecond() throws Exception {
        assertEquals(List.of(3_000_000L, 3_000_000L, 3_000_000L, 3_000_000L, 2_000_000L),
                pieces("/sdcard/DCIM/long.mp4", 14_000_000L));
        assertEquals(List.of(1_000_000L, 1_000_000L, 500_000L), pieces("/sdcard/DCIM/short.mp4", 2_500_000L));
        // An exact multiple ends with a full piece, never an empty one.
        assertEquals(List.of(1_000_000L, 1_000_000L), pieces("/sdcard/DCIM/two.mp4", 2_000_000L));
    }
}
