/*
 * Keeps an ordered list of output-timeline segments, each mapping a range of one source, or a
 * blank when it has no extractor, onto an output duration; the ratio of the two gives the playback
 * speed. The editing calls insertClip, appendClip, setClipDuration and trimToClip reshape that
 * list, and start then groups clips per source path, gives each segment its offset within its
 * source's clip list and opens the first segment. Playback pulls times through
 * readNext/getFrameTime, which read the current TrackDecoder, switch decoders as segments end and
 * hand out a shared silent buffer when no decoder exists, while seekTo repositions. During
 * playback prefetchNext builds the next different source's decoder on a background thread and
 * parks it as a hint that createDecoder can claim. Decoders that are no longer needed are released
 * on their own threads, hintLock guards the hint, and decoderLock guards swaps of currentDecoder.
 */
package tv.fenvavex.videocore.edit;

import android.util.Log;
import android.view.Surface;

import tv.fenvavex.videocore.model.AudioConfig;
import tv.fenvavex.videocore.model.Size;
import tv.fenvavex.videocore.model.TimeRange;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * 播放控制器，决定当前时间位置需要seek到哪儿去
 */
public class CompositionTrack {

    /**
     * Supplies render targets: a surface is requested before each video decoder is built and
     * handed back whenever that decoder or a parked hint is released. When no provider is given,
     * decoders are created as audio.
     */
    public interface SurfaceProvider {
        Surface createSurface(int width, int height, int rotation);
        void releaseSurface(Surface surface);
    }

    // 音视频片段组合序列
    private ArrayList<Segment> segments = new ArrayList<>();
    // 按来源路径分组的片段时间范围
    private HashMap<String, ArrayList<TimeRange>> clipsBySource = new HashMap<>();

    /**
     * Index into segments of the segment now playing; -1 means none is active, either before start
     * or after the last segment.
     */
    private int segmentIndex = -1;
    /**
     * Output-timeline start of the current segment, cached by advanceSegment so reads can convert
     * times without summing durations again.
     */
    private long segmentStart = 0;
    // 当前时间戳
    private long currentTime = 0;
    // 当前解码器
    private TrackDecoder currentDecoder;
    // 渲染的目标
    private Surface surface;
    // 预先创建的下一个来源的解码器
    private DecoderHint decoderHint;

    /**
     * Guards decoderHint, which the prefetch thread writes and createDecoder, release and the
     * thread itself consume.
     */
    private final Object hintLock = new Object();
    /**
     * Guards replacement of currentDecoder, which DecoderCreateThread reads to avoid prefetching
     * the source that is already playing.
     */
    private final Object decoderLock = new Object();

    /**
     * Non-null while a prefetch is running; prefetchNext starts no second thread until the running
     * one clears this at its end.
     */
    private volatile DecoderCreateThread createThread = null;
    private boolean isReleased = false;
    // 当前输出是否为静音数据
    private boolean usingSilence = false;

    /**
     * Source time per unit of output time for the current segment, e.g. a 2000 clip stretched over
     * 1000 of output gives 2.0.
     */
    private float speed = 1;
    private boolean started = false;
    // 包括渲染目的地surface和他的转向角度
    private SurfaceProvider surfaceProvider = null;
    private int rotation = 0;

    // 输出渲染
    public Surface getSurface() {
        return surface;
    }

    // silence的时候，当前时长还不够的话，会一直使用静音的ByteBuffer
    public ByteBuffer getOutputBuffer() {
        // While silence is in use, the shared zeroed buffer is returned, so callers must not keep
        // or change it between reads.
        return usingSilence ? getSilenceBuffer() : (currentDecoder == null ? null : currentDecoder
                .getOutputBuffer());
    }

    public float getSpeed() {
        return speed;
    }

    /**
     * Reports the static default AudioConfig as the format during silence, so the format always
     * matches the buffer returned above.
     */
    public AudioConfig getTrack() {
        return usingSilence ? silentTrack : (currentDecoder == null ? null : currentDecoder.getTrack());
    }

