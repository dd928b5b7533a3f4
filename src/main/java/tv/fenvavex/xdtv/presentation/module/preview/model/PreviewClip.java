/*
 * Binds a shot id to a ClipWrapper and reports how much preview track length the clip takes,
 * scaled from its play duration; maskAlpha stores the mask opacity.
 */
package tv.fenvavex.xdtv.presentation.module.preview.model;

import tv.fenvavex.xdtv.presentation.module.edit.model.ClipWrapper;
import tv.fenvavex.xdtv.presentation.module.preview.PreviewConfig;
import tv.fenvavex.xdtv.presentation.module.preview.ShotInfo;

public class PreviewClip implements ShotInfo{
    public String shotId;


    public ClipWrapper clipWrapper;

    //遮罩透明度
    public float maskAlpha;


    public PreviewClip() {
    }

    public PreviewClip(String shotId, ClipWrapper clipWrapper) {
        this.shotId = shotId;
        this.clipWrapper = clipWrapper;
    }


    @Override
    public float getLength() {
        // Computes playDuration × previewSpacing ÷ segmentDurationUs, so each full segment takes
        // one spacing; with spacing 100 and segments of 3,000,000, a 4,500,000 play duration gives
        // 150.0. The 1.0f factor makes the division floating point so partial segments are kept,
        // and a null clipWrapper gives 0.
        return clipWrapper == null ? 0.0f : clipWrapper.getPlayDuration() * PreviewConfig.previewSpacing * 1.0f/PreviewConfig.segmentDurationUs;
    }

    @Override
    public String getShotId() {
        return shotId;
    }
}
