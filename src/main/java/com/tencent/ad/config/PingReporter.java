/*
 * Builds request parameter maps from device, scene, config and ad request data, and submits
 * PingRequest objects to PingService for exposure, step, monitor, click, action and exception
 * reports. handlePing is the playback-driven entry. For one ad item it fires the main URL through
 * doInnerPing, then the backup and tracking URLs through doOtherPing, each gated by the URL's
 * report time against the played duration. The monitor report sends AdStatData JSON once per
 * cleared flag, sampled by the configured report rate. Main-URL and step requests are submitted
 * paused with retry enabled; action reports are paused without retry.
 */
package com.tencent.ad.config;

import android.text.TextUtils;

import com.tencent.ad.landing.AdRequest;
import com.tencent.ads.data.AdItem;
import com.tencent.ads.data.AdConstants;
import com.tencent.ads.data.ClickReport;
import com.tencent.ads.data.ReportUrl;
import com.tencent.ad.monitor.sdk.MonitorSdk;
import com.tencent.ads.util.AdLog;
import com.tencent.ads.util.AdSceneManager;
import com.tencent.ads.util.AdUtils;
import com.tencent.ads.util.DeviceInfo;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Static helpers that build report parameters and queue requests on PingService. The reported flag
 * on each ReportUrl keeps every URL to a single send.
 */
public final class PingReporter {
    
    /**
     * Common playback parameters. Request info is merged after the play fields and report info
     * after that, so a key present in several places ends with the report-info value. With a null
     * playInfo only the device and scene fields are set.
     */
    public static Map<String, String> buildVideoParams(AdPlayInfo playInfo, int itemOrder) {
        Map<String, String> map = new HashMap<String, String>();
        map.put("pf", DeviceInfo.getPf());
        map.put("lcount", String.valueOf(itemOrder));
        map.put("v", DeviceInfo.getSdkVersion());
        map.put("ty", "web");
        map.put("openudid", DeviceInfo.getOpenUdid());
        map.put("appversion", DeviceInfo.getBuildVersion());
        map.put("chid", String.valueOf(AdSceneManager.getSceneCode()));
        map.put("guid", AdCacheManager.getInstance().getGuid());
        					
        if(playInfo != null) {
            map.put("dura", String.valueOf(playInfo.getVideoDuration()));
            map.put("vid", playInfo.getVid());
            map.put("coverid", playInfo.getCid());            
            map.put("l", playInfo.getAdId());
            map.put("oadid", playInfo.getOriginalAdId());
            map.put("tpid", playInfo.getTpid());
            
            // preload is added only while loading and is otherwise absent.
            if(playInfo.isLoading()){
                map.put("preload", "1");
            }
            AdRequest request = playInfo.getRequestParam();
            if(request != null) {
            	if(request.getRequestInfoMap() != null) {
            		map.putAll(request.getRequestInfoMap());
            	}
            	if(request.getReportInfoMap() != null) {
            		map.putAll(request.getReportInfoMap());
            	}
            }
        }
        return map;
    }
    
    /**
     * 构建广告信息准备各项统计
     * 
     * @param request
     * @param clip
     * @return
     */
    public static Map<String, String> buildAdParams(AdRequest request, boolean clip) {
        Map<String, String> map = new HashMap<String, String>();
        map.put("ty", "web");
        map.put("from", AdConstants.platformId);
        map.put("v", DeviceInfo.getSdkVersion());
        map.put("pf", DeviceInfo.getPf());
        map.put("adaptor", String.valueOf(AdConfig.getInstance().getLviewAdaptor()));
        map.put("appversion", DeviceInfo.getBuildVersion());
        map.put("chid", String.valueOf(AdSceneManager.getSceneCode()));
        map.put("openudid", DeviceInfo.getOpenUdid());
        
        // pt is added only for the music scene.
        if(AdSceneManager.getSceneType() == AdSceneManager.AdSceneType.MUSIC) {
        	map.put("pt", "6");
        }
        
        if(request != null){
            map.put("vid", request.getVid());
            map.put("pu", String.valueOf(request.getPlayUnit()));
            map.put("live", String.valueOf(request.getLive()));
            map.put("coverid", request.getCid());
            map.put("guid", request.getGuid());
            map.put("ad_type", AdUtils.getAppIdWithVersion(request.getAdType(), false));
            if(request.isLoading()){
                map.put("preload", "1");
            }
            if(request.getRequestInfoMap() != null) {
            	map.putAll(request.getRequestInfoMap());
            }
            // Clip requests add format fields from the request. The clip and device keys are added
            // even when request is null.
            if(clip) {
                map.put("dtype", request.getDataType());
                map.put("defn", request.getFormat());
                map.put("platform", request.getPlatform());
            } 
        }
        if(clip) {
            map.put("clip", "1");
            map.put("device", DeviceInfo.getDeviceIdentifier());
        }
        return map;
    }
    
