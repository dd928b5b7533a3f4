/*
 * Collects one ad playback's statistics into a shared key/value map and turns them, with the
 * per-item play records, into one JSON report. Callers reset timing with init and fill the map
 * through the setters as the request and playback go on. They then call toJsonObject, which
 * PingReporter.doMonitorPing guards with swapPingSent so the report is built once per cleared
 * flag. Setters that take text skip empty input and keep any earlier value. Setters that take
 * numbers or flags always overwrite. The map is a Hashtable, so toJsonObject can copy it under the
 * table's own lock before building JSON.
 */
package com.tencent.ad.config;

import android.text.TextUtils;

import com.tencent.ad.landing.AdError;
import com.tencent.ads.util.AdSceneManager;
import com.tencent.ads.util.AdUtils;
import com.tencent.ads.util.DeviceInfo;

import java.util.HashMap;
import java.util.Hashtable;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 统计数据
 */
public class AdStatData {
    
    /**
     * Wall-clock millis, set by init or setStartTime; putAdTotalTime measures adtt from it.
     */
    private long startTime;
    /**
     * Stays zero until markVideoStart runs, and putVideoFbt uses that zero to skip the first-frame
     * time when playback never began.
     */
    private long videoStartTime;
    
    private String requestId;
    /**
     * Set by setRequestId and emitted as the top-level "data" field; keeps its previous value if
     * encoding throws.
     */
    private String encodedRequestId;
    private boolean pingSent;
    /**
     * A Hashtable locks on itself for each call, which lets toJsonObject take a consistent copy by
     * synchronizing on params. It rejects null keys and values with NullPointerException, so every
     * value put here must be non-null.
     */
    private Map<String, Object> params = new Hashtable<String, Object>();
    private Map<String, String> extParams;

    private AdPlayStats[] mediaItems;
    /**
     * Highest array index that toJsonObject includes, counted inclusively: a limit of 2 takes
     * slots 0, 1 and 2, and the value 0 left by init takes only slot 0.
     */
    private int mediaItemLimit;
    private String offlineFlag = "0";
    
    /**
	 * 并交换pingSent的值
	 * 
	 * @param newValue
	 * @return 交换之前的值
	 */
	public synchronized boolean swapPingSent(boolean newValue) {
		// Test-and-set under the instance lock: of several callers passing true, only the first
		// gets false back.
		boolean oldValue = this.pingSent;
		this.pingSent = newValue;
		return oldValue;
	}
	
	/**
	 * 记录开始时间并清空播放数据
	 */
	public void init(){
		// Only timing and media data are reset; keys already in params stay and are reported
		// again.
		startTime = System.currentTimeMillis();
		mediaItems = null;
		mediaItemLimit = 0; 
	}
	
	/**
	 * 保存请求ID并生成编码后的数据
	 * 
	 * @param requestId
	 */
	public void setRequestId(String requestId) {
		this.requestId = requestId;
		try {
			// Any throwable is swallowed, so requestId is still stored even when encodedRequestId
			// is not updated.
			this.encodedRequestId = AdUtils.buildQueryString(requestId);
		} catch (Throwable e) {

		}
	}
	
	/**
	 * 设置soid
	 * 
	 * @param serverId
	 */
	public void setSoid(String serverId) {
		// An empty or null id leaves an earlier soid in place rather than removing it.
		if(!TextUtils.isEmpty(serverId)){
			params.put("soid", serverId); 
		}
	}
	
	/**
	 * 设置vid2aid耗时
	 * 
	 * @param cost
	 */
	public void setVid2Aid(long cost) {
		params.put("vid2aid", String.valueOf(cost));
	}
	
	/**
	 * 设置aid2oid耗时
	 * 
	 * @param cost
	 */
	public void setAid2Oid(long cost) {
		params.put("aid2oid", String.valueOf(cost));
	}
	
	/**
	 * 设置oid2url耗时
	 * 
	 * @param cost
	 */
	public void setOid2Url(long cost) {
		params.put("oid2url", String.valueOf(cost));
	}
	
	/**
	 * 设置合并裁剪信息
	 * 
	 * @param merged
	 */
	public void setMerged(String merged) {
		if(!TextUtils.isEmpty(merged)){
			params.put("merged", merged); 
		}
	}
	
	/**
	 * 设置广告是否跳过
	 * 
	 * @param isSkip
	 */
	public void setIsSkip(boolean isSkip) {
		if (isSkip) {
			params.put("isskip", "1");  
		} else {
			params.put("isskip", "0");  
		}
	}
	
	/**
	 * 原始广告ID
	 * 
	 * @param adId
	 */
	public void setAdId(String adId) {
		if(!TextUtils.isEmpty(adId)){
			params.put("adid", adId);   
		}
	}
	
