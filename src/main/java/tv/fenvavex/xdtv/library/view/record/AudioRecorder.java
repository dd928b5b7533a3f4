/*
 * Records the microphone as 16-bit stereo PCM at 44100 Hz on its own thread and passes each chunk
 * both to the callback and to an AudioWriter that writes the file at path. startRecord sets the
 * volatile flag and starts the thread. stopRecord only clears that flag; the loop notices after
 * its current read returns, then the finally block stops and releases the AudioRecord, stops the
 * writer and calls onStop. The callback gets onStart, then onSamples for each chunk,
 * onLimitReached at most once, and onStop, all on the worker thread.
 */
package tv.fenvavex.xdtv.library.view.record;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.Arrays;

import tv.fenvavex.videocore.edit.EditUtils;
import tv.fenvavex.xdtv.library.view.timepicker.TimePickerConstants;

/**
 * Records the microphone (44100 Hz stereo 16-bit, the format AudioWriter encodes) on a worker
 * thread into an AAC file, handing each chunk of samples to the callback for the live wave.
 */
public class AudioRecorder {
    private static final int SAMPLE_RATE = 44100;
    private static final int CHANNELS = 2;

    private final AudioRecorderCallback callback;
    /**
     * Volatile so the worker sees a stop set from another thread; it is also cleared in finally,
     * so isRecording turns false after a failure as well.
     */
    private volatile boolean recording;

    public AudioRecorder(AudioRecorderCallback callback) {
        this.callback = callback;
    }

    public boolean isRecording() {
        return recording;
    }

    public void startRecord(final String path) {
        if (recording) {
            return;
        }
        recording = true;
        new Thread(new Runnable() {
            @Override
            public void run() {
                record(path);
            }
        }, "AudioRecorder").start();
    }

    public void stopRecord() {
        recording = false;
    }

    private void record(String path) {
        AudioRecord audioRecord = null;
        AudioWriter writer = null;
        try {
            // getMinBufferSize returns a negative code on error, so the 4096-byte floor also
            // covers that case.
            int bufferSize = Math.max(4096, AudioRecord.getMinBufferSize(SAMPLE_RATE,
                    AudioFormat.CHANNEL_IN_STEREO, AudioFormat.ENCODING_PCM_16BIT));
            bufferSize -= bufferSize % 4; // whole stereo 16-bit frames: AudioRecord refuses a partial one
            writer = new AudioWriter(path);
            writer.start();
            audioRecord = new AudioRecord(MediaRecorder.AudioSource.MIC, SAMPLE_RATE,
                    AudioFormat.CHANNEL_IN_STEREO, AudioFormat.ENCODING_PCM_16BIT, bufferSize);
            audioRecord.startRecording();
            callback.onStart();

            // Two bytes per sample: 4096 bytes give 2048 shorts, that is 1024 stereo frames or
            // about 23.2 ms of audio.
            short[] buffer = new short[bufferSize / 2];
            ByteBuffer bytes = ByteBuffer.allocateDirect(bufferSize).order(ByteOrder.LITTLE_ENDIAN);
            long recordedUs = 0;
            boolean limitReached = false;
            while (recording) {
                // read returns the number of shorts read, or a negative code; a read of zero or
                // less is skipped and the loop tries again while recording.
                int read = audioRecord.read(buffer, 0, buffer.length);
                if (read <= 0) {
                    continue;
                }
                // A copy sized to the read, because the next read overwrites buffer.
                short[] samples = Arrays.copyOf(buffer, read);
                callback.onSamples(samples);
                bytes.clear();
                // The short view starts at byte 0 and takes the little-endian order of bytes, but
                // writing through it leaves the position of bytes at 0, so the limit alone marks
                // the read*2 bytes to write.
                bytes.asShortBuffer().put(samples);
                bytes.limit(read * 2);
                writer.writeAudio(recordedUs, bytes);
                // recordedUs is the start time of the next chunk, advanced by the duration
                // computed for this chunk's bytes.
                recordedUs += EditUtils.computeDuration(read * 2, CHANNELS, SAMPLE_RATE);
                // Recording may be stopped once it is as long as the shortest range a picker allows.
                if (!limitReached && recordedUs >= TimePickerConstants.HALF_STEP) {
                    limitReached = true;
                    callback.onLimitReached();
                }
            }
        } catch (Exception e) {
            // A failure in setup or in the loop still reaches finally, so the callback always gets
            // onStop.
            e.printStackTrace();
        } finally {
            recording = false;
            if (audioRecord != null) {
                try {
                    // stop throws IllegalStateException when the recorder never started; catching
                    // it lets release and writer.stop still run.
                    audioRecord.stop();
                } catch (IllegalStateException e) {
                    e.printStackTrace();
                }
                audioRecord.release();
            }
            if (writer != null) {
                writer.stop();
            }
            callback.onStop();
        }
    }
}
