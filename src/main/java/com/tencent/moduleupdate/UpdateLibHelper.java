/*
 * Decides whether and how a video player's native libraries are loaded from updatable module
 * files, and asks a system-load backend to check for newer module versions. initUpdateLib must
 * succeed first: it reads per-process switches from SharedPreferences, fills the module-to-file
 * map, and initialises the backend. LoadLibrary, GetLocalFilePath and the update helpers then
 * branch on the shared static flags loadSuccess, soLoad, checkUpdate and isWifi. setServerConfig
 * stores switches pushed by the server, which take effect only the next time initUpdateLib
 * actually runs. Most state is static, and the entry points synchronize on the class.
 */
package com.tencent.moduleupdate;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import com.tencent.httpproxy.apiinner.FactoryManager;
import com.tencent.qqlive.mediaplayer.auth.AppKeyManager;
import com.tencent.qqlive.mediaplayer.config.MediaPlayerConfig;
import com.tencent.qqlive.mediaplayer.playernative.PlayerNativeWrapper;
import com.tencent.qqlive.mediaplayer.utils.VcSystemInfo;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Used mostly through static methods; the singleton instance exists only so that creating it
 * triggers initUpdateLib.
 */
public class UpdateLibHelper {

	  private static final String FILENAME = "UpdateLibHelper.java";
	
	  /**
	   * File names of the native libraries; initModuleMap groups them per module, and
	   * updateIfModuleDelegate matches them to pick the version source.
	   */
	  public static final String LIB_PlAYER_CORE = "libPlayerCore.so";
	  public static final String LIB_PLAYER_CORE_NEON = "libPlayerCore_neon.so";
	  public static final String LIB_PLAYER_CORE_64 = "libPlayerCore_64.so";
	  public static final String LIB_P2P_LIVE = "libp2plive.so";
	  public static final String LIB_P2P_PROXY = "libp2pproxy.so";
	  public static final String LIB_TX_CODEC = "libTxCodec.so";
	  public static final String LIB_TX_CODEC_NEON = "libTxCodec_neon.so";
	  public static final String LIB_TX_CODEC_X86 = "libTxCodec_x86.so";
	  public static final String LIB_TX_CODEC_MIPS = "libTxCodec_mips.so";
	  public static final String LIB_PLAYER_CORE_X86 = "libPlayerCore_x86.so";
	  public static final String LIB_PLAYER_CORE_MIPS = "libPlayerCore_mips.so";
	  public static final String LIB_P2P_PROXY_X86 = "libp2pproxy_x86.so";
	  public static final String LIB_P2P_PROXY_MIPS = "libp2pproxy_mips.so";
	  public static final String LIB_C_KEY_GENERATATOR = "libckeygenerator.so";
	  public static final String LIB_C_KEY_GENERATATOR_X86 = "libckeygenerator_x86.so";	
	  public static final String LIB_C_KEY_GENERATATOR_MIPS = "libckeygenerator_mips.so";	
	  
	    // 模块，支持版本控制

	  public static final String MODULE_CKEY = "ckey";
	  public static final String MODULE_CKEY_X86 = "ckey_x86";
	  public static final String MODULE_CKEY_MIPS = "ckey_mips";
	  /**
	   * Baseline versions that updateIfModuleDelegate reports when the loaded version is unknown
	   * or loading failed, one per architecture family.
	   */
	  public static final String MODULE_DEFAULT_VERSION = "V0.0.0.0";
	  public static final String MODULE_DEFAULT_VERSION_X86 = "V_X860.0.0.0";
	  public static final String MODULE_DEFAULT_VERSION_MIPS = "V_MIPS0.0.0.0";
	  public static final String MODULE_LOG = "log";
	  public static final String MODULE_P2P = "p2p";
	  public static final String MODULE_P2P_X86 = "p2p_x86";
	  public static final String MODULE_P2P_MIPS = "p2p_mips";
	  public static final String MODULE_PLAYER_CORE_C = "player_core_c";
	  public static final String MODULE_PLAYER_CORE_NENO = "player_core_neon";
	  public static final String MODULE_PLAYER_CORE_64 = "player_core_64";
	  public static final String MODULE_PLAYER_CORE_X86 = "player_core_x86";
	  public static final String MODULE_PLAYER_CORE_MIPS = "player_core_mips";
	  public static final String MODULE_STATISTICS = "statistics";
	  public static final String MODULE_STATISTICS_X86 = "statistics_x86";
	  public static final String MODULE_STATISTICS_MIPS = "statistics_mips";
	  
