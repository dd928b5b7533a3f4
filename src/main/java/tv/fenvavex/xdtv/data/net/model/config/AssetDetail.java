/*
 * Plain holder for one asset: its id, name, file, icon, an update stamp kept as a string, and a
 * nested sticker config. Each field has a getter and a setter with no checks or parsing.
 */
package tv.fenvavex.xdtv.data.net.model.config;

/**
 * The detail of one asset (/asset/detail): its file, icon, update stamp and sticker config.
 */
public class AssetDetail {

    private String assetId;

    private String name;

    private String file;

    private String icon;

    /**
     * The stamp is kept as the raw string. Nothing here parses or compares it, so ordering stamps
     * is up to the caller.
     */
    private String lastUpdate;

    private StickerConfig config;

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

    public String getFile() {
        return file;
    }

    public void setFile(String file) {
        this.file = file;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public String getLastUpdate() {
        return lastUpdate;
    }

    public void setLastUpdate(String lastUpdate) {
        this.lastUpdate = lastUpdate;
    }

    public StickerConfig getConfig() {
        return config;
    }

    public void setConfig(StickerConfig config) {
        this.config = config;
    }


}
