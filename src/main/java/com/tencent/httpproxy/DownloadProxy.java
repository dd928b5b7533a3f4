/*
 * Sets up the native download engine once per process and keeps it fed with configuration and
 * device state. initDowload resolves cache directories and the stored proxy config, then starts a
 * handler thread whose looper drives DownloadFacade. It then calls getLocalInit, which applies the
 * config's httpproxy_config block and, for TV builds, merges it into the host config before
 * DownloadFacade.init and setConfig run. A screen receiver and a memory-polling thread then keep
 * the engine informed. setServerConfig and saveServerConfig parse the same httpproxy_config shape
 * and, like initDowload, synchronize on the class; the static fields they share are read back
 * through the plain getters.
 */
package com.tencent.httpproxy;

import android.app.ActivityManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.HandlerThread;
import android.os.Looper;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;

import com.tencent.httpproxy.api.IDownloadListener;
import com.tencent.httpproxy.api.TencentDownloadProxy;
import com.tencent.qqlive.mediaplayer.config.ConfigStorage;
import com.tencent.httpproxy.utils.FileSystem;
import com.tencent.httpproxy.utils.Utils;
import com.tencent.qqlive.mediaplayer.utils.VcSystemInfo;
import com.tencent.httpproxy.vinfo.CGIConfig;
import com.tencent.moduleupdate.UpdateLibHelper;
import com.tencent.p2pproxy.DownloadFacade;