	public static Map<String, String> buildTargetParams(AdPlayInfo playInfo, int itemOrder) {
    	// The same map as buildVideoParams, plus target set to the ad id.
    	Map<String, String> map = PingReporter.buildVideoParams(playInfo, itemOrder);
    	if(playInfo != null) {
    		map.put("target", playInfo.getAdId());
    	}
    	return map;
    }
    
    public static void handlePing(AdRequest request, int index, int duration, boolean force, boolean isLoading){
        if(request == null || index < 0){
            AdLog.info("request == null || index < 0");
            return;
        }
        
        AdPlayInfo playInfo = request.getAdInfo();
        // index must fall inside the ads array of the request's play info.
        if(playInfo == null || AdUtils.isEmpty(playInfo.getAds()) || 
        									index >= playInfo.getAds().length){
        	AdLog.info("handlePing response empty");
        	return;
        }
        
        AdItem adItem = playInfo.getAds()[index];
        if(adItem == null){
            AdLog.info("handlePing adItem == null");
            return;
        }
        
        ReportUrl mainUrlInfo = adItem.getMainUrl();
        
        // The main URL fires once per ReportUrl: when playback reaches its report time, when
        // forced, or while loading.
        if (mainUrlInfo != null && (duration >= mainUrlInfo.getReportTime() || force || isLoading)) {
        	if (!mainUrlInfo.isReported()) {
        		// 未到上报时间时按主上报点的时间上报
        		if(isLoading && duration < mainUrlInfo.getReportTime()) {
        			// With a report time of 5 and duration 2 while loading, the main ping carries
        			// t=5.
        			duration = mainUrlInfo.getReportTime();
        		}
        		AdLog.debug("doInnerPing:" + adItem);
                doInnerPing(playInfo, duration, mainUrlInfo, index); 
        	}
        }
        
        // Runs on every call that passes the guards, whether or not the main URL fired, and uses
        // the duration as possibly raised above.
        doOtherPing(adItem, duration, isLoading);
    }
    
    
    private static void doOtherPing(AdItem adItem, int duration, boolean isLoading){
    	if(adItem == null){
    		AdLog.info("doOtherPing adItem == null");
    	    return;
    	}
    	
        //other ping url
        ReportUrl[] backupUrls = adItem.getBackupUrls();
        if (backupUrls != null) {
            // Each backup URL goes through doApiPing, which applies its own report-time and
            // reported checks.
            for (ReportUrl urlInfo : backupUrls) {
            	if(urlInfo != null) {
            		doApiPing(urlInfo, duration, isLoading);
            	}
            }
        }
        
        //sdk ping
        if(AdConfig.getInstance().isUseMma() && AdConfig2.getInstance().isTrackEnabled()) {
	        ReportUrl[] trackUrls = adItem.getTrackUrls();
	        if(trackUrls != null) {
		        for(ReportUrl urlInfo: trackUrls) {
		        	if(urlInfo != null && !urlInfo.isReported() && (duration >= urlInfo.getReportTime() || isLoading)) {
		        		// The flag is set before the URL check, so an empty URL is marked done
		        		// without being sent.
		        		urlInfo.setReported(true);
		        		String url = urlInfo.getUrl();
		        		if(TextUtils.isEmpty(url)) {
		        			urlInfo.setReported(true);
		        		} else {
		    	            AdLog.debug("onExposed! SDK " + urlInfo.getUrl());
		    	            // The monitor SDK is initialised before each encode so that encodeUrl
		    	            // can run here.
		    	            MonitorSdk.getInstance().init(AdUtils.appContext, AdConfig.getInstance().getAppKey());
		    	            String encodedUrl = MonitorSdk.getInstance().encodeUrl(url);
		    	            PingRequest pingRequest = new PingRequest();
		    	            pingRequest.setUrl(encodedUrl);
		    	            PingService.getInstance().submit(pingRequest);
		        		}
		        	}
		        }
	        }
        }
    }
    
