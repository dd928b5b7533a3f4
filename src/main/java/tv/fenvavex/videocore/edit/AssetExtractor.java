package tv.fenvavex.videocore.edit;

import android.media.MediaExtractor;
import android.media.MediaFormat;
import android.media.MediaMetadataRetriever;

import java.io.IOException;
import java.nio.ByteBuffer;

import tv.fenvavex.videocore.model.Size;

/**
 * A media file opened for reading: MediaExtractor for tracks and samples, plus the file's
 * duration, frame size and rotation. dispose frees the native extractor but keeps the path and
 * the metadata, so clone (and any later read) opens it again.
 */
public class AssetExtractor implements Cloneable {
    private MediaExtractor extractor;
    private String sourcePath;
    private long duration = -1;
    private Size size;
    private int preferRotation;

    public AssetExtractor() {
    }

    public void setDataSource(String path) throws IOException {
        sourcePath = path;
        open();
        readMetadata();
    }

    private MediaExtractor open() throws IOException {
        if (extractor == null) {
            MediaExtractor ex = new MediaExtractor();
            try {
                ex.setDataSource(sourcePath);
            } catch (IOException | RuntimeException e) {
                ex.release();
                throw e;
            }
            extractor = ex;
        }
        return extractor;
    }

    private MediaExtractor ex() {
        try {
            return open();
        } catch (IOException e) {
            throw new IllegalStateException("cannot open " + sourcePath, e);
        }
    }

    /**
     * Duration is the longest track's, in microseconds; size and rotation come from the first
     * video track (rotation in quarter turns, e.g. 90 degrees gives 1).
     */
    private void readMetadata() {
        duration = 0;
        size = new Size();
        int degrees = -1;
        for (int i = 0; i < extractor.getTrackCount(); i++) {
            MediaFormat format = extractor.getTrackFormat(i);
            if (format.containsKey(MediaFormat.KEY_DURATION)) {
                duration = Math.max(duration, format.getLong(MediaFormat.KEY_DURATION));
            }
            String mime = format.getString(MediaFormat.KEY_MIME);
            if (mime != null && mime.startsWith("video/") && size.width == 0) {
                size = new Size(format.getInteger(MediaFormat.KEY_WIDTH), format.getInteger(MediaFormat.KEY_HEIGHT));
                if (format.containsKey(MediaFormat.KEY_ROTATION)) {
                    degrees = format.getInteger(MediaFormat.KEY_ROTATION);
                }
            }
        }
        if (degrees < 0 && size.width > 0) {
            degrees = readRotation();
        }
        preferRotation = (Math.max(degrees, 0) / 90) % 4;
    }

    private int readRotation() {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(sourcePath);
            String r = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION);
            return r == null ? 0 : Integer.parseInt(r);
        } catch (Exception e) {
            return 0;
        } finally {
            try {
                retriever.release();
            } catch (Exception ignored) {
            }
        }
    }

    public String getSourcePath() {
        return sourcePath;
    }

    public long getDuration() {
        return duration;
    }

    public Size getSize() {
        return size == null ? new Size() : size.copySize();
    }

    public int getPreferRotation() {
        return preferRotation;
    }

    public int getTrackCount() {
        return ex().getTrackCount();
    }

    public MediaFormat getTrackFormat(int index) {
        return ex().getTrackFormat(index);
    }

    public void selectTrack(int index) {
        ex().selectTrack(index);
    }

    public void unselectTrack(int index) {
        ex().unselectTrack(index);
    }

    public void seekTo(long timeUs, int mode) {
        ex().seekTo(timeUs, mode);
    }

    public long getSampleTime() {
        return ex().getSampleTime();
    }

    public int getSampleTrackIndex() {
        return ex().getSampleTrackIndex();
    }

    public int getSampleFlags() {
        return ex().getSampleFlags();
    }

    public int readSampleData(ByteBuffer buffer, int offset) {
        return ex().readSampleData(buffer, offset);
    }

    public boolean advance() {
        return ex().advance();
    }

    /**
     * Frees the native extractor; the path and metadata stay.
     */
    public void dispose() {
        if (extractor != null) {
            extractor.release();
            extractor = null;
        }
    }

    public void release() {
        dispose();
    }

    /**
     * A new extractor over the same path, sharing the metadata read here.
     */
    @Override
    public AssetExtractor clone() {
        AssetExtractor copy = new AssetExtractor();
        copy.sourcePath = sourcePath;
        copy.duration = duration;
        copy.size = size;
        copy.preferRotation = preferRotation;
        return copy;
    }
}