	  // 服务器地址
      public static String UPDATE_HOST 	       = "config.update.example";
      /**
       * initUpdateLib hands the backend one of these two hosts, chosen by getUpdateHost, together
       * with the port and path below.
       */
      public static String UPDATE_HOST_V1       = "lib.update.example";
      public static int UPDATE_HOST_PORT        = 80;
      public static String UPDATE_HOST_PATH     = "/commdatav2?cmd=51";
	  
	  /**
	   * Created lazily by getInstance under the class lock.
	   */
	  private static UpdateLibHelper mInstance;
	  
	  /**
	   * checkUpdate, soLoad and isUseNewUpdate start true and are overwritten from
	   * SharedPreferences by getUpdateLibConfig during initUpdateLib.
	   */
	  private static boolean checkUpdate = true;  // 是否检测升级
	  
	  private static boolean soLoad = true; // 是否load所有so 或者自ndk来加载
	  private static boolean isUseNewUpdate = true; // 是否使用新库升级
	  /**
	   * Base name of the preferences file; getUpdateLibConfig and setUpdateLibConfig prefix it
	   * with the current process name so each process keeps its own switches.
	   */
	  private static final String UpdateLibConfigName = "TencentVideo_Android_UpdateLibConfig";
	  private static final String UpdateLibConfigName_checkUpdate = "TencentVideo_Android_UpdateLibConfig_checkUpdate";
	  private static final String UpdateLibConfigName_soLoad = "TencentVideo_Android_UpdateLibConfig_soLoad";
	  private static final String UpdateLibConfigName_newUpdate = "TencentVideo_Android_UpdateLibConfig_newUpdate";
	  
	  private static final String MODULEUPDATE_CONFIG = "moduleupdate_config";
	  
	  private static final int MODE_SPEC = Build.VERSION.SDK_INT > 10 ? Context.MODE_MULTI_PROCESS : Context.MODE_PRIVATE;
	  
	  /**
	   * Set from server config in setServerConfig; within this class it reaches the report object
	   * only during initUpdateLib.
	   */
	  private static int randomMTAReport = 0;
	  
	  /**
	   * Set true in initUpdateLib when the network type is 1 or 5, and not set back to false
	   * anywhere in this class.
	   */
	  private static boolean isWifi = false;
	  
      /**
       * Once set in initUpdateLib it is kept; later calls with a different context do not replace
       * it.
       */
      private static Context mContext = null;
      private static Context mApplicationContext = null;
      /**
       * True only after InitTSystemLoad succeeded; LoadLibrary, GetLocalFilePath and both update
       * helpers fall back or skip when it is false.
       */
      private static boolean loadSuccess = false;
      /**
       * Set only at the very end of a successful initUpdateLib, so an early return (no context,
       * backend init failure) lets a later call retry.
       */
      private static boolean isInit = false;
      
      /**
       * Module name to the list of library files that belong to it; empty until initModuleMap
       * runs, so lookups made before initialisation return null.
       */
      private static HashMap<String ,List<String>> mModuleMap = new HashMap<String ,List<String>>();

      /**
       * Gives initUpdateLib a fallback context, needed when getInstance runs the constructor with
       * a null context.
       */
      public static void setApplicationContext(Context context){
    	  mApplicationContext = context;
      }
	  
	  /**
	   * Passing null works only if a context was already captured or setApplicationContext was
	   * called; otherwise initialisation logs and stays pending.
	   */
	  private UpdateLibHelper(){

			initUpdateLib(null);
	  }
	  
	  public static synchronized UpdateLibHelper getInstance()
	  {		  
		  if(mInstance == null)
		  {
			  mInstance = new UpdateLibHelper();
		  }
		  return mInstance;
	  }
	  
