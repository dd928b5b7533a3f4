package tv.fenvavex.xdtv.library.asset.model;

/**
 * One entry of the boot config's asset lists (fonts, filters, stickers, subtitles...), as the server
 * sends it; AssetModel wraps it with its local state.
 */
public class Asset {

    private String assetId;
    private String name;
    private String icon;
    private String file;
    private String lastUpdate;

    public String getAssetId() {
        return assetId;
    }

    public void setAssetId(String assetId) {
        this.assetId = assetId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public String getFile() {
        return file;
    }

    public void setFile(String file) {
        this.file = file;
    }

    public String getLastUpdate() {
        return lastUpdate;
    }

    public void setLastUpdate(String lastUpdate) {
        this.lastUpdate = lastUpdate;
    }
}
