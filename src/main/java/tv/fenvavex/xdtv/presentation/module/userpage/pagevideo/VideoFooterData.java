package tv.fenvavex.xdtv.presentation.module.userpage.pagevideo;

import tv.fenvavex.xdtv.presentation.module.common.empty.EmptyModel;

/**
 * Footer row at the end of the user's own video list; a positive height is in pixels.
 */
public class VideoFooterData extends EmptyModel {

    public int height;

    public VideoFooterData(int height) {
        this.height = height;
    }
}