		/***
		 * 
		 * 将下发的升级配置保存到本地
		 */
		public static void setServerConfig(String messge, Context ctx) {
			// Any parse failure or other Throwable is logged and swallowed, leaving the stored
			// switches unchanged.
			try {
				ModuleUpdateLog.printTag(FILENAME, 0,
						Log.INFO, "ModuleUpdate", "json:" + messge);
				
				JSONObject jsonObject = new JSONObject(messge);
				if (jsonObject.has(MODULEUPDATE_CONFIG)) {
					// optString returns text for either a nested object or a string value, and
					// that text is then parsed a second time as JSON.
					String json = jsonObject.optString(MODULEUPDATE_CONFIG);
					JSONObject object = new JSONObject(json);
					ModuleUpdateLog.printTag(FILENAME, 0,
							Log.INFO, "ModuleUpdate", "json:" + json);
					// Each switch is true when absent and true only for the integer 1; for example
					// {"autoUpdateLib":0} gives checkUpdate false while soLoad and newUpdate stay
					// true.
					boolean autoUpdateLibBool = true;
					if(object.has("autoUpdateLib")) {
						int autoUpdateLib = object.optInt("autoUpdateLib");
						autoUpdateLibBool = 1 == autoUpdateLib; 
					}

					boolean autoLoadUpdateLibBool = true;
					if(object.has("autoLoadUpdateLib")) {
						int autoLoadUpdateLib = object.optInt("autoLoadUpdateLib");
						autoLoadUpdateLibBool = 1 == autoLoadUpdateLib; 
					}
					
					
					// Kept only in memory, not written to preferences like the three switches
					// below.
					if(object.has("randomMTAReport"))
					{
						randomMTAReport = object.optInt("randomMTAReport");
					}
				
					
					boolean isUseNewUpdateBool = true;	
					if (object.has("newUpdate")) {
						int newUpdate = object.optInt("newUpdate");
						isUseNewUpdateBool = 1 == newUpdate;
					}
					
					
					// All three keys are rewritten, so a switch that is missing from this message
					// is stored as true again even if it was false before.
					setUpdateLibConfig(ctx, autoUpdateLibBool, autoLoadUpdateLibBool, isUseNewUpdateBool);
			
				}
			} catch (JSONException e) {
				ModuleUpdateLog.printTag(FILENAME, 0,
						Log.INFO, "ModuleUpdate", "设置下发配置错误：" + e.toString());
				e.printStackTrace();
			} catch (Throwable e) {

				ModuleUpdateLog.printTag(FILENAME, 0,
						Log.INFO, "ModuleUpdate", "设置下发配置错误：" + e.toString());
				e.printStackTrace();
			}
		}
		

		/**
		 * The third argument is passed through as the preferences mode; every caller here passes
		 * MODE_PRIVATE.
		 */
		private static SharedPreferences getSharedPreferences(Context pCtx, String sName, int defaultValue)
		{
			Log.i("UpdateLibHelper", "getSharedPreferences, name = " + sName);
			return pCtx.getSharedPreferences(sName, defaultValue);
		}
		
		/**
		 * A null context leaves the static switches at their current values.
		 */
		private static void getUpdateLibConfig(Context ctx) {
			if(ctx != null){
				String name = null;
				String processName = GlobalInfo.getCurProcessName(ctx);

				// For example, process "video:remote" reads "video:remote_" followed by the base
				// config name; an empty process name uses the base name alone. setUpdateLibConfig
				// builds the name the same way, so reads and writes meet.
				if (TextUtils.isEmpty(processName)) {
					name = UpdateLibConfigName;

				} else {
					name = processName + "_" + UpdateLibConfigName;
				}
				
				ModuleUpdateLog.printTag(FILENAME, 0, Log.INFO, "ModuleUpdate", "[getUpdateLibConfig] configName = " + name);
				checkUpdate = getSharedPreferences(ctx, name, Context.MODE_PRIVATE).getBoolean(UpdateLibConfigName_checkUpdate, true);
				soLoad = getSharedPreferences(ctx, name, Context.MODE_PRIVATE).getBoolean(UpdateLibConfigName_soLoad, true);
				isUseNewUpdate = getSharedPreferences(ctx, name, Context.MODE_PRIVATE).getBoolean(UpdateLibConfigName_newUpdate, true);
			}
		}
		
		/**
		 * Both host slots of InitTSystemLoad receive this same value.
		 */
		private static String getUpdateHost(){
			return isUseNewUpdate ? UPDATE_HOST_V1 : UPDATE_HOST;
		}
		private static void setUpdateLibConfig(Context ctx, boolean checkUpdateParam,
				boolean soLoadParam, boolean useNewUpdate) {
			
			if(ctx != null){
				
				String name = null;
		
				String processName = GlobalInfo.getCurProcessName(ctx);
				
				if (TextUtils.isEmpty(processName)) {
					name = UpdateLibConfigName;
		
				} else {
					name = processName + "_" + UpdateLibConfigName;
				}
				
				ModuleUpdateLog.printTag(FILENAME, 0, Log.INFO, "ModuleUpdate", "[setUpdateLibConfig] configName = " + name);
				// Each key is written with its own commit, so the three writes land one at a time
				// rather than atomically.
				getSharedPreferences(ctx, name, Context.MODE_PRIVATE).edit().putBoolean(UpdateLibConfigName_checkUpdate, checkUpdateParam).commit();
				getSharedPreferences(ctx, name, Context.MODE_PRIVATE).edit().putBoolean(UpdateLibConfigName_soLoad, soLoadParam).commit();
				getSharedPreferences(ctx, name, Context.MODE_PRIVATE).edit().putBoolean(UpdateLibConfigName_newUpdate, useNewUpdate).commit();			
		
			}
		}
		  
