/*
 * Gathers device, network and app facts for ad requests. It reads AdUtils.appContext and the
 * screen fields that AdUtils.init fills, so init must run first; otherwise many values become
 * empty strings, fallbacks or null. Most getters compute a value once and keep it in a static
 * field, and the MAC address is also persisted through AdUtils preferences. Network type,
 * timestamp, app label and version are read fresh on each call. getDeviceInfoMap combines these
 * with ids from AdCacheManager, AdConfig2 and AdSceneManager into a new map, which
 * AdUtils.buildQueryString encodes into the request string.
 */
package com.tencent.ads.util;

import android.content.Context;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.tencent.ad.config.AdCacheManager;
import com.tencent.ad.config.AdConfig2;

import java.text.DecimalFormat;
import java.util.HashMap;

public class DeviceInfo {
	/**
	 * Overwritten on every getPf call, so it only mirrors the most recent result.
	 */
	private static String platformName = null;// aphone/atv
	private static String macAddress = null;
	private static String ssid = null;
	private static String bssid = null;
	private static String imei = null;
	private static String simOperator = null;
	private static String deviceName = null;
	private static String osVersion = null;
	private static String brand = null;
	private static String model = null;
	private static String resolution = null;
	private static String screenSize = null;
	private static String packageName;
	private static String androidId = null;
	private static String openUdid = null;
	
	private static String sdkVersion = "QVaPhoneV4.5.2";
	
