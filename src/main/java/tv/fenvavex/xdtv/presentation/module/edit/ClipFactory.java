/*
 * Splits a video file into fixed-length pieces, wraps each piece in its own ClipWrapper with
 * running start offsets, and supplies frame thumbnails through one byte-bounded LRU cache shared
 * by all callers and keyed by source path. buildClipResult opens two AssetExtractors on the path,
 * lets buildClipsFromExtractors split the video, clones the clips, and adds the video size and a
 * thumbnail for the first clip. getThumbnail and getFrameCached read and fill thumbCache.
 * computeOffset turns fractional shifts into pixel offsets based on the video size.
 */
package tv.fenvavex.xdtv.presentation.module.edit;

import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.os.Looper;
import android.util.LruCache;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import tv.fenvavex.videocore.AssetExporter;
import tv.fenvavex.videocore.edit.AssetExtractor;
import tv.fenvavex.videocore.edit.EditUtils;
import tv.fenvavex.videocore.model.PointF2;
import tv.fenvavex.videocore.model.Size;
import tv.fenvavex.xdtv.R;
import tv.fenvavex.xdtv.library.image.ImageLoader;
import tv.fenvavex.xdtv.library.util.CollectionUtils;
import tv.fenvavex.xdtv.library.util.DebugLog;
import tv.fenvavex.xdtv.library.util.ResourceUtils;
import tv.fenvavex.xdtv.library.view.timepicker.TimePickerConstants;
import tv.fenvavex.xdtv.presentation.module.edit.model.ClipResultModel;
import tv.fenvavex.xdtv.presentation.module.edit.model.ClipWrapper;
import tv.fenvavex.xdtv.presentation.module.preview.model.VideoWrapper;

public class ClipFactory {
    /**
     * Edge length in pixels that frames are scaled to before caching; width and height both get
     * this value.
     */
    private static final int thumbSize;
    /**
     * Maps a source path to a map from requested time to thumbnail. A per-path map is replaced
     * with a new copy rather than changed in place.
     */
    private static LruCache<String, Map<Long, Bitmap>> thumbCache;

    static {
        thumbSize = ResourceUtils.getDimensionPixelSize(R.dimen.qg);
        // sizeOf sums the byte counts of the bitmaps held for a source path, so the 10485760 limit
        // counts bytes.
        thumbCache = new LruCache<String, Map<Long, Bitmap>>(10485760) {
            @Override
            protected int sizeOf(String key, Map<Long, Bitmap> value) {
                int size = 0;
                for (Bitmap bitmap : value.values()) {
                    if (bitmap != null) {
                        size += bitmap.getByteCount();
                    }
                }
                return size;
            }
        };
    }

    /**
     * Each non-null video gets its own ClipWrapper whose start is the sum of the durations before
     * it, so durations 3, 3 and 2 give starts 0, 3 and 6. Null entries are skipped and do not move
     * start. An empty list returns an empty list.
     */
    public static List<ClipWrapper> buildClipsFromVideos(String videoFilePath, List<VideoWrapper> list, int previewWidth) throws Exception {
        List<ClipWrapper> clips = new ArrayList();
        long start = 0;
        for (final VideoWrapper video : list) {
            if (video != null) {
                ClipWrapper clip = new ClipWrapper(new ArrayList<VideoWrapper>() {
                    {
                        add(video);
                    }
                });
                clip.setStart(start);
                clips.add(clip);
                clip.setVideoFilePath(videoFilePath);
                start += video.duration();
            }
        }
        return clips;
    }

    /**
     * Concatenates the internal video lists of all non-null clips in order. Null input returns an
     * empty list, not null.
     */
    public static List<VideoWrapper> flattenVideos(List<ClipWrapper> list) {
        List<VideoWrapper> videos = new ArrayList();
        if (list == null) {
            return videos;
        }
        for (ClipWrapper clip : list) {
            if (clip != null) {
                videos.addAll(clip.getInternalClipList());
            }
        }
        return videos;
    }