		/**
		* 初始化升级模块
		* 
		* @param context
		*           上下文
		*/
		public static synchronized void  initUpdateLib(Context context) {
		
			// The whole body runs at most once successfully; after isInit is set, later calls,
			// including those with a new context, do nothing.
			if(!isInit){
				// Context priority is: an already captured context, then the argument, then the
				// one given to setApplicationContext.
				if(mContext == null) {
					mContext = context;
				}
				
				if(mContext == null) {
					mContext = mApplicationContext;
				}
				
				if(mContext == null) {
					ModuleUpdateLog.printTag(FILENAME, 0,
							Log.INFO, "ModuleUpdate", "[initUpdateLib] context is null");
					return ;
				}
				
				// Must come before SetUpdateable below, which reads the switches loaded here.
				getUpdateLibConfig(mContext);
		
		
				long startTime = System.currentTimeMillis();
		
				// Reporting setup must not block initialisation, so any failure is ignored.
				try {
					ReportInfoFactory.getReportInfo().setContext(mContext);
					ReportInfoFactory.getReportInfo().setRandomMTAReport(randomMTAReport);
				} catch (Throwable e) {
					
				}
				// Fills mModuleMap before CheckModuleIsUpdate below looks modules up in it.
				initModuleMap();
				
				File lFileDir = getInternalDirectory(mContext);
				ModuleUpdateLog.printTag(FILENAME, 0, Log.INFO, "ModuleUpdate", "升级模块 initModuleMap():耗时  :"
						+ (System.currentTimeMillis() - startTime));
				
				
				startTime = System.currentTimeMillis();
				
				int curNetType = VcSystemInfo.getNetWorkType(mContext);
				
				if (1 == curNetType || 5 == curNetType) {
					isWifi = true;
				}
				
				ModuleUpdateLog.printTag(FILENAME, 0, Log.INFO, "ModuleUpdate", "soUpdate = " + checkUpdate+"; isWifi = " + isWifi 
						+ "; soLoad = " + soLoad + "; app_id = " + AppKeyManager.getChannelId()
						);
				
				// The backend is told the switches before InitTSystemLoad runs.
				SystemLoadFactory.getSystemLoad().SetUpdateable(checkUpdate, soLoad);
				
				// A null cache directory is passed on as a null path rather than aborting.
				boolean isInitSuccess = SystemLoadFactory.getSystemLoad().InitTSystemLoad(lFileDir == null ? null : lFileDir.getAbsolutePath(),
					(getUpdateHost()), UPDATE_HOST_PORT,  (getUpdateHost()),
					UPDATE_HOST_PATH, mContext);
				
				// On failure isInit stays false, so the next call to initUpdateLib tries the whole
				// sequence again.
				if(!isInitSuccess){
					loadSuccess = false;
					return ;
				} else {
					loadSuccess = true;
				}
				
				ModuleUpdateLog.printTag(FILENAME, 0, Log.INFO, "ModuleUpdate", "升级模块 InitTSystemLoad():耗时  :"
						+ (System.currentTimeMillis() - startTime));
			
				// Runs after loadSuccess is true, because moduleUpdateIfInExistence does nothing
				// while it is false.
				CheckModuleIsUpdate();
				isInit = true;
			}
		}
		
		/**
		 * Start-up check that runs only when updates and loading are enabled and isWifi is set: it
		 * checks one player-core module chosen by CPU architecture, then the p2p module.
		 */
		private static synchronized void CheckModuleIsUpdate() {
		
			if (checkUpdate && isWifi && soLoad) {
		
				long startTime = System.currentTimeMillis();
				
				// Architecture value 1 selects the x86 module and 2 selects the MIPS module. At 6
				// or above, 7 picks neon or 64-bit by the player config flag and other values pick
				// neon. Everything else falls to the plain C module.
				if(VcSystemInfo.getCpuArchitecture() == 1){
					moduleUpdateIfInExistence(MODULE_PLAYER_CORE_X86, MODULE_DEFAULT_VERSION_X86);
				} else if(VcSystemInfo.getCpuArchitecture() == 2){
					moduleUpdateIfInExistence(MODULE_PLAYER_CORE_MIPS, MODULE_DEFAULT_VERSION_MIPS);
				} else if(VcSystemInfo.getCpuArchitecture() >= 6){
					if(VcSystemInfo.getCpuArchitecture() == 7){
						// 根据配置加载neon还是arm64版本,当为真时 加载neon
						if(MediaPlayerConfig.PlayerConfig.is_use_neonso_for_arch64)
							moduleUpdateIfInExistence(MODULE_PLAYER_CORE_NENO, MODULE_DEFAULT_VERSION);
						else
							moduleUpdateIfInExistence(MODULE_PLAYER_CORE_64, MODULE_DEFAULT_VERSION);
					} else 
						moduleUpdateIfInExistence(MODULE_PLAYER_CORE_NENO, MODULE_DEFAULT_VERSION);
				} else {
					moduleUpdateIfInExistence(MODULE_PLAYER_CORE_C, MODULE_DEFAULT_VERSION);			
				}
				
				// The p2p module is checked regardless of architecture.
				moduleUpdateIfInExistence(MODULE_P2P, MODULE_DEFAULT_VERSION);
	
				
				ModuleUpdateLog.printTag(FILENAME, 0, Log.INFO,"ModuleUpdate",   "升级模块 moduleUpdateIfInExistence():耗时  :"
						+ (System.currentTimeMillis() - startTime));
			}
		}
		
