/*
 * Asks a remote CGI whether a newer build of a named module exists and, when the reply is usable,
 * passes the download details to UpdateRev. startGetUpdateInfo queues GetUpdateInfo on a shared
 * scheduled executor. GetUpdateInfo builds the request URL from LoadConfig's local info and
 * fetches the body, retrying on the original host and then on a backup host, then validates the
 * reply. SaveJsonData turns the reply into an UpdateMode. The module name and the before and after
 * versions are kept in fields, so every report call along this path carries them. Failures reach
 * the caller as listener onFailed codes or as report calls.
 */
package com.tencent.moduleupdate;

import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

import com.tencent.qqlive.mediaplayer.report.HttpReporter;
import com.tencent.qqlive.mediaplayer.utils.ThreadUtil;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

import javax.net.ssl.HttpsURLConnection;

import org.json.JSONObject;

public class UpdateAssembly {
	private static final String TAG = "ModuleUpdate";
	private static final String bakPrefix = "bk";
	
	/**
	 * Attempts per host pass, indexed by the pass counter b in fetchTextFromUrl: 3 on the original
	 * host, then 2 on the backup host.
	 */
	private static final int[] retryTimes =		{3, 2};
	/**
	 * Per-attempt timeouts in milliseconds, indexed by the attempt number i rather than by host.
	 * Since i stays below 3, the third try on the original host uses 10000 ms to connect and 15000
	 * ms to read.
	 */
	private static final int[] connectTimeOut =	{5000, 5000, 10000};
	private static final int[] readTimeOut =	{10000, 10000, 15000};
	
	
	private LoadConfig mLoadConfig;
	private UpdateRev mUpdateRev;
	private CheckFile mCheckFile;
	// 跟踪模块名与模块版本
	private String moduleName = "";
	/**
	 * Version being replaced and version the server offers; both are cleared at the start of each
	 * request and filled in as the request progresses.
	 */
	private String proxyVerionBefore ="";
	private String proxyVersionAfter = "";
	// 跟踪代码文件
	private static final String FILENAME = "UpdateAssembly.java";
	private int numtest = 1;
	public Lock lock = new ReentrantLock();
	private boolean isClose = false;
	public boolean isWait = false;
	
	private ReportInfo mReportInfo;

	public UpdateAssembly(UpdateRev updateRev, LoadConfig loadConfig,
			CheckFile checkFile) {
		// The report sink is taken from the factory once, when the instance is built.
		mReportInfo = ReportInfoFactory.getReportInfo();
		mUpdateRev = updateRev;
		mCheckFile = checkFile;
		mLoadConfig = loadConfig;
	}
	
	public void SetClose() {
		isClose = true;
	}

