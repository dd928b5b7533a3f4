package tv.fenvavex.videocore.edit;

import android.graphics.Matrix;
import android.media.MediaCodec;
import android.media.MediaFormat;

import java.nio.ByteBuffer;

import tv.fenvavex.videocore.model.FloatRect;
import tv.fenvavex.videocore.model.PointF2;
import tv.fenvavex.videocore.model.Size;

/**
 * Media and geometry helpers. Times are in microseconds; rotations in quarter turns clockwise.
 */
public class EditUtils {

    public static long getDuration(AssetExtractor extractor) {
        return extractor.getDuration();
    }

    public static Size getVideoSize(AssetExtractor extractor) {
        return extractor.getSize();
    }

    public static int getRotation(AssetExtractor extractor) {
        return extractor.getPreferRotation();
    }

    /**
     * Index of the first track whose mime starts with the prefix ("video/", "audio/"), or -1.
     */
    public static int findTrackIndex(AssetExtractor extractor, String mimePrefix) {
        for (int i = 0; i < extractor.getTrackCount(); i++) {
            String mime = extractor.getTrackFormat(i).getString(MediaFormat.KEY_MIME);
            if (mime != null && mime.startsWith(mimePrefix)) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Appends a turn of the width x height box by rotation quarter turns clockwise, keeping the
     * result in the positive quadrant: with 1, (x, y) goes to (height - y, x).
     */
    public static void applyRotation(Matrix matrix, int rotation, int width, int height) {
        int r = ((rotation % 4) + 4) % 4;
        switch (r) {
            case 1:
                matrix.postRotate(90);
                matrix.postTranslate(height, 0);
                break;
            case 2:
                matrix.postRotate(180);
                matrix.postTranslate(width, height);
                break;
            case 3:
                matrix.postRotate(270);
                matrix.postTranslate(0, width);
                break;
            default:
                break;
        }
    }

    /**
     * The size after rotation, cut to the aspect ratio (width / height) when that is positive,
     * with even sides. E.g. 1920x1080 turned once gives 1080x1920; with aspect 1 it gives
     * 1080x1080.
     */
    public static Size computeFinalSize(Size size, int rotation, float aspectRatio) {
        int w = size.width;
        int h = size.height;
        if (Math.abs(rotation % 2) == 1) {
            w = size.height;
            h = size.width;
        }
        if (aspectRatio > 0 && h > 0) {
            if ((float) w / h > aspectRatio) {
                w = Math.round(h * aspectRatio);
            } else {
                h = Math.round(w / aspectRatio);
            }
        }
        return new Size(w & ~1, h & ~1);
    }

    /**
     * Fills matrix with the mapping from source pixels to the final frame of computeFinalSize:
     * turned, scaled to cover the frame and then by scale, centred, and moved by offset. Returns
     * the source rectangle to draw (the whole frame).
     */
    public static FloatRect computeTransform(Size videoSize, int orientation, float scale, float aspectRatio,
                                             PointF2 offset, Matrix matrix) {
        Size finalSize = computeFinalSize(videoSize, orientation, aspectRatio);
        matrix.reset();
        applyRotation(matrix, orientation, videoSize.width, videoSize.height);
        int rw = videoSize.width;
        int rh = videoSize.height;
        if (Math.abs(orientation % 2) == 1) {
            rw = videoSize.height;
            rh = videoSize.width;
        }
        float cover = rw == 0 || rh == 0 ? 1f : Math.max((float) finalSize.width / rw, (float) finalSize.height / rh);
        float s = cover * (scale > 0 ? scale : 1f);
        matrix.postTranslate(-rw / 2f, -rh / 2f);
        matrix.postScale(s, s);
        matrix.postTranslate(finalSize.width / 2f, finalSize.height / 2f);
        if (offset != null) {
            matrix.postTranslate(offset.x * cover, offset.y * cover);
        }
        return new FloatRect(0, 0, videoSize.width, videoSize.height);
    }

    /**
     * A 3x3 matrix in GL's column order; null gives the identity.
     */
    public static float[] matrixToArray(Matrix matrix) {
        float[] v = new float[9];
        if (matrix == null) {
            new Matrix().getValues(v);
        } else {
            matrix.getValues(v);
        }
        return new float[]{v[0], v[3], v[6], v[1], v[4], v[7], v[2], v[5], v[8]};
    }

    public static ByteBuffer getInputBuffer(MediaCodec codec, int index) {
        return codec.getInputBuffer(index);
    }

    public static ByteBuffer getOutputBuffer(MediaCodec codec, int index) {
        return codec.getOutputBuffer(index);
    }

    /**
     * Microseconds of 16-bit PCM: 176400 bytes of stereo 44100 Hz give 1000000.
     */
    public static long computeDuration(long bytes, int channels, int sampleRate) {
        return bytes * 1000000L / (2L * channels * sampleRate);
    }
}