		/**
		 * True only when the module is in the map and the backend reports every one of its files
		 * as updated; the first missing or empty file name returns false. For example,
		 * player_core_c needs both libTxCodec.so and libPlayerCore.so.
		 */
		public static boolean isExistUpdatedSo(String module){
			List<String> fileList = getModuleList(module);
			
			if(fileList == null || fileList.isEmpty()){
				ModuleUpdateLog.printTag(FILENAME, 0, Log.INFO, "ModuleUpdate", module + ": not exist");
				return false;
			}
			
			// Loop stops at the first failure, so later files are not queried.
			for (int i = 0; i < fileList.size(); i++) {
				
				if (!TextUtils.isEmpty(fileList.get(i))) {
					boolean isExist = SystemLoadFactory.getSystemLoad().isExistUpdatedSo(module, fileList.get(i));
					
					if (!isExist){
						ModuleUpdateLog.printTag(FILENAME, 0, Log.INFO, "ModuleUpdate", 
								"moduleName:" + module + ", fileName:" + fileList.get(i) + " is not exist");
						return false;
					}
					
				} else {
					ModuleUpdateLog.printTag(FILENAME, 0, Log.INFO, "ModuleUpdate", module + ": file is empty");
					return false;
				}
			}
			
			return true;
		}
	  
	  /**
	   * Loads one library file of a module, from the update backend when initialised, otherwise
	   * directly, and may then trigger an update check for that module.
	   */
	  public synchronized static boolean LoadLibrary(String module, String fileName)
	  {
		  boolean bRet = false;

		  if(TextUtils.isEmpty(module) || TextUtils.isEmpty(fileName)){
			  return bRet;
		  }
		  
		  ModuleUpdateLog.printTag(FILENAME, 0,Log.INFO, "ModuleUpdate",
				  "[LoadLibrary] module = " + module + " fileName = " + fileName);
		  
		  // The backend's result is kept in bRet and used below as the load-success flag for the
		  // update check.
		  if(loadSuccess && soLoad){
			  bRet = SystemLoadFactory.getSystemLoad().LoadLibrary(module, fileName);
		  } else {
			  ModuleUpdateLog.printTag(FILENAME, 0,Log.INFO, "ModuleUpdate",
					  "[LoadLibrary] 模块升级未初始化,或者不load升级的模块 moduleName =" +   module 
					  + ", fileName =" +  fileName + ", soload:" + soLoad);

			  // Fallback path returns immediately, so no update check runs when the backend was
			  // not initialised or soLoad is off; a failure is reported with code 294.
			  if(!SystemLoadFactory.getSystemLoad().NativeLoadLibrary(fileName)){
					ReportInfoFactory.getReportInfo().Report(294, 2, 3, 0, "", "", module, 0);
					return false;
				} else {
					return true;
				}
		  }

	      // Checks only when the update switch is on and isWifi was set during initialisation.
	      if(checkUpdate && isWifi){
	    	 updateIfModuleDelegate(module, fileName, bRet);
	      } else {
				ModuleUpdateLog.printTag(FILENAME, 0,Log.INFO, "ModuleUpdate",
						fileName + "不需要做检测升级 。检测升级开关：" + checkUpdate + ", wifi:" + isWifi);
	      }
		  
		  return bRet;
	  }

	  /**
	   * Same loading logic as LoadLibrary, but it never starts an update check.
	   */
	  public synchronized static boolean LoadLibrary_Ex(String module, String fileName)
	  {
		  boolean bRet = false;

		  if(TextUtils.isEmpty(module) || TextUtils.isEmpty(fileName)){
			  return bRet;
		  }
		  
		  ModuleUpdateLog.printTag(FILENAME, 0,Log.INFO, "ModuleUpdate",
				  "[LoadLibrary] module = " + module + " fileName = " + fileName);
		  
		  if(loadSuccess && soLoad){
			  bRet = SystemLoadFactory.getSystemLoad().LoadLibrary(module, fileName);
		  } else {
			  ModuleUpdateLog.printTag(FILENAME, 0,Log.INFO, "ModuleUpdate",
					  "[LoadLibrary] 模块升级未初始化,或者不load升级的模块 moduleName =" +   module 
					  + ", fileName =" +  fileName + ", soload:" + soLoad);

			  if(!SystemLoadFactory.getSystemLoad().NativeLoadLibrary(fileName)){
					ReportInfoFactory.getReportInfo().Report(294, 2, 3, 0, "", "", module, 0);
					return false;
				} else {
					return true;
				}
		  }
		  
		  return bRet;
	  }

