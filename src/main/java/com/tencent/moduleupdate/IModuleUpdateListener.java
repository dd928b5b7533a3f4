package com.tencent.moduleupdate;

/**
 * Told how a module's update check ended: onSuccess, or onFailed with the step's code.
 */
public interface IModuleUpdateListener {

    void onSuccess();

    void onFailed(int errorCode);
}
