/*
 * Caches values fetched from a remote play manager binder so callers get an answer without waiting
 * on the IPC call. getCurrentOffset posts a message, and a Runnable on a background HandlerThread
 * carries it into dispatchMessage. dispatchMessage calls the binder and stores the result in a map
 * keyed by the type number. The caller then reads whatever that map already holds. Play URLs are
 * stored by setCurrentPlayURL or by the handler's URL case and read back by getCurrentPlayURL.
 * removePlayDataInfo drops both cached entries for a type.
 */
package com.tencent.httpproxy.Client;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.tencent.httpproxy.aidl.IPlayManagerAIDL;

import java.util.HashMap;
import java.util.Map;

public class DownloadProxyAIDLHelper
{
	/**
	 * Process-wide singleton, built lazily in getInstance under the class lock.
	 */
	private static DownloadProxyAIDLHelper instance = null;
	/**
	 * Shared by the singleton and started once; its looper runs the posted binder calls off the
	 * caller's thread.
	 */
	private static HandlerThread handlerThread = null;
	/**
	 * Replaced on every getInstance call, so posts go to the looper chosen by the latest call.
	 */
	private Handler mAIDLMethodCallHandler = null;
  private static final int MsgID_GetCurrentOffset = 1;
  private static final int MsgID_GetCurrentPlayURL = 2;
  /**
   * Last offset returned by the binder for each type number. It is guarded by locking the map
   * itself, because the handler thread writes it while callers read it.
   */
  private Map<Integer, Long> mvCurrentOffsetMap;
  /**
   * URL for each type, written by setCurrentPlayURL or by the handler's URL case.
   */
  private Map<Integer, String> mvCurrentPlayURLMap;
  
  private DownloadProxyAIDLHelper()
  {
    this.mvCurrentOffsetMap = new HashMap();
    this.mvCurrentPlayURLMap = new HashMap();
  }

  public static synchronized DownloadProxyAIDLHelper getInstance()
  {
    if (instance == null)
    {
    	instance = new DownloadProxyAIDLHelper();
    }
    
    // init handler thread
    if(handlerThread == null)
    {
    	handlerThread = new HandlerThread("DownloadProxyAIDLHelperHandlerThread");
    	handlerThread.setPriority(Thread.NORM_PRIORITY);
    	handlerThread.start();
    }
    
    // init handler
    if(handlerThread != null)
    {
    	//从HandlerThread中获得Looper
    	Looper looper = handlerThread.getLooper();
    	// getLooper waits until the started thread has prepared its looper, and returns null only
    	// if the thread is not alive. In that case the fallbacks try the main looper, then the
    	// caller's own looper.
    	if(looper != null)
    	{
    		 instance.InitHandler(looper);
    	}
    	else
    	{
    		looper = Looper.getMainLooper();
    		if (looper != null)
        {
    		   instance.InitHandler(looper);
        }
    		else
    		{
    			looper = Looper.myLooper();
    			if (looper != null)
          {
    				   instance.InitHandler(looper);
          }
    			else
    			{
    				// Here looper is null, so InitHandler uses the no-argument Handler
    				// constructor, which binds to the calling thread's looper.
    				instance.InitHandler(looper);
    			}
    		}
    	}
    }
    
    return instance;
  }
  
  /**
   * Runs on the handler's looper. The binder arrives in msg.obj and the type in msg.arg1; a null
   * binder or a call that throws leaves the cache as it was.
   */
  private void dispatchMessage(Message msg)
  {
    if(msg == null)
    {
    	return;
    }
    switch(msg.what)
    {
        case MsgID_GetCurrentOffset:
        	{
	            IPlayManagerAIDL playManagerAIDL = (IPlayManagerAIDL)msg.obj;
	            if (playManagerAIDL != null)
	            {
	              int adjustType = msg.arg1;
	              try
	              {
	                long offset = playManagerAIDL.getCurrentOffset(adjustType);
	                synchronized (this.mvCurrentOffsetMap)
	                {
	                  this.mvCurrentOffsetMap.put(Integer.valueOf(adjustType), Long.valueOf(offset));
	                }
	              }
	              catch (Throwable e)
	              {
	                e.printStackTrace();
	              }
	            }
	            break;
        	}
        case MsgID_GetCurrentPlayURL:
        	{
	            IPlayManagerAIDL playManagerAIDL = (IPlayManagerAIDL)msg.obj;
	            if (playManagerAIDL != null)
	            {
	              int adjustType = msg.arg1;
	              try
	              {
	                String url = playManagerAIDL.getCurrentPlayCDNURL(adjustType);
	                // An empty or null URL never overwrites a stored one.
	                if (!TextUtils.isEmpty(url))
	                {
	                  synchronized (this.mvCurrentPlayURLMap)
	                  {
	                    this.mvCurrentPlayURLMap.put(Integer.valueOf(adjustType), url);
	                  }
	                }
	              }
	              catch (Throwable e)
	              {
	                e.printStackTrace();
	              }
	            }
	            break;
        	}
        default:
        	break;
    }
  }

  /**
   * Wraps the message in a Runnable and posts it, because the handler is created without a
   * callback; the Message itself never goes on the queue.
   */
  private synchronized void handleMessage(final Message msg)
  {
	  mAIDLMethodCallHandler.post(new Runnable() {
		 public void run() {
			dispatchMessage(msg);
		 }
      });
  }
  
  private void InitHandler(Looper looper)
  {
      if(looper != null)
      {
    	  mAIDLMethodCallHandler = new Handler(looper);
      }
      else
      {
    	  mAIDLMethodCallHandler = new Handler();
      }
  }

  /**
   * Returns without waiting for the posted call. For type 2 the first call gives 0, and a later
   * call gives the offset fetched by an earlier round trip once the handler has run it. A null
   * AIDL argument means no fetch happens.
   */
  public synchronized long getCurrentOffset(IPlayManagerAIDL AIDL, int adjustType)
  {
    Message msg = new Message();
    msg.what = MsgID_GetCurrentOffset;
    msg.obj = AIDL;
    msg.arg1 = adjustType;
    handleMessage(msg);
    
    synchronized (this.mvCurrentOffsetMap)
    {
      Long offset = this.mvCurrentOffsetMap.get(Integer.valueOf(adjustType));
      if (null != offset)
        return offset.longValue();
    }
    return 0L;
  }

  public synchronized void removePlayDataInfo(int adjustType)
  {
    synchronized (this.mvCurrentOffsetMap)
    {
      this.mvCurrentOffsetMap.remove(Integer.valueOf(adjustType));
    }
    synchronized (this.mvCurrentPlayURLMap)
    {
      this.mvCurrentPlayURLMap.remove(Integer.valueOf(adjustType));
    }
  }

  public synchronized void setCurrentPlayURL(int adjustType, String url)
  {
    if (url != null)
    {
      synchronized (this.mvCurrentPlayURLMap)
      {
        this.mvCurrentPlayURLMap.put(Integer.valueOf(adjustType), url);
      }
    }
  }

  /**
   * Answers only from the cache and gives an empty string when nothing is stored for the type; the
   * playmgr argument is not read.
   */
  public synchronized String getCurrentPlayURL(IPlayManagerAIDL playmgr, int adjustType)
  {
	  synchronized (this.mvCurrentPlayURLMap)
      {
		  String url = this.mvCurrentPlayURLMap.get(Integer.valueOf(adjustType));
	      if (url == null)
	      {
	    	  url = "";
	      }
	      return url;
      }
  }
}