	  /**
	   * Delegates directly, with no check that initUpdateLib has run.
	   */
	  public static String GetLocalModuleVersion(String module)
	  {
		  return SystemLoadFactory.getSystemLoad().GetLocalModuleVersion(module);
	  }

	  // 获取本地文件路径
	  public synchronized static String GetLocalFilePath(String module, String fileName)
	  {
		  // Returns an empty string for a missing context or arguments and whenever no file is
		  // found.
		  String retPath = "";
		  
		  if(mContext == null || TextUtils.isEmpty(module) || TextUtils.isEmpty(fileName)){
			  return retPath;
		  }
		  
		  // With the backend active, the backend decides the path; otherwise the file is looked
		  // for in a "lib" directory next to the cache directory.
		  if(loadSuccess && soLoad){
			retPath =  SystemLoadFactory.getSystemLoad().GetLocalFilePath(module, fileName);
		  } else {
			  File dirFile = getInternalDirectory(mContext);
			  if(dirFile == null){
				  retPath = "";
			  } else {
				  // For example, cache dir /data/data/app/cache and file libp2pproxy.so give
				  // /data/data/app/lib/libp2pproxy.so, which is returned only if it exists.
				  String tmpPath =  dirFile.getPath().substring(0, dirFile.getPath().lastIndexOf("/")) + "/lib";
				  retPath = tmpPath + "/" + fileName;

				  File file = new File(retPath);
				  if(file.exists()){
					  return retPath;
				  } else {
					  retPath = "";
				  }
			  }
		  }
		  return retPath;
	  }

