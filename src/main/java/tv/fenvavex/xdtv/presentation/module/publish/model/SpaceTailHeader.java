/*
 * A spacer entry whose reported length is a fixed pixel width and which has no shot id.
 */
package tv.fenvavex.xdtv.presentation.module.publish.model;

import tv.fenvavex.xdtv.library.util.DeviceInfo;
import tv.fenvavex.xdtv.presentation.module.preview.ShotInfo;

public class SpaceTailHeader implements ShotInfo {

    /**
     * Half the screen width minus 64dp, in pixels; it is computed once when the class loads, and
     * SpaceTailProvider reuses it as the view width.
     */
    public static final int TAIL_ITEM = DeviceInfo.getScreenWidth() / 2 - DeviceInfo.dipToPx(64);

    int itemWidth = TAIL_ITEM;


    @Override
    public float getLength() {
        return this.itemWidth;
    }

    @Override
    public String getShotId() {
        return null;
    }
}
