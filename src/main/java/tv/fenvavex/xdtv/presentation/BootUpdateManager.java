/*
 * Runs the boot-time configuration request and applies its result to app-wide settings. Progress
 * is tracked in a static state that moves from initial to updating, then to updated or failed.
 * fetchBootUpdate marks the state as updating, loads local assets, then requests the config from
 * the network only. A complete response sets the start tab, the effect combos, the version config,
 * the assets, the YooVideo account flag and the guide pop settings before marking success.
 * Incomplete responses and errors reset the assets to null and mark failure, and retryBootUpdate
 * fetches again only from that failed state.
 */
package tv.fenvavex.xdtv.presentation;

import android.util.Log;

import tv.fenvavex.xdtv.data.net.model.BootUpdateModel;
import tv.fenvavex.xdtv.data.net.model.config.Assets;
import tv.fenvavex.xdtv.data.net.model.config.BootUpdateConfig;
import tv.fenvavex.xdtv.domain.usecase.DefaultSubscriber;
import tv.fenvavex.xdtv.domain.usecase.Result;
import tv.fenvavex.xdtv.domain.usecase.boot.BootUpdateUseCase;
import tv.fenvavex.xdtv.library.asset.AssetManager2;
import tv.fenvavex.xdtv.library.cache.CacheStrategy;
import tv.fenvavex.xdtv.library.permission.SharedPrefsUtil;
import tv.fenvavex.xdtv.library.util.MainTab;
import tv.fenvavex.xdtv.library.util.UpdateChecker;
import tv.fenvavex.xdtv.presentation.module.guide.GuidePrefs;

public final class BootUpdateManager {
    //初始状态
    private final static int STATE_INIT = 0;
    //请求更新中
    private final static int STATE_UPDATING = 1;
    //更新成功
    private final static int STATE_UPDATED = 2;
    //更新失败
    private final static int STATE_UPDATE_FAILED = 3;
    /**
     * Static and shared by every caller; it is written by markUpdateStarted and setBootResult.
     */
    private static int bootState = STATE_INIT;

    public static void markUpdateStarted() {
        bootState = STATE_UPDATING;
    }

    public static boolean isBootFailed() {
        return bootState == STATE_UPDATE_FAILED;
    }

    public static void setBootResult(boolean isSuccess) {
        bootState = isSuccess ? STATE_UPDATED : STATE_UPDATE_FAILED;
    }

    public static void fetchBootUpdate() {
        markUpdateStarted();
        // Local assets are loaded before the network request starts; initAssets is called later
        // with the server's assets or with null.
        AssetManager2.getInstance().loadLocalAssets();
        new BootUpdateUseCase().execute(new DefaultSubscriber<Result<BootUpdateModel>>() {

            @Override
            public void onResult(Result<BootUpdateModel> result) {
                BootUpdateModel updateModel = result.data;
                // An incomplete response saves null assets and marks the update failed, so it can be retried.
                if (updateModel == null || updateModel.getConfig() == null || updateModel.getGuid() == null) {
                    cacheAssets(null);
                    setBootResult(false);
                    return;
                }

                BootUpdateConfig bootUpdate = updateModel.getConfig();
                // Only tabs 1 and 2 are accepted; a value such as 0 or 3 leaves MainTab.position
                // as it was.
                if (bootUpdate.getBootTab() > 0 && bootUpdate.getBootTab() < 3) {
                    MainTab.position = bootUpdate.getBootTab();
                }
                EffectComboManager.getInstance().applyCombo(bootUpdate.getEffectCombo());
                UpdateChecker.setVersionConfig(bootUpdate.getVersion());
                cacheAssets(bootUpdate.getAssets());

                Log.i("jdoe", "isYooVideoAccount = " + updateModel.isYooVideoAccount());
                // The server sends an int; only 1 maps to true, and any other value stores false.
                saveYooVideoAccount(updateModel.isYooVideoAccount() == 1);

                GuidePrefs.setTargetPopCount(updateModel.getGuid().times);
                GuidePrefs.setTargetPopInterval(updateModel.getGuid().interval);

                setBootResult(true);
            }

            @Override
            public void onSuccess() {

            }

            @Override
            public void onError(final Throwable e) {
                super.onError(e);
                // Performs the same reset as an incomplete response and also clears the YooVideo
                // account flag, which the incomplete-response branch leaves untouched.
                cacheAssets(null);
                setBootResult(false);
                saveYooVideoAccount(false);
            }
        }, CacheStrategy.onlyNet, null);
    }

    private static void cacheAssets(Assets assets) {
        AssetManager2.getInstance().initAssets(assets);
    }

    public static void retryBootUpdate() {
        // Does nothing while a request is in flight, after a success or before the first fetch;
        // only the failed state starts a new request.
        if (isBootFailed()) {
            fetchBootUpdate();
        }
    }

    private static void saveYooVideoAccount(boolean isYooVideoAccount) {
        SharedPrefsUtil.putBoolean(SharedPrefsUtil.openPrefs("sp_publish_yoo"), "publish_yoo_account", isYooVideoAccount);
    }
}
