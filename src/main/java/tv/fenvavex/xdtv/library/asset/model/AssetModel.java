/*
 * Wraps an Asset record with local state: a local path, an AssetDetail, two flags, and the
 * download status from Downloadable, which starts at needDownload. The getters forward straight to
 * the wrapped asset.
 */
package tv.fenvavex.xdtv.library.asset.model;

import tv.fenvavex.xdtv.data.net.model.config.AssetDetail;

public class AssetModel extends Downloadable{

    public Asset          asset;
    public String         localUrl;
    public AssetDetail    assetDetail;
    public boolean        isSticker;

    public boolean        isTitleSub;

    public enum Ratio {
        heng("heng"), shu("shu"), fang("fang");

        private String mFolder;

        private Ratio(String folder) {
            mFolder = folder;
        }

        /**
         * Maps 1, 2 and 3 to heng, shu and fang; any other index, including 0 or a negative, falls
         * back to heng.
         */
        public static Ratio CreateFromIndex(int index) {
            Ratio ratio;
            switch (index) {
                case 1:
                    ratio = heng;
                    break;
                case 2:
                    ratio = shu;
                    break;
                case 3:
                    ratio = fang;
                    break;
                default:
                    ratio = heng;
            }
            return ratio;
        }

        public String getFolder() {
            return mFolder;
        }

        /**
         * Enum constants are single shared instances, so changing the folder here changes it for
         * every holder of that constant.
         */
        public void setFolder(String folder) {
            mFolder = folder;
        }
    }

    /**
     * The getters below dereference asset, so a null asset passed here makes them throw
     * NullPointerException.
     */
    public AssetModel(Asset asset) {
        this.asset = asset;
    }

    public String assetId() {
        return asset.getAssetId();
    }

    public String getFile() {
        return asset.getFile();
    }

    public String getIconUrl() {
        return asset.getIcon();
    }

    public String getName() {
        return asset.getName();
    }

    public String getLastUpdate() {
        return asset.getLastUpdate();
    }
}