    /**
     * Walks cumulative segment starts and returns the segment whose half-open range holds time.
     * With durations 100 and 200, time 100 gives 1, and time 300 gives -1 unless failAtEnd is
     * true, in which case it gives 1, the last segment.
     */
    private int findSegmentIndex(long time, boolean failAtEnd) {
        long startTime = 0;
        int index = 0;
        boolean found = false;
        for (Segment segment : segments) {
            if (time >= startTime && time < startTime + segment.duration) {
                found = true;
                break;
            }
            startTime += segment.duration;
            index += 1;
        }

        // This only matches exactly at the total end time of a non-empty list, so a seek to the
        // very end lands on the last segment instead of failing.
        if (!found && time == startTime && index > 0 && failAtEnd) {
            // find the segment before
            found = true;
            index -= 1;
        }

        return found ? index : -1;
    }

    /**
     * Sums the durations of all segments before index, costing O(index); an index equal to the
     * size gives the total length.
     */
    private long getSegmentStart(int index) {
        long startTime = 0;
        for (int i = 0; i < index; i += 1) {
            startTime += segments.get(i).duration;
        }
        return startTime;
    }

    public long duration() {
        return getSegmentStart(segments.size());
    }

    /**
     * Places a source range at an output position with no overlap, so later segments shift right
     * by the clip's length. A zero or negative range is ignored, and a position past the end first
     * gets a blank gap so the clip starts exactly there.
     */
    public void insertClip(TimeRange outputRange, AssetExtractor source, long position) {
        if (outputRange.duration() > 0) {
            if (segments.size() == 0) {
                if (position > 0) {
                    segments.add(new Segment(position)); // add blank at start
                }
                segments.add(new Segment(outputRange, source));

            } else {
                // failAtEnd is false so that a position equal to the current end falls through to
                // plain appending.
                int segmentIndex = findSegmentIndex(position, false);
                if (segmentIndex != -1) {
                    long startTime = getSegmentStart(segmentIndex);
                    if (position == startTime) {
                        segments.add(segmentIndex, new Segment(outputRange, source));

                    } else { // split and insert
                        Segment segment = segments.remove(segmentIndex);
                        Segment[] split = segment.split(position - startTime);
                        if (split[1].duration > 0) {
                            segments.add(segmentIndex, split[1]);
                        }
                        segments.add(segmentIndex, new Segment(outputRange, source));
                        if (split[0].duration > 0) {
                            segments.add(segmentIndex, split[0]);
                        }
                    }

                } else { // append to end
                    long endTime = getSegmentStart(segments.size());

                    if (position > endTime) { // add blank in between
                        segments.add(new Segment(position - endTime));
                    }

                    segments.add(new Segment(outputRange, source));
                }
            }
        }
    }

    /**
     * Inserts a blank gap rather than media: the segment has no extractor, its range starts at 0
     * and it lasts as long as outputRange, so playback produces silence there.
     */
    public void appendClip(TimeRange outputRange) {
        insertClip(new TimeRange(0, outputRange.duration()), null, outputRange.getStart());
    }

