package tv.fenvavex.xdtv.presentation.module.edit.model;

/**
 * A list item whose asset may need downloading. Status codes as AssetStickerUtils.statusToCode
 * gives them: 0 needs download, 1 downloading, 2 downloaded; the panels add codes of their own
 * (3, 4, 5) for items that are downloaded and in use.
 */
public class DownloadStatusItem {
    private int status;

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public boolean isDownloaded() {
        return status >= 2 && status <= 5;
    }
}