	  // 获得cache路径
	  public static File getInternalDirectory(Context context)
	  {
		    // Returns null when getCacheDir throws, including for a null context; callers check
		    // for null.
		    File cacheDir = null;
			try {
				cacheDir = context.getCacheDir();
			} catch (Throwable t) {
			}
			return cacheDir;
	  }
	  
	  
	  /**
	   * Public check that skips the loadSuccess, checkUpdate and network tests of the private
	   * helpers; modules absent from the map, or a map not yet filled, do nothing.
	   */
	  public static void checkModuleUpdate(String module, String version){
		  
		  if(TextUtils.isEmpty(module) || TextUtils.isEmpty(version)){
			  ModuleUpdateLog.printTag(FILENAME, 0,Log.INFO, "ModuleUpdate",
					  "[checkModuleUpdate] param error, moduleName: " + module + "version: " + version);
			  
			  return ;
		  }
		  
		  List<String> fileList = getModuleList(module);
			
		  if (fileList != null && !fileList.isEmpty()) {
				
				ModuleUpdateLog
				.printTag(FILENAME, 0, Log.INFO,
						"ModuleUpdate", "[checkModuleUpdate] moduleName = " + module);
				
				// The backend receives the module's file names as an array, with no listener.
				SystemLoadFactory.getSystemLoad().CheckModuleIsUpdate(module, version,
						fileList.toArray(new String[0]),
						null);
			}
	  }
	  /**
	   * Same as the overload above, but passes the listener on to the backend.
	   */
	  public static void checkModuleUpdate(String module, String version, IModuleUpdateListener listener){
		  
		  if(TextUtils.isEmpty(module) || TextUtils.isEmpty(version)){
			  ModuleUpdateLog.printTag(FILENAME, 0,Log.INFO, "ModuleUpdate",
					  "[checkModuleUpdate] param error, moduleName: " + module + "version: " + version);
			  
			  return ;
		  }
		  
		  List<String> fileList = getModuleList(module);
			
		  if (fileList != null && !fileList.isEmpty()) {
				
				ModuleUpdateLog
				.printTag(FILENAME, 0, Log.INFO,
						"ModuleUpdate", "[checkModuleUpdate] moduleName = " + module);
				
				SystemLoadFactory.getSystemLoad().CheckModuleIsUpdate(module, version,
						fileList.toArray(new String[0]),
						listener);
			}
	  }
	  
	  
	  /**
	   * 
	   * @param module 升级的模块名
	   * @param fileName 升级模块的文件名
	   * @param bLoad 是否加载成功
	   */
	  private static void updateIfModuleDelegate(String module, String fileName, boolean bLoad){
		  
		  // Works out the version currently in use for the module and, if one is found, reports it
		  // and requests an update check.
		  if(TextUtils.isEmpty(module) || TextUtils.isEmpty(fileName)){
			  return ;
		  }
		  
		  // Stays empty for modules and file names not matched below, which makes the method end
		  // without reporting or checking; for example player_core_neon with libTxCodec_neon.so.
		  String version = "";
		  
		  try {

              // The p2p version comes from the play manager when one exists.
              if(MODULE_P2P.equals(module) ){
            	  
            	  if( (null != FactoryManager.getPlayManager() ) ){
            		  version = FactoryManager.getPlayManager().getCurrentVersion();
                  }
                  
                  // An unknown version or a failed load falls back to the baseline, so the check
                  // treats the module as not yet updated.
                  if(TextUtils.isEmpty(version) || !bLoad)
                	  version = MODULE_DEFAULT_VERSION;
              }else if (MODULE_PLAYER_CORE_C.equals(module)) {
            	  
            	
            	  // Each player-core branch reads the native player version only for that module's
            	  // core file, and falls back to the baseline for its architecture.
            	  if(LIB_PlAYER_CORE.equals(fileName)){
            		  
            		  version = PlayerNativeWrapper.getPlayerCoreVersion();
            		  
            		  if(TextUtils.isEmpty(version) || !bLoad)
              			version = MODULE_DEFAULT_VERSION;
            	  }
            	
              }else if(MODULE_PLAYER_CORE_NENO.equals(module)){
            
            	  
            	  if(LIB_PLAYER_CORE_NEON.equals(fileName)){
            		  version = PlayerNativeWrapper.getPlayerCoreVersion();
            		  
            		  if(TextUtils.isEmpty(version) || !bLoad)
            			version = MODULE_DEFAULT_VERSION;
            	  }
    
              }else if(MODULE_PLAYER_CORE_64.equals(module)){ //arm64 for updatelib
            	  
            	  if(LIB_PLAYER_CORE_64.equals(fileName)){
            		  version = PlayerNativeWrapper.getPlayerCoreVersion();
            		  
            		  if(TextUtils.isEmpty(version) || !bLoad)
            			version = MODULE_DEFAULT_VERSION;
            	  }
    
              }else if(MODULE_PLAYER_CORE_X86.equals(module)){ 
            	  
            	  // x86 and MIPS use their own baseline strings instead of MODULE_DEFAULT_VERSION.
            	  if(LIB_PLAYER_CORE_X86.equals(fileName)){
            		  version = PlayerNativeWrapper.getPlayerCoreVersion();
            		  
            		  if(TextUtils.isEmpty(version) || !bLoad)
            			version = MODULE_DEFAULT_VERSION_X86;
            	  }
    
              }else if(MODULE_PLAYER_CORE_MIPS.equals(module)){ 
            	  
            	  if(LIB_PLAYER_CORE_MIPS.equals(fileName)){
            		  version = PlayerNativeWrapper.getPlayerCoreVersion();
            		  
            		  if(TextUtils.isEmpty(version) || !bLoad)
            			version = MODULE_DEFAULT_VERSION_MIPS;
            	  }
    
              } 
              
		  } catch(Throwable e) {
			  
			  ModuleUpdateLog.printTag(FILENAME, 0,Log.INFO, "ModuleUpdate",
					  "[updateIfModuleDelegate] moduleName =" + module + ", 错误：" + e.toString());
		      return ;
		  }
		  
		  // Report code 20480 is sent before the check, carrying the version that was determined.
		  if (!TextUtils.isEmpty(version)) {
	          // 上报自动升级检测
	          ReportInfoFactory.getReportInfo().Report(20480,//自动升级检测
	                  2, 3, 0, version, "", module, 0);
	          
				// 检测是否更新
				moduleUpdateIfExistence(module, version);
			}
	  }
	  