    // 调整整个视频中, 这个range时间内的时长
    public void setClipDuration(TimeRange range, long targetDuration) {
        // Rescales the output range to targetDuration without changing source ranges, so the
        // affected segments play faster or slower. Segments that cross the range's edges are split
        // first so only the covered part changes.
        if (range.duration() > 0 && segments.size() != 0) {

            long start = range.getStart();
            long end = range.getEnd();
            int startSegment = findSegmentIndex(start, false);

            if (startSegment != -1) {
                int endSegment = findSegmentIndex(end, false);
                // An end past the total length clamps to the last segment, and an end landing
                // exactly on a segment boundary belongs to the segment before it.
                if (endSegment == -1) {
                    endSegment = segments.size() - 1;

                } else if (getSegmentStart(endSegment) == end) {
                    // output end is start of a segment, use the previous segment
                    endSegment -= 1;
                }

                // Single-segment case: cut off the tail after end, then split at start and give
                // the middle part the target duration; a target of 0 deletes that part.
                if (startSegment == endSegment) {
                    // range lies within a single segment
                    long segmentStart = getSegmentStart(startSegment);

                    Segment segment = segments.remove(startSegment);

                    // trim end
                    if (end < segmentStart + segment.duration) {
                        Segment[] split = segment.split(end - segmentStart);
                        segment = split[0];
                        if (split[1].duration > 0) {
                            // Inserting at startSegment pushes earlier insertions right, so the
                            // later parts go in first to keep the pieces in timeline order.
                            segments.add(startSegment, split[1]);
                        }
                    }

                    // set duration of start to target and add back
                    if (start > segmentStart) {
                        Segment[] split = segment.split(start - segmentStart);
                        split[1].duration = targetDuration;
                        if (split[1].duration > 0) {
                            segments.add(startSegment, split[1]);
                        }
                        if (split[0].duration > 0) {
                            segments.add(startSegment, split[0]);
                        }
                    } else {
                        segment.duration = targetDuration;
                        if (segment.duration > 0) {
                            segments.add(startSegment, segment);
                        }
                    }

                } else {
                    long startStart = getSegmentStart(startSegment);
                    long endStart = getSegmentStart(endSegment);

                    // Each covered segment is scaled by the same factor. For a range of 300 and a
                    // target of 600 the factor is 2.0, so a covered 100 becomes 200.
                    float factor = targetDuration * 1.0f / range.duration();

                    // timeLeft tracks the target not yet handed out; the last segment takes
                    // whatever remains, so float truncation in the scaling never changes the
                    // total.
                    long timeLeft = targetDuration;
                    long startFirst = 0;

                    // set duration of start and save trimmed portion for later
                    if (start > startStart) {
                        Segment segment = segments.remove(startSegment);
                        Segment[] split = segment.split(start - startStart);

                        startFirst = (long) (split[1].duration * factor);
                        split[1].duration = startFirst;
                        timeLeft -= startFirst;

                        if (split[1].duration > 0) {
                            segments.add(startSegment, split[1]);
                        }
                        if (split[0].duration > 0) {
                            segments.add(startSegment, split[0]);
                        }
                        // Both indexes shift only when a real split added an extra segment in
                        // front; otherwise the list keeps its length.
                        if (split[0].duration > 0 && split[1].duration > 0) {
                            startSegment += 1;
                            endSegment += 1;
                        }

                    } else {
                        Segment segment = segments.get(startSegment);
                        // The compound multiply casts back to long, truncating the fraction, and
                        // that loss is picked up later through timeLeft.
                        segment.duration *= factor;
                        timeLeft -= segment.duration;
                    }

                    // set duration of segments in between
                    for (int i = startSegment + 1; i < endSegment; i += 1) {
                        Segment segment = segments.get(i);
                        segment.duration *= factor;
                        timeLeft -= segment.duration;
                    }

                    // set last frame of final segment
                    Segment edge = segments.get(endSegment);
                    if (end < endStart + edge.duration) {
                        // The part of the last segment before end gets the remaining target, and
                        // the part after end keeps its old duration.
                        Segment[] split = segments.remove(endSegment)
                                .split(end - endStart);
                        split[0].duration = timeLeft;
                        if (split[1].duration > 0) {
                            segments.add(endSegment, split[1]);
                        }
                        if (split[0].duration > 0) {
                            segments.add(endSegment, split[0]);
                        }

                    } else { // end at end of segment
                        edge.duration = timeLeft;
                    }
                }
            }
        }
    }

    /**
     * Keeps only the output range and cuts the edge segments to match, scaling each source cut by
     * that segment's own clip-to-duration ratio so that speed is kept.
     */
    public void trimToClip(TimeRange outputRange) {
        if (outputRange != null && outputRange.duration() > 0 && segments.size() != 0) {
            long start = outputRange.getStart();
            long end = outputRange.getEnd();
            int firstSegmentIndex = findSegmentIndex(start, false);
            if (firstSegmentIndex != -1) {
                int lastSegmentIndex = findSegmentIndex(end, false);
                if (lastSegmentIndex == -1) {
                    // output end is past the end of the last segment
                    lastSegmentIndex = segments.size() - 1;

                } else if (getSegmentStart(lastSegmentIndex) == end) {
                    // output end is start of a segment, use the previous segment
                    lastSegmentIndex -= 1;
                }

                long firstStart = getSegmentStart(firstSegmentIndex);
                long lastStart = getSegmentStart(lastSegmentIndex);

                Segment first = segments.get(firstSegmentIndex);
                Segment last = segments.get(lastSegmentIndex);

                // trim the last segment
                long timeLeftToTrim = end - lastStart;
                // Example: a clip of 2000 over a duration of 1000 gives a ratio of 2.0, so keeping
                // 300 of output keeps 600 of source.
                float speedRatio = last.clip.duration() * 1.0f / last.duration;
                last.clip.setRange(last.clip.getStart(), (long) (speedRatio * timeLeftToTrim));
                last.duration = timeLeftToTrim;

                // trim the first segment
                speedRatio = first.clip.duration() * 1.0f / first.duration;
                long delta = (long) (speedRatio * (start - firstStart));
                // The first segment is cut after the last one so that, when both are the same
                // segment, the cut start is applied to the already shortened clip.
                first.clip.setRange(first.clip.getStart() + delta, first.clip.duration() - delta);
                first.duration -= start - firstStart;

                // remove the segments before first and after last
                for (int i = segments.size() - 1; i >= 0; i -= 1) {
                    if ((i > lastSegmentIndex) || (i < firstSegmentIndex)) {
                        segments.remove(i);
                    }
                }
            }
        }
    }

