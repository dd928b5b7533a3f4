/*
 * Extracts the video frame at or near a requested time as an ARGB_8888 Bitmap, scaled down by an
 * integer divisor. The constructor sizes the output, builds an EGL context, a decoder output
 * surface wrapped by a FrameTransform, and a GlFilter, then configures and starts a MediaCodec
 * decoder on the video track. getFrameAt seeks to a sync sample and pushes that one sample through
 * decodeFrame onto the surface. It then waits for the frame on the texture, draws it through the
 * rotation-and-flip matrix and reads the pixels back into a bitmap. release tears all of this
 * down, and finalize calls it.
 */
package tv.fenvavex.videocore;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.media.MediaCodec;
import android.media.MediaExtractor;
import android.media.MediaFormat;
import android.opengl.GLES20;
import android.util.Log;
import android.view.Surface;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.concurrent.atomic.AtomicInteger;

import tv.fenvavex.videocore.edit.AssetExtractor;
import tv.fenvavex.videocore.edit.EditUtils;
import tv.fenvavex.videocore.edit.EglContext;
import tv.fenvavex.videocore.edit.FrameTransform;
import tv.fenvavex.videocore.edit.Texture;
import tv.fenvavex.videocore.filter.GlFilter;
import tv.fenvavex.videocore.model.Size;

public class FrameExtractor {
    /**
     * Live-instance count for the debug log; it is decremented only by a release that still finds
     * glEnv set.
     */
    private static AtomicInteger sInstanceCount = new AtomicInteger();
    private AssetExtractor extractor;
    private MediaCodec decoder;
    private int bitmapWidth;
    private int bitmapHeight;
    private Matrix transformMatrix;
    private Surface outputSurface;
    private FrameTransform textureInput;
    private int preferRotation;
    private GlFilter renderer;
    private EglContext glEnv;
    private BitmapCreator bitmapCreator;
    private boolean decoderReady;

    public FrameExtractor(AssetExtractor movie, int precision) throws IOException {

        transformMatrix = new Matrix();

        preferRotation = 0;

        sInstanceCount.incrementAndGet();
        Log.d("BitmapGenerator", "Instance count = " + sInstanceCount);

        extractor = movie;

        Size movieSize = EditUtils.getVideoSize(movie);
        // precision divides both dimensions with integer division, e.g. 1920x1080 with precision 2
        // gives 960x540; a precision of zero throws ArithmeticException.
        Size frameSize = new Size(movieSize.width / precision, movieSize.height / precision);

        preferRotation = EditUtils.getRotation(movie);

        // An odd rotation value swaps the bitmap dimensions, so 960x540 with rotation 1 gives a
        // 540x960 bitmap, while the decoder surface keeps the unrotated size.
        if ((preferRotation % 2) == 1) {
            bitmapWidth = frameSize.height;
            bitmapHeight = frameSize.width;
        } else {
            bitmapWidth = frameSize.width;
            bitmapHeight = frameSize.height;
        }

        // setTranslate followed by preScale maps y to bitmapHeight - y, a vertical flip that
        // counters glReadPixels returning the bottom row first; postConcat below applies it after
        // the rotation.
        Matrix translateMatrix = new Matrix();
        translateMatrix.setTranslate(0, bitmapHeight);
        translateMatrix.preScale(1, -1);

        EditUtils.applyRotation(transformMatrix, preferRotation, frameSize.width, frameSize.height);
        transformMatrix.postConcat(translateMatrix);

        int videoTrackIndex = EditUtils.findTrackIndex(movie, "video/");

        MediaFormat format = movie.getTrackFormat(videoTrackIndex);

        glEnv = new EglContext(bitmapWidth, bitmapHeight);
        outputSurface = glEnv.createSurface(frameSize.width, frameSize.height, preferRotation);
        textureInput = glEnv.createFrameTransform(outputSurface);

        renderer = new GlFilter();
        renderer.setContext(glEnv);

        decoder = MediaCodec.createDecoderByType(format.getString(MediaFormat.KEY_MIME));
        decoderReady = false;
        // When configure throws, the decoder is never started and the track is never selected, so
        // decoderReady stays false.
        try {
            decoder.configure(format, outputSurface, null, 0);
            decoderReady = true;
        } catch (Exception e) {
            // decoder could not be configured; frame requests return null
        }
        if (decoderReady) {
            decoder.start();
            movie.selectTrack(videoTrackIndex);
        }
    }

    /**
     * Returns the time of the sample the extractor landed on, or -1 when there is none; getFrameAt
     * uses that value to pick the next seek mode.
     */
    public long seekSampleTime(long timeUs, int mode) {
        extractor.seekTo(timeUs, mode);
        return extractor.getSampleTime();
    }

