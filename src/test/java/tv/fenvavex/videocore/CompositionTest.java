package tv.fenvavex.videocore;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import tv.fenvavex.videocore.edit.CompositionTrack;
import tv.fenvavex.videocore.model.Size;
import tv.fenvavex.videocore.model.TimeRange;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class CompositionTest {

    /**
     * A 10 s clip played at 2x over its first 4 s lasts 8 s; a 3 s clip looping [1 s, 2 s) three
     * times lasts 5 s. The timeline the engine lays out is as long as the clips say.
     */
    @Test
    public void durationFollowsSpeedAndLoops() {
        VideoClip fast = new VideoClip(new Size(720, 1280), 10_000_000L);
        fast.speed = 2f;
        fast.setSpeedRange(new TimeRange(0, 4_000_000L));
        VideoClip looped = new VideoClip(new Size(720, 1280), 3_000_000L);
        looped.loop = 3;
        looped.setLoopRange(new TimeRange(1_000_000L, 1_000_000L));

        Composition composition = new Composition(new VideoClip[]{fast, looped});
        assertEquals(13_000_000L, composition.duration());

        CompositionTrack track = new CompositionTrack();
        long end = Composition.appendClip(track, fast, null, 0);
        end = Composition.appendClip(track, looped, null, end);
        assertEquals(13_000_000L, end);
        assertEquals(13_000_000L, track.duration());
        // 3 s into the fast clip is 6 s of its source.
        assertEquals(3_000_000L, fast.toOriginalPosition(1_500_000L));
    }
}
