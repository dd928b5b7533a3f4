/*
 * Encodes raw PCM audio to AAC with MediaCodec and writes the result into an MPEG-4 file through
 * MediaMuxer. The constructor creates the muxer and configures the encoder, and start() starts the
 * encoder. writeAudio splits each buffer into codec-sized chunks, gives them consecutive
 * timestamps and drains encoder output after every step. stop() queues end-of-stream, drains what
 * is left and then releases both objects. The muxer track is added and the muxer started lazily,
 * once the encoder reports its output format. Calls are expected in the order constructor, start,
 * writeAudio, stop.
 */
package tv.fenvavex.xdtv.library.view.record;

import android.media.MediaCodec;
import android.media.MediaCodecInfo;
import android.media.MediaFormat;
import android.media.MediaMuxer;
import android.util.Log;

import java.io.IOException;
import java.nio.ByteBuffer;

import tv.fenvavex.videocore.edit.EditUtils;

/**
 * AudioAssetWriter.
 */
public class AudioWriter {

    private MediaCodec encoder;
    /**
     * Set only after the constructor has configured the encoder; start() and drainEncoder() act
     * only while it is true.
     */
    private boolean configured = false;
    private MediaMuxer muxer;
    private MediaCodec.BufferInfo bufferInfo = new MediaCodec.BufferInfo();
    /**
     * Null until the encoder reports INFO_OUTPUT_FORMAT_CHANGED; drainEncoder then adds it to the
     * muxer as the track.
     */
    private MediaFormat outputFormat = null;
    private int trackIndex = -1;
    /**
     * Samples can be written only after the muxer starts, so drainOutput does not dequeue output
     * while the format is known but this is still false.
     */
    private boolean muxerStarted = false;
    private boolean started = false;

    /**
     * @param outputPath the output path
     * @throws IOException
     */
    public AudioWriter(String outputPath) throws IOException {
        muxer = new MediaMuxer(outputPath, MediaMuxer.OutputFormat.MUXER_OUTPUT_MPEG_4);
        configureEncoder();
        configured = true;
    }

    /**
     * start encoder
     */
    public void start() {
        if (configured) {
            encoder.start();
            // Lets stop() drain only once, and only after the encoder has started.
            started = true;
        }
    }

    private void configureEncoder() throws IOException {
        // 44100 Hz stereo AAC-LC at 64 kbit/s. writeAudio computes timestamps with the same 2
        // channels and 44100 rate, so both places must change together.
        MediaFormat format = MediaFormat.createAudioFormat(MediaFormat.MIMETYPE_AUDIO_AAC, 44100, 2);
        format.setInteger(MediaFormat.KEY_BIT_RATE, 64000);
        format.setInteger(MediaFormat.KEY_AAC_PROFILE, MediaCodecInfo.CodecProfileLevel.AACObjectLC);
        ByteBuffer csd = ByteBuffer.wrap(new byte[]{(byte) 0x13, (byte) 0x86});
        format.setByteBuffer("csd-0", csd);
        encoder = MediaCodec.createEncoderByType(MediaFormat.MIMETYPE_AUDIO_AAC);
        encoder.configure(format, null, null, MediaCodec.CONFIGURE_FLAG_ENCODE);
    }

    /**
     * whether is ready to deal with media stream
     *
     * @return ready
     */
    public boolean isReady() {
        // False only in the short window after the output format is known and before drainEncoder
        // has started the muxer.
        return configured && (muxerStarted || outputFormat == null);
    }

