/*
 * Holds a track's duration and volume behind read-only getters.
 */
package tv.fenvavex.videocore;

public class TrackInfo {
	public long getDuration() {
		return duration;
	}

	public float getVolume() {
		return volume;
	}

	private long duration;
	private float volume;
}
