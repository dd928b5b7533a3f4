/*
 * Public static, non-final identifier and channel strings; any code can reassign them.
 */
package com.tencent.ads.data;

public class AdConstants {
	public static String platformId = "5";
	public static String appId = "10303";

	public static String wlChannel = "WL";
	public static String wkChannel = "WK";
}