    /**
     * Two separate extractors on the same path are passed as the video and audio sources. If the
     * split is empty, both are released and IllegalStateException is thrown. Otherwise width and
     * height are read from the first extractor, and only the first clip gets a thumbnail, taken at
     * its start time.
     */
    public static ClipResultModel buildClipResult(String videoPath) throws Exception {
        AssetExtractor mTempExtractor = new AssetExtractor();
        mTempExtractor.setDataSource(videoPath);
        AssetExtractor mExtractor = new AssetExtractor();
        mExtractor.setDataSource(videoPath);
        int previewWidth = ResourceUtils.getDimensionPixelSize(R.dimen.q9);
        List<ClipWrapper> clipWrapperList = new ArrayList();
        List<ClipWrapper> clipList = buildClipsFromExtractors(videoPath, mTempExtractor, mExtractor, previewWidth);
        if (CollectionUtils.isEmpty(clipList)) {
            mTempExtractor.release();
            mExtractor.release();
            throw new IllegalStateException();
        }
        // The result list holds clones rather than the wrappers built above, and null entries are
        // dropped.
        for (ClipWrapper clip : clipList) {
            if (clip != null) {
                clipWrapperList.add(clip.clone());
            }
        }
        ClipResultModel result = new ClipResultModel();
        result.clipWrapperList = clipWrapperList;
        result.width = EditUtils.getVideoSize(mTempExtractor).width;
        result.height = EditUtils.getVideoSize(mTempExtractor).height;
        if (CollectionUtils.isEmpty(clipWrapperList) || clipWrapperList.get(0) == null) {
            return result;
        }
        ClipWrapper clip = clipWrapperList.get(0);
        clip.setThumb(ClipFactory.getThumbnail(clip.getVideoFilePath(), clip.getStart()));
        return result;
    }

    /**
     * A null extractor or a non-positive duration gives an empty clip list. Example with a piece
     * length of 3: for duration 10, pieces start at 0, 3 and 6; at start 9 the remaining 1 is not
     * more than 3, so the loop ends and a last piece of length 1 is added. For duration 9 the loop
     * stops at 6, because 3 is not more than 3, and the last piece is a full 3 long.
     */
    public static List<ClipWrapper> buildClipsFromExtractors(String videoPath, AssetExtractor extractor, AssetExtractor audioExtractor, int previewWidth) throws Exception {
        List<VideoWrapper> vidoes = new ArrayList();
        if (extractor == null || audioExtractor == null) {
            return buildClipsFromVideos(videoPath, vidoes, previewWidth);
        }
        long videoDuration = EditUtils.getDuration(extractor);
        if (videoDuration <= 0) {
            return buildClipsFromVideos(videoPath, vidoes, previewWidth);
        }
        // Videos longer than STEP_10 get STEP_3 pieces; shorter ones get STEP_1 pieces.
        long splitDuration = videoDuration > TimePickerConstants.STEP_10 ? TimePickerConstants.STEP_3 : TimePickerConstants.STEP_1;
        // Split into pieces of splitDuration; the remainder becomes a last, shorter piece.
        long start;
        for (start = 0; start < videoDuration && videoDuration - start > splitDuration; start += splitDuration) {
            vidoes.add(new VideoWrapper(extractor, audioExtractor, start, splitDuration));
        }
        // The loop only advances while more than one piece length remains, so this remainder is
        // positive whenever the duration is.
        if (videoDuration - start > 0) {
            VideoWrapper video = new VideoWrapper(extractor, audioExtractor, start, videoDuration - start);
            vidoes.add(video);
        }
        return buildClipsFromVideos(videoPath, vidoes, previewWidth);
    }

    /**
     * Builds a single-video clip from only a duration and a size. A null size falls back to 100 by
     * 100.
     */
    public static ClipWrapper createClipWrapper(long duration, Size size) {
        return new ClipWrapper(new ArrayList<VideoWrapper>() {
            {
                add(size != null ? new VideoWrapper(size, duration) : new VideoWrapper(new Size(100, 100), duration));
            }
        });
    }

    /**
     * The clip-relative time is mapped through toOriginalPosition, and the video's startTime is
     * added to get a position in the underlying extractor.
     */
    public static Bitmap extractFrame(VideoWrapper video, long time) throws Exception {
        return AssetExporter.extractFrame(video.extractor(), video.toOriginalPosition(time) + video.startTime());
    }