    public void close() {
        release();
    }

    public void startWithRotation(int rotation) {
        start(null, rotation);
    }

    // 准备好播放器等运转起来
    public void start(SurfaceProvider surfaceProvider, int rotation) {
        if (segments.size() == 0) {
            release();

        } else {
            isReleased = false;
            started = true;
            this.rotation = rotation;
            this.surfaceProvider = surfaceProvider;
            clipsBySource.clear();

            // Clips are grouped by path in timeline order. seekOffset is the summed length of that
            // source's earlier clips and sourceIndex is the clip's position in the list, e.g.
            // clips A[0,100], B, A[500,700] give the second A an offset of 100 and index 1.
            for (Segment segment : segments) {
                AssetExtractor source = segment.extractor;
                if (source != null) {
                    ArrayList<TimeRange> list = clipsBySource.get(source.getSourcePath());
                    if (list == null) {
                        list = new ArrayList<>();
                        clipsBySource.put(source.getSourcePath(), list);
                    }

                    segment.seekOffset = 0;
                    for (TimeRange range : list) {
                        segment.seekOffset += range.duration();
                    }

                    segment.sourceIndex = list.size();
                    list.add(segment.clip);
                }
            }

            // A decoder kept from an earlier run is reused if its source still appears; otherwise
            // it is released off-thread.
            if (currentDecoder != null) {
                ArrayList<TimeRange> list = clipsBySource.get(currentDecoder.extractor.getSourcePath());
                if (list != null) {
                    currentDecoder.setClips(list);
                } else {
                    if (currentDecoder == null) {
                        currentDecoder.extractor.dispose();
                    }
                    new ReleaseDecoderThread(currentDecoder).start();
                    currentDecoder = null;
                }
            }
            // advanceSegment first increments, so -1 here opens segment 0.
            segmentIndex = -1;
            advanceSegment(true);
        }
    }

    /**
     * Keeps the running decoder when the source path matches; otherwise builds or claims a new
     * one.
     */
    private TrackDecoder getDecoderFor(AssetExtractor source) {
        if (currentDecoder != null && isSameSource(currentDecoder.extractor, source)) {
            return currentDecoder;
        } else {
            return createDecoder(source);
        }
    }

