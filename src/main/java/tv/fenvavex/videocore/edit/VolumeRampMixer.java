/*
 * Mixes one track's audio into a caller's sample buffer, applying a volume that can ramp over time
 * ranges. Callers add volume segments, then call mix once per input buffer. Each call pulls
 * decoded chunks from the track, scales them in mixChunk using getVolumeAt, and fills a reusable
 * 16-bit buffer of the same length as the input. Samples that overflow the request are held in
 * carryBuffer and placed first on the next call, so successive mix calls must come in stream
 * order.
 */
package tv.fenvavex.videocore.edit;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ShortBuffer;
import java.util.ArrayList;
import java.util.Iterator;
import tv.fenvavex.videocore.model.AudioConfig;
import tv.fenvavex.videocore.model.TimeRange;

public class VolumeRampMixer {
    private class VolumeSegment {
        TimeRange range;
        float startVolume;
        float endVolume;
    }

    private AudioMixer mixer;
    private ArrayList<VolumeSegment> segments;
    private TimeRange baseRange;

    private ShortBuffer mixBuffer;
    private ShortBuffer carryBuffer;


    public VolumeRampMixer() {
        segments = new ArrayList<>();
        mixer = new AudioMixer();
    }

    public void addSegment(float volume, TimeRange range) {
        addSegment(volume, volume, range);
    }

    /**
     * Segments are inserted at the front, so when ranges overlap, the one added last wins the
     * first-match lookup in getVolumeAt.
     */
    public void addSegment(float startVolume, float endVolume, TimeRange range) {
        VolumeSegment segment = new VolumeSegment();
        segment.range = range;
        segment.startVolume = startVolume;
        segment.endVolume = endVolume;
        segments.add(0, segment);
    }

    /**
     * Volume is interpolated linearly across the first segment whose half-open range [start, end)
     * holds the time, and is 1 outside all segments; e.g. range 1000–3000 ramping 0→1 gives 0.25
     * at time 1500.
     */
    public float getVolumeAt(long time) {
        // The time is shifted by baseRange's start when baseRange is set.
        time += baseRange != null ? baseRange.getStart() : 0;
        VolumeSegment segment = null;
        for (VolumeSegment s : segments) {
            if (time >= s.range.getStart() && time < s.range.getEnd()) {
                segment = s;
                break;
            }
        }
        float volume = 1;
        if (null != segment) {
            long passed = time - segment.range.getStart();
            float baseVolume = segment.startVolume;
            float volumeGap = (segment.endVolume - segment.startVolume);
            volume = baseVolume + 1.0f * passed / segment.range.duration() * volumeGap;
        }

        return volume;
    }

    // discard any carried-over samples
    public void clearCarry() {
        if (null != carryBuffer) {
            carryBuffer.clear();
            // Setting position to limit leaves remaining() at zero, so mix skips the carry on its
            // next call.
            carryBuffer.position(carryBuffer.limit());
        }
    }


    public ByteBuffer mix(CompositionTrack track, ByteBuffer inBuffer) {
        // The size is counted in 16-bit samples, so the byte allocation below doubles it and
        // copies the input's byte order.
        int requestSize = inBuffer.asShortBuffer().limit();
        if (null == mixBuffer || mixBuffer.capacity() < requestSize) {
            ByteBuffer buffer = ByteBuffer.allocateDirect(requestSize * 2);
            buffer.order(inBuffer.order());
            mixBuffer = buffer.asShortBuffer();
        } else {
            mixBuffer.clear();
        }

        // samples left over from the previous call come first
        if (null != carryBuffer && carryBuffer.remaining() > 0) {
            // When the carry exceeds the request, the limit is narrowed to copy exactly
            // requestSize samples and then restored, leaving the rest for later calls.
            if (requestSize < carryBuffer.remaining()) {
                int carryPos = carryBuffer.position();
                int carryLimit = carryBuffer.limit();
                carryBuffer.limit(carryPos + requestSize);
                mixBuffer.put(carryBuffer);
                carryBuffer.limit(carryLimit);
                carryBuffer.position(carryPos + requestSize);
            } else {
                mixBuffer.put(carryBuffer);
                carryBuffer.position(carryBuffer.limit());
            }
        }

        int pos = mixBuffer.position();
        while (pos < requestSize) {
            long time = track.readNext();
            if (time < 0) {
                break;
            }

            ByteBuffer buffer = track.getOutputBuffer();
            // Reading stops on end of stream, no output, or zero volume at the chunk's time,
            // leaving the mix buffer partly filled.
            if (null == buffer || getVolumeAt(time) == 0) {
                break;
            }
            ShortBuffer shortBuffer = mixChunk(buffer, time, track.getSpeed(), track.getTrack()).asShortBuffer();
            if (shortBuffer.limit() <= requestSize - pos) {
                mixBuffer.put(shortBuffer);
                pos += shortBuffer.limit();
            } else { // mixBuffer not enough
                // Overflow example: requestSize 1024, pos 1000, chunk 100 samples gives remain 76;
                // samples 24–99 go to carry and 0–23 fill the mix buffer.
                int remain = shortBuffer.limit() - (requestSize - pos);
                if (null == carryBuffer || carryBuffer.capacity() < remain) {
                    ByteBuffer buffer1 = ByteBuffer.allocateDirect(remain * 2);
                    buffer1.order(inBuffer.order());
                    carryBuffer = buffer1.asShortBuffer();
                } else {
                    carryBuffer.clear();
                }

                shortBuffer.position(requestSize -pos);
                carryBuffer.put(shortBuffer);
                // Flipping readies the carry for reading at the start of the next mix call.
                carryBuffer.flip();
                shortBuffer.position(0);
                shortBuffer.limit(requestSize - pos);
                mixBuffer.put(shortBuffer);
                break;
            }
        }

        mixBuffer.flip();
        return mixer.mix(inBuffer.asShortBuffer(), mixBuffer);

    }

    public ByteBuffer mixChunk(ByteBuffer data, long time, float speed, AudioConfig config) {
        float volume = getVolumeAt(time);
        // The mixer format is reset per chunk from the track's config before processing at the
        // track's speed.
        mixer.setFormat(config.sampleRate, config.channels, config.bytesPerSample);
        ByteBuffer result = mixer.process(data, speed, volume, 1.0f);
        return result;
    }

    /**
     * Only the segments are removed; any carried samples stay until clearCarry is called.
     */
    public void clear() {
        segments.clear();
    }


}
