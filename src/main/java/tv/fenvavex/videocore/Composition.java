/*
 * Composes a timeline of video clips and audio groups and produces frames and sound from it. The
 * constructor fixes the output size. start() must run before frames can be drawn: it opens the EGL
 * output, builds a video CompositionTrack by laying clips end to end, and starts one audio track
 * per source. Each drawNext pulls the next frame time from the video track and draws the current
 * clip through its filter, then the animation overlay. Audio state sits under audioLock, so
 * readAudioSample, seekTo and the rebuild methods can run on a thread other than the one drawing.
 * release() frees GL objects with the context current, then the context itself.
 */
package tv.fenvavex.videocore;

import android.graphics.Matrix;
import android.opengl.GLES20;
import android.view.Surface;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.IdentityHashMap;

import tv.fenvavex.videocore.edit.AudioMixer;
import tv.fenvavex.videocore.edit.CompositionTrack;
import tv.fenvavex.videocore.edit.EditUtils;
import tv.fenvavex.videocore.edit.EglContext;
import tv.fenvavex.videocore.edit.FrameTransform;
import tv.fenvavex.videocore.edit.VolumeRampMixer;
import tv.fenvavex.videocore.filter.GlFilter;
import tv.fenvavex.videocore.model.FloatRect;
import tv.fenvavex.videocore.model.Size;
import tv.fenvavex.videocore.model.TimeRange;

/**
 * A timeline: the video clips back to back (each as long as its playDuration, with its speed
 * range and loops), their sound, and groups of audio clips (voice-over, music), each group also
 * back to back with empty clips as gaps. Times are microseconds.
 * <p>
 * Video: start(surface) draws on that surface through EGL; renderFrame (player) or
 * getCurrentPosition (export) decode the next frame through a CompositionTrack, draw it with the
 * clip's filter and framing, then the animation layer over it. Audio: readAudioSample mixes the
 * next 1024 frames of 44100 Hz stereo into getAudioBuffer.
 */
public class Composition {
    /**
     * Frames per audio chunk. With the 2-byte samples used below and 2 output channels, one chunk
     * is 4096 bytes.
     */
    private static final int AUDIO_FRAMES = 1024;

    private final VideoClip[] clips;
    /**
     * Each group becomes its own audio track. In audioTracks and audioMixers, index 0 holds the
     * clips' own sound and group g sits at index g + 1.
     */
    private final ArrayList<ClipGroupItem[]> groups = new ArrayList<>();
    private final Size videoSize;
    private final String tag;
    private AnimationLayer animationLayer;

    private EglContext egl;
    private CompositionTrack videoTrack;
    private GlFilter defaultFilter;
    /**
     * Keyed by instance identity, so each filter object gets setContext once and is released once,
     * even when several clips share it.
     */
    private final IdentityHashMap<GlFilter, Boolean> preparedFilters = new IdentityHashMap<>();
    private Surface overlaySurface;
    private FrameTransform overlayInput;
    private GlFilter overlayFilter;
    /**
     * -1 means no frame has been drawn yet. It is also overwritten by seekTo.
     */
    private long lastPosition = -1;
    /**
     * Zero until start() reads the surface size, unless updateViewport set it earlier.
     */
    private int viewportWidth;
    private int viewportHeight;
    private int frameRate;
    private boolean started;

    /**
     * Guards the audio track and mixer lists, audioTime and audioStarted against the drawing
     * thread's seekTo and release.
     */
    private final Object audioLock = new Object();
    private final ArrayList<CompositionTrack> audioTracks = new ArrayList<>();
    private final ArrayList<VolumeRampMixer> audioMixers = new ArrayList<>();
    private long audioTime;
    private ByteBuffer audioBuffer;
    private boolean audioStarted;

    public Composition(VideoClip[] clips) {
        this(clips, null, null);
    }

    /**
     * A null size takes the first clip's final size.
     */
    public Composition(VideoClip[] clips, Size size, String tag) {
        // A null clip array becomes empty, so duration() is 0 and clipIndexAt returns -1.
        this.clips = clips == null ? new VideoClip[0] : clips;
        this.tag = tag;
        Size s = size;
        // Example: with no size given and a first clip whose final size is 1080x1920, that size is
        // used.
        if (s == null && this.clips.length > 0 && this.clips[0] != null && this.clips[0].videoSize() != null) {
            s = this.clips[0].getFinalVideoSize();
        }
        // Any missing or non-positive size falls back to 720x1280.
        if (s == null || s.width <= 0 || s.height <= 0) {
            s = new Size(720, 1280);
        }
        videoSize = s;
    }

