/*
 * Wraps a sticker-based transition for the preview track: the shot id, its ScreenComponentModel,
 * display text, background and font colors and a mask opacity. Its duration is taken from the
 * component's sticker at construction and turned into a track length by getLength.
 */
package tv.fenvavex.xdtv.presentation.module.preview.model;

import java.util.List;

import tv.fenvavex.xdtv.presentation.module.edit.model.ScreenComponentModel;
import tv.fenvavex.xdtv.presentation.module.preview.PreviewConfig;
import tv.fenvavex.xdtv.presentation.module.preview.ShotInfo;

//只封装贴纸中的Transition
public class PreviewTransition implements ShotInfo {

    public String shotId;
    public ScreenComponentModel componentModel;

    public long duration;

    public List<String> textList;

    public int bgColor;

    public int fontColor;

    //遮罩透明度
    public float maskAlpha;


    public PreviewTransition(String shotId, ScreenComponentModel componentModel, List<String> textList, int bgColor, int fontColor) {
        this.shotId = shotId;
        this.componentModel = componentModel;
        this.textList = textList;
        this.bgColor = bgColor;
        this.fontColor = fontColor;
        // Reads duration once, so componentModel and its sticker must be non-null here, and later
        // changes to the sticker's duration are not picked up.
        this.duration = this.componentModel.getSticker().duration;
    }

    @Override
    public float getLength() {


        int length = PreviewConfig.previewSpacing;
        // A zero or negative duration falls back to one previewSpacing rather than a zero-width
        // item.
        if(duration <= 0){
            return length;
        }

        // Same scaling as a clip but cast to int: with spacing 100 and segments of 1,000,000, a
        // 1,234,567 duration gives 123.45, truncated to 123.
        length = (int)(duration * PreviewConfig.previewSpacing * 1.0f/PreviewConfig.segmentDurationUs);
        return length;
    }



    @Override
    public String getShotId() {
        return shotId;
    }
}
