package tv.fenvavex.videocore.player;

import android.content.Context;

import tv.fenvavex.videocore.log.CoreLogger;
import tv.fenvavex.videocore.log.VideoLog;

/**
 * Engine set-up and 16-bit PCM arithmetic for wave views.
 */
public class VideoCoreHelper {
    private static Context appContext;

    /**
     * Keeps the application context; a logger, when given, receives the engine's log.
     */
    public static void init(Context context, CoreLogger logger) {
        if (context != null) {
            appContext = context.getApplicationContext();
        }
        if (logger != null) {
            VideoLog.setLogDelegate(logger);
        }
    }

    public static Context getContext() {
        return appContext;
    }

    /**
     * Microseconds of sampleCount interleaved samples: 88200 stereo samples at 44100 Hz give
     * 1000000.
     */
    public static long getDuration(long sampleCount, long sampleRate, int channels) {
        if (sampleRate <= 0 || channels <= 0) {
            return 0;
        }
        return sampleCount * 1000000L / (sampleRate * channels);
    }

    public static long computeAudioLength(long sampleCount, long sampleRate, int channels) {
        return getDuration(sampleCount, sampleRate, channels);
    }

    /**
     * Reduces 16-bit samples to points values, [point][0] being the peak (by magnitude) of its
     * stretch.
     */
    public static short[][] downsample(short[] samples, int points) {
        if (samples == null || points <= 0) {
            return new short[0][1];
        }
        short[][] out = new short[points][1];
        if (samples.length == 0) {
            return out;
        }
        for (int p = 0; p < points; p++) {
            int from = (int) ((long) p * samples.length / points);
            int to = Math.max(from + 1, (int) ((long) (p + 1) * samples.length / points));
            short peak = 0;
            for (int i = from; i < to && i < samples.length; i++) {
                if (Math.abs(samples[i]) > Math.abs(peak)) {
                    peak = samples[i];
                }
            }
            out[p][0] = peak;
        }
        return out;
    }
}
