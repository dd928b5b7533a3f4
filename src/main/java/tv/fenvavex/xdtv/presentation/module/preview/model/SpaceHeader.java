/*
 * Acts as a padding item on the preview track, half the screen wide and with no shot id.
 */
package tv.fenvavex.xdtv.presentation.module.preview.model;

import tv.fenvavex.xdtv.library.util.DeviceInfo;
import tv.fenvavex.xdtv.presentation.module.preview.ShotInfo;

/*
头部尾部空一半
 */
public class SpaceHeader implements ShotInfo {


    /**
     * Computed once per instance with integer division, so a 1081-pixel-wide screen gives 540.
     */
    int itemWidth = DeviceInfo.getScreenWidth() / 2;

    @Override
    public float getLength() {
        return itemWidth;
    }
    @Override
    public String getShotId() {
        return null;
    }
}
