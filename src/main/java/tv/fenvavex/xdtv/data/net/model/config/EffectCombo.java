/*
 * Groups the default effect settings by image source, gallery, front camera and back camera,
 * together with the BGM settings. Each field is a separate object, and any of them can be null if
 * it was never set.
 */
package tv.fenvavex.xdtv.data.net.model.config;

/**
 * @function 滤镜及BGM配置
 */

public class EffectCombo {
    /**
     * Three independent EffectConfig instances, so changing one source's defaults does not affect
     * the others.
     */
    private EffectConfig gallery, frontCamera, backCamera;  // 相册滤镜配置 前置摄像头滤镜配置 后置摄像头滤镜配置
    private BgmConfig bgm;                                  // BGM配置

    public EffectConfig getGallery() {
        return gallery;
    }

    public void setGallery(EffectConfig gallery) {
        this.gallery = gallery;
    }

    public EffectConfig getFrontCamera() {
        return frontCamera;
    }

    public void setFrontCamera(EffectConfig frontCamera) {
        this.frontCamera = frontCamera;
    }

    public EffectConfig getBackCamera() {
        return backCamera;
    }

    public void setBackCamera(EffectConfig backCamera) {
        this.backCamera = backCamera;
    }

    public BgmConfig getBgm() {
        return bgm;
    }

    public void setBgm(BgmConfig bgm) {
        this.bgm = bgm;
    }
}