    // 为指定来源获取解码器：优先使用预先创建的解码器，否则新建，最多尝试5次
    private synchronized TrackDecoder createDecoder(AssetExtractor source) {
        // Up to five passes. Each pass first tries to claim a prefetched hint for the same source,
        // then tries to build a new decoder; a failed build releases its surface and decoder and
        // the loop tries again.
        int retry = 5;
        TrackDecoder decoder = null;
        Log.i("CompositionTrack", "createDecoder - " + source.getSourcePath() + " - " + (surfaceProvider != null));
        while (decoder == null && retry-- > 0) {
            DecoderCreateThread thread = createThread;
            if (thread != null) {
                // When a prefetch is running, the hint is only taken if the segment at the
                // thread's index has this very extractor object.
                int index = thread.segmentIndex;

                if (index < segments.size() &&
                        segments.get(index).extractor == source) {
                    Log.i("CompositionTrack", "check  decoder 1 - " + source.getSourcePath());
                    synchronized (hintLock) {
                        if (decoderHint != null && isSameSource(decoderHint.extractor, source) && decoderHint.decoder != null) {
                            // use decoder still in hint
                            decoder = decoderHint.decoder;
                            // The clips are reattached because the hint was built without them,
                            // and clearing decoderHint hands ownership of the decoder to the
                            // caller.
                            decoder.setClips(clipsBySource.get(decoderHint.extractor.getSourcePath()));
                            decoderHint = null;
                            Log.i("CompositionTrack", "hint decoder - " + decoder.extractor.getSourcePath());
                            break;
                        }
                    }
                }

            } else {
                Log.i("CompositionTrack", "check  decoder - " + source.getSourcePath());
                // The path check is repeated under hintLock, this time by extractor identity,
                // because the prefetch thread may replace the hint between the two checks.
                if (decoderHint != null && isSameSource(decoderHint.extractor, source) && decoderHint.decoder != null) {
                    synchronized (hintLock) {
                        if (decoderHint != null && decoderHint.extractor == source && decoderHint.decoder != null) {
                            // use decoder still in hint
                            decoder = decoderHint.decoder;
                            decoder.setClips(clipsBySource.get(decoderHint.extractor.getSourcePath()));
                            decoderHint = null;
                            Log.i("CompositionTrack", "hint decoder - " + decoder.extractor.getSourcePath());
                            break;
                        }
                    }
                }
            }

            // A source absent from clipsBySource is not part of this composition, so null is
            // returned without building anything.
            ArrayList<TimeRange> list = clipsBySource.get(source.getSourcePath());
            if (list == null) {
                // source is not needed for this composition
                break;

            } else {
                // create a new decoder to use
                TrackDecoder d = null;
                Surface s = null;

                try {
                    if (surfaceProvider != null) {
                        Size mSize = source.getSize();
                        s = surfaceProvider.createSurface(mSize.width, mSize.height, source.getPreferRotation());
                    }

                    TrackDecoder.MediaType mediaType = surfaceProvider == null ? TrackDecoder.MediaType.Audio : TrackDecoder.MediaType.Video;
                    d = new TrackDecoder(source.getSourcePath(), mediaType, s);
                    d.setClips(list);
                    decoder = d;
                    Log.i("CompositionTrack", "createDecoder new Decoder success - " + source.getSourcePath());
                } catch (Exception e) {
                    Log.e("CompositionTrack", " createDecoder " + e.getMessage() + e);
                    releaseSurface(s);
                    if (d != null) {
                        try {
                            d.release(true);
                            releaseSurface(d.getSurface());
                        } catch (Exception e2) {
                        } finally {
                            d = null;
                        }
                    }
                }
            }
        }

        return decoder;
    }

    /**
     * Failures from the provider are swallowed, so cleanup paths continue whatever happens.
     */
    private void releaseSurface(Surface s) {
        try {
            if (s != null) {
                surfaceProvider.releaseSurface(s);
            }
        } catch (Exception e) {
        }
    }

    /**
     * Moves to the next segment and resets its start time, its current time and its speed. It
     * returns false once past the end. A change of source releases the old decoder on its own
     * thread, and a blank segment drops the decoder so reads fall back to silence.
     */
    private boolean advanceSegment(boolean doSeek) {
        segmentIndex += 1;

        boolean changed = false;
        // The surface stays null unless a ready decoder is bound below, which also turns off the
        // frame skipping in getFrameTime.
        surface = null;

        if (segmentIndex >= segments.size()) {
            segmentIndex = -1;
        } else {
            changed = true;

            segmentStart = getSegmentStart(segmentIndex);
            currentTime = segmentStart;
            Segment segment = segments.get(segmentIndex);

            if (segment.extractor != null) {
                synchronized (decoderLock) {
                    if (currentDecoder != null) {
                        AssetExtractor lastSource = currentDecoder.extractor;
                        // Sources are compared by path, so consecutive segments from one file keep
                        // one decoder and only its clip list is refreshed.
                        if (!isSameSource(lastSource, segment.extractor) && lastSource != null) {
                            // the source has changed. kill the decoder in a separate thread
                            new ReleaseDecoderThread(currentDecoder).start();
                            currentDecoder = null;
                        }
                    }
                }

                if (currentDecoder == null) {
                    TrackDecoder decoder = getDecoderFor(segment.extractor);
                    synchronized (decoderLock) {
                        currentDecoder = decoder;
                        if (decoder != null)
                            decoder.setClips(clipsBySource.get(segment.extractor.getSourcePath()));
                    }

                } else {
                    currentDecoder.setClips(clipsBySource.get(currentDecoder.extractor.getSourcePath()));
                }

                if (currentDecoder != null && currentDecoder.isReady()) {
                    // seekTo passes false because it applies its own offset inside the segment
                    // right after this call.
                    if (doSeek) {
                        currentDecoder.seekTo(segment.seekOffset);
                    }
                    surface = currentDecoder.getSurface();
                }

            } else {
                // blank segment: release the decoder
                synchronized (decoderLock) {
                    if (currentDecoder != null) {
                        new ReleaseDecoderThread(currentDecoder).start();
                        currentDecoder = null;
                    }
                }
            }

            // For a blank or unscaled segment the clip and duration are equal, giving 1.0.
            speed = (segment.clip.duration() * 1.0f) / segment.duration;
        }

        return changed;
    }

