package com.tencent.moduleupdate;

import java.io.Serializable;
import java.util.Map;

/**
 * The updater's record of one module: name, version, size and MD5 of the update, the folder it was
 * unpacked to (relative to the storage path, "<module>_<version>"), whether its update is over, and
 * its files by name. Kept in the config file (LocalConfigDesc), so Serializable.
 */
public class LocalInfoRecord implements Serializable {

    private static final long serialVersionUID = 1L;

    private String moduleNameString;
    private String moduleVersionString;
    private int moduleSize;
    private String moduleMD5String;
    private String relativePathString;
    private boolean isUpdateOver;
    private int fileType;
    private int fileNumber;
    private Map<String, LocalFileInfo> fileInfosMap;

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

    public void setModuleSize(int moduleSize) {
        this.moduleSize = moduleSize;
    }

    public void setModuleMD5String(String moduleMD5String) {
        this.moduleMD5String = moduleMD5String;
    }

    public String getRelativePathString() {
        return relativePathString;
    }

    public void setRelativePathString(String relativePathString) {
        this.relativePathString = relativePathString;
    }

    public boolean getIsUpdateOver() {
        return isUpdateOver;
    }

    public void setIsUpdateOver(boolean isUpdateOver) {
        this.isUpdateOver = isUpdateOver;
    }

    public int getFileType() {
        return fileType;
    }

    public void setFileType(int fileType) {
        this.fileType = fileType;
    }

    public void setFileNumber(int fileNumber) {
        this.fileNumber = fileNumber;
    }

    public Map<String, LocalFileInfo> getFileInfosMap() {
        return fileInfosMap;
    }

    public void setFileInfosMap(Map<String, LocalFileInfo> fileInfosMap) {
        this.fileInfosMap = fileInfosMap;
    }
}
