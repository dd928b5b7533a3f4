package com.tencent.moduleupdate;

/**
 * The update server's answer for one module: where its zip is, the module's name, the version
 * offered, the zip's MD5 and the server's update flag.
 */
public class UpdateMode {

    private String updateUrl;
    private String moduleNameString;
    private String moduleVersionString;
    private String moduleMD5String;
    private String isNeedUpdateString;

    public String getUpdateUrl() {
        return updateUrl;
    }

    public void setUpdateUrl(String updateUrl) {
        this.updateUrl = updateUrl;
    }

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

    public String getModuleMD5String() {
        return moduleMD5String;
    }

    public void setModuleMD5String(String moduleMD5String) {
        this.moduleMD5String = moduleMD5String;
    }

    public void setIsNeedUpdateString(String isNeedUpdateString) {
        this.isNeedUpdateString = isNeedUpdateString;
    }
}