	/**
	 * Returns at once; the request runs later on the shared executor thread.
	 */
	public void startGetUpdateInfo(final ModuleInfo moduleInfo) {
		Runnable r = new Runnable() {
			@Override
			public void run() {		
				// This lock is on the anonymous Runnable, not on UpdateAssembly. Concurrent
				// requests are serialised by GetUpdateInfo being synchronized on the instance,
				// which keeps the shared tracking fields consistent.
				synchronized(this) {
					try {
						GetUpdateInfo(moduleInfo);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
			}
		};
		final ScheduledExecutorService pool = ThreadUtil.getScheduledExecutorServiceInstance();
		pool.execute(r);
	}
	
	private synchronized void GetUpdateInfo(ModuleInfo moduleInfo) throws InterruptedException {
		String uRL = "";
		if (moduleInfo == null)
		{
			return;
		}
		// Runs before AddUrlInfo reads getLocalInfo() to build the query.
		mLoadConfig.SaveLocalInfo();
		try {
			// Cleared so that a request failing early does not report the previous module's name
			// or versions.
			moduleName = "";
			proxyVerionBefore ="";
			proxyVersionAfter = "";
			// A missing name or version gives onFailed(5), and no request is sent.
			if ((moduleInfo == null)
					|| TextUtils.isEmpty(moduleInfo.getModuleNameString())
					|| TextUtils.isEmpty(moduleInfo.getModuleVersionString())) {

				if (moduleInfo.getModuleUpdateListener() != null) {
					moduleInfo.getModuleUpdateListener().onFailed(5);
				}
				return;
			}
			uRL = AddUrlInfo(moduleInfo.getModuleNameString(),
					moduleInfo.getModuleVersionString());
			moduleName = moduleInfo.getModuleNameString();
			proxyVerionBefore = moduleInfo.getModuleVersionString();
			  
			if (!TextUtils.isEmpty(uRL)) {

				// Yields an empty string when every attempt fails; isValidJsonData rejects that,
				// which leads to onFailed(2) below.
				String json = fetchTextFromUrl(uRL);
				if (isValidJsonData(json)) {
					// Success is reported only when SaveJsonData has handed the update on. On its
					// false paths it has already told the listener.
					if(SaveJsonData(json, moduleInfo.getModuleUpdateListener()))
					{
						mReportInfo.Report(16385, 2, 4, 1, proxyVerionBefore, proxyVersionAfter, moduleName, 0);
						HttpReporter.reportDuration(
								null, 10014, uRL, 0, 0, 1, 200);

					}
				}
				else {
					ModuleUpdateLog.printTag(FILENAME, 0, Log.INFO, TAG, "GetUpdateInfo(): 模块 "+moduleName+" 无效json："+json);
					mReportInfo.Report(286, 1, 4, 3, proxyVerionBefore, proxyVersionAfter, moduleName, 0);
					if (moduleInfo.getModuleUpdateListener() != null) {
						moduleInfo.getModuleUpdateListener().onFailed(2);
					}
				}
			} else {
				if (moduleInfo.getModuleUpdateListener() != null) {
					moduleInfo.getModuleUpdateListener().onFailed(5);
				}
			}
		} catch (Throwable e) {
			ModuleUpdateLog.printTag(FILENAME, 0, Log.INFO, TAG, "GetUpdateInfo(): CGI request failed"+e.toString());
			mReportInfo.Report(512, 1, 4, 2, proxyVerionBefore, proxyVersionAfter, moduleName, 0);	
			HttpReporter.reportException(10014, uRL, e, false, 1);
		}
	}

	private boolean SaveJsonData(String jsonData, IModuleUpdateListener listener) {
		try {
			/**
			 * 去掉可能存在的 QZOutputJson= 前缀
			 */
			if (jsonData.startsWith("QZOutputJson=")) {
				// replace removes every occurrence of the marker, not only the leading one.
				jsonData = jsonData.replace("QZOutputJson=", "");
			}
			JSONObject jObject = new JSONObject(jsonData);
			String errorInfo = jObject.optString("error_msg");
			// Any non-empty error_msg is treated as "no update available" and gives onFailed(1).
			if ((errorInfo.equals("no record")) || (!TextUtils.isEmpty(errorInfo))) {				
				ModuleUpdateLog.printTag(FILENAME, 0, Log.INFO, TAG, "GetUpdateInfo(): 模块 "+moduleName+" 无对应的升级信息");
				if (listener != null) {
					listener.onFailed(1);
				}
				return false;
			}
			// optString returns an empty string for a missing key, so a missing field fails the
			// emptiness check below.
			String url = jObject.optString("c_so_url");
			String moduleNameString = jObject.optString("c_so_name");
			String moduleVersionNameString = jObject.optString("c_so_update_ver");
			String moduleMD5String = jObject.optString("c_so_md5");
			String isNeedUpdateString = jObject.optString("ret");
			// Set before validation, so the invalid-reply report still carries the offered
			// version.
			proxyVersionAfter = moduleVersionNameString;
			
			// 判断json是否合法
			if (TextUtils.isEmpty(url) || TextUtils.isEmpty(moduleNameString)
					|| TextUtils.isEmpty(moduleVersionNameString)
					|| TextUtils.isEmpty(moduleMD5String)
					|| TextUtils.isEmpty(isNeedUpdateString)) {
				ModuleUpdateLog.printTag(FILENAME, 0, Log.INFO, TAG, "SaveJsonData(): json invalid");
				mReportInfo.Report(275, 1, 4, 3, proxyVerionBefore, proxyVersionAfter, moduleName, 0);	
				if (listener != null) {
					listener.onFailed(4);
				}
				return false;
			}

			UpdateMode updateMode = new UpdateMode();
			updateMode.setUpdateUrl(url);
			updateMode.setModuleNameString(moduleNameString);
			updateMode.setModuleVersionString(moduleVersionNameString);
			updateMode.setModuleMD5String(moduleMD5String);
			// ret is passed on as text, unparsed.
			updateMode.setIsNeedUpdateString(isNeedUpdateString);

			mUpdateRev.startSendAndRecv(updateMode, listener);
			ModuleUpdateLog.printTag(FILENAME, 0, Log.INFO, TAG, "SaveJsonData(): CGI 接收到有更新文件模块名："
					+ moduleNameString + "；可以更新的版本号：" + moduleVersionNameString);
			return true;
		} catch (Throwable e) {
			mReportInfo.Report(275, 1, 4, 3, proxyVerionBefore, proxyVersionAfter, moduleName, 0);
			if (listener != null) {
				listener.onFailed(4);
			}
			return false;
		}
	}

	/**
	 * 通过URL请求返回json字符串
	 */
	
	private String fetchTextFromUrl(String uRL) {
		// These are JVM-wide system properties and are set again on every fetch.
		setHttpProPerty();
		String json = "";
		int failCount = 0;
		Throwable e = null;

		// Pass 0 uses the given URL and pass 1 uses the backup host. The label lets a success
		// leave both loops. If every attempt fails, that is 3 + 2 = 5 attempts, and an empty
		// string is returned.
		build: for (int b = 0; b < 2; b++) {
			String buildUrl = uRL;
			if (b == 1) {
				buildUrl = getBkDomain(uRL);
				ModuleUpdateLog.printTag(FILENAME, 0, Log.INFO, TAG, "请求备份域名:" + buildUrl);
			}
			for (int i = 0; i < retryTimes[b]; i++) {
				ModuleUpdateLog.printTag(FILENAME, 0, Log.INFO, TAG, " 第" + (i + 1) + " 次CGI请求:" + buildUrl);
				final long reportinitstart = System.currentTimeMillis();
				HttpURLConnection con = null;
				InputStream is = null;
				try {
					final URL url = new URL(buildUrl);
					// The class is chosen by the substring "https" appearing anywhere in the URL.
					if (buildUrl.contains("https")) {
						con = (HttpsURLConnection) url.openConnection();
					}else{
						con = (HttpURLConnection) url.openConnection();
					}
					if (con == null) {
						continue;
					}
					con.setRequestMethod("GET");
					con.setConnectTimeout(connectTimeOut[i]);
					con.setReadTimeout(readTimeOut[i]);
					int code = con.getResponseCode();
					// A code of 300 or below is read as a success. For a higher code, continue
					// still runs the finally block, but it skips the report step at the end of the
					// loop.
					if (code > 300) {
						ModuleUpdateLog.printTag(FILENAME, 0, Log.INFO, TAG, " 返回代码code：" + code + " 不可用");
						// 不可用的返回码不做耗时上报，直接重试
						continue;
					} else {
						is = con.getInputStream();
						InputStreamReader streamReader = new InputStreamReader(
								is);
						BufferedReader reader = new BufferedReader(
								streamReader);
						String line = null;
						while ((line = reader.readLine()) != null) {
							// Lines are joined with a trailing newline each, so the body the
							// caller parses ends in "\n".
							json += line + "\n";
						}
						
						ModuleUpdateLog.printTag(FILENAME, 0, Log.INFO, TAG, "【connect】连接时间："
								+ (System.currentTimeMillis() - reportinitstart)
								+ "返回数据：" + json);

					}
				} catch (MalformedURLException e1) {
					failCount++;
					mReportInfo.Report(4352, 1, 4, 2, proxyVerionBefore, proxyVersionAfter, moduleName, 0);
					ModuleUpdateLog.printTag(FILENAME, 0, Log.INFO, TAG, "CGI请求失败:【ClientProtocolException】" + e1.toString());
					e = e1;
					e1.printStackTrace();
				} catch (IOException e1) {
					failCount++;
					mReportInfo.Report(4354, 1, 4, 2, proxyVerionBefore, proxyVersionAfter, moduleName, 0);
					ModuleUpdateLog.printTag(FILENAME, 0, Log.INFO, TAG, "CGI请求失败:【IOException】" + e1.toString());
					e = e1;
					e1.printStackTrace();
				} catch (Throwable e1) {					
					try {
						e1.printStackTrace();
						mReportInfo.Report(4355, 1, 4, 2, proxyVerionBefore, proxyVersionAfter, moduleName, 0);
						ModuleUpdateLog.printTag(FILENAME, 0, Log.INFO, TAG, "CGI请求失败:【Throwable】" + e1.toString());
						failCount++;
						e = e1;
						e1.printStackTrace();
					} finally {
						e = e1;
					}
				} 
				finally {
					if(is != null)
					{
						try {
							is.close();
						} catch (IOException e1) {
							e1.printStackTrace();
						}
					}

					if (con != null) {
						con.disconnect();
					}
				}

				// After an attempt that left the body empty, a duration report is sent with the
				// attempt index and the loop goes on. A non-empty body triggers an exception
				// report with the last error and the failure count, and both loops end.
				if (json.isEmpty()) {
					HttpReporter.reportDuration(null,
							10013, buildUrl, (int) (System
									.currentTimeMillis() - reportinitstart), 0,
							i, 200);
				} else {
					HttpReporter.reportException(10013,
							buildUrl, e, true, failCount);
					break build;
				}
			}
		}
		return json;
	}
	
	private String getBkDomain(String uRL)
	{
		String bkDomain = "";
		// An empty or null URL gives an empty string.
		if(TextUtils.isEmpty(uRL))
		{
			return bkDomain;
		}
		bkDomain = uRL;
		try
		{
			String hostName = Uri.parse(uRL).getHost();
			// With no parsable host, the original URL is used unchanged.
			if(hostName != null)
			{
				bkDomain = uRL.replace(hostName, bakPrefix+hostName);			
			}
		}catch(Throwable e)
		{
			// 解析失败时沿用原地址
		}
		return bkDomain;
	}

	private void setHttpProPerty() {
		System.setProperty("http.keepAlive", "true"); // 设置http.keepAlive属性为true
		System.setProperty("http.maxConnections", "100"); // 设置http最大连接数为100
	}

	/**
	 * A reply that has ret is valid only if ret is 0; optInt coerces "1" to 1, so {"ret":"1"} is
	 * rejected. Without ret, the reply is valid unless code is present and non-zero: {} passes and
	 * {"code":-1} fails. Empty text or a parse failure gives false.
	 */
	private boolean isValidJsonData(String jsonData) {
		boolean isValidJson = false;
		try {
			if (!TextUtils.isEmpty(jsonData)) {
				String finalJsonData = jsonData;
				if (finalJsonData.startsWith("QZOutputJson=")) {
					finalJsonData = finalJsonData.replace("QZOutputJson=", "");
				}
				JSONObject jObject = new JSONObject(finalJsonData);
				if (jObject.has("ret")) {
					int ret = jObject.optInt("ret", 0);
					if (ret == 0) {
						isValidJson = true;
					}
				} else if (!jObject.has("code") || jObject.optInt("code", 0) == 0) {
					isValidJson = true;
				}

			}
		} catch (Throwable e) {
			ModuleUpdateLog.printTag(FILENAME, 0, Log.INFO, TAG, "[isValidJsonData] when close stream, throw exception = " + e.toString());
		}
		return isValidJson;
	}

	private String AddUrlInfo(String moduleName, String moduleVersionCode) {
		String mURL = "https://" + mLoadConfig.getLocalInfo().getRequestURLString()
				+ mLoadConfig.getLocalInfo().getSrvPathString()
				
				+ "&app_version_name=" + Uri.encode(mLoadConfig.getLocalInfo().getAppVersionNameString())
				+ "&app_version_build=" + Uri.encode(mLoadConfig.getLocalInfo().getAppVersionBuildString())
				+ "&so_name=" + Uri.encode(moduleName)
				+ "&so_ver=" + Uri.encode(moduleVersionCode)
				+ "&app_id=" + Uri.encode(mLoadConfig.getLocalInfo().getAppIDString())
				+ "&sdk_version=" + Uri.encode(mLoadConfig.getLocalInfo().getSdkVersionString())

				+ "&imsi=" +  Uri.encode(mLoadConfig.getLocalInfo().getImsiString())
				+ "&mac=" + Uri.encode(mLoadConfig.getLocalInfo().getMacString())
				+ "&numofcpucore=" + Uri.encode(mLoadConfig.getLocalInfo().getNumofcpucoreString())
				+ "&cpufreq=" + Uri.encode(mLoadConfig.getLocalInfo().getCpufreqString())
				+ "&cpuarch=" + Uri.encode(mLoadConfig.getLocalInfo().getCpuarchString())
				+ "&market_id=" + Uri.encode(mLoadConfig.getLocalInfo().getMarketIDString())
				+ "&randnum=" + mLoadConfig.getLocalInfo().getRandnum()
				+ "&model=" + mLoadConfig.getLocalInfo().getModelString()
				+ "&sysver=" + Uri.encode(mLoadConfig.getLocalInfo().getSysverString())
				+ "&qq=" + Uri.encode(mLoadConfig.getLocalInfo().getQqString())
				+ "&device_id=" + Uri.encode(mLoadConfig.getLocalInfo().getDeviceIDString())
				+ "&guid="  + Uri.encode(mLoadConfig.getLocalInfo().getGuidString())
				+ "&platform=" + Uri.encode(mLoadConfig.getLocalInfo().getPlatformString())
				+ "&sdtfrom=" + Uri.encode(mLoadConfig.getLocalInfo().getSdtformString());

		ModuleUpdateLog.printTag(FILENAME, 0, Log.INFO, TAG, "添加请求CGI：" + mURL);
		return mURL;
	}
}