    private static void doInnerPing(AdPlayInfo playInfo, 
    			int duration, ReportUrl mainUrlInfo, int index){
        if(playInfo != null){
            // handlePing checks isReported before calling, and here the flag is set before
            // submission. Repeat calls therefore skip this URL even if sending later fails.
            mainUrlInfo.setReported(true);
            PingRequest pingRequest = new PingRequest();
            pingRequest.setRetryEnabled(true);
            Map<String, String> headers = buildVideoParams(playInfo, playInfo.getAds()[index].getItemOrder());
            // t carries the played duration, or the raised report time while loading.
            headers.put("t", String.valueOf(duration));
            
            pingRequest.setUrl(mainUrlInfo.getUrl());
            pingRequest.setHeaders(headers);
            pingRequest.setPaused(true);
            pingRequest.reqId = playInfo.getRequestId();
            PingService.getInstance().submit(pingRequest);
        }
    }
    
    private static void doApiPing(ReportUrl urlInfo, int duration, boolean isLoading){
    	// Sends only once the report time is reached, or at once while loading, and marks the URL
    	// reported before submitting.
    	if((duration >= urlInfo.getReportTime() || isLoading) && !urlInfo.isReported()){
            Map<String, String> headers = new HashMap<String, String>();
            String url = urlInfo.getUrl();
            urlInfo.setReported(true);
                            
            PingRequest pingRequest = new PingRequest();
            pingRequest.setUrl(url);
            pingRequest.setHeaders(headers);
            AdLog.debug("onExposed! API " + pingRequest.getUrl());
            PingService.getInstance().submit(pingRequest);
    	}
    }
    
    public static void doMonitorPing(AdStatData stat){
    	AdLog.debug("doMonitorPing");
    	// Only a caller that sees the flag still false proceeds. The total time is stamped just
    	// before serialising, so adtt covers the span up to this moment.
    	if(stat != null && !stat.swapPingSent(true)) {
        	stat.putAdTotalTime(System.currentTimeMillis());    		
    		sendMonitor(stat.toJsonObject());
    	}
    }
    
    private static void sendMonitor(JSONObject jsonObject) {
    	if (jsonObject != null && 
                	AdConfig.getInstance().getReportRate() > (int)(Math.random()*100)) {
    		String url = AdConfig.getInstance().getLogUrl();
    		PingRequest pingRequest = new PingRequest();
    		pingRequest.setUrl(url);
    		pingRequest.setJson(jsonObject.toString());
    		PingService.getInstance().submit(pingRequest);
        }
    }
    
    public static void reportStep100(AdRequest request, int code){
    	AdLog.debug("Step100: " + request + "-" + code);
    	
    	// These codes skip the step-100 report entirely.
    	if(code == 200 || code == 201 || code == 605) {
    		return;
    	}
    	
        Map<String, String> headers = buildAdParams(request, false);
        
        headers.put("l", String.valueOf(code));
        headers.put("oadid", "");
        headers.put("step", "100");
        // request must be non-null here, because getTag and getRequestId are called on it
        // directly, although buildAdParams accepts null.
        headers.put("real_adid", request.getTag());

        PingRequest pingRequest = new PingRequest();
        pingRequest.setRetryEnabled(true);
        pingRequest.setHeaders(headers);
        pingRequest.setUrl(AdConfig.getInstance().getStep100Url());
        pingRequest.setPaused(true);
        pingRequest.reqId = request.getRequestId();
        PingService.getInstance().submit(pingRequest);
    }
    
