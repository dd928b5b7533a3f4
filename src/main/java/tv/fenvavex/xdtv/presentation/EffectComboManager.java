/*
 * Lazily created singleton holding the effect settings for the gallery, the front camera, the back
 * camera and the background music. applyCombo fills them from the boot configuration, and the
 * getters read them.
 */
package tv.fenvavex.xdtv.presentation;

import tv.fenvavex.xdtv.data.net.model.config.BgmConfig;
import tv.fenvavex.xdtv.data.net.model.config.EffectCombo;
import tv.fenvavex.xdtv.data.net.model.config.EffectConfig;

public class EffectComboManager {
    private EffectConfig gallery;
    private EffectConfig frontCamera;
    private EffectConfig backCamera;
    private BgmConfig bgm;

    //单例holder
    private static class Holder {
        /**
         * The holder class is initialised on the first getInstance call, which the JVM makes
         * thread-safe without locking.
         */
        private final static EffectComboManager INSTANCE = new EffectComboManager();
    }

    public static EffectComboManager getInstance() {
        return Holder.INSTANCE;
    }

    public void applyCombo(EffectCombo effectCombo) {
        // A null combo keeps the previous values; until a non-null combo arrives, every getter
        // returns null.
        if (effectCombo == null) return;

        gallery = effectCombo.getGallery();
        frontCamera = effectCombo.getFrontCamera();
        backCamera = effectCombo.getBackCamera();
        bgm = effectCombo.getBgm();
    }

    public EffectConfig getGallery() {
        return gallery;
    }

    public EffectConfig getFrontCamera() {
        return frontCamera;
    }

    public EffectConfig getBackCamera() {
        return backCamera;
    }

    public BgmConfig getBgm() {
        return bgm;
    }

    private EffectComboManager() {}
}
