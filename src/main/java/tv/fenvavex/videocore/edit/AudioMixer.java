package tv.fenvavex.videocore.edit;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.ShortBuffer;

/**
 * 16-bit PCM helpers for the composition's audio, whose output is 44100 Hz stereo. process turns a
 * chunk in the format set by setFormat into output samples, played at speed (2 makes it half as
 * long), scaled by volume; mix adds two streams with clipping.
 */
public class AudioMixer {
    public static final int OUTPUT_RATE = 44100;
    public static final int OUTPUT_CHANNELS = 2;

    private int sampleRate = OUTPUT_RATE;
    private int channels = OUTPUT_CHANNELS;
    private int bytesPerSample = 2;

    public void setFormat(int sampleRate, int channels, int bytesPerSample) {
        this.sampleRate = sampleRate > 0 ? sampleRate : OUTPUT_RATE;
        this.channels = channels > 0 ? channels : OUTPUT_CHANNELS;
        this.bytesPerSample = bytesPerSample > 0 ? bytesPerSample : 2;
    }

    /**
     * E.g. 4410 mono frames at 44100 Hz with speed 2 give 2205 stereo frames. pitch is kept for
     * callers; the resampling changes pitch with speed.
     */
    public ByteBuffer process(ByteBuffer data, float speed, float volume, float pitch) {
        ShortBuffer in = data.duplicate().order(ByteOrder.LITTLE_ENDIAN).asShortBuffer();
        int inFrames = in.remaining() / channels;
        double step = (double) sampleRate * (speed > 0 ? speed : 1f) / OUTPUT_RATE;
        int outFrames = (int) (inFrames / step);
        ByteBuffer out = ByteBuffer.allocateDirect(outFrames * OUTPUT_CHANNELS * 2).order(ByteOrder.LITTLE_ENDIAN);
        ShortBuffer os = out.asShortBuffer();
        int base = in.position();
        for (int f = 0; f < outFrames; f++) {
            int src = Math.min((int) (f * step), inFrames - 1);
            for (int c = 0; c < OUTPUT_CHANNELS; c++) {
                int sc = Math.min(c, channels - 1);
                os.put(clip(in.get(base + src * channels + sc) * volume));
            }
        }
        out.limit(outFrames * OUTPUT_CHANNELS * 2);
        return out;
    }

    /**
     * The sum of the two streams, as long as the longer one; each stays where it was.
     */
    public ByteBuffer mix(ShortBuffer a, ShortBuffer b) {
        int n = Math.max(a.remaining(), b.remaining());
        ByteBuffer out = ByteBuffer.allocateDirect(n * 2).order(ByteOrder.LITTLE_ENDIAN);
        ShortBuffer os = out.asShortBuffer();
        int pa = a.position();
        int pb = b.position();
        for (int i = 0; i < n; i++) {
            int s = (i < a.remaining() ? a.get(pa + i) : 0) + (i < b.remaining() ? b.get(pb + i) : 0);
            os.put(clip(s));
        }
        return out;
    }

    private static short clip(float v) {
        if (v > Short.MAX_VALUE) {
            return Short.MAX_VALUE;
        }
        if (v < Short.MIN_VALUE) {
            return Short.MIN_VALUE;
        }
        return (short) v;
    }
}