    public synchronized Bitmap getFrameAt(long timeUs) {
        Bitmap bitmap = null;

        if (!decoderReady)
            // didn't initialize. drop calls.
            return null;

        // find nearest I-frame time
        long sampleTime = seekSampleTime(timeUs, MediaExtractor.SEEK_TO_NEXT_SYNC);
        // The seek modes are tried in the order next, closest, then previous sync sample, and the
        // call returns null only when all three report -1.
        if (sampleTime != -1) {
            decodeFrame();
        } else {
            sampleTime = seekSampleTime(timeUs, MediaExtractor.SEEK_TO_CLOSEST_SYNC);
            if (sampleTime != -1) {
                decodeFrame();
            } else {
                sampleTime = seekSampleTime(timeUs, MediaExtractor.SEEK_TO_PREVIOUS_SYNC);
                if (sampleTime != -1) {
                    decodeFrame(); // we need one frame here to make output become available
                } else {
                    return null;
                }
            }
        }

        // render frame and swap
        if (glEnv != null) {
            glEnv.makeCurrent();
        }
        // On timeout the decoder is still flushed, so the next request starts from an empty codec.
        boolean updated = textureInput.awaitNewFrame(300);

        if (!updated) {
            decoder.flush();
            return null;

        }

        Texture texture = textureInput.getTexture();
        renderer.drawWithRect(texture, transformMatrix, textureInput.getTextureRect(), null);
        glEnv.swapBuffers();

        // decodeFrame queued end of stream, after which MediaCodec takes new input only once
        // flushed, so this flush is needed before the next request.
        decoder.flush();

        // calculate display pixels
        ByteBuffer picBuf = ByteBuffer.allocateDirect(bitmapWidth * bitmapHeight * 4);
        picBuf.order(ByteOrder.LITTLE_ENDIAN);
        picBuf.rewind();
        GLES20.glReadPixels(0, 0, bitmapWidth, bitmapHeight, GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE, picBuf);


        // transform back into bitmap
        if (bitmapCreator != null) {
            bitmap = bitmapCreator.createBitmap(bitmapWidth, bitmapHeight, Bitmap.Config.ARGB_8888);
        } else {
            bitmap = Bitmap.createBitmap(bitmapWidth, bitmapHeight, Bitmap.Config.ARGB_8888);
        }

        picBuf.rewind();
        bitmap.copyPixelsFromBuffer(picBuf);
        return bitmap;
    }

    /**
     * Queues exactly one sample followed by end of stream, then renders the first output buffer to
     * outputSurface, where textureInput receives it. Each loop makes at most 100 attempts with a
     * 1000 microsecond dequeue timeout, so a stalled codec gives up after roughly 0.1 s per loop.
     */
    private synchronized void decodeFrame() {
        if (!decoderReady)
            return;

        int index;
        // input frame into decoder
        boolean inputDone = false;
        int decodeCount = 100;

        while (decodeCount-- > 0) {
            if (!inputDone) {
                index = decoder.dequeueInputBuffer(1000);
                if (index >= 0) {
                    // fill the input buffer with sample data
                    ByteBuffer buffer = EditUtils.getInputBuffer(decoder, index);
                    int sampleSize = extractor.readSampleData(buffer, 0);
                    // A negative size means the extractor has no sample here; the loop keeps
                    // advancing and retrying until its attempts run out.
                    if (sampleSize >= 0) {
                        decoder.queueInputBuffer(index, 0, sampleSize, extractor.getSampleTime(), 0);
                        inputDone = true;
                    }
                    extractor.advance();
                }
            } else {
                index = decoder.dequeueInputBuffer(1000);
                if (index >= 0) {
                    // Set the size to 0 and the flag as BUFFER_FLAG_END_OF_STREAM.
                    decoder.queueInputBuffer(index, 0, 0, 0, MediaCodec.BUFFER_FLAG_END_OF_STREAM);
                    break;
                }
            }
        }

        // output frame from decoder
        MediaCodec.BufferInfo info = new MediaCodec.BufferInfo();
        boolean outputDone = false;
        decodeCount = 100;

        while (decodeCount-- > 0) {
            if (!outputDone) {
                index = decoder.dequeueOutputBuffer(info, 1000);
                if (index >= 0) {
                    // render=true sends this buffer to the surface; this is the frame getFrameAt
                    // waits for.
                    decoder.releaseOutputBuffer(index, true);
                    outputDone = true;
                }

            } else {
                index = decoder.dequeueOutputBuffer(info, 1000);
                if (index >= 0) {
                    decoder.releaseOutputBuffer(index, false);
                    break;
                }
            }
        }
        Thread.yield();
    }

    public synchronized void release() {
        released = true;
        // The glEnv check makes any later call, e.g. from finalize after an explicit release, do
        // nothing beyond setting released.
        if (this.glEnv != null) {
            sInstanceCount.decrementAndGet();
            Log.d("BitmapGenerator", "release count = " + sInstanceCount);

            decoder.release();
            decoder = null;

            // After the seek to 0, each pass unselects the track reported for the current sample,
            // until no selected track has a sample there.
            extractor.seekTo(0, MediaExtractor.SEEK_TO_CLOSEST_SYNC);
            while (extractor.getSampleTrackIndex() != -1) {
                extractor.unselectTrack(extractor.getSampleTrackIndex());
            }
            renderer.release();

            glEnv.release();
            glEnv = null;
            textureInput.release();
            textureInput = null;
            outputSurface.release();
            outputSurface = null;
        }
    }

    private boolean released = false;

    /**
     * Cleanup for an instance that is garbage-collected without an explicit release.
     */
    @Override
    protected void finalize() throws Throwable {
        super.finalize();
        release();
    }
}
