/*
 * Pairs a download-status item with a sticker and an asset model for choosing a caption.
 */
package tv.fenvavex.xdtv.presentation.module.edit.model;

import tv.fenvavex.xdtv.library.asset.model.AssetModel;

/**
 * 字幕选择
 */
public class CaptionItem extends DownloadStatusItem {
    public Sticker sticker;
    public AssetModel assetModel;
}
