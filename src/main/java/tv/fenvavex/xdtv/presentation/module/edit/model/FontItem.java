package tv.fenvavex.xdtv.presentation.module.edit.model;

/**
 * A font choice of the style panel: the asset it comes from, its thumbnail and, once downloaded,
 * the registered Font.
 */
public class FontItem extends DownloadStatusItem {
    private String assetId;
    private String thumbUrl;
    private Font font;

    public String getAssetId() {
        return assetId;
    }

    public void setAssetId(String assetId) {
        this.assetId = assetId;
    }

    public String getThumbUrl() {
        return thumbUrl;
    }

    public void setThumbUrl(String thumbUrl) {
        this.thumbUrl = thumbUrl;
    }

    public Font getFont() {
        return font;
    }

    public void setFont(Font font) {
        this.font = font;
    }
}