    /**
     * @param presentationTimeUs the timestamp of media buffer display time
     * @param samples the original audio samples
     */
    public void writeAudio(long presentationTimeUs, ByteBuffer samples) {
        if (samples == null) {
            return;
        }
        // Position and limit are absolute indexes, so the bytes between them are encoded; the loop
        // retries, waiting 1 ms for an input buffer each time, until all of them are queued.
        int offset = samples.position();
        int size = samples.limit();
        long presentationTime = 0;

        while (offset < size) {
            int index = encoder.dequeueInputBuffer(1000L);
            if (index >= 0) {
                ByteBuffer inputBuffer = EditUtils.getInputBuffer(encoder, index);
                int bufferSize = inputBuffer.capacity();
                int chunkSize = Math.min(size - offset, bufferSize);
                // Narrowing the limit makes put copy only chunkSize bytes into the codec buffer.
                samples.limit(offset + chunkSize);
                samples.position(offset);
                inputBuffer.put(samples);
                // Each chunk's timestamp is the caller's base plus the durations of the earlier
                // chunks in this call, so the chunks follow one another without gaps.
                encoder.queueInputBuffer(index, 0, chunkSize, presentationTimeUs + presentationTime, 0);

                presentationTime += EditUtils.computeDuration(chunkSize, 2, 44100);
                offset += chunkSize;
            }

            // Drains after every attempt, whether or not input was queued, so encoded output
            // reaches the muxer and codec buffers are handed back.
            drainEncoder(false);
        }
        // The buffer is left with position 0 and its original limit.
        samples.position(0);
        samples.limit(size);
    }

    /**
     * Loops until drainOutput returns true. A final drain first queues one empty END_OF_STREAM
     * input, retrying until an input buffer is free, and then polls until the end-of-stream output
     * arrives. Any other drain returns on the first empty poll.
     */
    private void drainEncoder(boolean endStream) {
        boolean shouldSendEos = endStream && configured;
        boolean hasData = !configured;
        while (!hasData) {
            if (shouldSendEos) {
                int inputBufferId = encoder.dequeueInputBuffer(1000L);
                if (inputBufferId >= 0) {

                    encoder.queueInputBuffer(inputBufferId, 0, 0, 0,
                            MediaCodec.BUFFER_FLAG_END_OF_STREAM);
                    shouldSendEos = false;
                }
            }

            if (!hasData) {
                hasData = drainOutput(endStream);
            }

            // Once the format is known, the track is added and the muxer started a single time,
            // before any sample is written.
            if (!muxerStarted &&
                    (!configured ||
                            outputFormat != null)) {
                if (configured) {
                    trackIndex = muxer.addTrack(outputFormat);
                }
                muxer.start();
                muxerStarted = true;
            }
        }
    }

    /**
     * Returns true to end the drain loop: on an empty poll in a non-final drain, or once the
     * end-of-stream buffer is handled. Returns false after a format change so that the caller can
     * start the muxer.
     */
    private boolean drainOutput(boolean endStream) {
        if (muxerStarted || outputFormat == null) {
            int encBufferId = encoder.dequeueOutputBuffer(bufferInfo,
                    1000L);
            if (encBufferId == MediaCodec.INFO_TRY_AGAIN_LATER) {
                if (!endStream) {
                    return true;
                }
            } else if (encBufferId == MediaCodec.INFO_OUTPUT_FORMAT_CHANGED) {
                outputFormat = encoder.getOutputFormat();
                return false;
            } else if (encBufferId >= 0) {
                ByteBuffer encodedData = EditUtils.getOutputBuffer(encoder,
                        encBufferId);
                // Codec-config output is released without being written as a sample.
                if ((bufferInfo.flags & MediaCodec.BUFFER_FLAG_CODEC_CONFIG) != 0) {
                    bufferInfo.size = 0;
                }
                if (bufferInfo.size != 0) {
                    muxer.writeSampleData(trackIndex, encodedData, bufferInfo);
                }

                encoder.releaseOutputBuffer(encBufferId, false);
                if ((bufferInfo.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0) {
                    return true;
                }
            }
        } else if (!endStream) {
            return true;
        }
        return false;
    }

    /**
     * stop encoder and muxer
     */
    public void stop() {
        // Without a prior start() the encoder never ran, so no end-of-stream drain is attempted;
        // release still runs.
        if (started) {
            drainEncoder(true);
        }
        release();
        started = false;
    }

    private void release() {
        if (encoder != null) {
            if (started) {
                encoder.stop();
            }
            encoder.release();
            encoder = null;
        }
        if (muxer != null) {
            // A failing muxer stop is logged, and the muxer is released anyway.
            try {
                if (muxerStarted) {
                    muxerStarted = false;
                    muxer.stop();
                }
            } catch (Exception e) {
                Log.e("AudioAssetWriter", "muxer stop failed", e);
            } finally {
                muxer.release();
                muxer = null;
            }
        }
    }
}