    // 重置到某个时间戳
    public synchronized void seekTo(long time) {
        if (!started) {
            return;
        }

        int index = findSegmentIndex(time, true);
        if (index == -1) {
            segmentIndex = -1;

        } else {
            long segmentStart = getSegmentStart(index);
            segmentIndex = index - 1;
            advanceSegment(false);
            Segment segment = segments.get(segmentIndex);
            // Output time inside the segment is converted to source time, e.g. segmentStart 1000,
            // time 1500 and speed 2 give 1000, which is then offset by the segment's seekOffset.
            long adjustedTime = (long) ((time - segmentStart) * speed);

            if (currentDecoder == null) {
                // With no decoder, only the output clock moves, and silence resumes from here.
                this.currentTime = time;
            } else {
                currentDecoder.seekTo(adjustedTime + segment.seekOffset);
            }
        }
    }

    /**
     * Play time of one silent buffer; each silent read moves the output clock by this amount
     * divided by speed.
     */
    private static long silenceMicros = 22727L;
    private static ByteBuffer silenceBuffer;
    private static AudioConfig silentTrack = new AudioConfig();

    // 16位静音数据
    private static ByteBuffer getSilenceBuffer() {
        if (silenceBuffer == null) {
            // Integer arithmetic gives (88200 × 22727) / 1000000 = 2004 samples, so the buffer
            // holds 4008 bytes of little-endian 16-bit zeros.
            long numSamples = (88200L * silenceMicros) / 1000000L;
            silenceBuffer = ByteBuffer.allocateDirect((int) numSamples * 2);
            silenceBuffer.order(ByteOrder.LITTLE_ENDIAN);
            short[] samples = new short[(int) numSamples];
            for (int i = 0; i < numSamples; i++) {
                samples[i] = 0;
            }
            silenceBuffer.asShortBuffer().put(samples, 0, (int) numSamples);
        }
        ((Buffer) silenceBuffer).position(0);
        return silenceBuffer;
    }

    public synchronized long readNext() {
        return getFrameTime(-1);
    }

    /**
     * Returns the output time of the next frame, or -1 after the last segment, -100 when no
     * segment is active, and -3 as given by the decoder. Other negative decoder results are
     * replaced by currentTime. Each segment that runs out moves playback on by one segment and the
     * loop repeats.
     */
    public synchronized long getFrameTime(long time) {
        long playTime = -1;
        usingSilence = false;
        if (segmentIndex != -1) {
            Segment segment = segments.get(segmentIndex);
            while (playTime == -1) {
                if (currentDecoder == null) {
                    // The compound add truncates, e.g. at speed 2.0 each silent read moves the
                    // clock 11363.
                    currentTime += silenceMicros / speed;
                    if (currentTime < segmentStart + segment.duration) {
                        usingSilence = true;
                        return currentTime;
                    }

                } else {
                    long adjustedTime = (long) ((time - segmentStart) * speed);
                    // A time beyond the segment's source length counts as exhausted, so the loop
                    // moves to the next segment.
                    if(adjustedTime > segment.duration * speed) {
                        playTime = -1;
                    } else {
                        adjustedTime += segment.seekOffset;
                        playTime = currentDecoder.readFrame(segment.sourceIndex, adjustedTime);
                    }
                }

                if (playTime == -1) {
                    if (!advanceSegment(true)) {
                        return -1;
                    }
                    segment = segments.get(segmentIndex);

                } else if (playTime >= 0) {
                    // Converts the decoder's source time back to output time, the reverse of the
                    // mapping used for reading.
                    playTime = (long) ((playTime - segment.seekOffset) / speed) + segmentStart;

                    // At speeds above 1 with video, a frame less than 33333 after the last
                    // returned time is dropped by reading again, so sped-up playback skips frames.
                    if (surface != null && speed > 1 && playTime - currentTime < 33333) {
                        return readNext();
                    }

                    currentTime = playTime;
                    // Each returned frame may start building the next source's decoder early so
                    // that the switch is quick.
                    prefetchNext(segmentIndex);
                    return playTime;

                } else if (playTime != -3) {
                    playTime = currentTime;
                }
            }

            return playTime;

        } else {
            return -100;
        }
    }

