/*
 * Extends ClipGroupItem with audio track bookkeeping: an empty flag, the video start time, the
 * music insert time, a local path, an id and a trim end time. Each constructor builds the base
 * item in a different way: a duration-only placeholder marked empty, a whole asset whose insert
 * time follows the video start, or a trimmed asset slice. clone rebuilds the base item through one
 * of these constructors. It then copies the playback settings and all six of its own fields, so
 * the copy matches the source whichever constructor was used.
 */
package tv.fenvavex.xdtv.presentation.module.preview.model;

import tv.fenvavex.videocore.ClipGroupItem;
import tv.fenvavex.videocore.edit.AssetExtractor;

/**
 * 当前音频使用的容器
 */

public class AudioWrapper extends ClipGroupItem {

    public boolean isEmpty = false;

    //视频开始时间
    public long videoStartTime = 0;

    //插入音乐时间
    public long insertTime = 0;

    //音乐的本地路径
    public String mLocalPath = null;

    //添加的音乐的Id
    public String id = null;

    //音乐裁剪 结束时间
    public long endTime = 0;

    /**
     * Placeholder with no asset: isEmpty is set true and insertTime stays 0.
     */
    public AudioWrapper(long duration, long videoStartTime) {
        super(duration);
        this.isEmpty = true;
        this.videoStartTime = videoStartTime;
    }

    /**
     * Wraps a whole asset; insertTime starts equal to videoStartTime until a caller changes it.
     */
    public AudioWrapper(AssetExtractor assetExtractor, long videoStartTime) {
        super(assetExtractor);
        this.isEmpty = false;
        this.videoStartTime = videoStartTime;
        this.insertTime = videoStartTime;
    }

    /**
     * Trimmed slice of an asset; isEmpty, videoStartTime and insertTime keep their field defaults
     * (false, 0, 0), which clone then overwrites.
     */
    public AudioWrapper(AssetExtractor assetExtractor, long startTime, long duration) {
        super(assetExtractor, startTime, duration);
    }

    @Override
    public AudioWrapper clone() {
       AudioWrapper clone;
       // Without an extractor the copy is a placeholder of the same duration; startTime() only
       // seeds videoStartTime here and is replaced below.
       if(extractor() == null) {
           clone = new AudioWrapper(duration(), startTime());
       }else {
           clone = new AudioWrapper(extractor() == null ? null : extractor().clone(),
                   startTime(), duration());
       }
       
        // These assignments run after either branch, so the copied values override what the chosen
        // constructor set, for example turning isEmpty back to false on a placeholder copy of a
        // non-empty source.
        clone.volume = volume;
        clone.speed = speed;
        clone.loop = loop;
        clone.loopRange = loopRange;
        clone.speedRange = speedRange;
        clone.isEmpty = isEmpty;
        clone.videoStartTime = videoStartTime;
        clone.insertTime = insertTime;
        clone.mLocalPath = mLocalPath;
        clone.id = id;
        clone.endTime = endTime;
        return clone;
    }
}
