/*
 * Shows one audio clip as a waveform strip on a timeline. A new clip is recorded through
 * AudioRecorder, which streams samples into the WaveView. An existing clip reuses samples cached
 * in EditSession for the same path, or decodes them from the file on a background AsyncTask.
 * Widths come from the bound AudioTimePicker's time-to-distance conversion, with clip times in
 * microseconds. bind must run before show, refresh or recording, since those use its picker and
 * clip; after a recording stops, finishRecording sizes the view from the file, reports
 * onClipReady, then loads samples.
 */
package tv.fenvavex.xdtv.library.view.timepicker.audio;

import android.content.Context;
import android.media.MediaFormat;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import java.io.File;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.ShortBuffer;
import java.util.ArrayList;
import java.util.List;

import tv.fenvavex.videocore.edit.AssetExtractor;
import tv.fenvavex.videocore.edit.CompositionTrack;
import tv.fenvavex.videocore.edit.VolumeRampMixer;
import tv.fenvavex.videocore.model.TimeRange;
import tv.fenvavex.xdtv.R;
import tv.fenvavex.xdtv.library.file.FileOps;
import tv.fenvavex.xdtv.library.file.PathManager;
import tv.fenvavex.xdtv.library.util.DebugLog;
import tv.fenvavex.xdtv.library.util.LogWrapper;
import tv.fenvavex.xdtv.library.util.ResourceUtils;
import tv.fenvavex.xdtv.library.util.ThreadUtils;
import tv.fenvavex.xdtv.library.util.TimeUtils;
import tv.fenvavex.xdtv.library.util.ToastUtils;
import tv.fenvavex.xdtv.library.view.record.AudioRecorder;
import tv.fenvavex.xdtv.library.view.record.AudioRecorderCallback;
import tv.fenvavex.xdtv.library.view.record.WaveView;
import tv.fenvavex.xdtv.presentation.AppEnv;
import tv.fenvavex.xdtv.presentation.module.edit.EditSession;
import tv.fenvavex.xdtv.presentation.module.preview.model.AudioSampleModel;
import tv.fenvavex.xdtv.data.executor.ExecutorHolder;

public class AudioWaveLayout extends FrameLayout {
    private AudioTimePicker timePicker;

    private WaveView waveView;

    private AudioRecorder recorder;

    private SampleLoadTask loadTask;

    private AudioClip clip;

    /**
     * Set on the UI thread when the recorder reports its limit; stopRecording acts only while this
     * is true and then clears it.
     */
    private boolean limitReached = false;

    private boolean hasSamples = false;

    /**
     * Pixel width of clip.duration computed in show; finishRecording caps the recorded width to
     * this value.
     */
    private int maxWidth;

    public interface RecordingListener {
        void onRecordingStateChanged(boolean recording);

        void onClipReady(final AudioClip clip);
    }

    private RecordingListener listener;

    public void setAudioRecordingListener(RecordingListener listener) {
        this.listener = listener;
    }

    public AudioWaveLayout(Context context) {
        this(context, null);
    }

