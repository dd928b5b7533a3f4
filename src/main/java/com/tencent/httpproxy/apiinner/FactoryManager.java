/*
 * Static factory for the proxy's managers and owner of the binding to the play service.
 * getPlayManager picks the implementation: the in-process PlayManagerImpl when service mode is
 * off, otherwise a PlayManager wrapping the service binder. It uses a URL-only
 * DownloadFacadeOnlyGetUrl instead when the binder is absent or reports the default version.
 * ensurePlayManagerService starts and binds the service. The ServiceConnection stores the binder
 * and notifies weakly held listeners; on disconnect it clears the binder and cached manager and
 * binds again.
 */
package com.tencent.httpproxy.apiinner;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.text.TextUtils;
import android.util.Log;

import com.tencent.httpproxy.Client.PlayManager;
import com.tencent.httpproxy.DownloadManagerImpl;
import com.tencent.httpproxy.PlayManagerImpl;
import com.tencent.httpproxy.aidl.IPlayManagerAIDL;
import com.tencent.httpproxy.api.IDownloadManager;
import com.tencent.httpproxy.api.TencentDownloadProxy;
import com.tencent.httpproxy.service.PlayService;
import com.tencent.httpproxy.utils.EncryptFileIO;
import com.tencent.httpproxy.utils.Utils;
import com.tencent.qqlive.mediaplayer.vodcgi.DownloadFacadeOnlyGetUrl;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class FactoryManager {
	
	public static final int JAVA_DW_LIB = 3;
	
	public static final int PLAY = 101;
	
	private static final String TAG = "downloadProxy";
	
	private static final String FILE_NAME = "FactoryManager.java";
	
	private static IDownloadManager downloadManager = null;
	private static IEncryptFileIO encryptFileIO = null;
	private static IPlayManagerAIDL playManagerAIDL = null;
	private static IPlayManager playManagerOut = null;
	/**
	 * True once getPlayManager has wrapped a live binder; while false in service mode, each
	 * getPlayManager call rebuilds the manager.
	 */
	private static boolean mUseAIDL = false;
	/**
	 * Held weakly, so registering does not keep a listener alive; cleared entries stay in the list
	 * and are skipped.
	 */
	private static List<WeakReference<IPlayManagerServiceListener>> serviceListener = new ArrayList<WeakReference<IPlayManagerServiceListener>>();
	/**
	 * Cleared by deinit, so the next getDownloadManager builds a fresh DownloadManagerImpl.
	 */
	private static boolean hasDownloadManger = false;

    /**
     * Version string that makes getPlayManager replace the binder wrapper with the URL-only
     * facade.
     */
    public final static String DEFAULT_VERSION = "<default>";
	/**
	 * Holder idiom: PlayManagerImpl is created on the first getPlayManagerService call, and class
	 * initialisation guarantees that happens once.
	 */
	private static class PlayManagerHolder
	{
		public static IPlayManager instance = new PlayManagerImpl();
	}
	public static synchronized IPlayManager getPlayManager()
	{
		if (DownloadProxyConfig.getInstance().getIsUseService() == false)
        {
            return getPlayManagerService();
        }
        
        // Rebuilds when nothing is cached or AIDL is not yet in use. Before the service connects,
        // each call returns a new URL-only facade; after onServiceConnected, the next call wraps
        // the binder.
        if (playManagerOut == null || (DownloadProxyConfig.getInstance().getIsUseService() == true && mUseAIDL == false))
        {
            if (DownloadProxyConfig.getInstance().getIsUseService() == true && playManagerAIDL != null)
            {
                playManagerOut = new PlayManager(playManagerAIDL);
            	// Configs stored before binding are pushed here so the service starts with them.
            	try
                {
                    String version = playManagerOut.getCurrentVersion();
                    
                	Utils.printTag(FILE_NAME, 0, Log.INFO, TAG, "new playManagerOut ," + "version " + (TextUtils.isEmpty(version) ? "null" : version));
                    playManagerOut.setServerConfig(DownloadProxyConfig.getInstance().getServerConfig());
                    playManagerOut.setUpdateModleServerConfig(DownloadProxyConfig.getInstance().getUpdateServeConfig());
                    if(!TextUtils.isEmpty(version) && DEFAULT_VERSION.equals(version))
                    {
                    	playManagerOut = new DownloadFacadeOnlyGetUrl();
                    }
                }
                catch (Throwable e)
                {
                	e.printStackTrace();
                }
                // Set even if the version query or config push threw, so the result is kept until
                // a disconnect resets it.
                mUseAIDL = true;
            }
            else
            {
                playManagerOut = new DownloadFacadeOnlyGetUrl();
            }
        }

        return playManagerOut;
	}
	
	public synchronized static IEncryptFileIO getEncryptFileIO()
	{
		if(null == encryptFileIO)
		{
			encryptFileIO = new EncryptFileIO();
		}
		
		return encryptFileIO;
	}
	public static IPlayManager getPlayManagerService()
	{
        return PlayManagerHolder.instance;
	}
	
	public synchronized static IDownloadManager getDownloadManager()
	{		
		if(null == downloadManager || !hasDownloadManger )
		{
			downloadManager = new DownloadManagerImpl();
			hasDownloadManger = true;
		}
		
		return downloadManager;
	}

	public synchronized static void deinit()
	{
		hasDownloadManger = false;
	}
	
	public synchronized static void setUseAIDL(boolean isUseAIDL)
    {
        mUseAIDL = isUseAIDL;
    }
	
	public static boolean getUseAIDL()
    {
    	return mUseAIDL;
    }

	/**
	 * Unbinds the shared connection through the application context, the same context used to bind
	 * it.
	 */
	public static void unInitPlayManagerService()
	{
		Context context = TencentDownloadProxy.getApplicationContext();
		if (context != null)
	    {
			context.getApplicationContext().unbindService(mConnection);
	    }
	}
	
    /**
     * Starts the play service and binds to it.
     */
    public static boolean ensurePlayManagerService()
    {
    	// Returns true once the start and bind calls ran without throwing, even if bindService
    	// reported failure. Returns false when no context is set.
    	boolean isSucess = false;
    	Context context = null;
    	if(TencentDownloadProxy.getApplicationContext() != null)
    	{
    	    context =  TencentDownloadProxy.getApplicationContext().getApplicationContext();
    	}
    	Utils.printTag(FILE_NAME, 0, Log.INFO, TAG, "ensurePlayManagerService" + (context == null ? "context is null" : "ok"));
    	if(context != null)
        {
        	try
        	{
        		Intent intent = new Intent(context, PlayService.class);
        		
        		// Starting before binding keeps the service running when the last binding is
        		// dropped.
        		context.startService(intent);
        		if (!context.bindService(intent, mConnection, Context.BIND_AUTO_CREATE))
        		{
        			Utils.printTag(FILE_NAME, 0, Log.INFO, TAG, "on service bindService failed");
        		}
    				
        		isSucess = true;
        	}
        	catch(Throwable e)
        	{
        		e.printStackTrace();
        	}
        }
    	
    	return isSucess;
    }
    
    
    /**
     * A null listener is logged and not added; adding the same listener twice means it is notified
     * twice.
     */
    public synchronized static void setPlayManagerServiceListener(final IPlayManagerServiceListener pmsl)
    {
        if (pmsl != null)
        {
            WeakReference<IPlayManagerServiceListener> pmslWeakReference = new WeakReference<IPlayManagerServiceListener>(pmsl);
            serviceListener.add(pmslWeakReference);
        }
        else
        {
        	Utils.printTag(FILE_NAME, 0, Log.INFO, TAG, "setPlayManagerServiceListener is null ");
        }
    }
    
    /**
     * Removes only the first entry whose referent is pmsl, compared by identity.
     */
    public synchronized static void removePlayManagerServiceListener(final IPlayManagerServiceListener pmsl)
    {
        for (int i = 0; i < serviceListener.size(); i++)
        {
            if (serviceListener.get(i).get() == pmsl)
            {
            	serviceListener.remove(i);
                break;
            }
        }
    }
    
    /**
     * Android calls these on the main thread; every listener whose referent is still alive is told
     * of connect and disconnect.
     */
    private static ServiceConnection mConnection = new ServiceConnection() {
    	// Called when the connection with the service is established
    	public void onServiceConnected(ComponentName className, IBinder service) {
    		// this gets an instance of the IPlayManagerAIDL interface, which we can use
    		// to call on the service
    		playManagerAIDL = IPlayManagerAIDL.Stub.asInterface(service);
    		
    		Utils.printTag(FILE_NAME, 0, Log.INFO, TAG, "on service connected");
    		if (null == playManagerAIDL)
            {
    			Log.d("test", "playManagerAIDL is null");
    			Utils.printTag(FILE_NAME, 0, Log.INFO, TAG, "playManagerAIDL is null");
            }
    		else
    		{
    			Log.d("test", "playManagerAIDL not null");
    			for (int i = 0; i < serviceListener.size(); i++)
                {
                    WeakReference<IPlayManagerServiceListener> playerMgrWeakReference = serviceListener.get(i);
                    IPlayManagerServiceListener listenerItem = (playerMgrWeakReference == null) ? null : playerMgrWeakReference.get();
                    if (listenerItem != null)
                    {
                    	listenerItem.onServiceConnected();
                    }
                }
    		}
    	}

    	// Called when the connection with the service disconnects unexpectedly
    	public void onServiceDisconnected(ComponentName className) {
    		Utils.printTag(FILE_NAME, 0, Log.INFO, TAG, "on service dis connected");
    		Log.d("test", "on service dis connected");
    		// Resetting the binder, the AIDL flag and the cached manager makes the next
    		// getPlayManager use the URL-only facade until rebinding succeeds.
    		playManagerAIDL = null;
            setUseAIDL(false);
            playManagerOut = null;
            for (int i = 0; i < serviceListener.size(); i++)
            {
                WeakReference<IPlayManagerServiceListener> playerMgrWeakReference = serviceListener.get(i);
                IPlayManagerServiceListener listenerItem = (playerMgrWeakReference == null) ? null : playerMgrWeakReference.get();
                if (listenerItem != null)
                {
                	listenerItem.onServiceDisconnected();
                }
            }
            // Binds again right away so the connection returns once the service comes back.
            ensurePlayManagerService();
    	}
    };
    
    public static boolean getIsUseService()
	{    	
		return DownloadProxyConfig.getInstance().getIsUseService();
	}
}