    /**
     * Never throws: failures are logged and null is returned. Always reads and fills the cache,
     * because refresh is false.
     */
    public static Bitmap getThumbnail(String url, long playTime) {
        Bitmap thumb = null;
        try {
            thumb = getFrameCached(url, playTime, false);
        } catch (Exception e) {
            DebugLog.error(e.toString());
        }
        return thumb;
    }

    /**
     * With refresh true the cache is neither read nor written, so a new frame is decoded each
     * time. On a miss, threads with a Looper decode through MediaMetadataRetriever. Other threads
     * use an AssetExtractor, and only if the path is an existing file; otherwise null is returned.
     * Example: with a frame cached at 50000, a request at 58000 reuses it, while a request at
     * 61000 decodes a new frame and stores it under 61000.
     */
    public static Bitmap getFrameCached(String sourcePath, long time, boolean refresh) throws IOException {
        Bitmap cachedResult = null;
        Map<Long, Bitmap> frameCache = thumbCache.get(sourcePath);
        if (!(frameCache == null || refresh)) {
            // A cached frame within 10000 of the requested time is reused.
            for (Map.Entry<Long, Bitmap> frameEntry : frameCache.entrySet()) {
                if (!(frameEntry == null || frameEntry.getValue() == null)) {
                    long frameTime = frameEntry.getKey().longValue();
                    if (time >= frameTime - 10000 && time <= 10000 + frameTime) {
                        cachedResult = frameEntry.getValue();
                        break;
                    }
                }
            }
        }
        if (cachedResult == null) {
            if (Looper.myLooper() != null) {
                cachedResult = retrieveVideoFrame(sourcePath, time);
            } else if (new File(sourcePath).exists()) {
                AssetExtractor dummyExtractor = new AssetExtractor();
                // The extractor is released in finally even if opening or extraction fails. Errors
                // are only printed, leaving the result null.
                try {
                    dummyExtractor.setDataSource(sourcePath);
                    cachedResult = AssetExporter.extractFrame(dummyExtractor, time);
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    try {
                        dummyExtractor.release();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
            if (!(cachedResult == null || refresh)) {
                // If scaling returns null, the full-size frame is cached instead.
                Bitmap thumb = ImageLoader.extractThumbnail(cachedResult, thumbSize, thumbSize);
                if (thumb != null) {
                    cachedResult = thumb;
                }
                // The map is copied and put back so that LruCache recomputes this key's byte size
                // through sizeOf. Adding to the stored map in place would leave the byte total
                // unchanged.
                frameCache = frameCache == null ? new HashMap() : new HashMap(frameCache);
                frameCache.put(time, cachedResult);
                thumbCache.put(sourcePath, frameCache);
            }
        }
        return cachedResult;
    }

    /**
     * MediaMetadataRetriever takes the time in microseconds. The retriever is released in finally,
     * and an exception from setDataSource or getFrameAtTime still propagates.
     */
    public static Bitmap retrieveVideoFrame(String sourcePath, long time) {
        Bitmap result;
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
        retriever.setDataSource(sourcePath);
        result = retriever.getFrameAtTime(time);
        } finally {
            try {
                retriever.release();
            } catch (java.io.IOException e) {
                e.printStackTrace();
            }
        }
        return result;
    }

    /**
     * x is the negated, truncated product of dLeft and one dimension; y is dTop times the other.
     * Example: a 1920x1080 video with orientation 1, dLeft 0.1 and dTop 0.2 gives x = -108 and y =
     * 384. Math.abs makes -1 count as odd.
     */
    public static PointF2 computeOffset(AssetExtractor videoExtractor, int orientation, float dLeft, float dTop) {
        Size origSize = EditUtils.getVideoSize(videoExtractor);
        int x;
        int y;
        // Odd orientations swap width and height.
        if (Math.abs(orientation % 2) == 1) {
            x = -((int) (origSize.height * dLeft));
            y = (int) (origSize.width * dTop);
        } else {
            x = -((int) (origSize.width * dLeft));
            y = (int) (origSize.height * dTop);
        }
        return new PointF2(x, y);
    }

}