	  /**
	   * 初始化设置模块对应的文件列表
	   */
	  private static void initModuleMap(){
		  
		  // Registers six modules; p2p has one file and each player-core variant pairs a core
		  // library with its codec library. put replaces entries, so running it again is harmless.
		  List<String> fileNameList;
		  fileNameList = new ArrayList<String>();
		  fileNameList.add(LIB_P2P_PROXY);
		  
		  List<String> fileNameList_neon;
		  fileNameList_neon = new ArrayList<String>();
		  fileNameList_neon.add(LIB_PLAYER_CORE_NEON);
		  fileNameList_neon.add(LIB_TX_CODEC_NEON);
		  
		  List<String> fileNameList_64;
		  fileNameList_64 = new ArrayList<String>();
		  fileNameList_64.add(LIB_PLAYER_CORE_64);
		  fileNameList_64.add("libTxCodec_64.so");
		  
		  List<String> fileNameList_c;
		  fileNameList_c = new ArrayList<String>();
		  fileNameList_c.add(LIB_TX_CODEC);
		  fileNameList_c.add(LIB_PlAYER_CORE);
		  
		  List<String> fileNameList_x86;
		  fileNameList_x86 = new ArrayList<String>();
		  fileNameList_x86.add(LIB_PLAYER_CORE_X86);
		  fileNameList_x86.add(LIB_TX_CODEC_X86);
		  
		  List<String> fileNameList_mips;
		  fileNameList_mips = new ArrayList<String>();
		  fileNameList_mips.add(LIB_PLAYER_CORE_MIPS);
		  fileNameList_mips.add(LIB_TX_CODEC_MIPS); 
		  
		  // The keys must match the module names used by CheckModuleIsUpdate and
		  // updateIfModuleDelegate, otherwise lookups return null and no check happens.
		  mModuleMap.put(MODULE_P2P, fileNameList);
		  mModuleMap.put(MODULE_PLAYER_CORE_NENO, fileNameList_neon);
		  mModuleMap.put(MODULE_PLAYER_CORE_64, fileNameList_64);
		  mModuleMap.put(MODULE_PLAYER_CORE_C, fileNameList_c);
		  mModuleMap.put(MODULE_PLAYER_CORE_X86, fileNameList_x86);
		  mModuleMap.put(MODULE_PLAYER_CORE_MIPS, fileNameList_mips);
 
	  }
	
	  /**
	   * 根据指定的模块名获取对应的文件列表
	   * @param module
	   * @return
	   */
	  private static List<String> getModuleList(String module){
		  
		  // Empty or null names return null, as do names not in the map.
		  if (TextUtils.isEmpty(module)) return null;
		  
		  return mModuleMap.get(module);
	  }
  
  
	/**
	 * Start-up helper that requests a check only when the backend finds no local path for the
	 * module's files. It uses the same network-type test that set isWifi.
	 */
	private static synchronized void moduleUpdateIfInExistence(String module, String version) {
		// 是否开启检测升级
		if (loadSuccess && checkUpdate) {
			if(mContext == null || TextUtils.isEmpty(module) || TextUtils.isEmpty(version)){
				return ;
			}
			int curNetType = VcSystemInfo.getNetWorkType(mContext);

			if (1 == curNetType || 5 == curNetType) {

				List<String> fileList = getModuleList(module);

				if ((fileList != null) && (!fileList.isEmpty())) {
					String localPath = SystemLoadFactory.getSystemLoad()
							.GetLocalModulePath(mContext, module, fileList);

					// An empty local path is the only case that leads to a check here.
					if (TextUtils.isEmpty(localPath) && fileList != null) {
						ModuleUpdateLog
						.printTag(FILENAME, 0, Log.INFO,
										"ModuleUpdate", "[moduleUpdateIfInExistence] 检测升级 "
										+ "module = " + module
										+ "version = " + version
										);
						SystemLoadFactory.getSystemLoad().CheckModuleIsUpdate(
								module, version, fileList.toArray(new String[0]), null);

					}

				}
			}
		} else {
	
			ModuleUpdateLog.printTag(FILENAME, 0, Log.INFO,
					"ModuleUpdate", "[initUpdateLib] loadSuccess is false");
	
		}
	}
  
  	/**
  	 * Unlike moduleUpdateIfInExistence, this requests a check whether or not a local copy exists,
  	 * and is reached from updateIfModuleDelegate after a load.
  	 */
  	private static synchronized void moduleUpdateIfExistence(String module, String version) {
		// 是否开启检测升级
		if (loadSuccess && checkUpdate) {
	
			if(mContext == null || TextUtils.isEmpty(module) || TextUtils.isEmpty(version)){
				return ;
			}
			
			int curNetType = VcSystemInfo.getNetWorkType(mContext);
	
			if (1 == curNetType || 5 == curNetType) {
	
				List<String> fileList = getModuleList(module);
	
				// Only null is rejected here; an empty list would be sent as a zero-length array,
				// though every list from initModuleMap has at least one file.
				if (fileList != null) {
	
					ModuleUpdateLog
					.printTag(FILENAME, 0, Log.INFO,
					"ModuleUpdate", "[moduleUpdateIfExistence] 检测升级 "
					+ "module = " + module + " version = " + version
					);
	
					SystemLoadFactory.getSystemLoad().CheckModuleIsUpdate(
					module, version, fileList.toArray(new String[0]), null);
	
				}
			}
		} else {
			ModuleUpdateLog.printTag(FILENAME, 0, Log.INFO,
			"ModuleUpdate", "[initUpdateLib] loadSuccess is false");
	
			}
	}
  
}
