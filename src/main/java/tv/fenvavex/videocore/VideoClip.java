/*
 * A video clip that adds geometry settings (aspect ratio, rotation, mirror, scale, origin offset),
 * a transition, an optional filter and a separate audio extractor to the base media clip. The
 * extractor-based constructors read the frame size and preferred rotation from the video extractor
 * and then dispose it. clone rebuilds the clip from cloned extractors, or from the size and
 * duration alone, and copies the settings across.
 */
package tv.fenvavex.videocore;

import tv.fenvavex.videocore.edit.AssetExtractor;
import tv.fenvavex.videocore.edit.EditUtils;
import tv.fenvavex.videocore.filter.GlFilter;
import tv.fenvavex.videocore.model.PointF2;
import tv.fenvavex.videocore.model.Size;

public class VideoClip extends MediaClip {
	/**
	 * Identify whether equal to another object.
	 */
	@Override
	public boolean equals(Object o) {
		// Only the geometry settings, the video size and the transition are compared; the filter
		// and the base-class fields are not.
		if (this == o) return true;
		if (o instanceof VideoClip) {
			VideoClip clip = (VideoClip) o;
			return Float.compare(clip.aspectRatio, aspectRatio) == 0 &&
					rotation == clip.rotation &&
					mirror == clip.mirror &&
					Float.compare(clip.scale, scale) == 0 &&
					originOffset.equals(clip.originOffset) &&
					_videoSize.equals(clip._videoSize) &&
					transition == clip.transition;
		}
		return false;
	}

	@Override
	public int hashCode() {
		// Leaves out _videoSize, which equals compares, but clips that are equal still get equal
		// hashes.
		int result = aspectRatio != +0.0f ? Float.floatToIntBits(aspectRatio) : 0;
		result = 31 * result + rotation;
		result = 31 * result + mirror;
		result = 31 * result + (scale != +0.0f ? Float.floatToIntBits(scale) : 0);
		result = 31 * result + originOffset.hashCode();
		result = 31 * result + transition.hashCode();
		return result;
	}

	public float aspectRatio = 0.0f;
	public int rotation = 0;
	public int mirror = 0;
	public float scale = 1.0f;
	public PointF2 originOffset = new PointF2();
	public ClipTransition transition = ClipTransition.None;
	public int _preferRotation = 0;
	public Size _videoSize;
	public GlFilter filter;
	public AssetExtractor _audioExtractor;

	public VideoClip(AssetExtractor extractor, AssetExtractor audio) {
		this(extractor, audio, -1, -1);
		// Only this constructor sets _type; the other two leave the value the base class gives it.
		_type = ClipKind.VideoClip;
		extractor.dispose();
	}

	/**
	 * Builds a clip with no extractor, starting at 0, where only the frame size is known;
	 * _preferRotation stays 0 and there is no audio extractor.
	 */
	public VideoClip(Size videoSize, long duration) {
		super(null, 0, duration);
		_videoSize = videoSize;
	}

	public VideoClip(AssetExtractor extractor, AssetExtractor audio, long clipStart, long duration) {
		super(extractor, clipStart, duration);
		_audioExtractor = audio;
		// The size and preferred rotation are read before the extractor is disposed on the next
		// lines.
		_videoSize = extractor.getSize();
		_preferRotation = extractor.getPreferRotation();
		extractor.dispose();
	}

	@Override
	public AssetExtractor extractor(MediaClip.MediaType media) {
		// Video returns the video extractor; every other media type returns the audio extractor.
		return media == MediaClip.MediaType.Video ? _extractor : _audioExtractor;
	}

	public AssetExtractor audioExtractor() {
		return _audioExtractor;
	}

	public Size videoSize() {
		return _videoSize;
	}

	public Size getFinalVideoSize() {
		// Passes the sum of the user rotation and the extractor's preferred rotation.
		return EditUtils.computeFinalSize(_videoSize, rotation + _preferRotation, aspectRatio);
	}

	public int preferRotation() {
		return _preferRotation;
	}

	@Override
	public VideoClip clone() {
		VideoClip newClip;

		if (extractor() == null) {
			// Without an extractor, the copy comes from the size and duration only, so it has no
			// audio extractor and its preferred rotation is 0.
			newClip = new VideoClip(_videoSize, duration());
		} else {
			AssetExtractor nex = this.extractor() == null ? null : this.extractor().clone();
			AssetExtractor naex = this.audioExtractor() == null ? null : this.audioExtractor().clone();
			newClip = new VideoClip(nex, naex, startTime(), duration());
		}

		newClip.volume = volume;
		newClip.speed = speed;

		newClip.loop = loop;
		newClip.loopRange = loopRange;
		newClip.speedRange = speedRange;
		newClip.aspectRatio = aspectRatio;
		newClip.rotation = rotation;
		newClip.mirror = mirror;
		newClip.scale = scale;
		// The PointF2 is shared by reference, so changing its fields on one clip also changes the
		// other clip.
		newClip.originOffset = originOffset;
		newClip.transition = transition;
		//=====还有过滤=====
		if (filter != null) {
			newClip.filter = filter.copyFilter();
		}

		return newClip;
	}
}