    public void addClipGroup(ClipGroupItem[] items) {
        // Null or empty groups are skipped, so no empty audio track is created.
        if (items != null && items.length > 0) {
            groups.add(items);
        }
    }

    public void setAnimationLayer(AnimationLayer layer) {
        animationLayer = layer;
    }

    public long duration() {
        long d = 0;
        for (VideoClip clip : clips) {
            if (clip != null) {
                // Null clips add nothing. The same skipping appears in every builder below, so
                // timeline times stay consistent.
                d += clip.playDuration();
            }
        }
        return d;
    }

    public Size videoSize() {
        return videoSize;
    }

    public String getTag() {
        return tag;
    }

    /**
     * Index of the clip playing at time, or the last clip.
     */
    int clipIndexAt(long time) {
        // Example: with durations of 2 s and 3 s, time 2.5 s passes the first end (2 s) and falls
        // before 5 s, giving index 1. Time 9 s returns the last index. With no clips the result is
        // -1, which draw() checks for.
        long start = 0;
        for (int i = 0; i < clips.length; i++) {
            if (clips[i] == null) {
                continue;
            }
            start += clips[i].playDuration();
            if (time < start) {
                return i;
            }
        }
        return clips.length - 1;
    }

    /**
     * Lays a clip onto the track from position: the part before the loop range, the loop range
     * loop times, the rest; each piece inside the speed range lasts its length / speed. Returns
     * the end position.
     */
    static long appendClip(CompositionTrack track, MediaClip clip, tv.fenvavex.videocore.edit.AssetExtractor source, long position) {
        // Example: duration 10 s, loop range 2–4 s, loop 3 gives the pieces [0,2], [2,4] three
        // times, then [4,10].
        long d = clip.duration();
        ArrayList<long[]> pieces = new ArrayList<>();
        if (clip.loop > 1) {
            TimeRange loop = clip.getLoopRange();
            pieces.add(new long[]{0, loop.getStart()});
            for (int i = 0; i < clip.loop; i++) {
                pieces.add(new long[]{loop.getStart(), loop.getEnd()});
            }
            pieces.add(new long[]{loop.getEnd(), d});
        } else {
            pieces.add(new long[]{0, d});
        }
        TimeRange speedRange = clip.getSpeedRange();
        for (long[] piece : pieces) {
            // Each piece is cut at the speed range's bounds, clamped into the piece. Before,
            // inside and after sections of zero length are skipped.
            long[] cuts = {piece[0], Math.max(piece[0], Math.min(piece[1], speedRange.getStart())),
                    Math.max(piece[0], Math.min(piece[1], speedRange.getEnd())), piece[1]};
            for (int i = 0; i < 3; i++) {
                long len = cuts[i + 1] - cuts[i];
                if (len <= 0) {
                    continue;
                }
                long out = len;
                // Only the inside section is rescaled. Example: a 2 s section at speed 2 occupies
                // 1 s of the timeline. A speed of 0, a negative speed or speed 1 keeps the length.
                if (i == 1 && clip.speed > 0 && clip.speed != 1) {
                    out = (long) (len / clip.speed);
                }
                // Source times are offset by the clip's start time, while timeline times advance
                // by the output lengths.
                track.insertClip(new TimeRange(clip.startTime() + cuts[i], len), source, position);
                if (out != len) {
                    // Retimes the range just inserted at position from its source length to out.
                    track.setClipDuration(new TimeRange(position, len), out);
                }
                position += out;
            }
        }
        return position;
    }

    private CompositionTrack buildVideoTrack() {
        CompositionTrack track = new CompositionTrack();
        long position = 0;
        for (VideoClip clip : clips) {
            if (clip == null) {
                continue;
            }
            if (clip.extractor() == null) {
                // A clip with no extractor still takes up its playDuration as an empty range, so
                // later clips keep their timeline positions.
                track.appendClip(new TimeRange(position, clip.playDuration()));
                position += clip.playDuration();
            } else {
                position = appendClip(track, clip, clip.extractor(), position);
            }
        }
        return track;
    }

