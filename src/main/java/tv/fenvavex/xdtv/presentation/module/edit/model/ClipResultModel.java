/*
 * Bundles a list of clip wrappers with one integer width and height for the result.
 */
package tv.fenvavex.xdtv.presentation.module.edit.model;

import java.util.List;

/**
 * 裁剪结果
 */
public class ClipResultModel {
    public List<ClipWrapper> clipWrapperList;

    public int width;// 宽
    public int height;// 高

}