import java.io.File;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class DownloadProxy {
	private static final String FILE_NAME = "DownloadProxy.java";
	private static IDownloadListener mDownloadListener;
	private static final String TAG = "downloadProxy";
	/**
	 * Set only after a full initDowload pass, so an early return leaves it false and a later call
	 * retries; deInit clears it, but the thread and receiver survive and are reused.
	 */
	private static boolean isInit = false;
	/**
	 * Updated by every setServerConfig call with parseable JSON that has an httpproxy_config
	 * object; a missing ckey_version key resets it to 0 because optInt defaults to 0.
	 */
	private static int ckey_Ver = 0;
	public static boolean isTv = false;
	/**
	 * Stays true until a parsed config carries hevclv, which then sets it to true only for the
	 * value 1; any other number makes it false.
	 */
	private static boolean isHevc = true;
	private static HandlerThread handlerThread = null;
	private static boolean mIsWifiOn = false;
	private static BroadcastReceiver sScreenReceiver = null;
	private static Thread sMemoryThread = null;

	public synchronized static void initDowload() {
		File struInternalDir = null;
		File strFtnCacheDir = null;

		if (!isInit) {
			// Returning without touching isInit means nothing is half-started, and the next call
			// repeats the whole sequence.
			if (!TencentDownloadProxy.isInit()
					&& TencentDownloadProxy.getApplicationContext() == null) {
				// TencentDownloadProxy未初始化，先别往下执行，防止出错
				return;
			}

			// 设置cache和internal
			try {
				struInternalDir = FileSystem.getProperCacheDirectory(
						TencentDownloadProxy.getApplicationContext(), "download");

				strFtnCacheDir = FileSystem.getInternalDirectory(
						TencentDownloadProxy.getApplicationContext(), "download");

			} catch (Throwable e) {
				e.printStackTrace();
			}

			String externalDir = null;
			String strInternalDir = null;
			String userData = "";
			String configData = "";

			if (struInternalDir != null) {
				externalDir = struInternalDir.getAbsolutePath();
			}

			if (strFtnCacheDir != null) {
				strInternalDir = strFtnCacheDir.getAbsolutePath();
			}

			userData = TencentDownloadProxy.getUin();

			// 读取配置文件
			configData = ConfigStorage.getDownProxyConfig(TencentDownloadProxy
					.getApplicationContext());

			Utils.printTag(FILE_NAME, 434, Log.INFO, TAG, "download" + "-->"
					+ "QQLiveDownloader::initDownloadDir()" + struInternalDir
					+ strFtnCacheDir + configData);
			// Applies the stored config's ckey_version and hevclv right away; getLocalInit applies
			// a possibly merged config again before the engine starts.
			setServerConfig(configData);

			Looper looper = null;

			// The null check keeps one handler thread across deInit and re-init instead of
			// starting a new one on each pass.
			if (handlerThread == null) {
				final String handlerThreadName = "DownloadFacadeHandlerThread";
				handlerThread = new HandlerThread(handlerThreadName);

				// 可以设置优先级
				handlerThread.setPriority(Thread.NORM_PRIORITY);
				handlerThread.start();

			}

			// getLooper on a started HandlerThread waits until its looper exists, so the first
			// branch normally wins; the main looper and the caller's looper are fallbacks.
			if (handlerThread != null
					&& (looper = handlerThread.getLooper()) != null) {
				DownloadFacade.instance().initHandler(looper);

			} else if ((looper = Looper.getMainLooper()) != null) {
				DownloadFacade.instance().initHandler(looper);
			} else if ((looper = Looper.myLooper()) != null) {
				DownloadFacade.instance().initHandler(looper);
			} else {
				Utils.printTag("DownloadConfig", 0, Log.ERROR, TAG,
						"Download init, handler is not init");
			}

			getLocalInit(externalDir, strInternalDir, configData, userData,
					TencentDownloadProxy.getApplicationContext());
			String liveLibraryPath = UpdateLibHelper
					.GetLocalFilePath("p2p", "libp2plive.so");
			Utils.printTag("sopath ", 0, Log.INFO, TAG, "sopath : "
					+ liveLibraryPath);
			try {
				// Sends the same event code the receiver sends on screen-on, so the engine starts
				// in that state before any screen broadcast arrives.
				DownloadFacade.instance().pushEvent(19);
				DownloadFacade.instance().setLiveLibraryPath(liveLibraryPath);
			} catch (Throwable e) {
				e.printStackTrace();
			}
			try {

				IntentFilter oFilter = new IntentFilter();
				oFilter.addAction(Intent.ACTION_SCREEN_OFF);
				oFilter.addAction(Intent.ACTION_SCREEN_ON);
				// User-present broadcasts reach onReceive but match neither branch, so they push
				// no event.
				oFilter.addAction(Intent.ACTION_USER_PRESENT);

				final DownloadFacade downloadFacade = DownloadFacade.instance();

				BroadcastReceiver oBroadcastReceiver = new BroadcastReceiver() {

					@Override
					public void onReceive(Context context, Intent intent) {

						if (intent != null && downloadFacade != null) {

							String action = intent.getAction();

							if (Intent.ACTION_SCREEN_OFF.equals(action)) {
								downloadFacade.pushEvent(20);

							} else if (Intent.ACTION_SCREEN_ON.equals(action)) {

								downloadFacade.pushEvent(19);

							}
						} else {

							Utils.printTag("DownloadProxy", 0, Log.ERROR, TAG,
									"intent is null or downloadFacade is null");
						}

					}
				};

				// A receiver is registered only on the first pass; later passes build a new
				// receiver object but never register it.
				if (sScreenReceiver == null) {
					TencentDownloadProxy.getApplicationContext().registerReceiver(
							oBroadcastReceiver, oFilter);
					sScreenReceiver = oBroadcastReceiver;
				}

				// A new poller is started only when none exists or the previous one has ended, for
				// example after an exception ended its loop.
				if (sMemoryThread == null || !sMemoryThread.isAlive()) {
				sMemoryThread = new Thread(new Runnable() {

					@Override
					public void run() {

						try {
							while (true) {

								ActivityManager am = (ActivityManager) TencentDownloadProxy
										.getApplicationContext()
										.getSystemService(
												Context.ACTIVITY_SERVICE);
								ActivityManager.MemoryInfo memoryInfo = new ActivityManager.MemoryInfo();
								am.getMemoryInfo(memoryInfo);

								// threshold >> 20 turns bytes into MiB, so a 104857600-byte
								// threshold is passed as 100.
								DownloadFacade.instance().setMemoryStatus(
										memoryInfo.lowMemory,
										memoryInfo.threshold >> 20);

								Utils.printTag(
										"DownloadConfig",
										0,
										Log.INFO,
										TAG,
										"avalibleMemory: "
												+ (memoryInfo.availMem >> 10)
												+ "k, is low Memory: "
												+ memoryInfo.lowMemory
												+ ", threshold Memory: "
												+ memoryInfo.threshold);

								// Polls every five seconds; an interrupt or any other Throwable
								// leaves the loop through the catch, which logs once and ends the
								// thread.
								Thread.sleep(5 * 1000);

							}
						} catch (Throwable e) {

							Utils.printTag("DownloadConfig ", 0,
									Log.ERROR, TAG, "set memory status failed");
						}

					}
				});
				sMemoryThread.start();
				}

			} catch (Throwable e) {

				e.printStackTrace();
			}

			isInit = true;
		}

	}

	public static boolean isInit() {

		return isInit;
	}

	public static void deInit() {
		isInit = false;
	}

	/**
	 * Applies the httpproxy_config tuning keys to isHevc and CGIConfig, builds the TV merged
	 * config when isTv is set, then hands the final config to setServerConfig, DownloadFacade.init
	 * and setConfig in that order.
	 */
	private static void getLocalInit(String externalDir,
			String strInternalDir, String config, String userData,
			Context pContext) {

		Utils.printTag(FILE_NAME, 0, Log.DEBUG, TAG, "getLocalInit.");

		if (config != null) {
			try {
				JSONObject jsonObject = new JSONObject(config);
				if (jsonObject.has("httpproxy_config")) {
					JSONObject jsObj = jsonObject
							.optJSONObject("httpproxy_config");

					if (jsObj != null) {
						if (jsObj.has("hevclv")) {
							int nHevclv = jsObj.optInt("hevclv");

							if (nHevclv == 1) {
								DownloadProxy.isHevc = true;
							} else {
								DownloadProxy.isHevc = false;
							}
						}

						// cgi 超时时间
						if (jsObj.has("CgiRequestTimeout")) {
							// getInt throws when the value cannot be read as a number; the outer
							// catch then skips every key after this one, so later HTTPS flags stay
							// unset.
							int timeout = jsObj.getInt("CgiRequestTimeout");
							CGIConfig.getInstance().setCgiTimeoutMS(timeout);

						}

						// cgi vinfo重试次数
						if (jsObj.has("CgiRetryTime")) {
							int retryTime = jsObj.getInt("CgiRetryTime");
							CGIConfig.getInstance().setCgiRetryTime(retryTime);
						}

						// cgi 是否用https
						if (jsObj.has("CgiEnableHttps")) {
							int nEnable = jsObj.getInt("CgiEnableHttps");
							// Only the value 1 enables HTTPS; 0, 2 or any other number disables
							// it.
							CGIConfig.getInstance().setEnableHttps(
									nEnable == 1 ? true : false);
						}

						if (jsObj.has("vinfoEnableHttps")) {
							int nEnable = jsObj.getInt("vinfoEnableHttps");
							CGIConfig.getInstance().setVinfoEnableHttps(
									nEnable == 1 ? true : false);
						}
						
						if (jsObj.has("vkeyEnableHttps")) {
							int nEnable = jsObj.getInt("vkeyEnableHttps");
							CGIConfig.getInstance().setVkeyEnableHttps(
									nEnable == 1 ? true : false);
						}
					}
				}
			} catch (Throwable e) {
				e.printStackTrace();
			}

		}

		// 如果是TV版本，并且VOD对应的TV配置在ProxyConfig对象存在，则进行设置
		if (isTv) {
			// The host config from ProxyConfig is the base; the stored config only fills gaps.
			// With stored keys {a:1, b:2} and host keys {b:3}, the result is {b:3, a:1}.
			String tmpConfig = ProxyConfig.getInstance().getHostConfig();

			if (!TextUtils.isEmpty(tmpConfig)) {
				org.json.JSONObject vod_Tv_jobj = null;
				org.json.JSONObject vod_cache_jobj = null;
				try {
					if (!TextUtils.isEmpty(config)) {
						vod_cache_jobj = new org.json.JSONObject(config);
						if (vod_cache_jobj.has("httpproxy_config")) {
							vod_cache_jobj = vod_cache_jobj
									.getJSONObject("httpproxy_config");
						} else {
							// A stored config without httpproxy_config contributes nothing to the
							// merge, the same as one that fails to parse.
							vod_cache_jobj = null;
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
					vod_cache_jobj = null;
				}

				try {
					vod_Tv_jobj = new org.json.JSONObject(tmpConfig);
					if (vod_Tv_jobj.has("httpproxy_config")) {
						vod_Tv_jobj = vod_Tv_jobj
								.getJSONObject("httpproxy_config");

						// 将缓存配置的键值融合到host配置中
						if (vod_cache_jobj != null) {
							Iterator keyIterator = vod_cache_jobj.keys();

							while (keyIterator.hasNext()) {
								String key = (String) keyIterator.next();
								// A key is added only when the host config lacks it, so the host
								// value is kept when both sides have the key.
								if (!vod_Tv_jobj.has(key)) {
									vod_Tv_jobj.put(key,
											vod_cache_jobj.get(key));
								}
							}

						}

						org.json.JSONObject vod_Tv_new_jobj = new org.json.JSONObject();

						// Rewraps the merged object under httpproxy_config so setServerConfig and
						// DownloadFacade.init see the same shape as a stored config.
						vod_Tv_new_jobj.put("httpproxy_config", vod_Tv_jobj);

						// 后续使用融合configData
						config = vod_Tv_new_jobj.toString();

					} else {
						// A host config without httpproxy_config replaces the stored config with
						// an empty string, which setServerConfig then fails to parse and only
						// logs.
						config = "";
					}

				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

		}
		try {
			// 设置ckey版本号
			setServerConfig(config);

			DownloadFacade.instance().init(externalDir, strInternalDir, config,
					TencentDownloadProxy.getUserData());
			// setConfig runs only after init succeeds; if init throws, the catch skips it and no
			// user data is pushed.
			setConfig();

		} catch (Throwable e) {
			e.printStackTrace();
		}

	}

	/**
	 * Reads only ckey_version and hevclv; a null string is ignored, and unparseable JSON is logged
	 * while leaving both fields unchanged.
	 */
	public synchronized static void setServerConfig(String serverConfig) {
		Utils.printTag(FILE_NAME, 0, Log.INFO, TAG,
				"setServerConfig getInstance------serverConfig" + serverConfig);
		if (serverConfig != null) {
			JSONObject jsonObject;
			try {

				jsonObject = new JSONObject(serverConfig);
				if (jsonObject.has("httpproxy_config")) {
					JSONObject jsObj = jsonObject
							.optJSONObject("httpproxy_config");
					if (jsObj != null) {
						ckey_Ver = jsObj.optInt("ckey_version");
					}
					if (jsObj != null && jsObj.has("hevclv")) {
						int nHevclv = jsObj.optInt("hevclv");
						if (nHevclv == 1) {
							DownloadProxy.isHevc = true;
						} else {
							DownloadProxy.isHevc = false;
						}
					}
				}
			} catch (JSONException e) {
				Utils.printTag(null, 0, Log.ERROR, TAG, e.getMessage());
			}
		}
	}

	/**
	 * Persists the config only when it has an httpproxy_config key, and also applies hevclv so the
	 * current process sees the change without re-init.
	 */
	public synchronized static void saveServerConfig(String serverConfig) {
		Context ctx = TencentDownloadProxy.getApplicationContext();
		if (ctx == null) {
			Utils.printTag(FILE_NAME, 0, Log.ERROR, TAG,
					"saveServerConfig error,context is null");
			return;
		}

		Utils.printTag(FILE_NAME, 0, Log.INFO, TAG,
				"saveServerConfig getInstance------serverConfig" + serverConfig);
		if (serverConfig != null) {
			JSONObject jsonObject;
			try {

				jsonObject = new JSONObject(serverConfig);
				if (jsonObject.has("httpproxy_config")) {
					// This JSONObject constructor copies only the named key, so the stored text is
					// {"httpproxy_config": {...}} and every other top-level key is dropped.
					JSONObject jsObj = new JSONObject(jsonObject,
							new String[] { "httpproxy_config" });
					if (jsObj != null) {
						ConfigStorage.setDownProxyConfig(ctx, jsObj.toString());
					}
					JSONObject proxyObj = jsonObject
							.optJSONObject("httpproxy_config");
					if (proxyObj != null && proxyObj.has("hevclv")) {
						int nHevclv = proxyObj.optInt("hevclv");
						if (nHevclv == 1) {
							DownloadProxy.isHevc = true;
						} else {
							DownloadProxy.isHevc = false;
						}
					}
				}
			} catch (JSONException e) {
				Utils.printTag(null, 0, Log.ERROR, TAG, e.getMessage());
			}
		}
	}

	/**
	 * Gathers device, app, network and ProxyConfig identity values into one map and passes it to
	 * DownloadFacade.setUserData.
	 */
	public static void setConfig() {

		Map<String, Object> config = new HashMap<String, Object>();

		Context pContext = TencentDownloadProxy.getApplicationContext();

		if (pContext != null) {

			// One try covers all context-based fields, so if any lookup throws, the fields after
			// it are left out of the map.
			try {
				Configuration cfg = pContext.getResources().getConfiguration();

				config.put("MNC", cfg.mnc);
				config.put("MCC", cfg.mcc);
				config.put("device_id", Settings.System.getString(
						pContext.getContentResolver(),
						android.provider.Settings.Secure.ANDROID_ID));

				config.put("app_version_name",
						VcSystemInfo.getAppVersionName(pContext));

				config.put("app_version_code", VcSystemInfo.getAppVersionCode(
						pContext, pContext.getPackageName()));

				config.put("network_type", VcSystemInfo.getNetWorkType(pContext));

				config.put("mac", VcSystemInfo.getDeviceMacAddr(pContext));

			} catch (Throwable e) {
				e.printStackTrace();
			}
		}

		// These entries need no context and are added even when the application context is null.
		config.put("platform", ProxyConfig.getInstance().getPlatfrom());
		config.put("sdtfrom_online",
				ProxyConfig.getInstance().getOnlineSdtfrom());
		config.put("os_version", Build.VERSION.RELEASE);
		config.put("device_model", Build.MODEL);

		config.put("ckey_version", ProxyConfig.getInstance().getEncryptVer());

		String wxQ = "";

		config.put("GUID", wxQ.equals("") ? ProxyConfig.getInstance()
				.getStaGuid() : "");

		WifiInfo wifiNfo = null;

		if (pContext != null) {
			try {
				WifiManager wifiService = (WifiManager) pContext
						.getSystemService(Context.WIFI_SERVICE);

				wifiNfo = 0 != 0 ? wifiService.getConnectionInfo()
						: null;

			} catch (Throwable e) {

				e.printStackTrace();
			}
		}

		if (wifiNfo != null) {

			// Null SSID or BSSID values are stored as empty strings so the map never holds null
			// for these keys.
			config.put("SSID", wifiNfo.getSSID() == null ? "" : wifiNfo
					.getSSID());
			config.put("BSSID", wifiNfo.getBSSID() == null ? "" : wifiNfo
					.getBSSID());

		}

		DownloadFacade.instance().setUserData(config);
	}

	public static boolean isP2PExist() {
		return com.tencent.p2pproxy.DownloadFacade.isLoadSucess();
	}

	public static int getCkeyVer() {
		return ckey_Ver;
	}

	public static void setDownloadListener(IDownloadListener listener) {

		mDownloadListener = listener;
	}

	public static IDownloadListener getDownloadListener() {

		return mDownloadListener;
	}

	/**
	 * Only stores the flag; nothing here reads it apart from getWifiOn.
	 */
	public static void setWifi(boolean isWifiOn) {
		mIsWifiOn = isWifiOn;
	}

	public static boolean getWifiOn() {
		return mIsWifiOn;
	}

	public static boolean isHevclv() {
		return isHevc;
	}

}
