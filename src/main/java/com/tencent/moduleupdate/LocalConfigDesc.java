package com.tencent.moduleupdate;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

/**
 * The updater's config file (fileDesc.dat, serialized): the app version, build and SDK version it
 * was written for, its own format version, the module folder, and the record of each module by
 * name. LoadConfig rejects a file written for another app, build or SDK.
 */
public class LocalConfigDesc implements Serializable {

    private static final long serialVersionUID = 1L;

    private String appVersionString;
    private String appBuildString;
    private String sDKVersionString;
    private String datFileVersionString;
    private String moduleDirectoryString;
    private Map<String, LocalInfoRecord> moduleDescMap = new HashMap<String, LocalInfoRecord>();

    public String getAppVersionString() {
        return appVersionString;
    }

    public void setAppVersionString(String appVersionString) {
        this.appVersionString = appVersionString;
    }

    public String getAppBuildString() {
        return appBuildString;
    }

    public void setAppBuildString(String appBuildString) {
        this.appBuildString = appBuildString;
    }

    public String getsDKVersionString() {
        return sDKVersionString;
    }

    public void setsDKVersionString(String sDKVersionString) {
        this.sDKVersionString = sDKVersionString;
    }

    public String getDatFileVersionString() {
        return datFileVersionString;
    }

    public void setDatFileVersionString(String datFileVersionString) {
        this.datFileVersionString = datFileVersionString;
    }

    public void setModuleDirectoryString(String moduleDirectoryString) {
        this.moduleDirectoryString = moduleDirectoryString;
    }

    public Map<String, LocalInfoRecord> getModuleDescMap() {
        return moduleDescMap;
    }

    /**
     * Empties the descriptor in place: no versions and no module records.
     */
    public void clear() {
        appVersionString = null;
        appBuildString = null;
        sDKVersionString = null;
        datFileVersionString = null;
        moduleDirectoryString = null;
        moduleDescMap.clear();
    }
}