	/**
	 * Formats to one decimal place; for example, 5.245 becomes "5.2".
	 */
	private static final DecimalFormat decimalFormat = new DecimalFormat("0.0");
	
	
	public static boolean isWifiConnected(){
		// Reports true only when the Wi-Fi network info is CONNECTED. A null context, a missing
		// service or any throwable gives false.
		boolean flag = false;
        if(AdUtils.appContext!=null){
        	try{
	        	ConnectivityManager connectivityManager = (ConnectivityManager)AdUtils.appContext.getSystemService(Context.CONNECTIVITY_SERVICE);
	            if(connectivityManager!=null){
	                NetworkInfo wifiNetworkInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
	                if(wifiNetworkInfo!=null){
	                	flag = wifiNetworkInfo.getState() == NetworkInfo.State.CONNECTED;
	                }
	            }
        	}catch(Throwable e){
	        }
        }
        return flag;
    }
	/**
	 * Checks the active network rather than the mobile one, so it is true only when mobile data is
	 * the default network. There is no try block, so service exceptions reach the caller.
	 */
	public static boolean isMobileNetwork(){
        if(AdUtils.appContext!=null){
        	ConnectivityManager manager = (ConnectivityManager)AdUtils.appContext.getSystemService(Context.CONNECTIVITY_SERVICE);
            if(manager!=null){
            	NetworkInfo networkInfo = manager.getActiveNetworkInfo();
                if(networkInfo!=null){
                	return networkInfo.getType() == ConnectivityManager.TYPE_MOBILE;
                }
            }
        }
        return false;
    }
	/**
	 * Returns true at the first CONNECTED network among all those the manager lists.
	 */
	public static boolean isAnyNetworkConnected(){
        Context context = AdUtils.appContext;
        try{
	        if(context!=null){
                ConnectivityManager connManager=(ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
                if(connManager!=null){
	                NetworkInfo[] info = connManager.getAllNetworkInfo();
	                if(info!=null){
	                    for(int i=0;i<info.length;i++){
	                        if(info[i].getState()==NetworkInfo.State.CONNECTED){
	                        	return true;
	                        }
	                    }
	                }
                }
	        }
        }catch (Throwable exception) {
        }
      return false;
    }

	public static String getMacAddress() {
		// 设备MAC
		if (macAddress != null) {
			return macAddress;
		}

		try {
			macAddress = AdUtils.getPref("macAddress", null);
			if (macAddress != null) {
				return macAddress;
			}

			WifiManager wifiManager = (WifiManager) AdUtils.appContext
					.getSystemService(Context.WIFI_SERVICE);
			if (wifiManager != null) {
				WifiInfo wifiInfo = wifiManager.getConnectionInfo();
				if (wifiInfo != null) {
					macAddress = wifiInfo.getMacAddress();
				}
			}
			// A non-empty address is uppercased and saved, so later runs skip the system call. A
			// null result leaves the field null, so the next call tries again.
			if (!TextUtils.isEmpty(macAddress)) {
				macAddress = macAddress.toUpperCase();
				AdUtils.setPref("macAddress", macAddress);
			}
		} catch (Throwable e) {
			// Any throwable, including one from a null appContext, caches an empty string for the
			// rest of the process.
			macAddress = "";
		}

		return macAddress;
	}
	public synchronized static String getSsid() {
		// WIFI名称
		if (ssid == null) {
			refreshWifiInfo();
		}
		
		if (ssid == null) {
			ssid = "";
		}
		return ssid;
	}
	public synchronized static String getBssid() {
		// AP的MAC地址
		if (bssid == null) {
			refreshWifiInfo();
		}
		if (bssid == null) {
			bssid = "";
		}
		return bssid;
	}
	/**
	 * Synchronized on the class like getSsid and getBssid, so readers never see one field of the
	 * pair updated without the other.
	 */
	public synchronized static void refreshWifiInfo() {
		if (AdUtils.appContext != null) {
			try {
				WifiManager wifiManager = (WifiManager) AdUtils.appContext
						.getSystemService(Context.WIFI_SERVICE);
				if (wifiManager != null) {
					WifiInfo wifiInfo = wifiManager.getConnectionInfo();
					if (wifiInfo != null) {
						ssid = wifiInfo.getSSID();
						// The platform reports UTF-8 SSIDs inside double quotes, so "\"Home\""
						// becomes "Home". A null SSID throws here, the catch swallows it, and
						// bssid is left unset.
						if (ssid.startsWith("\"") && ssid.endsWith("\"")) {
							ssid = ssid.substring(1, ssid.length() - 1);
						}
						bssid = wifiInfo.getBSSID();
						if (!TextUtils.isEmpty(bssid)) {
							bssid = bssid.toUpperCase();
						}
					}
				}
			} catch (Throwable e) {
			}
		}
	}
	public static String getTimestamp(){
	    // Whole seconds since the epoch, truncated.
	    return String.valueOf(System.currentTimeMillis()/1000);
	}
	public static String getPf(){
	    platformName = "aphone";
	    // A TV scene reports "atv"; every other scene type reports "aphone".
	    if(AdSceneManager.getSceneType()==AdSceneManager.AdSceneType.TV){
	    	platformName = "atv";
	    }
	    return platformName ;
	}

	public static String getDeviceName(){
	    if(deviceName==null){
	        try {
	            deviceName = Build.DEVICE;
	        } catch (Throwable e) {
	        	deviceName = "";
	            AdLog.error(e.getMessage());
	        }
	    }
	    return deviceName;
	}

	public static String getOsVersion(){
	    if(osVersion==null){
        	// Prefixes the release string; for example, "7.0" becomes "Android 7.0".
        	osVersion = "Android "+Build.VERSION.RELEASE;
	    }
	    return osVersion;
	}

	public static String getBrand(){
	    if(brand==null){
	        try {
	        	brand = Build.BRAND;
	        } catch (Throwable e) {
	        	brand = "";
	            AdLog.error(e.getMessage());
	        }
	    }
	    return brand;
	}

	public static String getModel(){
	    if(model==null){

	        try {
	        	model = Build.MODEL;
	        } catch (Throwable e) {
	        	model = "";
	            AdLog.error(e.getMessage());
	        }
	    }

	    return model;
	}
	public static String getCurrentNetworkType(){
		return getNetworkType(AdUtils.appContext);
	}
	public static String getNetworkType(Context context){
        String networkInfo = "unavailable";
        if (context != null) {
            try {
                ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
                if(cm!=null){
                	// Wi-Fi takes precedence when both Wi-Fi and mobile are up; with neither
                	// connected the result stays "unavailable".
                	NetworkInfo info = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
                    if (info != null && info.getState() == NetworkInfo.State.CONNECTED) {
                        networkInfo = "wifi";
                    } else if ((info = cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE)) != null
                            && (info.isConnected() || info.isConnectedOrConnecting())) {                                                
                        // An unknown subtype gives "wwan", the listed older types give "2g" and
                        // LTE gives "4g". Any other subtype, including newer ones, falls to "3g".
                        switch (info.getSubtype()) {
                            case TelephonyManager.NETWORK_TYPE_UNKNOWN:
                                networkInfo = "wwan";
                                break;
                            case TelephonyManager.NETWORK_TYPE_GPRS:
                            case TelephonyManager.NETWORK_TYPE_EDGE:
                            case TelephonyManager.NETWORK_TYPE_CDMA:
                            case TelephonyManager.NETWORK_TYPE_1xRTT:
                            case TelephonyManager.NETWORK_TYPE_IDEN: 
                                networkInfo = "2g";
                                break;
                            case TelephonyManager.NETWORK_TYPE_LTE:
                            	networkInfo = "4g";
                            	break;                               
                            default:
                                networkInfo = "3g";
                            	break;
                        }
                    }
                }
            } catch (Throwable e) {
            }
        }
        return networkInfo;
    }

