package com.tencent.moduleupdate;

/**
 * A module to ask the update server about: its name, the version the device has, and who is told
 * how the update ended.
 */
public class ModuleInfo {

    private String moduleNameString;
    private String moduleVersionString;
    private IModuleUpdateListener moduleUpdateListener;

    public String getModuleNameString() {
        return moduleNameString;
    }

    public void setModuleNameString(String moduleNameString) {
        this.moduleNameString = moduleNameString;
    }

    public String getModuleVersionString() {
        return moduleVersionString;
    }

    public void setModuleVersionString(String moduleVersionString) {
        this.moduleVersionString = moduleVersionString;
    }

    public IModuleUpdateListener getModuleUpdateListener() {
        return moduleUpdateListener;
    }

    public void setModuleUpdateListener(IModuleUpdateListener moduleUpdateListener) {
        this.moduleUpdateListener = moduleUpdateListener;
    }
}
