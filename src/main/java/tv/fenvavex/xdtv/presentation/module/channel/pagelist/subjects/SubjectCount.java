/*
 * Pairs a video with a count, shown together as one subject tile.
 */
package tv.fenvavex.xdtv.presentation.module.channel.pagelist.subjects;

import tv.fenvavex.xdtv.domain.model.Video;

public class SubjectCount {
    public Video video;
    public int count;
}