	public static String getAppNameWithVersion() {
		// Joins label and version with a space; label "Demo" and version "1.2" give "Demo 1.2".
		return new StringBuilder(String.valueOf(getAppLabel()))
				.append(" ").append(getAppVersionName()).toString();
	}
	public static String getPackageAndVersion() {
		return new StringBuilder(String.valueOf(getPackageName()))
				.append("_").append(getAppVersionName()).toString();
	}
	public static String getAppLabel(){
		// The fallback label is kept when the context is null or the lookup fails.
		String app_name = "示例应用";
		try {
			Context context = AdUtils.appContext;
			String packageName = context.getPackageName();
			PackageManager packageManager = context.getPackageManager();
			app_name = packageManager.getApplicationLabel(
		    		packageManager.getApplicationInfo(packageName, 0)).toString();
		} catch (Throwable e) {
		}
		return app_name;
	}
	public static String getPackageName(){
		// If appContext is still null, an empty string is cached, so a later init does not change
		// the result.
		if (packageName== null) {
			try {
				if(AdUtils.appContext!=null){
					packageName = AdUtils.appContext.getPackageName();
				}
			} catch (Throwable t) {
			}
		}
		if(packageName==null){
			packageName = "";
		}
		return packageName;
	}
	public static String getAppVersionName(){
		// Read on every call; any failure, including a null context, gives an empty string.
		String version = "";
	    try {
	    	Context context = AdUtils.appContext;
			version = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
		} catch (Throwable e) {
		}
	    return version;
	}
	public static String getBuildVersion(){//现在Build号是yyMMdd
		// Fixed value, sent as appversion in getDeviceInfoMap.
		return "170907"; 
	}
	public synchronized static String getImei(){
		// getDeviceId requires the phone-state permission. Without it the exception is caught and
		// an empty string is cached for the process.
		if (imei == null) {
			try {
					TelephonyManager tm = (TelephonyManager) AdUtils.appContext
							.getSystemService(Context.TELEPHONY_SERVICE);
					String i = null;
					if (tm != null) {
						i = tm.getDeviceId();
					}
					if (i != null) {
						imei = i;
					} else {
						imei = "";
					}
			} catch (Throwable e) {
				imei = "";
			}
		}
		return imei;
	}
	public final static String getDeviceIdentifier(){
	    // String.valueOf turns a null device value into the text "null".
	    return String.valueOf(AdCacheManager.getInstance().getDevice());
	}
	public synchronized static String getSimOperator(){
	    if(simOperator == null){
	        try {
	        	Context context = AdUtils.appContext;
	        	// Skipped in airplane mode or when the SIM is not ready, which leaves an empty
	        	// string cached. Otherwise the operator code from TelephonyManager is stored.
	        	if(Settings.System.getInt(context.getContentResolver(), android.provider.Settings.System.AIRPLANE_MODE_ON, 0) != 1){
		        	TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		           if(tm!=null&&tm.getSimState()==TelephonyManager.SIM_STATE_READY){
                       simOperator = tm.getSimOperator();
                   }
	        	}
		    } catch (Throwable e) {
		    }
		    if(simOperator==null){
		    	simOperator = "";
		    }
	    }
        return simOperator;
	}
	public static String getResolution(){
		// Cached on the first call, so calling before AdUtils.init keeps "0x0" for good.
		if(resolution==null){
			resolution = new StringBuilder(String.valueOf(AdUtils.sWidth)).append("x")
					.append(AdUtils.screenLongSide).toString();
		}
		return resolution;
	}
	public static String getScreenSize(){
		// Stays null until init sets densityDpi. The diagonal is computed in inches: 1080 px and
		// 1920 px at 420 dpi give 2.57 and 4.57 inches, and the square root of their squares is
		// about 5.2.
		if(screenSize == null && AdUtils.densityDpi !=0){
			float w = AdUtils.sWidth / AdUtils.xDpi;
			float h = AdUtils.screenLongSide / AdUtils.yDpi;
			double screenSizeInInch = Math.sqrt(w*w + h*h);
			screenSize = decimalFormat.format(screenSizeInInch);
		}
		return screenSize;
	}
	public static String getSdkVersion(){
		return sdkVersion;
	}
	public static String getAndroidId(){
		if(androidId == null){
			try{
				String andId = Settings.Secure.getString(AdUtils.appContext.getContentResolver(),
					    Settings.Secure.ANDROID_ID);
				// Accepted only when longer than 14 characters and not equal to one fixed value.
				// Otherwise the field stays null and the lookup repeats on the next call.
				if(andId!=null&&andId.length()>14&&!andId.equals("9774d56d682e549c")){
					androidId = andId;
				}
			}catch(Throwable e){
			}
		}
		return androidId;
	}
	public static String getOpenUdid(){
		try{
			// A null result or a throwable leaves the field null, so the next call asks
			// DeviceIdentifier again.
			if(openUdid == null){
				openUdid = DeviceIdentifier.getOpenUdid();
			}
		}catch(Throwable e){
		}
		return openUdid;
	}
	public static HashMap<String, String> getDeviceInfoMap() {
		// Returns a new map on each call, so callers may add entries freely. openudid, androidid
		// and screenSize may be null, and encodeParams sends those as empty values.
		HashMap<String, String> infos = new HashMap<String, String>();
		infos.put("openudid", getOpenUdid());
		infos.put("macaddress", getMacAddress());
		infos.put("wifiName", getSsid());
		infos.put("routerMacAddress", getBssid());
		infos.put("hwmodel", getDeviceName());
		infos.put("hwmachine", getModel());
		infos.put("timestamp", getTimestamp());
		infos.put("osversion", getOsVersion());
		infos.put("netstatus", getCurrentNetworkType());
		infos.put("appname", getAppNameWithVersion());

		infos.put("imei", getImei());
		infos.put("mobileNetworkCode", getSimOperator());
		infos.put("brands", getBrand());
		infos.put("resolution", getResolution());
		infos.put("screenSize", getScreenSize());
		infos.put("sdkversion", getSdkVersion());
		infos.put("androidid", getAndroidId());

		infos.put("mid", AdCacheManager.getInstance().getMid());

		// Account and app ids are added only when non-empty, so these keys can be missing from the
		// map.
		if (!TextUtils.isEmpty(AdCacheManager.getInstance().getUin())) {
			infos.put("qq", AdCacheManager.getInstance().getUin());
		}
		if (!TextUtils.isEmpty(AdCacheManager.getInstance().getOpenId())) {
			infos.put("openid", AdCacheManager.getInstance().getOpenId());
		}
		if (!TextUtils.isEmpty(AdCacheManager.getInstance().getConsumerKey())) {
			infos.put("oauth_consumer_key", AdCacheManager.getInstance().getConsumerKey());
		}
		if (!TextUtils.isEmpty(AdCacheManager.getInstance().getAppId())) {
			infos.put("appid", AdCacheManager.getInstance().getAppId());
		}
		if (!TextUtils.isEmpty(AdConfig2.getInstance().getAppChannel())) {
			infos.put("app_channel", AdConfig2.getInstance().getAppChannel());
		}
		// The scene code is stringified, so it is always present even when it is zero.
		infos.put("chid", String.valueOf(AdSceneManager.getSceneCode()));
		infos.put("appversion", getBuildVersion());
		infos.put("pf", getPf());
		infos.put("guid", AdCacheManager.getInstance().getGuid());
		return infos;
	}
}