    /**
     * Starts a background build only when the next segment uses a different real source, no build
     * is running, and that source is neither hinted nor playing. The surface is created here, on
     * the calling thread, and the thread takes ownership of it.
     */
    private synchronized void prefetchNext(int segmentIndex) {
        if (segments != null && segmentIndex + 1 < segments.size() &&
                !isSameSource(segments.get(segmentIndex + 1).extractor, segments.get(segmentIndex).extractor)
                && createThread == null) {
            AssetExtractor source = segments.get(segmentIndex + 1).extractor;

            if (source != null && (decoderHint == null || !isSameSource(decoderHint.extractor, source))
                    && (currentDecoder == null || !isSameSource(currentDecoder.extractor, source))) {

                try {
                    Surface s = null;
                    if (surfaceProvider != null) {
                        Size mSize = source.getSize();
                        s = surfaceProvider.createSurface(mSize.width, mSize.height, source.getPreferRotation());
                    }
                    createThread = new DecoderCreateThread(source, s);
                    createThread.start();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Ends playback and clears all edits. The current decoder is released on the calling thread,
     * and a running prefetch sees isReleased and discards what it builds.
     */
    public synchronized void release() {
        isReleased = true;
        segments.clear();
        if (currentDecoder != null) {
            currentDecoder.release();
            releaseSurface(currentDecoder.getSurface());
            currentDecoder = null;
        }

        clipsBySource.clear();

        synchronized (hintLock) {
            if (decoderHint != null) {
                decoderHint.release();
                decoderHint = null;
            }
        }
    }

    /**
     * Null never matches, so blank segments never count as sharing a decoder.
     */
    private static boolean isSameSource(AssetExtractor s1, AssetExtractor s2) {
        return s1 != null && s2 != null && s1.getSourcePath().equals(s2.getSourcePath());
    }

    /**
     * Decoder teardown runs off the playback thread so that switching segments does not block, and
     * the surface goes back to the provider afterwards.
     */
    private class ReleaseDecoderThread extends Thread {
        private TrackDecoder decoder;

        ReleaseDecoderThread(TrackDecoder decoder) {
            super("ReleaseDecoderThread");
            this.decoder = decoder;
        }

        @Override
        public void run() {
            if (decoder != null) {
                decoder.release(true);
                releaseSurface(decoder.getSurface());
            }
        }
    }

    /**
     * A decoder built ahead of time for a given source, waiting for createDecoder to claim it;
     * whoever clears the field must release or adopt the decoder.
     */
    private class DecoderHint {
        Surface surface;
        TrackDecoder decoder;
        AssetExtractor extractor;

        private void release() {
            try {
                if (decoder != null) {
                    decoder.release(true);
                    releaseSurface(decoder.getSurface());
                }
            } catch (Exception | Error e) {
            }
        }
    }

    /**
     * One piece of the output timeline: clip is the source range, duration is its output length,
     * and seekOffset and sourceIndex are set by start.
     */
    private class Segment {
        public AssetExtractor extractor = null;
        public TimeRange clip;
        long duration;
        long seekOffset;
        int sourceIndex;

        Segment(TimeRange clip, AssetExtractor extractor) {
            this.extractor = extractor;
            this.clip = clip;
            this.duration = clip.duration();
        }

        Segment(long duration) {
            this(new TimeRange(0, duration), null);
        }

        /**
         * Splits at an output offset and maps it onto the source in proportion. For a clip of
         * 1000, a duration of 500 and an offset of 100, the source is cut at 200, giving parts of
         * 100/200 and 400/800.
         */
        public Segment[] split(long offset) {
            long clipOffset = (long) (clip.duration() * offset * 1.0f / duration);
            TimeRange firstClip = new TimeRange(clip.getStart(), clipOffset);
            TimeRange lastClip = new TimeRange(firstClip.getEnd(), clip.duration() - firstClip.duration());

            Segment firstSegment = new Segment(firstClip, extractor);
            Segment lastSegment = new Segment(lastClip, extractor);
            firstSegment.duration = offset;
            lastSegment.duration = duration - offset;
            return new Segment[]{firstSegment, lastSegment};
        }
    }

    // 预先创建下一个来源的解码器
    private class DecoderCreateThread extends Thread {
        AssetExtractor extractor;
        private Surface surface;
        /**
         * Read by createDecoder to find which segment this build belongs to, and checked by
         * createHint against the segment count.
         */
        private int segmentIndex = 0;

        private DecoderCreateThread(AssetExtractor source, Surface surface) {
            super("DecoderCreateThread " + source.getSourcePath());
            this.extractor = source;
            this.surface = surface;
        }

        @Override
        public void run() {
            Log.d("CompositionTrack", "DecoderCreateThread start - " + extractor.getSourcePath() + " - " + (surface != null));
            // A track released before the thread ran gets no decoder, and only the surface created
            // by prefetchNext is handed back.
            if (isReleased) {
                createThread = null;
                releaseSurface(surface);
                return;
            }

            boolean isLastSource = false;

            synchronized (decoderLock) {
                if (currentDecoder != null && isSameSource(currentDecoder.extractor, extractor)) {
                    isLastSource = true;
                }
            }

            synchronized (hintLock) {
                if ((decoderHint == null || !isSameSource(decoderHint.extractor, extractor))
                        && !isLastSource) {
                    if (decoderHint != null) {
                        Log.d("CompositionTrack", "DecoderCreateThread create - " + extractor.getSourcePath());
                        // A hint for another source is released before it is replaced, except when
                        // its decoder is the one now playing, which must stay open.
                        if (decoderHint.decoder == null || decoderHint.decoder == currentDecoder) {
                            createHint();
                        } else {
                            decoderHint.release();
                            decoderHint = null;
                            createHint();
                        }

                    } else {
                        // prepare the decoder for speedy hand-off
                        createHint();
                    }
                } else {
                    // Nothing needs building, so the surface made for this build is returned.
                    releaseSurface(surface);
                }
            }

            // Cleared before the release check so that a release racing the build still finds and
            // frees the new hint below.
            createThread = null;

            if (isReleased) {
                synchronized (hintLock) {
                    if (decoderHint != null) {
                        decoderHint.release();
                        decoderHint = null;
                    }
                }
            }
            Log.d("CompositionTrack", "DecoderCreateThread finish - " + extractor.getSourcePath());
        }

        private void createHint() {
            TrackDecoder d = null;

            // A build is skipped if its source is no longer in the composition, and the surface is
            // returned so nothing leaks.
            if (segments == null || segmentIndex >= segments.size()
                    || clipsBySource.get(extractor.getSourcePath()) == null) {
                releaseSurface(surface);
                return;
            }

            try {
                // With no surface the decoder is built for audio, matching how createDecoder picks
                // the media type.
                TrackDecoder.MediaType mediaType = surface == null ? TrackDecoder.MediaType.Audio : TrackDecoder.MediaType.Video;
                d = new TrackDecoder(extractor.getSourcePath(), mediaType, surface);
                decoderHint = new DecoderHint();
                decoderHint.surface = surface;
                decoderHint.decoder = d;
                decoderHint.extractor = extractor;
                Log.d("CompositionTrack", "DecoderCreateThread success - " + extractor.getSourcePath());
            } catch (Exception e) {
                e.printStackTrace();
                if (d != null) {
                    try {
                        d.release(true);
                        releaseSurface(d.getSurface());
                    } catch (Exception e2) {
                    }
                } else {
                    releaseSurface(surface);
                }
            }
        }
    }
}