    private void buildAudioTracks() {
        audioTracks.clear();
        audioMixers.clear();
        CompositionTrack own = new CompositionTrack();
        VolumeRampMixer ownMixer = new VolumeRampMixer();
        long position = 0;
        for (VideoClip clip : clips) {
            if (clip == null) {
                continue;
            }
            long length = clip.playDuration();
            // A separate audio extractor is preferred over the video's own.
            tv.fenvavex.videocore.edit.AssetExtractor source = clip.audioExtractor() != null ? clip.audioExtractor() : clip.extractor();
            if (source == null) {
                own.appendClip(new TimeRange(position, length));
            } else {
                appendClip(own, clip, source, position);
            }
            // The volume segment spans the clip's playDuration, the same length its track part
            // advances by.
            ownMixer.addSegment(clip.volume, new TimeRange(position, length));
            position += length;
        }
        audioTracks.add(own);
        audioMixers.add(ownMixer);
        for (ClipGroupItem[] group : groups) {
            CompositionTrack track = new CompositionTrack();
            VolumeRampMixer mixer = new VolumeRampMixer();
            // Every group starts at time 0 of the timeline, independent of the video clips.
            long pos = 0;
            for (ClipGroupItem item : group) {
                if (item == null) {
                    continue;
                }
                long length = item.playDuration();
                if (item.extractor() == null) {
                    track.appendClip(new TimeRange(pos, length));
                } else {
                    appendClip(track, item, item.extractor(), pos);
                }
                mixer.addSegment(item.volume, new TimeRange(pos, length));
                pos += length;
            }
            audioTracks.add(track);
            audioMixers.add(mixer);
        }
    }

    private void startAudio() {
        // Tracks are built and started only once until the flag is cleared. Every caller holds
        // audioLock.
        if (!audioStarted) {
            buildAudioTracks();
            for (CompositionTrack track : audioTracks) {
                // Audio tracks start with no surface provider, since they produce no frames.
                track.start(null, 0);
            }
            audioStarted = true;
        }
    }

    /**
     * Opens drawing on surface (a view's or an encoder's) and the decoders. frameRate above 1
     * thins fast-played video to that many frames a second.
     */
    public void start(Surface surface, int frameRate) {
        this.frameRate = frameRate;
        egl = new EglContext(videoSize.width, videoSize.height, surface);
        // A viewport already set through updateViewport wins over the surface's size.
        if (viewportWidth <= 0 || viewportHeight <= 0) {
            viewportWidth = egl.surfaceWidth();
            viewportHeight = egl.surfaceHeight();
        }
        defaultFilter = new GlFilter();
        videoTrack = buildVideoTrack();
        videoTrack.start(new CompositionTrack.SurfaceProvider() {
            @Override
            public Surface createSurface(int width, int height, int rotation) {
                // The EGL context is made current before each decoder surface is created on it.
                egl.makeCurrent();
                return egl.createSurface(width, height, rotation);
            }

            @Override
            public void releaseSurface(Surface s) {
                egl.releaseSurface(s);
            }
        }, 0);
        synchronized (audioLock) {
            startAudio();
        }
        // The overlay is set up only if setAnimationLayer ran before start(). A layer set later is
        // never drawn.
        if (animationLayer != null) {
            overlaySurface = egl.createSurface(videoSize.width, videoSize.height, 0);
            overlayInput = egl.createFrameTransform(overlaySurface);
            overlayFilter = new GlFilter();
            overlayFilter.setContext(egl);
            animationLayer.onSurfaceCreated(overlaySurface, videoSize.width, videoSize.height);
        }
        started = true;
    }

    public void seekTo(long time) {
        if (videoTrack != null) {
            videoTrack.seekTo(time);
        }
        lastPosition = time;
        synchronized (audioLock) {
            // Audio tracks seek under the lock, so no mix runs halfway through a seek.
            for (CompositionTrack track : audioTracks) {
                track.seekTo(time);
            }
            for (VolumeRampMixer mixer : audioMixers) {
                // Leftover mixing state from before the seek is dropped, so mixing starts fresh at
                // the new time.
                mixer.clearCarry();
            }
            audioTime = time;
        }
    }

    /**
     * Player: draws the next frame at or after clock (a negative clock takes the next one) and
     * shows it. Returns its time, -1 at the end, or -100 with nothing to play.
     */
    public long renderFrame(long clock) {
        return drawNext(clock, false);
    }

    /**
     * Export: draws the next frame into the encoder surface stamped with its time. Returns the
     * time, or -1 at the end.
     */
    public long getCurrentPosition() {
        // Here -100 (not started) also becomes -1, so an export loop sees a single end value.
        long position = drawNext(-1, true);
        return position < 0 ? -1 : position;
    }

    public long getLastPosition() {
        return lastPosition;
    }

