/*
 * Static entry point that sets up the download proxy for an app and holds process-wide state: the
 * application context, uin, caller-supplied user data, the JCE network listener and the debug
 * flags. init must run first. It hands the context to the module updater, checks that the P2P
 * library is present, initialises the key facade once, then starts the download proxy and applies
 * its config. deinit tears down the download manager and the proxy and clears the init flag, so a
 * later init repeats the key facade setup.
 */
package com.tencent.httpproxy.api;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.tencent.httpproxy.DownloadProxy;
import com.tencent.httpproxy.ProxyConfig;
import com.tencent.httpproxy.apiinner.DownloadProxyConfig;
import com.tencent.httpproxy.apiinner.FactoryManager;
import com.tencent.httpproxy.utils.FileSystem;
import com.tencent.httpproxy.utils.Utils;
import com.tencent.moduleupdate.SystemLoadFactory;
import com.tencent.moduleupdate.UpdateLibHelper;
import com.tencent.p2pproxy.DownloadFacade;
import com.tencent.qqlive.ck.CKeyFacade;
import com.tencent.qqlive.mediaplayer.api.TVK_SDKMgr;

import java.util.Map;

public class TencentDownloadProxy 
{
	private static Context mApplicationContext = null;
	/**
	 * True between a successful init and deinit; it also gates the one-time CKeyFacade setup.
	 */
	private static boolean isInitSucess = false;
	private static String mUin = "";
	private static final String FILE_NAME = "TencentDownloadProxy.java";
	private static final String TAG = "DownloadProxy";
	/**
	 * When set, setServerDebug no longer changes the facade's debug mode.
	 */
	private static boolean isDebugApk = false;
	
	private static String offlineLogoDir = "offlineLogo";
	private static Map<String, Object> userDataMap = null;
	public TencentDownloadProxy()
	{
		
	}

	//init to start download
	public static int init(Context context, String uin, IUtils iUtils, Map<String, Object> userMap)
	{
		// Returns -1 when the context is null or the P2P library is missing, and 1 otherwise. The
		// first non-null context is kept for the process; later ones are ignored.
		if(context == null)
		{
			Utils.printTag(FILE_NAME, 0, Log.ERROR, TAG, "init downloadProxy error, context is null");
			return -1;
		}
		if(mApplicationContext == null)
		{
			mApplicationContext = context;
		}

		UpdateLibHelper.setApplicationContext(context);
		
		if(!DownloadProxy.isP2PExist())
		{
			Utils.printTag(FILE_NAME, 0, Log.ERROR, TAG, "p2pproxy is not exist");
			return -1;
		}
		    

		// Uin, user data and utils are replaced on every call that gets this far, unlike the
		// context.
		userDataMap = userMap;
		Utils.setUtils(iUtils);
		Utils.printTag(FILE_NAME, 0, Log.INFO, TAG, "init downloadProxy start");
		
		mUin = uin;

		if(!isInitSucess)
		{
			CKeyFacade.instance().init(context, ProxyConfig.getInstance().getStaGuid());
		}
		isInitSucess = true;
		
		DownloadProxy.initDowload();
		DownloadProxy.setConfig();

		return 1;
	}
	
	public static void setUtils(IUtils utils)
	{
		Utils.setUtils(utils);
	}
	
	public static Context getApplicationContext()
	{
		return mApplicationContext;
	}
	
	/**
	 * Stores ctx only if no context is held yet, but forwards the given ctx to the updater
	 * whenever a context is held.
	 */
	public static void setApplicationContext(Context ctx)
	{
		if(mApplicationContext == null)
		{
			mApplicationContext = ctx;
		}
		
		if(mApplicationContext != null)
		{
			UpdateLibHelper.setApplicationContext(ctx);
		}
	}
	
	/**
	 * Needs a context set first, otherwise ensurePlayManagerService starts and binds nothing.
	 */
	public static void initServiceDownload()
	{
		if (DownloadProxyConfig.getInstance().getIsUseService() == true)
	    {
			FactoryManager.ensurePlayManagerService();
	    }
	}
	public static void deinit()
	{
		FactoryManager.getDownloadManager().deinit();
		DownloadProxy.deInit();
		isInitSucess = false;
	}

	public static boolean isInit()
	{
		return isInitSucess;
	}
	
	public static String getUin()
	{
		return mUin;
	}
	public static Map<String, Object> getUserData()
	{
		return userDataMap;
	}
		
	/**
	 * Reloads the system load config, then compares the running and local P2P versions. Returns
	 * true only when both are non-empty and differ, e.g. local 2.1 against running 2.0.
	 */
	public static boolean requireUpdateP2PModule()
	{
    	boolean bRet = false;
    	SystemLoadFactory.getSystemLoad().reLoadConfig();
		String strP2PVersion = FactoryManager.getDownloadManager().getCurrentVersion();
		String strLocalVersion = UpdateLibHelper.getInstance().GetLocalModuleVersion("p2p");
		if (!TextUtils.isEmpty(strLocalVersion) && !TextUtils.isEmpty(strP2PVersion)) 
		{
			if (!strLocalVersion.equals(strP2PVersion)) 
			{
				bRet = true;
			}
		}
    	return bRet;
    }
		
	public static void setServerDebug(boolean bIsDebug)
	{
		try{
			if (!isDebugApk) {
				DownloadFacade.instance().setDebug(bIsDebug);
			}
		}catch(Throwable e){
			e.printStackTrace();
		}
	}
	
	public static void setDebugApk(boolean bIsDebug) {
		try{
			isDebugApk = bIsDebug;
			DownloadFacade.instance().setDebug(bIsDebug);
		}catch(Throwable e){
			e.printStackTrace();
		}
	}

	private static TVK_SDKMgr.NetworkUtilsListener mNetWorkUtilsListener;
	public static void setJceNetWorkUtilsListener(TVK_SDKMgr.NetworkUtilsListener networkUtilsListener)
	{
		// Passing null stores nothing usable, so the next non-null listener is still accepted.
		if (mNetWorkUtilsListener == null)
		{ // just use the first listener
			mNetWorkUtilsListener = networkUtilsListener;
		}
	}
	public static TVK_SDKMgr.NetworkUtilsListener getJceNetWorkUtilsListener()
	{
		return mNetWorkUtilsListener;
	}
	
	/**
	 * Resolves styleId inside the offlineLogo directory; any failure, such as no stored context,
	 * yields an empty string.
	 */
	public static String getOfflineLogoPath(String styleId)
	{
		String offlineLogoPath = "";
		try
		{
			offlineLogoPath = FileSystem.getProperFile(mApplicationContext, offlineLogoDir, styleId).getAbsolutePath();
		}
		catch(Throwable e)
		{
			e.printStackTrace();
		}
		
		return offlineLogoPath;
	}

}
