/*
 * Decodes one audio or video track of one file, clip by clip, in decoder time. The constructor
 * opens the extractor, selects the first matching track and starts the codec, and ready stays
 * false if any step fails. readFrame seeks into a clip when it changes clip. It then alternates
 * feedInput, which queues one sample, with one output dequeue, dropping frames outside the clip or
 * before the target time. Video frames go to the surface, and audio frames are copied into
 * outputBuffer. seekTo, readFrame, setClips and release share the codec, extractor and clip state
 * under the object lock.
 */
package tv.fenvavex.videocore.edit;

import android.media.MediaCodec;
import android.media.MediaExtractor;
import android.media.MediaFormat;
import android.view.Surface;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;

import tv.fenvavex.videocore.model.AudioConfig;
import tv.fenvavex.videocore.model.TimeRange;

/**
 * A MediaCodec decoder over one track of one source. Its own timeline is the source's clips laid
 * back to back (set by setClips): decoder time t in the i-th clip is source time
 * clip.start + (t - sum of the earlier clip lengths). Video frames render to the surface; audio
 * comes out as 16-bit PCM through getOutputBuffer.
 */
public class TrackDecoder {
    public enum MediaType {
        Audio, Video
    }

    /**
     * Each input or output dequeue waits up to 10 ms.
     */
    private static final long TIMEOUT_US = 10000;

    public final AssetExtractor extractor;
    private final MediaType mediaType;
    private final Surface surface;
    private MediaCodec codec;
    private ArrayList<TimeRange> clips = new ArrayList<>();
    /**
     * -1 means no clip is selected yet, so the first readFrame seeks.
     */
    private int inputClip = -1;
    private boolean inputDone;
    private boolean ready;
    private final MediaCodec.BufferInfo info = new MediaCodec.BufferInfo();
    private ByteBuffer outputBuffer;
    /**
     * Filled from the track format and replaced by the decoder's output format when the decoder
     * announces one; bytesPerSample stays 2.
     */
    private final AudioConfig track = new AudioConfig();

    public TrackDecoder(String path, MediaType mediaType, Surface surface) throws IOException {
        this.mediaType = mediaType;
        this.surface = surface;
        extractor = new AssetExtractor();
        extractor.setDataSource(path);
        int index = EditUtils.findTrackIndex(extractor, mediaType == MediaType.Video ? "video/" : "audio/");
        if (index < 0) {
            extractor.dispose();
            throw new IOException("no " + mediaType + " track in " + path);
        }
        MediaFormat format = extractor.getTrackFormat(index);
        extractor.selectTrack(index);
        if (mediaType == MediaType.Audio) {
            // Uses 44100 Hz and 2 channels when the container omits them.
            track.sampleRate = format.containsKey(MediaFormat.KEY_SAMPLE_RATE) ? format.getInteger(MediaFormat.KEY_SAMPLE_RATE) : 44100;
            track.channels = format.containsKey(MediaFormat.KEY_CHANNEL_COUNT) ? format.getInteger(MediaFormat.KEY_CHANNEL_COUNT) : 2;
            track.bytesPerSample = 2;
        }
        try {
            codec = MediaCodec.createDecoderByType(format.getString(MediaFormat.KEY_MIME));
            // Video decodes straight to the surface; audio gets no surface, so its output stays in
            // byte buffers.
            codec.configure(format, mediaType == MediaType.Video ? surface : null, null, 0);
            codec.start();
        } catch (IOException | RuntimeException e) {
            // Closes the codec and extractor before rethrowing, so nothing opened here is left
            // open.
            release(true);
            throw e;
        }
        ready = true;
    }

    public synchronized void setClips(ArrayList<TimeRange> clips) {
        this.clips = clips == null ? new ArrayList<TimeRange>() : clips;
    }

    public boolean isReady() {
        return ready;
    }

    public Surface getSurface() {
        return surface;
    }

    public AudioConfig getTrack() {
        return track;
    }

    public ByteBuffer getOutputBuffer() {
        return outputBuffer;
    }

    private long clipStart(int index) {
        long t = 0;
        // With clip durations 2,000,000 and 3,000,000, clipStart(2) is 5,000,000; an index past
        // the list sums every clip.
        for (int i = 0; i < index && i < clips.size(); i++) {
            t += clips.get(i).duration();
        }
        return t;
    }

    /**
     * Moves to decoder time: the clip holding it, then the sync frame at or before its source
     * time. Frames before the target are dropped by readFrame.
     */
    public synchronized void seekTo(long time) {
        if (!ready) {
            return;
        }
        int index = 0;
        long start = 0;
        // The loop stops at the last clip, so a time past the end maps into that clip. Example:
        // with clips 10s–12s and 30s–33s and a time of 3s, 3 ≥ 2 moves to clip 1 with start 2s,
        // giving source time 30 + 1 = 31s.
        while (index < clips.size() - 1 && time >= start + clips.get(index).duration()) {
            start += clips.get(index).duration();
            index++;
        }
        inputClip = index;
        // With no clips, the decoder time is used as the source time.
        long sourceTime = clips.isEmpty() ? time : clips.get(index).getStart() + Math.max(0, time - start);
        extractor.seekTo(sourceTime, MediaExtractor.SEEK_TO_PREVIOUS_SYNC);
        // flush drops frames decoded before the seek, and clearing inputDone lets feedInput queue
        // again.
        codec.flush();
        inputDone = false;
    }

