/*
 * An audio-typed MediaClip: every constructor marks the clip as AudioClip, and clone copies
 * volume, speed, loop and both ranges onto a new clip. That new clip is built from a cloned
 * extractor, or from the duration alone when there is no extractor.
 */
package tv.fenvavex.videocore;

import tv.fenvavex.videocore.edit.AssetExtractor;

public class ClipGroupItem extends MediaClip {

    public ClipGroupItem(AssetExtractor data) {
        this(data, -1, -1);
    }

    public ClipGroupItem(long duration) {
        this(null, 0, duration);
    }

    public ClipGroupItem(AssetExtractor data, long offset, long duration) {
        super(data, offset, duration);

        _type = ClipKind.AudioClip;

        // The superclass constructor has already read the media duration before the extractor is
        // disposed.
        if (data != null)
            data.dispose();

    }

    @Override
    public ClipGroupItem clone() {
        ClipGroupItem c;
        if (extractor() == null)
            c = new ClipGroupItem(duration());
        else
            c = new ClipGroupItem(extractor() == null ? null : extractor().clone(), startTime(), duration());

        c.volume = volume;
        c.speed = speed;
        c.loop = loop;

        c.loopRange = loopRange;
        c.speedRange = speedRange;
        return c;
    }

    @Override
    public boolean equals(MediaClip clip) {
        return super.equals(clip) && clip instanceof ClipGroupItem;
    }
}