    public static void reportStep200(AdItem adItem, AdRequest request, int code){
    	AdLog.debug("Step200: " + code);
        if(adItem != null && request != null && request.getAdInfo() != null){
            AdPlayInfo playInfo = request.getAdInfo();
            Map<String, String> headers = PingReporter.buildVideoParams(playInfo, adItem.getItemOrder());
            headers.put("t", "0");
            headers.put("step", "200");
            headers.put("l", String.valueOf(code));
            headers.put("real_adid", playInfo.getAdId());
            
            PingRequest pingRequest = new PingRequest();
            pingRequest.setRetryEnabled(true);
            // The item's main URL must be non-null. Its l value is replaced with the code,
            // matching the l header.
            pingRequest.setUrl(replaceLValue(adItem.getMainUrl().getUrl(), String.valueOf(code)));
            pingRequest.reqId = request.getRequestId();
            pingRequest.setHeaders(headers);
            pingRequest.setPaused(true);
            PingService.getInstance().submit(pingRequest);
        }
        
    }
    
    /**
     * 用指定的value替换Url中参数l的值
     * @param url
     * @param value
     * @return
     */
    private static String replaceLValue(String url, String value){
    	if(TextUtils.isEmpty(url) || TextUtils.isEmpty(value)) {
    		return url;
    	}
    	// "&l=" is tried before "?l=", and only the first match changes. With "?a=1&l=7&b=2" and
    	// value "404", startIndex is 4 and lastIndex is 8, giving "?a=1&l=404&b=2". With no later
    	// "&", everything after "l=" is replaced; when l is absent the URL comes back unchanged.
    	int startIndex = url.indexOf("&l=");
    	if(startIndex < 0){
    		startIndex = url.indexOf("?l=");
    	}
    	if(startIndex >= 0){
    		int lastIndex = url.indexOf("&", startIndex + 1);
    		if(lastIndex >= 0){
    			url = url.substring(0, startIndex + 3) + value + url.substring(lastIndex);
    		}else{
    			url = url.substring(0, startIndex + 3) + value;
    		}
    	}
    	return url;
    }

	public static void reportAdShow(AdPlayInfo playInfo, AdItem adItem) {
		if(playInfo == null || adItem == null || adItem.getMainUrl() == null) {
			return;
		}
		
		ReportUrl urlInfo = adItem.getMainUrl();
        Map<String, String> headers = buildVideoParams(playInfo, adItem.getItemOrder());
        PingRequest pingRequest = new PingRequest();
        pingRequest.setRetryEnabled(true);
        
        // The main URL is sent without checking or setting its reported flag.
        pingRequest.setUrl(urlInfo.getUrl());
        pingRequest.setHeaders(headers);
        pingRequest.setPaused(true);
        pingRequest.reqId = playInfo.getRequestId();
        PingService.getInstance().submit(pingRequest);
        
        // Duration 0 with isLoading true makes every unreported backup and tracking URL fire now,
        // whatever its report time.
        doOtherPing(adItem, 0, true);
	}
    
    public static void reportActionTrack(String oId, String actId) {
    	PingRequest pingRequest = new PingRequest();
        Map<String, String> headers = new HashMap<String, String>();
        headers.put("actid", actId);
        // mid and oid both receive the same id.
        headers.put("mid", oId);
        headers.put("oid", oId);
        pingRequest.setHeaders(headers);
        
        String url = AdConfig.getInstance().getActUrl();
        pingRequest.setUrl(url);
        
        pingRequest.setPaused(true);
        PingService.getInstance().submit(pingRequest);
    }
    