    public AudioWaveLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AudioWaveLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        View v = LayoutInflater.from(getContext()).inflate(R.layout.ht, this, true);
        waveView = (WaveView) v.findViewById(R.id.a5e);
        // onSamples and onStart act on the view directly, while onStop and onLimitReached move
        // their listener and layout work onto the UI thread.
        recorder = new AudioRecorder(new AudioRecorderCallback() {

            @Override
            public void onSamples(short[] samples) {
                if (!hasSamples) {
                    hasSamples = true;
                }
                waveView.appendSamples(samples);
            }

            @Override
            public void onStop() {
                // The wave view is finished before the UI-thread hop, so drawing stops before
                // finishRecording reads its record length.
                waveView.finishRecording();
                ThreadUtils.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (listener != null) {
                            listener.onRecordingStateChanged(false);
                        }
                        finishRecording();
                    }
                });
            }

            @Override
            public void onStart() {
                waveView.startDrawing();
            }

            @Override
            public void onLimitReached() {
                ThreadUtils.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        limitReached = true;
                        if (listener != null) {
                            // Passes true, because the flag was set on the line above.
                            listener.onRecordingStateChanged(limitReached);
                        }
                    }
                });
            }
        });
    }

    /**
     * The view stays hidden until show is called.
     */
    public void bind(AudioTimePicker timePicker, AudioClip clip) {
        this.timePicker = timePicker;
        waveView.setTimePicker(timePicker);
        this.clip = clip;
        this.setVisibility(GONE);
    }

    public AudioClip getData() {
        return clip;
    }

    public void show(float pos, boolean isNew) {
        setVisibility(VISIBLE);
        setContentLeftPos(pos);

        ViewGroup.LayoutParams lp = getLayoutParams();
        if (lp != null) {
            // Example: if the picker maps 1 s to 100 px, a 5,000,000 µs duration gives a maxWidth
            // of 500 px.
            maxWidth = (int) timePicker.timeToDistance(clip.duration);
            lp.width = maxWidth;
            setLayoutParams(lp);
        }

        if (isNew) {
            startRecording();
        } else {
            // Existing clips have their end time rebuilt from start plus duration before their
            // samples are loaded.
            clip.endTime = clip.start + clip.duration;
            AudioWaveLayout.this.post(new Runnable() {
                @Override
                public void run() {
                    loadSamples();
                }
            });
        }
    }

    public void refresh(float pos) {
        setContentLeftPos(pos);

        ViewGroup.LayoutParams lp = getLayoutParams();
        if (lp != null) {
            // An unset (0) or non-positive span uses (start − insertTime) + duration. Example:
            // insertTime 1 s, start 3 s, duration 2 s gives distance(2 s) + distance(2 s); an
            // endTime of 5 s would instead give distance(4 s).
            if (clip.endTime == 0 || clip.endTime <= clip.insertTime) {
                lp.width = (int) (timePicker.timeToDistance(clip.start - clip.insertTime) +
                        timePicker.timeToDistance(clip.duration));
            } else {
                lp.width = (int) timePicker.timeToDistance(clip.endTime - clip.insertTime);
            }
            setLayoutParams(lp);
        }
        this.post(new Runnable() {
            @Override
            public void run() {
                loadSamples();
            }
        });
    }

    public void setContentLeftPos(float pos) {
        setX(pos);
    }

    public void startRecording() {
        // The recording path is the record directory plus "Record_" and the current millis; the id
        // appends a second millis reading to that path.
        final String path = PathManager.getInstance().getRecordDir(false) + File.separator + "Record_"
                + System.currentTimeMillis();
        clip.mLocalPath = path;
        clip.id = path + System.currentTimeMillis();
        recorder.startRecord(path);
    }

    /**
     * Does nothing unless the recorder has already reported its limit.
     */
    public void stopRecording() {
        if (limitReached) {
            recorder.stopRecord();
            limitReached = false;
        }
    }

    /**
     * Reads the recorded file's track-0 duration and converts it to a width capped at maxWidth.
     * The duration is then recomputed from the capped width so that width and duration agree.
     * Example: maxWidth 500 px and a recorded width of 620 px give a width of 500 and a duration
     * of distanceToTime(500). Without a usable duration, the wave view's record length is used
     * instead.
     */
    private void finishRecording() {
        if (timePicker == null) {
            return;
        }

        ViewGroup.LayoutParams lp = getLayoutParams();

        if (lp != null) {
            AssetExtractor extractor = new AssetExtractor();
            try {
                extractor.setDataSource(clip.mLocalPath);
            } catch (Exception e) {
                e.printStackTrace();
                // On open failure, the extractor is released and no onClipReady or sample load
                // follows.
                extractor.release();
                return;
            }
            MediaFormat audioFormat = extractor.getTrackFormat(0);
            long durationUs = 0;
            if (audioFormat != null && audioFormat.containsKey(MediaFormat.KEY_DURATION)) {
                durationUs = audioFormat.getLong(MediaFormat.KEY_DURATION);
            }
            extractor.release();
            if (durationUs > 0) {
                int width = (int) timePicker.timeToDistance(durationUs);
                lp.width = Math.min(width, maxWidth);
                clip.duration = timePicker.distanceToTime(Math.min(width, maxWidth));
            } else {
                int currentWidth = (int) waveView.getRecordLength();
                lp.width = Math.min(currentWidth, maxWidth);
                clip.duration = timePicker.distanceToTime(Math.min(currentWidth, maxWidth));
            }
            clip.endTime = clip.start + clip.duration;
            setLayoutParams(lp);
            setBackgroundColor(ResourceUtils.getColor(R.color.dy));
        }

        // Runs even when layout params are missing: the listener hears of the clip first, then
        // samples load.
        this.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onClipReady(clip);
                }

                DebugLog.debug("mData.duration" + TimeUtils.microsToSeconds(clip.duration));
                loadSamples();
            }
        });
    }

    public float getContentLeftPos() {
        return getX();
    }

    public float getContentRightPos() {
        return getX() + getMeasuredWidth();
    }

    public void setRecordMode(boolean recordMode) {
        waveView.setRecordMode(recordMode);
        if (!recordMode) {
            setBackgroundColor(ResourceUtils.getColor(R.color.dy));
        }
    }

    /**
     * Returns early without a clip or path. The first cached AudioSampleModel whose path matches
     * is drawn directly. Otherwise the file is opened and decoded on the background task.
     */
    public void loadSamples() {
        if (clip == null || TextUtils.isEmpty(clip.mLocalPath)) {
            return;
        }
        List<AudioSampleModel> list = EditSession.getInstance().getAudioSampleList();
        List<Short> array = new ArrayList<>();
        boolean needLoad = true;
        for (AudioSampleModel sampleModel : list) {
            if (TextUtils.equals(sampleModel.getmLocalPath(), clip.mLocalPath)) {
                array.addAll(sampleModel.getSampleList());
                needLoad = false;
                break;
            }
        }
        // Record mode is switched off on both the cached and the decode path.
        waveView.setRecordMode(false);

        if (!needLoad) {
            waveView.setSampleList(array);
            DebugLog.logWithCaller("setSampleList      +needload" + needLoad);
            return;
        }
        DebugLog.logWithCaller("needload" + needLoad);
        AssetExtractor extractor = new AssetExtractor();
        try {
            extractor.setDataSource(clip.mLocalPath);
        } catch (Exception e) {
            e.printStackTrace();
            extractor.release();
            // A toast is shown only when the file is missing; other open failures just print the
            // stack trace.
            if (!FileOps.exists2(clip.mLocalPath)) {
                ToastUtils.showText(ResourceUtils.getString(R.string.b3));
            }
            return;
        }

        waveView.setTPModel(clip);
        waveView.setTotalLength(clip.duration);
        waveView.setAudioPath(clip.mLocalPath);

        // The task takes the extractor and releases it in onSamplesLoaded or when cancelled.
        loadTask = new SampleLoadTask();
        loadTask.extractor = extractor;
        // The extractor is stored before execution so that onCancelled can release it even if
        // decoding never started.
        loadTask.executeOnExecutor(ExecutorHolder.getExecutor(), extractor);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Only a running, not-yet-cancelled task is cancelled. The readSamples loop stops on
        // isCancelled, and onCancelled releases the extractor.
        if (loadTask != null && !loadTask.isCancelled() && loadTask.getStatus() == AsyncTask.Status.RUNNING) {
            loadTask.cancel(true);
            loadTask = null;
            DebugLog.debug("onDetachedFromWindow", " loadSamplesTask.cancel(true)");
        }
    }

    /**
     * Puts the wave view into sampling mode, then reads all samples. An IllegalArgumentException
     * during reading counts as failure. The elapsed time is logged.
     */
    private boolean decodeSamples(AssetExtractor extractor) {

        double startTime = System.currentTimeMillis();
        waveView.startSampling();
        boolean readSuccess = false;
        try {
            readSuccess = readSamples(extractor);
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        }
        double totalTime = System.currentTimeMillis() - startTime;

        DebugLog.debug("getsampleThread", "getsampleThread---" + totalTime);
        return readSuccess;
    }

    /**
     * Inserts the larger of the file's duration and clip.duration as the range to read. Example: a
     * 4 s clip over a 5 s file reads 0–5 s. Returns true when readNext signals the end with -1,
     * and false on a null buffer or cancellation.
     */
    private boolean readSamples(AssetExtractor mExtractor) {
        MediaFormat audioFormat = mExtractor.getTrackFormat(0);
        long totalDuration = 0;
        if (audioFormat != null && audioFormat.containsKey(MediaFormat.KEY_DURATION)) {
            totalDuration = audioFormat.getLong(MediaFormat.KEY_DURATION);
        }

        CompositionTrack audioTrack = new CompositionTrack();
        VolumeRampMixer sampleMixer = new VolumeRampMixer();
        if (clip.duration < totalDuration) {
            audioTrack.insertClip(new TimeRange(0, totalDuration), mExtractor, 0);
        } else {
            audioTrack.insertClip(new TimeRange(0, clip.duration), mExtractor, 0);
        }
        audioTrack.startWithRotation(3);

        long startTime = System.currentTimeMillis();

        short[] samples = null;
        // The loop checks the task captured here; if loadTask is null, nothing is read and false
        // is returned.
        final SampleLoadTask task = loadTask;
        while (task != null && !task.isCancelled()) {
            long advancedTime = audioTrack.readNext();
            if (advancedTime == -1) {
                // end
                long totalTime = System.currentTimeMillis() - startTime;
                DebugLog.debug("loadtime", "totalTime" + totalTime);

                return true;
            }
            ByteBuffer buffer = audioTrack.getOutputBuffer();
            // in debug builds a missing buffer fails fast instead of being logged
            if (AppEnv.isDebug()) {
                buffer.getClass();
            }
            if (buffer == null) {
                LogWrapper.e("AudioWaveLayout", "audioTrack.outputBuffer()为空");
                return false;
            }
            // Each chunk passes through the volume mixer using the track's speed and track data
            // before it is converted to samples.
            buffer = sampleMixer.mixChunk(buffer, advancedTime,
                    audioTrack.getSpeed(), audioTrack.getTrack());

            // The bytes are read as little-endian 16-bit values from position 0; the samples array
            // is reallocated only when the chunk's sample count changes.
            buffer.order(ByteOrder.LITTLE_ENDIAN);
            buffer.position(0);
            ShortBuffer shortBuffer = buffer.asShortBuffer();
            if (samples == null) {
                samples = new short[shortBuffer.limit()];
            } else if (samples.length != shortBuffer.limit()) {
                samples = new short[shortBuffer.limit()];
            }
            shortBuffer.get(samples);
            waveView.appendSamples(samples);
        }
        return false;
    }

    /**
     * doInBackground decodes off the UI thread, and onPostExecute then finishes the wave view on
     * the UI thread. The extractor field lets both completion and cancellation release it.
     */
    private class SampleLoadTask extends AsyncTask<AssetExtractor, Void, Boolean> {
        private AssetExtractor extractor;

        @Override
        protected Boolean doInBackground(AssetExtractor... params) {
            return decode(params);
        }

        @Override
        protected void onPostExecute(Boolean result) {
            onSamplesLoaded(result);
        }

        @Override
        protected void onCancelled() {
            if (extractor != null) {
                extractor.release();
            }
        }

        protected Boolean decode(AssetExtractor... params) {
            extractor = params[0];
            return decodeSamples(extractor);
        }

        protected void onSamplesLoaded(Boolean success) {
            if (!success) {
                DebugLog.error("waveview draw error!");
            }
            // The wave view is finished after a 100 ms delay, whether or not decoding succeeded.
            ThreadUtils.runOnUiThreadDelayed(new Runnable() {

                @Override
                public void run() {
                    waveView.finishRecording();
                }
            }, 100);

            if (extractor != null) {
                extractor.release();
            }

        }
    }

}
