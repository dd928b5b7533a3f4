/*
 * Bundles the configuration fetched at app start-up: version information, an effect combo with the
 * filter and BGM defaults, the downloadable asset lists, and the default tab. Every object field
 * is null until set.
 */
package tv.fenvavex.xdtv.data.net.model.config;

/**
 * @function 启动时拉取的APP配置
 */

public class BootUpdateConfig {
    private VersionConfig version;  // APP版本信息
    private EffectCombo effectCombo;    // 默认滤镜信息等
    private Assets assets;              // 资源
    /**
     * An int identifier whose values are not defined here; it stays zero if never set.
     */
    private int bootTab;                        // 默认展示Tab页标识

    public int getBootTab() {
        return bootTab;
    }

    public void setBootTab(int bootTab) {
        this.bootTab = bootTab;
    }

    public EffectCombo getEffectCombo() {
        return effectCombo;
    }

    public void setEffectCombo(EffectCombo effectCombo) {
        this.effectCombo = effectCombo;
    }

    public VersionConfig getVersion() {
        return version;
    }

    public void setVersion(VersionConfig version) {
        this.version = version;
    }

    public Assets getAssets() {
        return assets;
    }

    public void setAssets(Assets assets) {
        this.assets = assets;
    }
}
