/*
 * Holds process-wide static settings: the two report addresses, a debug flag and limits on
 * storage, batch size and retries. Setters check their input, and a rejected value is logged while
 * the previous value stays. App key, channel, user id and version go on to StatConfigInternal.
 * EventStore reads the storage limit.
 */
package com.tencent.stat2;

import android.content.Context;
import android.text.TextUtils;

import com.tencent.mid.sdk.api.MidManager;
import com.tencent.stat.sdk.internal.config.StatConfigInternal;
import com.tencent.stat.sdk.internal.util.StatLogUtil;

import java.net.MalformedURLException;
import java.net.URL;

public class StatConfig {

	private static String statReportUrl = "http://stat-report.example/mkvcollect";
	private static volatile String bossReportUrl = "http://boss-report.example/kvcollect";
	private static boolean debugEnable = false;

	private static int maxStoreEventCount = 100000;
	private static int maxBatchReportCount = 30;
	private static int maxSendRetryCount = 10;
	
	public static String getStatReportUrl() {
		return statReportUrl;
	}

	/**
	 * 设置统计服务器地址。
	 * @param url 统计服务器地址。
	 */
	public static void setStatReportUrl(String url) {
		// Rejects empty input, then lets the URL constructor check the format. Any exception keeps
		// the old address.
		if(TextUtils.isEmpty(url)) {
			StatLogUtil.error("statReportUrl cannot be null or empty.");
			return;
		}
		
		try {
			new URL(url);
		} catch (Exception e) {
			StatLogUtil.error("setStatReportUrl " + url + " " + e.toString());
			return;
		}
		
		statReportUrl = url;
		StatLogUtil.debug("setStatReportUrl:" + statReportUrl);
	}

	/**
	 * 设置统计服务器主机名。
	 * @param host 统计服务器主机名。
	 */
	public static void setStatReportHost(String host) {
		if(TextUtils.isEmpty(host)) {
			StatLogUtil.error("setStatReportHost host cannot be null or empty.");
			return;
		}
		
		// Takes a host, not a full address. buildUrl adds the scheme and the collection path.
		String url = buildUrl(host, "mkvcollect");
		
		try {
			new URL(url);
		} catch (MalformedURLException e) {
			StatLogUtil.error("setStatReportHost " + host + " " + e.toString());
			return;
		}
		
		statReportUrl = url;
		StatLogUtil.debug("setStatReportHost url:" + statReportUrl + ", host:" + host);
	}
	
	/**
	 * 设置BOSS上报服务器主机名。
	 * @param host BOSS上报服务器主机名。
	 */
	public static void setBossReportUrl(String host) {
		if(TextUtils.isEmpty(host)) {
			StatLogUtil.error("setBossReportUrl host cannot be null or empty.");
			return;
		}

		String url = buildUrl(host, "kvcollect");

		try {
			new URL(url);
		} catch (MalformedURLException e) {
			StatLogUtil.error("setBossReportUrl setBossReportHost " + e);
			return;
		}
		
		bossReportUrl = url;
		StatLogUtil.debug("setBossReportUrl url:" + bossReportUrl + ", host:" + host);
	}
	
	public static String getBossReportUrl() {
		return bossReportUrl;
	}
	
	private static String buildUrl(String host, String suffix) {
		StringBuilder sb = new StringBuilder(host.length() + suffix.length() + 10);
		if(!host.startsWith("http")) {
			sb.append("http://");
		}

		sb.append(host);
		if(!host.endsWith("/") && !suffix.startsWith("/")) {
			sb.append("/");
		}
		sb.append(suffix);
		
		return sb.toString();
	}
	
	public static void setAppKey(String appKey) {
		// length() counts UTF-16 characters, not bytes, despite the message.
		if(TextUtils.isEmpty(appKey) || appKey.length() > 256) {
			StatLogUtil.error("appkey in StatConfig.setAppKey() is null or exceed 256 bytes");
			return;
		}
		
		StatConfigInternal.setAppKey(appKey);
	}
	
	public static boolean isDebugEnable() {
		return debugEnable;
	}

	public static void setDebugEnable(boolean enable) {
		debugEnable = enable;
	}
	
	public static int getMaxStoreEventCount() {
		return maxStoreEventCount;
	}
	
	public static void setMaxStoreEventCount(int maxCount) {
		// Accepts values from 5000 to 100000, bounds included.
		if(maxCount >= 5000 && maxCount <=100000) {
			maxStoreEventCount = maxCount;
		} else {
			StatLogUtil.error("setMaxStoreEventCount can not exceed the range of [5000, 100000].");
		}
	}
	
	public static int getMaxBatchReportCount() {
		return maxBatchReportCount;
	}
	
	public static void setMaxBatchReportCount(int maxCount) {
		if(maxCount >= 2 && maxCount <= 100) {
			maxBatchReportCount = maxCount;
		} else {
			StatLogUtil.error("setMaxBatchReportCount can not exceed the range of [2,100].");
		}
	}

	public static int getMaxSendRetryCount() {
		return maxSendRetryCount;
	}

	public static void setMaxSendRetryCount(int maxRetryCount) {
		if(maxRetryCount >= 1 && maxRetryCount <= 1000) {
			maxSendRetryCount = maxRetryCount;
		} else {
			StatLogUtil.error("setMaxSendRetryCount can not exceed the range of [1,1000].");
		}
	}
	
	/**
	 * A null or empty channel is ignored without logging. Longer than 128 characters is logged and
	 * rejected.
	 */
	public static void setInstallChannel(String channel) {
		if(!TextUtils.isEmpty(channel)) {
			if(channel.length() <= 128) {
				StatConfigInternal.setInstallChannel(channel);
			} else {
				StatLogUtil.error("the length of installChannel can not exceed the range of 128 bytes.");
			}
		}
	}

	/**
	 * The context argument is not used.
	 */
	public static void setCustomUserId(Context context, String userId) {
		StatConfigInternal.setCustomUserId(userId);
	}

	public static void setVersion(String version) {
		StatConfigInternal.setVersion(version);
	}

	public static String getMid(Context context) {
		return MidManager.getInstance(context).getMid();
	}
	
}
