/*
 * Carries the app key, install channel and version that StatService passes to StatConfig. The
 * defaults are empty strings, which StatConfig rejects for the key and ignores for the channel.
 * Only appKey has a setter.
 */
package com.tencent.stat2;

public class StatSpecifyReportedInfo {

	private volatile String appKey = "";

	private volatile String installChannel = "";

	private boolean isImportant = false;

	private boolean sendImmediately = true;

	private String version = "";

	public String getVersion() {
		return version;
	}

	public String getAppKey() {
		return appKey;
	}
	
	public void setAppKey(String appkey) {
		appKey = appkey;
	}
	
	public String getInstallChannel() {
		return installChannel;
	}

	@Override
	public String toString() {
		return "StatSpecifyReportedInfo [appKey=" + appKey + ", installChannel=" + installChannel + ", version=" + version + ", sendImmediately=" + sendImmediately
				+ ", isImportant=" + isImportant + "]";
	}
	
}
