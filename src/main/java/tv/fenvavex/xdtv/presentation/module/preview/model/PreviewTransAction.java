/*
 * Describes the transition slot between two adjacent shots on the preview track: the preceding and
 * following shot ids, the chosen TransAction and whether the slot is selected. It always reports
 * one previewSpacing of length.
 */
package tv.fenvavex.xdtv.presentation.module.preview.model;

import tv.fenvavex.xdtv.presentation.module.preview.PreviewConfig;
import tv.fenvavex.xdtv.presentation.module.preview.ShotInfo;

/**
 * Preview切换动画设置界面数据
 */
public class PreviewTransAction implements ShotInfo{

    //前置Shot id
    public String preShotId;

    //后置Shot ID
    public String nextShotId;

    public TransAction action;

    //是否是选中的
    public boolean selected;

    public PreviewTransAction() {
    }

    public PreviewTransAction(String preShotId, String nextShotId, TransAction action) {
        this.preShotId = preShotId;
        this.nextShotId = nextShotId;
        this.action = action;
    }


    /**
     * 当前splitItem 的长度
     */
    public int preLength;
    public int rvPos;


    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    @Override
    public float getLength() {
        return PreviewConfig.previewSpacing;
    }

    @Override
    public String getShotId() {
        // Returns null because the slot belongs to no single shot; its neighbours are held in
        // preShotId and nextShotId.
        return null;
    }
}