    private long drawNext(long clock, boolean stamp) {
        // -100 before start() and after release(), both of which set started.
        if (!started || videoTrack == null) {
            return -100;
        }
        long position = videoTrack.getFrameTime(clock >= 0 ? clock : -1);
        if (position < 0) {
            return position;
        }
        // Player-only thinning. Example: at frameRate 30, frames less than 16666 µs (1000000 / 30
        // / 2) after the last shown frame are returned without being drawn, and lastPosition stays
        // unchanged.
        if (frameRate > 1 && !stamp && lastPosition >= 0 && position > lastPosition
                && position - lastPosition < 1000000L / frameRate / 2) {
            return position;
        }
        draw(position);
        if (stamp) {
            // The timestamp is set before the swap so the encoder receives the frame with its
            // time.
            egl.setPresentationTime(position);
        }
        egl.swapBuffers();
        lastPosition = position;
        return position;
    }

    private void draw(long position) {
        egl.makeCurrent();
        // Draws to the default framebuffer, cleared to black, so any area the clip does not cover
        // stays black.
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);
        GLES20.glViewport(0, 0, viewportWidth, viewportHeight);
        GLES20.glClearColor(0f, 0f, 0f, 1f);
        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);
        Surface source = videoTrack.getSurface();
        FrameTransform input = source == null ? null : egl.createFrameTransform(source);
        int index = clipIndexAt(position);
        // No surface, an index of -1 or a null clip leaves only the black clear, with the overlay
        // still drawn on top.
        if (input != null && index >= 0 && clips[index] != null) {
            // The decoder gets a bounded wait (50) for its frame before the texture is used.
            input.awaitNewFrame(50);
            VideoClip clip = clips[index];
            Matrix matrix = new Matrix();
            FloatRect rect = clipTransform(clip, matrix);
            GlFilter filter = clip.filter != null ? clip.filter : defaultFilter;
            // The filter gets the context on its first use only. The map also lists the filters
            // that release() must free.
            if (!preparedFilters.containsKey(filter)) {
                filter.setContext(egl);
                preparedFilters.put(filter, Boolean.TRUE);
            }
            filter.drawWithRect(input.getTexture(), matrix, input.getTextureRect(), rect);
        }
        if (animationLayer != null && overlaySurface != null) {
            // The wait runs only when the layer reports it drew a new frame. Otherwise the
            // previous overlay texture is drawn again.
            if (animationLayer.onDrawFrame(overlaySurface, position)) {
                overlayInput.awaitNewFrame(30);
            }
            // The context is made current again after the layer's call, before drawing over the
            // video.
            egl.makeCurrent();
            GLES20.glViewport(0, 0, viewportWidth, viewportHeight);
            GLES20.glEnable(GLES20.GL_BLEND);
            // Blend factors ONE and ONE_MINUS_SRC_ALPHA lay the overlay over the video as
            // premultiplied alpha.
            GLES20.glBlendFunc(GLES20.GL_ONE, GLES20.GL_ONE_MINUS_SRC_ALPHA);
            overlayFilter.drawWithRect(overlayInput.getTexture(), null, overlayInput.getTextureRect(), null);
            // Blending is turned off again so the next frame's video draw is opaque.
            GLES20.glDisable(GLES20.GL_BLEND);
        }
    }

    /**
     * The clip's framing (turn, aspect cut, scale, offset, mirror) scaled onto the composition's
     * size.
     */
    private FloatRect clipTransform(VideoClip clip, Matrix matrix) {
        Size source = clip.videoSize();
        // The clip's own rotation and its preferred rotation are added together before the framing
        // is computed.
        int rotation = clip.rotation + clip.preferRotation();
        float aspect = (float) videoSize.width / videoSize.height;
        FloatRect rect = EditUtils.computeTransform(source, rotation, clip.scale, aspect, clip.originOffset, matrix);
        Size fin = EditUtils.computeFinalSize(source, rotation, aspect);
        if (fin.width > 0) {
            // Example: a clip framed to width 360 on a 720-wide composition is scaled by 2 on both
            // axes.
            float s = (float) videoSize.width / fin.width;
            matrix.postScale(s, s);
        }
        if (clip.mirror != 0) {
            // The mirror flips x around 0, and the translation by the width moves the image back
            // into view.
            matrix.postScale(-1, 1);
            matrix.postTranslate(videoSize.width, 0);
        }
        return rect;
    }

    public void updateViewport(int width, int height) {
        viewportWidth = width;
        // Read by draw(), so the new size applies from the next frame.
        viewportHeight = height;
    }

    /**
     * Mixes the next chunk of sound; returns its time, or -1 at the end.
     */
    public long readAudioSample() {
        synchronized (audioLock) {
            // Past the timeline's duration, -1 is returned without mixing. duration() is summed
            // again on every call.
            if (audioTime >= duration()) {
                return -1;
            }
            // Tracks are built lazily here if start() has not run yet or rebuildTracks cleared
            // them.
            startAudio();
            // 1024 frames times the output channels times 2 bytes per sample, in little-endian
            // order.
            ByteBuffer mix = ByteBuffer.allocateDirect(AUDIO_FRAMES * AudioMixer.OUTPUT_CHANNELS * 2).order(ByteOrder.LITTLE_ENDIAN);
            for (int i = 0; i < audioTracks.size(); i++) {
                // Each track is mixed into the previous result, and the buffer that comes back is
                // used from then on. Its byte order is set again because it may be a different
                // buffer.
                mix = audioMixers.get(i).mix(audioTracks.get(i), mix);
                mix.order(ByteOrder.LITTLE_ENDIAN);
            }
            mix.position(0);
            audioBuffer = mix;
            long time = audioTime;
            // Example: at 44100 Hz each chunk advances the time by 1024 * 1000000 / 44100 = 23219
            // µs (rounded down).
            audioTime += AUDIO_FRAMES * 1000000L / AudioMixer.OUTPUT_RATE;
            return time;
        }
    }

    public ByteBuffer getAudioBuffer() {
        return audioBuffer;
    }

    /**
     * Volumes changed: the mixers take the clips' current volumes.
     */
    public void rebuildMix() {
        synchronized (audioLock) {
            // Before the tracks exist there is nothing to update. buildAudioTracks will read the
            // current volumes then.
            if (audioMixers.isEmpty()) {
                return;
            }
            // Only the volume segments are rebuilt. The tracks and their read positions stay as
            // they are.
            VolumeRampMixer own = audioMixers.get(0);
            own.clear();
            long position = 0;
            for (VideoClip clip : clips) {
                if (clip != null) {
                    own.addSegment(clip.volume, new TimeRange(position, clip.playDuration()));
                    position += clip.playDuration();
                }
            }
            // The g + 1 bound skips groups added after the tracks were built, since those have no
            // mixer yet.
            for (int g = 0; g < groups.size() && g + 1 < audioMixers.size(); g++) {
                VolumeRampMixer mixer = audioMixers.get(g + 1);
                mixer.clear();
                long pos = 0;
                for (ClipGroupItem item : groups.get(g)) {
                    if (item != null) {
                        mixer.addSegment(item.volume, new TimeRange(pos, item.playDuration()));
                        pos += item.playDuration();
                    }
                }
            }
        }
    }

    /**
     * Same as rebuildMix.
     */
    public void rebuildAudioMix() {
        rebuildMix();
    }

    /**
     * Same as rebuildMix.
     */
    public void applyTrackFlags() {
        rebuildMix();
    }

    /**
     * Clips changed: the sound tracks are built again from the clips and resume at the current
     * sound time.
     */
    public void rebuildTracks() {
        synchronized (audioLock) {
            for (CompositionTrack track : audioTracks) {
                track.release();
            }
            // Clearing the flag forces startAudio to rebuild both tracks and mixers from the
            // current clips and groups.
            audioStarted = false;
            startAudio();
            for (CompositionTrack track : audioTracks) {
                // The new tracks resume at audioTime, so the sound stays in the same place.
                track.seekTo(audioTime);
            }
        }
    }

    public void release() {
        // Cleared first, so any drawNext after this returns -100.
        started = false;
        if (animationLayer != null && overlaySurface != null) {
            // The layer is told before its surface is released further down.
            animationLayer.onSurfaceDestroyed(overlaySurface);
        }
        if (videoTrack != null) {
            videoTrack.release();
            videoTrack = null;
        }
        synchronized (audioLock) {
            for (CompositionTrack track : audioTracks) {
                track.release();
            }
            audioTracks.clear();
            audioMixers.clear();
            audioStarted = false;
        }
        if (egl != null) {
            // GL filters and surfaces are released with the context current, and the context
            // itself last.
            egl.makeCurrent();
            for (GlFilter filter : preparedFilters.keySet()) {
                filter.release();
            }
            preparedFilters.clear();
            if (overlayFilter != null) {
                overlayFilter.release();
                overlayFilter = null;
            }
            if (overlaySurface != null) {
                egl.releaseSurface(overlaySurface);
                overlaySurface = null;
            }
            egl.release();
            egl = null;
        }
    }
}
