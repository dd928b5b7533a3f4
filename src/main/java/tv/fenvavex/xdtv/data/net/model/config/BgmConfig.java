/*
 * Holds one int for the maximum background-music volume; it is zero until set, and no range is
 * checked.
 */
package tv.fenvavex.xdtv.data.net.model.config;

/**
 * @function BGM配置
 */

public class BgmConfig {
    private int bgmMaxVolume;

    public int getBgmMaxVolume() {
        return bgmMaxVolume;
    }

    public void setBgmMaxVolume(int bgmMaxVolume) {
        this.bgmMaxVolume = bgmMaxVolume;
    }
}