	/**
	 * 播放单元
	 * 
	 * @param playUnit
	 */
	public void setPu(int playUnit) {
		params.put("pu", String.valueOf(playUnit));
	}
	
	/**
	 * 视频是否为预加载类型
	 * 
	 * @param preload
	 */
	public void setPreload(boolean preload){
		if(preload){
			params.put("preload", "1");     
		}else{
			params.put("preload", "0");
		}
	}
	
	/**
	 * 主视频ID
	 * 
	 * @param mvid
	 */
	public void setMvid(String mvid) {
		if(!TextUtils.isEmpty(mvid)){
			params.put("mvid", mvid);   
		}
	}
	
	/**
	 * 正片视频TPID
	 * 
	 * @param tpid
	 */
	public void setTpid(String tpid) {
		if(!TextUtils.isEmpty(tpid)){
			params.put("tpid", tpid);   
		}
	}
	
	/**
	 * 正片视频时长
	 * 
	 * @param videoDuration
	 */
	public void setVideoDuration(long videoDuration) {
		params.put("videoDuration", String.valueOf(videoDuration));
	}
	
	/**
	 * 设置广告来源
	 * 
	 * @param adType
	 * @param isExternal
	 */
	public void setAdType(int adType, boolean isExternal) {
		String appId = AdUtils.getAppIdWithVersion(adType, isExternal);
		// The key is written only when the lookup yields text, so an earlier adtype survives a
		// failed lookup.
		if(!TextUtils.isEmpty(appId)){
			params.put("adtype", appId);
		}
	}
	
	/**
	 * 内部错误码
	 * 
	 * @param error
	 */
	public void setErrorCode(AdError error){
		// error must be non-null, because getCode is called on it directly.
		params.put("errorcode", String.valueOf(error.getCode()));
	}
	
	/**
	 * 设置广告开始时间
	 * 
	 * @param startTime
	 */
	public void setStartTime(long startTime){
		this.startTime = startTime;
	}
	
	/**
	 * 标记视频开始播放的时刻
	 */
	public void markVideoStart(){
		videoStartTime = System.currentTimeMillis();
	}
	
	/**
	 * 计算视频首帧播放时长
	 */
	public void putVideoFbt() {
		// Records the first frame once. With markVideoStart at 1000 ms and a call at 1350 ms,
		// videofbt becomes "350", and later calls leave it unchanged.
		if(videoStartTime>0 && !params.containsKey("videofbt")){
			params.put("videofbt", String.valueOf((System.currentTimeMillis() - videoStartTime)));
		}
	}
	
	/**
	 * 计算广告总时长
	 * 
	 * @param timestamp
	 */
	public void putAdTotalTime(long timestamp){
		// Overwritten on each call. With startTime 5000 and timestamp 12000, adtt is "7000".
		long cost = timestamp - startTime;
		params.put("adtt", String.valueOf(cost));
	}

	/**
	 * 播放数据对象
	 * 
	 * @param mediaItems
	 */
	public void setMediaItems(AdPlayStats[] mediaItems) {
		this.mediaItems = mediaItems;
	}

	/**
	 * 设置参与统计的播放数据的最大下标
	 * 
	 * @param limit
	 */
	public void setMediaItemLimit(int limit) {
		mediaItemLimit = limit;
	}

    /**
     * 添加详细参数内部
     *
     * @param map
     */
	public void putAllParams(Map<String, String> map){
		if(map != null){
			// Entries overwrite existing keys of the same name, and a null value makes the
			// Hashtable throw.
			params.putAll(map);
		}
	}

    /**
     * 记录一个oid, 最后会产生一个以","分割的oid列表字符串{"oid1,oid2,oid3"}
     */
	public void appendOid(String oid){
        // Builds the list by concatenation. appendOid("a") and then appendOid("b") store "a,b".
        Object oidMirror = params.get("oid");
        if(oidMirror != null){
            params.put("oid", oidMirror + "," + oid);
        } else {
            params.put("oid", oid);
        }
	}
	
