/*
 * A plain mutable holder of request and storage facts, all kept as strings. Each field starts null
 * and changes only through its setter, which stores the value as given with no check or
 * conversion. Getters return the stored value, so a caller sees null for anything not yet set.
 * There is no locking, so a write on one thread and a read on another need ordering from the
 * caller.
 */
package com.tencent.moduleupdate;

/**
 * What the update request says about this device, app and SDK, and where the updater keeps its
 * files and asks for updates (LoadConfig fills it; UpdateAssembly builds the request from it). The
 * storage path ends with a separator: file names are appended to it.
 */
public class LocalInfo {

    /**
     * For example, "/data/m/" plus "fileDesc.dat" gives "/data/m/fileDesc.dat"; without the final
     * separator the result would be "/data/mfileDesc.dat".
     */
    private String fileStoragePathString;
    private String srvPathString;
    /**
     * URL, host and ports are separate strings; setting one does not update the others.
     */
    private String requestURLString;
    private String requestHostString;
    private String requestPortsString;
    private String appVersionNameString;
    private String appVersionCodeString;
    private String appVersionBuildString;
    /**
     * ReportInfo copies this value into each module-update report as sdk_version.
     */
    private String sdkVersionString;
    private String deviceIDString;
    private String marketIDString;
    private String oSTypeString;
    private String osVersion;
    private String pTypeString;
    private String deviceTypeString;
    private String cGIVersionString;
    private String appIDString;
    private String guidString;
    private String imsiString;
    private String macString;
    /**
     * Numeric facts such as the version code, the core count and the CPU frequency are held as
     * text, so any parsing happens in the caller.
     */
    private String numofcpucoreString;
    private String cpufreqString;
    /**
     * ReportInfo sends this value as cpuarch, next to sdk_version.
     */
    private String cpuarchString;
    /**
     * Held as text and returned unchanged; no random value is generated here.
     */
    private String randnum;
    private String modelString;
    private String sysverString;
    private String qqString;
    private String platformString;
    private String sdtformString;

    public String getFileStoragePathString() {
        return fileStoragePathString;
    }

    public void setFileStoragePathString(String fileStoragePathString) {
        this.fileStoragePathString = fileStoragePathString;
    }

    public String getSrvPathString() {
        return srvPathString;
    }

    public void setSrvPathString(String srvPathString) {
        this.srvPathString = srvPathString;
    }

    public String getRequestURLString() {
        return requestURLString;
    }

    public void setRequestURLString(String requestURLString) {
        this.requestURLString = requestURLString;
    }

    public void setRequestHostString(String requestHostString) {
        this.requestHostString = requestHostString;
    }

    public void setRequestPortsString(String requestPortsString) {
        this.requestPortsString = requestPortsString;
    }

    public String getAppVersionNameString() {
        return appVersionNameString;
    }

    public void setAppVersionNameString(String appVersionNameString) {
        this.appVersionNameString = appVersionNameString;
    }

    public void setAppVersionCodeString(String appVersionCodeString) {
        this.appVersionCodeString = appVersionCodeString;
    }

    public String getAppVersionBuildString() {
        return appVersionBuildString;
    }

    public void setAppVersionBuildString(String appVersionBuildString) {
        this.appVersionBuildString = appVersionBuildString;
    }

    public String getSdkVersionString() {
        return sdkVersionString;
    }

    public void setSdkVersionString(String sdkVersionString) {
        this.sdkVersionString = sdkVersionString;
    }

    public String getDeviceIDString() {
        return deviceIDString;
    }

    public void setDeviceIDString(String deviceIDString) {
        this.deviceIDString = deviceIDString;
    }

    public String getMarketIDString() {
        return marketIDString;
    }

    public void setMarketIDString(String marketIDString) {
        this.marketIDString = marketIDString;
    }

    public void setoSTypeString(String oSTypeString) {
        this.oSTypeString = oSTypeString;
    }

    public void setOsVersion(String osVersion) {
        this.osVersion = osVersion;
    }

    public void setpTypeString(String pTypeString) {
        this.pTypeString = pTypeString;
    }

    public void setDeviceTypeString(String deviceTypeString) {
        this.deviceTypeString = deviceTypeString;
    }

    public void setcGIVersionString(String cGIVersionString) {
        this.cGIVersionString = cGIVersionString;
    }

    public String getAppIDString() {
        return appIDString;
    }

    public void setAppIDString(String appIDString) {
        this.appIDString = appIDString;
    }

    public String getGuidString() {
        return guidString;
    }

    public void setGuidString(String guidString) {
        this.guidString = guidString;
    }

    public String getImsiString() {
        return imsiString;
    }

    public void setImsiString(String imsiString) {
        this.imsiString = imsiString;
    }

    public String getMacString() {
        return macString;
    }

    public void setMacString(String macString) {
        this.macString = macString;
    }

    public String getNumofcpucoreString() {
        return numofcpucoreString;
    }

    public void setNumofcpucoreString(String numofcpucoreString) {
        this.numofcpucoreString = numofcpucoreString;
    }

    public String getCpufreqString() {
        return cpufreqString;
    }

    public void setCpufreqString(String cpufreqString) {
        this.cpufreqString = cpufreqString;
    }

    public String getCpuarchString() {
        return cpuarchString;
    }

    public void setCpuarchString(String cpuarchString) {
        this.cpuarchString = cpuarchString;
    }

    public String getRandnum() {
        return randnum;
    }

    public void setRandnum(String randnum) {
        this.randnum = randnum;
    }

    public String getModelString() {
        return modelString;
    }

    public void setModelString(String modelString) {
        this.modelString = modelString;
    }

    public String getSysverString() {
        return sysverString;
    }

    public void setSysverString(String sysverString) {
        this.sysverString = sysverString;
    }

    public String getQqString() {
        return qqString;
    }

    public void setQqString(String qqString) {
        this.qqString = qqString;
    }

    public String getPlatformString() {
        return platformString;
    }

    public void setPlatformString(String platformString) {
        this.platformString = platformString;
    }

    public String getSdtformString() {
        return sdtformString;
    }

    public void setSdtformString(String sdtformString) {
        this.sdtformString = sdtformString;
    }
}