    /**
     * Decodes the next frame of clip sourceIndex that is not before time (a negative time takes
     * any). Returns its decoder time, -1 when the clip has ended, or -2 when no frame came out
     * yet.
     */
    public synchronized long readFrame(int sourceIndex, long time) {
        if (!ready || sourceIndex < 0 || sourceIndex >= clips.size()) {
            return -1;
        }
        if (inputClip != sourceIndex) {
            // Switching clips seeks to the clip's start; the time check below then drops frames
            // before the target.
            seekTo(clipStart(sourceIndex));
        }
        TimeRange clip = clips.get(sourceIndex);
        long base = clipStart(sourceIndex);
        // Each of the 50 rounds waits at most about 10 ms per dequeue, which bounds the wait
        // before -2 is returned.
        for (int attempt = 0; attempt < 50; attempt++) {
            feedInput(clip);
            int index = codec.dequeueOutputBuffer(info, TIMEOUT_US);
            if (index < 0) {
                // Negative indexes (try later, format or buffer changes) only loop; an audio
                // format change also updates track.
                if (index == MediaCodec.INFO_OUTPUT_FORMAT_CHANGED && mediaType == MediaType.Audio) {
                    MediaFormat f = codec.getOutputFormat();
                    if (f.containsKey(MediaFormat.KEY_SAMPLE_RATE)) {
                        track.sampleRate = f.getInteger(MediaFormat.KEY_SAMPLE_RATE);
                    }
                    if (f.containsKey(MediaFormat.KEY_CHANNEL_COUNT)) {
                        track.channels = f.getInteger(MediaFormat.KEY_CHANNEL_COUNT);
                    }
                }
                continue;
            }
            boolean end = (info.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0;
            long pts = info.presentationTimeUs;
            // End of stream with no data, or a frame at or past the clip end, ends the clip.
            if (end && info.size == 0 || pts >= clip.getEnd()) {
                codec.releaseOutputBuffer(index, false);
                return -1;
            }
            // With a clip starting at 30s, base 2s and pts 31.5s, the decoder time is 3.5s.
            long decoderTime = base + (pts - clip.getStart());
            // Frames before the clip start come from the sync frame the seek landed on; they and
            // any frames before the target are dropped.
            if (pts < clip.getStart() || (time >= 0 && decoderTime < time)) {
                codec.releaseOutputBuffer(index, false);
                if (end) {
                    return -1;
                }
                continue;
            }
            if (mediaType == MediaType.Video) {
                // true renders the frame to the surface.
                codec.releaseOutputBuffer(index, true);
            } else {
                ByteBuffer data = EditUtils.getOutputBuffer(codec, index);
                // Copied into its own direct little-endian buffer because the codec buffer returns
                // to the codec once released.
                ByteBuffer copy = ByteBuffer.allocateDirect(info.size).order(ByteOrder.LITTLE_ENDIAN);
                data.position(info.offset);
                data.limit(info.offset + info.size);
                copy.put(data);
                copy.flip();
                outputBuffer = copy;
                codec.releaseOutputBuffer(index, false);
            }
            return decoderTime;
        }
        return -2;
    }

    private void feedInput(TimeRange clip) {
        if (inputDone) {
            return;
        }
        // At most one sample is queued per call, so input and output interleave inside readFrame.
        int index = codec.dequeueInputBuffer(TIMEOUT_US);
        if (index < 0) {
            return;
        }
        long sampleTime = extractor.getSampleTime();
        // When the extractor has no samples left (negative time) or reaches the clip end, end of
        // stream is queued, so the codec drains the frames it still holds.
        if (sampleTime < 0 || sampleTime >= clip.getEnd()) {
            codec.queueInputBuffer(index, 0, 0, 0, MediaCodec.BUFFER_FLAG_END_OF_STREAM);
            inputDone = true;
            return;
        }
        ByteBuffer buffer = EditUtils.getInputBuffer(codec, index);
        int size = extractor.readSampleData(buffer, 0);
        if (size < 0) {
            codec.queueInputBuffer(index, 0, 0, 0, MediaCodec.BUFFER_FLAG_END_OF_STREAM);
            inputDone = true;
        } else {
            codec.queueInputBuffer(index, 0, size, sampleTime, 0);
            extractor.advance();
        }
    }

    public void release() {
        release(true);
    }

    /**
     * Stops the codec; with releaseExtractor the source is closed too.
     */
    public synchronized void release(boolean releaseExtractor) {
        // Cleared first, so synchronized calls that come later return at once.
        ready = false;
        if (codec != null) {
            try {
                // Failures from stop are ignored so that codec.release still runs.
                codec.stop();
            } catch (Exception ignored) {
            }
            codec.release();
            codec = null;
        }
        if (releaseExtractor) {
            extractor.dispose();
        }
    }
}
