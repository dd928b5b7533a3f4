/*
 * Extends VideoClip with an originalVolume value that defaults to 1, and with a clone that
 * rebuilds the clip and carries over its display and playback settings. The constructors pass
 * straight through to VideoClip: a sized placeholder with a duration, a whole video with its audio
 * extractor, or a trimmed slice.
 */
package tv.fenvavex.xdtv.presentation.module.preview.model;

import tv.fenvavex.videocore.VideoClip;
import tv.fenvavex.videocore.edit.AssetExtractor;
import tv.fenvavex.videocore.model.Size;

public class VideoWrapper extends VideoClip{

    /**
     * Kept apart from the base volume field; clone copies both.
     */
    private float originalVolume = 1f;



    public VideoWrapper(Size videoSize, long duration) {
        super(videoSize, duration);
    }

    public VideoWrapper(AssetExtractor extractor, AssetExtractor audioExtractor) {
        super(extractor, audioExtractor);
    }

    public VideoWrapper(AssetExtractor extractor, AssetExtractor audioExtractor, long startTime, long duration) {
        super(extractor, audioExtractor, startTime, duration);
    }

    public float getOriginalVolume() {
        return originalVolume;
    }

    public void setOriginalVolume(float originalVolume) {
        this.originalVolume = originalVolume;
    }

    @Override
    public VideoWrapper clone() {
        VideoWrapper clone;
        // With no video extractor the copy is a placeholder of the same size and duration;
        // otherwise each present extractor is cloned and the same start time and duration are
        // kept.
        if (this.extractor() == null) {
            clone = new VideoWrapper(_videoSize, duration());
        } else {
            clone = new VideoWrapper(this.extractor() == null ? null : this.extractor().clone(),
                    this.audioExtractor() == null ? null : this.audioExtractor().clone(),
                    startTime(), duration());
        }
        // Assigned after either branch, so placeholder and asset copies end with the source's
        // volume, speed, looping, geometry and transition.
        clone.volume = volume;
        clone.speed = speed;
        clone.loop = loop;
        clone.loopRange = loopRange;
        clone.speedRange = speedRange;
        clone.aspectRatio = aspectRatio;
        clone.rotation = rotation;
        clone.mirror = mirror;
        clone.scale = scale;
        clone.originOffset = originOffset;
        clone.transition = transition;
        clone.setOriginalVolume(originalVolume);
        // A present filter is duplicated with copyFilter rather than shared by reference; with no
        // filter the clone keeps the value its constructor left.
        if (filter != null) {
            clone.filter = filter.copyFilter();
        }
        return clone;
    }

}