	/**
	 * 转化为json对象
	 * 
	 * @return
	 */
	public JSONObject toJsonObject() {
		// Returns null whenever any step throws, so callers must handle a missing report.
		JSONObject jsonObject = null;
		try {
			jsonObject = new JSONObject();
			JSONArray jarray = null;
			
			if(mediaItems != null && mediaItems.length > 0) {
				jarray = new JSONArray();
				
				StringBuilder endTimeBuilder = new StringBuilder();
				StringBuilder startTimeBuilder = new StringBuilder();
				StringBuilder costBuilder = new StringBuilder();
				StringBuilder realCostBuilder = new StringBuilder();
				StringBuilder vidBuilder = new StringBuilder();
				
				// index advances for null slots too, so the limit counts array positions. For
				// items [A, null, C] with limit 1, only A is included.
				int index = 0;
				for(AdPlayStats item: mediaItems) {
					if(item != null && index <= mediaItemLimit) {
						endTimeBuilder.append(item.getEndTime()).append(",");
						startTimeBuilder.append(item.getStartTime()).append(",");
						costBuilder.append(item.getTotalShownDuration()).append(",");
						// pageloadcost gets a 0 for each included item, so its list stays aligned
						// with the other lists.
						realCostBuilder.append(0).append(",");
						vidBuilder.append(item.getVid()).append(",");
						JSONObject jsonObjectItem = item.toJsonObject();
						if(jsonObjectItem != null) {
							jarray.put(jsonObjectItem);
						}
						
					}
					index++;
				}
				// Drops the trailing separator, turning "100,200," into "100,200"; an empty
				// builder stays empty.
				if(endTimeBuilder.length() > 0) {
					endTimeBuilder.deleteCharAt(endTimeBuilder.length() - 1);
				}
				if(startTimeBuilder.length() > 0) {
					startTimeBuilder.deleteCharAt(startTimeBuilder.length() - 1);
				}
				if(costBuilder.length() > 0) {
					costBuilder.deleteCharAt(costBuilder.length() - 1);
				}
				if(realCostBuilder.length() > 0) {
					realCostBuilder.deleteCharAt(realCostBuilder.length() - 1);
				}
				if(vidBuilder.length() > 0) {
					vidBuilder.deleteCharAt(vidBuilder.length() - 1);
				}
				// If no item passes the filter, these five keys are stored as empty strings.
				params.put("videopt", startTimeBuilder.toString());
				params.put("videott", endTimeBuilder.toString());
				params.put("pageviewcost", costBuilder.toString());
				params.put("pageloadcost", realCostBuilder.toString());
				params.put("vid", vidBuilder.toString());
			}
			// Written on every call, even without media items.
			params.put("offline", this.offlineFlag);
			params.put("adaptor", AdConfig.getInstance().getLviewAdaptor());
			
			// 做一个快照
			Map<String, Object> snapshot;
			// The copy is taken under the Hashtable's own lock, so concurrent setter calls can't
			// interleave with it.
			synchronized(params) {
				snapshot = new HashMap<String, Object>(params);
			}
			
			// 组装json对象
			JSONObject adJson = new JSONObject(snapshot);
			JSONObject extJson = new JSONObject();
			// The trueView fields are read only when enabled is set; otherwise "extra" is an empty
			// object.
			if(trueView.enabled){
				JSONObject tv = new JSONObject();
				tv.put("user_close", trueView.userClosed?"Y":"N");
				tv.put("oid", trueView.oid);
				tv.put("adDuration", String.valueOf(trueView.adDuration));
				tv.put("playDuration", String.valueOf(trueView.playDuration));

				extJson.put("trueView", tv);	
			}
			adJson.put("extra", extJson);
			
			// 所有json对象封装
			if (jarray != null && jarray.length()>0) {
				jsonObject.put("mediaItemsStat", jarray);
			}
			jsonObject.put("adStat", adJson);
			jsonObject.put("data", encodedRequestId);
			jsonObject.put("configversion", AdConfig.getInstance().getVersion());
			jsonObject.put("pf", DeviceInfo.getPf());
			jsonObject.put("appversion", DeviceInfo.getBuildVersion());
			jsonObject.put("chid", AdSceneManager.getSceneCode());
			
			if(extParams != null) {
				// Works on a copy, so removing a null key leaves extParams itself untouched.
				Map<String, String> params = new HashMap<String, String>(extParams);
				if(params.containsKey(null)) {
					// 移除null键
					params.remove(null);
				}
				if(params.size()>0) {
					jsonObject.put("appExtParam", new JSONObject(params));
				}
			}
			
		} catch (Exception e) {
			e.printStackTrace();
			jsonObject = null;
		}
		return jsonObject;
	}
	
	/**
	 * trueView参数
	 *
	 */
	public class TrueViewInfo {
		
		/**
		 * 标记该次交互是否有效
		 */
		public boolean enabled = false;
		
		/**
		 * 用户是否手动跳过
		 */
		public boolean userClosed;
		
		/**
		 * OID
		 */
		public String oid;
		
		/**
		 * 广告时长
		 */
		public long adDuration;
		
		/**
		 * 广告播放时长
		 */
		public long playDuration;
	}
	
	/**
	 * 视频时间数据，如果业务无需处理，则不填充数据
	 */
	public TrueViewInfo trueView = new TrueViewInfo();

}