    public static void reportClicks(ClickReport[] clicks) {
        if(clicks == null || clicks.length == 0) {
            return;
        }
        
        boolean canDoSDKClick = AdConfig.getInstance().isUseMma() && 
        				AdConfig2.getInstance().isTrackEnabled();
        for(ClickReport click: clicks) {
            // Only click type 1 is reported. Report type 1 goes out as a plain ping through
            // pingUrl. Other types go through the monitor SDK only when SDK tracking is on, and
            // are dropped otherwise.
            if(click != null && click.getClickType() == 1) {
                // API
                if(click.getReportType() == 1) {
                    AdLog.debug("doClickPing API: " + click.getUrl());
                    PingReporter.pingUrl(click.getUrl());
                } else if(canDoSDKClick) {
                    AdLog.debug("doClickPing SDK: " + click.getUrl());
                    MonitorSdk.getInstance().init(AdUtils.appContext, AdConfig.getInstance().getAppKey());
                    String encodedUrl = MonitorSdk.getInstance().encodeUrl(click.getUrl());
                    PingRequest pingRequest = new PingRequest();
                    pingRequest.setUrl(encodedUrl);
                    PingService.getInstance().submit(pingRequest);
                }
            }
        }
    }

    /**
     * 仅对http地址发送上报
     *
     * @param url
     */
    public static void pingUrl(String url) {
        // Non-http URLs are dropped without a request.
        if(AdUtils.isHttpUrl(url)) {
            PingRequest pingRequest = new PingRequest();
            pingRequest.setUrl(url);
            PingService.getInstance().submit(pingRequest);
        }
    }

	/**
     * 用于调度上报异常信息
     *
     * @param exc
     */
	public static void reportException(Throwable exc, String msg) {
        String json = null;
        try {
            // A failure while building the JSON is only printed; json stays null and nothing is
            // sent.
            json = buildExceptionJson(exc, msg);
        } catch(Exception e) {
            e.printStackTrace();
        }
		if(!TextUtils.isEmpty(json)){
			PingRequest pingRequest = new PingRequest();
			pingRequest.setUrl(AdConfig.getInstance().getExceptionUrl());
			pingRequest.setJson(json);
			PingService.getInstance().submit(pingRequest);
		}
	}
	
	/**
	 * 构建错误信息json
	 *
	 * @param exc
	 * @param message
	 * @return
	 * @throws JSONException
	 */
	private static String buildExceptionJson(Throwable exc, String message) throws JSONException {
		JSONObject json = new JSONObject();
		// reason and msg start empty, so ex_reason and ex_msg are written only when they end up
		// non-empty.
		String reason = "";
		String msg = "";
		if(exc != null){
			Class<?> clazz = exc.getClass();
			if(clazz != null){
				json.put("ex_name", clazz.getName());
			}
			Throwable cause = exc.getCause();
			if(cause != null){
				reason = cause.toString();
			}
			
			String exMsg = exc.getMessage();
			if(exMsg != null){
				msg = exMsg;
			}
			
			StackTraceElement[] traces = exc.getStackTrace();
			if(traces != null && traces.length > 0){
				JSONArray ar = new JSONArray();
				// i counts only non-null frames, which keeps the array indexes dense.
				int i=0;
				for(StackTraceElement element: traces){
					if(element != null){
						 ar.put(i, element.toString());
						 i++;
					}
				}
				json.put("ex_callStackSymbols", ar);
			}
		}
		if(!TextUtils.isEmpty(message)){
			// With exception message "boom" and message "ctx", ex_msg is "boom ctx". With no
			// exception message it is " ctx", keeping the leading space.
			msg += " " + message;
		}
		
		if( !TextUtils.isEmpty(reason)){
			json.put("ex_reason", reason);
		}
		if(!TextUtils.isEmpty(msg)){
			json.put("ex_msg", msg);
		}
		json.put("data", AdUtils.getDefaultQueryString());
		json.put("appname", DeviceInfo.getPackageAndVersion());
		// pf here is the fixed "aphone", while the other reports use DeviceInfo.getPf().
		json.put("pf", "aphone");
		return json.toString();
	}
	
	public static void reportErrorType(String soid, int errorType) {
		Map<String, String> headers = new HashMap<String, String>();
        headers.put("soid", soid);
        headers.put("errortype", String.valueOf(errorType));
        PingRequest pingRequest = new PingRequest();
        pingRequest.setHeaders(headers);
        String url = AdConfig.getInstance().getExceptionUrl();
        // The suffix is joined with "&", so the configured exception URL is expected to carry a
        // query string already.
        pingRequest.setUrl(url + "&status=400&confid=0");
        PingService.getInstance().submit(pingRequest);
	}
}
