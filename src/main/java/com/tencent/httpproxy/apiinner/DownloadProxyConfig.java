/*
 * Singleton holding the proxy's run-time switches and server config strings. Setters that change
 * config also forward the new value to the play manager when FactoryManager reports AIDL in use,
 * so the remote service sees changes made after binding. Values set earlier are pushed by
 * FactoryManager when it first wraps the binder.
 */
package com.tencent.httpproxy.apiinner;

import android.text.TextUtils;

import com.tencent.httpproxy.api.TencentDownloadProxy;

import org.json.JSONObject;

public class DownloadProxyConfig
{
	private static DownloadProxyConfig mClientInfo = null;
	private boolean mIsUseService = false;
	private String mServerConfig;
	private String mUpdateServerConfig;
	private boolean mUseJce = true;
	
	
	private DownloadProxyConfig()
	{

	}
	
	public synchronized static DownloadProxyConfig getInstance()
	{
		if(null == mClientInfo)
		{
			mClientInfo = new DownloadProxyConfig();
		}

		return mClientInfo;
	}
	
	public boolean getIsUseService()
	{		
		return mIsUseService;
	}
	
	public void setUseService(boolean isUseService)
	{
		mIsUseService = isUseService;
	}
	
	public String getServerConfig()
    {
    	return mServerConfig;
    }
    
    /**
     * Keeps only the httpproxy_config key of the given JSON. Input without that key leaves the
     * stored value unchanged but is still forwarded whole. Unparsable input is dropped without
     * being forwarded, and null or empty input is ignored.
     */
    public void setServerConfig(String serverConfig)
    {
		if (!TextUtils.isEmpty(serverConfig)) 
		{
			try
			{
				JSONObject jsonParse = new JSONObject(serverConfig);
				if (jsonParse.has("httpproxy_config"))
				{
					mServerConfig = new JSONObject(jsonParse,new String[] { "httpproxy_config" }).toString();
				}
			}
			catch(Throwable e)
			{
				e.printStackTrace();
				return;
			}
			if(FactoryManager.getPlayManager() != null && FactoryManager.getUseAIDL())
			{
				FactoryManager.getPlayManager().setServerConfig(serverConfig);
			}
		}
    }
    
    public String getUpdateServeConfig()
    {
    	return mUpdateServerConfig;
    }
    
    public void setUpdateServerConfig(String updateServerConfig)
    {
    	mUpdateServerConfig = updateServerConfig;
    	if(FactoryManager.getPlayManager() != null && FactoryManager.getUseAIDL())
		{
    		FactoryManager.getPlayManager().setUpdateModleServerConfig(updateServerConfig);
		}
    }
    
    /**
     * JCE counts as in use only when the flag is on and a network listener has been registered.
     */
    public boolean getIsJce()
	{
	    return  (mUseJce && (TencentDownloadProxy.getJceNetWorkUtilsListener() != null));
	}
}
