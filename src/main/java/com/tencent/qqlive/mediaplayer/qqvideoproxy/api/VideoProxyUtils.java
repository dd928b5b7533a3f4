/*
 * Connects the media player to a local caching video proxy obtained from VideoProxyFactory. It
 * initializes the proxy for a server type and cache directory, reports how much of a clip is on
 * disk, turns video URLs into proxy play URLs, and forwards player and network state. All methods
 * share three static fields: isDownloadInit says whether the proxy is initialized,
 * mCurrentServerType says which server type it was initialized for, and playDataId holds the most
 * recent play session id. The URL-building methods re-initialize the proxy when the requested
 * server type differs, start a session and store its id, which getDownloadPercent, setPlayState
 * and stopProxy later act on, so one of those URL methods must run first. Most public methods
 * return early when PlayerConfig.is_shouq is false.
 */
package com.tencent.qqlive.mediaplayer.qqvideoproxy.api;

import android.content.Context;
import android.text.TextUtils;

import com.tencent.qqlive.mediaplayer.api.TVK_IDownloadMgr.ICallBackListener;
import com.tencent.qqlive.mediaplayer.api.TVK_PlayerVideoInfo;
import com.tencent.qqlive.mediaplayer.api.TVK_UserInfo;
import com.tencent.qqlive.mediaplayer.config.MediaPlayerConfig.PlayerConfig;
import com.tencent.qqlive.mediaplayer.logic.DefinitionUtils;
import com.tencent.qqlive.mediaplayer.logic.ReportTime;
import com.tencent.httpproxy.utils.FileSystem;
import com.tencent.qqlive.mediaplayer.utils.LocalCache;
import com.tencent.qqlive.mediaplayer.utils.QLogUtil;
import com.tencent.qqlive.mediaplayer.utils.Utils;
import com.tencent.qqlive.mediaplayer.utils.VcSystemInfo;
import com.tencent.qqlive.mediaplayer.vodcgi.VideoInfo;

import java.io.File;
import java.util.Properties;

import org.json.JSONException;
import org.json.JSONObject;

public class VideoProxyUtils {
	
	private static final String TAG = "MediaPlayerMgr";
	private static final String FILE_NAME = "VideoProxyUtils.java";
	/**
	 * Server type of the last successful init; the URL methods compare the requested type against
	 * it to decide whether to re-initialize.
	 */
	public static int mCurrentServerType = PlayerConfig.cache_default_service_type;
	/**
	 * Set only after init returns 0, and then a listener is registered; removeCallBack and a
	 * server-type switch clear it.
	 */
	public static boolean isDownloadInit = false;
	/**
	 * Session id from the last startPlay call; -1 before any session and 0 once a session has been
	 * stopped.
	 */
	private static int playDataId = -1;

	/**
	 * Initializes with the default server type and the app cache folder. Only when init returns 0
	 * are the flag, the server type and the listener set; an exception is logged and leaves
	 * isDownloadInit as it was.
	 */
	public static void initVideoProxy(Context ctx, ICallBackListener cb){
		if(!PlayerConfig.is_shouq)
			return;
		try{
			File cacheDir = FileSystem.getProperCacheDirectory(ctx, PlayerConfig.preload_download_folder);
			if(null != cacheDir){
				if(VideoProxyFactory.createVideoProxy().init(ctx, PlayerConfig.cache_default_service_type, cacheDir.getAbsolutePath()) == 0){
					isDownloadInit = true;
					mCurrentServerType = PlayerConfig.cache_default_service_type;
					VideoProxyFactory.createVideoProxy().setCallBackListener(mCurrentServerType, cb);
				}
			}else
				QLogUtil.printTag("VideoProxyFactory.java", 0, 10, TAG, "cacheDir error ,is null");
			
		}catch (Exception ex){
			QLogUtil.e(TAG, ex);
		}
	}
	
	/**
	 * Returns 2 if the clip is completely cached on disk, 1 if partially cached, 0 otherwise.
	 */
	public static int isVideoCached(Context ctx, String url, TVK_UserInfo userInfo, TVK_PlayerVideoInfo videoInfo, String format) {
		// This local TAG shadows the class field, which is why the log calls below name
		// VideoProxyUtils.TAG explicitly.
		String TAG = "isVideoCached";
		int cacheState = 0;
		QLogUtil.printTag("VideoProxyFactory.java", 0, 40, VideoProxyUtils.TAG, TAG + " ");
		try {
			// Without an initialized proxy nothing is queried, so the state is 0.
			if(!isDownloadInit)
				return 0;
			
			// The file key is the vid plus the format, or plus ".msd" when no format is given. For
			// example, vid "abc" with format "shd" gives "abc.shd". With no vid, the MD5 of the
			// URL is used, and with neither a vid nor a URL the result is 0.
			String fn = null;
			if(videoInfo != null && !TextUtils.isEmpty(videoInfo.getVid())){
				if(!TextUtils.isEmpty(format))
					fn = videoInfo.getVid() + "." + format;
				else
					fn = videoInfo.getVid() + ".msd";
			}else{
				if(TextUtils.isEmpty(url))
					return 0;
				fn = Utils.getMd5(url);
			}
			
			// The server type comes from the "cache_servers_type" config entry, with the default
			// type passed to Utils.optInt as the fallback when that entry is empty or videoInfo is
			// null.
			int serversType = Utils.optInt(videoInfo != null ? videoInfo.getConfigMapValue("cache_servers_type", "") : "", PlayerConfig.cache_default_service_type);
			// Completeness is checked before size, so a fully cached clip reports 2 even though
			// its size is also positive.
			if(VideoProxyFactory.createVideoProxy().isClipCompleteOnDisk(serversType, fn, 1) == true)
				cacheState = 2;
			else if( VideoProxyFactory.createVideoProxy().getClipFileSizeOnDisk(serversType, fn, 1) > 0)
				cacheState = 1;
				 
		}catch(Exception e){
			// After an exception the method returns whatever state had been reached, which is 0 if
			// the first query threw.
			QLogUtil.printTag("VideoProxyFactory.java", 0, 10, VideoProxyUtils.TAG, e.toString());
		}
		return cacheState;
	}
	
	/**
	 * Looks up LocalCache under "Vod_" + vid + "_" + format, for example "Vod_abc_shd", and
	 * reports true when an object is stored there. A null videoInfo, or a stored object that is
	 * not a VideoInfo, throws inside the try and yields false.
	 */
	public static boolean isCgiCached(Context ctx, TVK_UserInfo userInfo, TVK_PlayerVideoInfo videoInfo, String format){
		if(!PlayerConfig.is_use_cgi_cache_for_vod)
			return false;
		
		try {
			if(((VideoInfo)LocalCache.get(ctx).getAsObject("Vod_"+ videoInfo.getVid() + "_" +format)) != null){
				QLogUtil.printTag("VideoProxyFactory.java", 0, 40, TAG, 
						"isCgiCached, have local cache ");
				return true;
			}
		} catch (Exception ex) {
			QLogUtil.printTag("VideoProxyFactory.java", 0, 40, TAG, 
					"isCgiCached, local cache : " + ex.toString());
		}
		return false;
	}

	private String getProxyUrl(String url, VideoInfo videoInfo) {
		return null;
	}
	
	/** Stops the play session that a failed call started after prevDataId, so that none is left running. */
	private static void stopPlayStartedSince(int prevDataId, int serverType) {
		// playDataId still equals the value captured when the failing call started if no startPlay
		// ran, and then nothing is stopped.
		if(playDataId != prevDataId){
			try{
				VideoProxyFactory.createVideoProxy().stopPlay(serverType, playDataId);
				playDataId = 0;
			}catch(Throwable t){
				QLogUtil.e(TAG, t);
			}
		}
	}

	public static String getPrePlayUrl(Context ctx, TVK_PlayerVideoInfo playerVideoInfo, String fspreurl){
		// Captured before any startPlay so the catch block can tell whether this call opened a
		// session that must be stopped.
		int prevDataId = playDataId;
		try {
			if(!PlayerConfig.is_shouq || playerVideoInfo == null)
				return "";
			// Only the cache_video and cache_extend_video play modes are served from the local
			// cache; every other mode gets an empty string.
			if(!playerVideoInfo.getConfigMapValue("playmode","").equals("cache_video") && !playerVideoInfo.getConfigMapValue("playmode","").equals("cache_extend_video"))
				return "";
			
			String fn = null;
			// Here fspreurl is used as a file-name suffix, not as a URL.
			if(!TextUtils.isEmpty(fspreurl))
				fn = playerVideoInfo.getVid() + "." + fspreurl;
			else
				fn = playerVideoInfo.getVid() + ".msd";

			// This path always uses the default server type, not mCurrentServerType.
			boolean isSuccess = VideoProxyFactory.createVideoProxy().isClipCompleteOnDisk(PlayerConfig.cache_default_service_type, fn, 1);
			if(isSuccess == true){
				playDataId = VideoProxyFactory.createVideoProxy().startPlay(PlayerConfig.cache_default_service_type, PlayerConfig.preload_default_url, 1, fn, 0, 0);
                return VideoProxyFactory.createVideoProxy().buildPlayURLMp4(playDataId);			
            }
            // When offline, each default definition is tried in list order and the first complete
            // clip wins. For example, with vid "v" and the list [a, b], "v.a" is checked and then
            // "v.b".
            if(VcSystemInfo.isNetworkAvailable(ctx) != true && DefinitionUtils.getDefaultDefList() != null && DefinitionUtils.getDefaultDefList().size() > 0){
            	for ( int i = 0; i < DefinitionUtils.getDefaultDefList().size(); i++){
	            	 fn = playerVideoInfo.getVid() + "." + DefinitionUtils.getDefaultDefList().get(i);
		             isSuccess = VideoProxyFactory.createVideoProxy().isClipCompleteOnDisk(PlayerConfig.cache_default_service_type, fn, 1);
			         if(isSuccess == true){
			        	 playDataId = VideoProxyFactory.createVideoProxy().startPlay(PlayerConfig.cache_default_service_type, PlayerConfig.preload_default_url, 1, fn, 0, 0);
			        	 return VideoProxyFactory.createVideoProxy().buildPlayURLMp4(playDataId);
		        	}					
				}  
	        }
		  
        }
        catch(Throwable throwable) {
    	   QLogUtil.e(TAG, throwable); 
    	   stopPlayStartedSince(prevDataId, PlayerConfig.cache_default_service_type);
        }
       
        // An empty string means no local play URL was built.
        return "";
	}

	public static int getDownloadPercent(Context ctx, TVK_PlayerVideoInfo playerVideoInfo) {
		String tag = "getBufferPercent";
		int percent = 0;
		try{
			if(!PlayerConfig.is_shouq)
				return 0;
	
			// Applies only to cache_extend_video with play type 4 and an initialized proxy, and
			// reads offsets of the session in playDataId, so it reflects the most recently started
			// session.
			if ("cache_extend_video".equalsIgnoreCase(playerVideoInfo.getConfigMapValue("playmode", "")) && playerVideoInfo.getPlayType() == 4
																	&& isDownloadInit == true) {
				long currentoffset = VideoProxyFactory.createVideoProxy().getCurrentOffset(playDataId);
				long totaloffset = VideoProxyFactory.createVideoProxy().getTotalOffset(playDataId);
				// A total of zero or less would make the division below invalid, so 0 is returned
				// instead.
				if(totaloffset <= 0){
					QLogUtil.printTag(FILE_NAME, 0, 10	, TAG, tag + ", proxy error, current: " + currentoffset + " total:" + totaloffset);
					return 0;
				}
				// Multiplying by 100L happens in long arithmetic before the division. For example,
				// 30,000,000 of 120,000,000 gives 25.
				percent = (int)((100l * currentoffset) / totaloffset );
				QLogUtil.printTag(FILE_NAME, 0, 40	, TAG, tag + ", mCachePercent:" + percent + " current: " + currentoffset + " total:" + totaloffset);
				// Values outside 0..100, such as a current offset beyond the total, are reported
				// as 0 rather than clamped to 100.
				if(percent < 0 || percent > 100){
					percent = 0;
				}
					
			} 
		}catch(Exception ex){
			QLogUtil.printTag(FILE_NAME, 0, 40	, TAG, ex.toString());	
		}
		return percent;
	}

	public static String getProxyThirdPartUrl(Context ctx, TVK_PlayerVideoInfo videoInfo, 
			String realUrl, String[] cdnUrls, ICallBackListener listener) {
		// Captured before any startPlay so the catch block can stop only a session this call
		// opened.
		int prevDataId = playDataId;
		try {
			if(!PlayerConfig.is_shouq)
				return "";
			else{
				boolean is_yunbo = false;
				if(videoInfo != null && videoInfo.getConfigMapValue("playmode","").equals("yunbo"))
					is_yunbo = true;
				if(!TextUtils.isEmpty(realUrl) && realUrl.contains("127.0.0.1"))
					is_yunbo = true;

				// fall back to an empty video info so the config lookups below work
				if(videoInfo == null)
					videoInfo = new TVK_PlayerVideoInfo();
				    
				// Play types 1 and 4 and yunbo sources get no proxy URL. Because videoInfo was
				// replaced above when null, the null tests from here on are always true.
				if(videoInfo != null && (videoInfo.getPlayType() == 1 || videoInfo.getPlayType() == 4 || is_yunbo == true))
			      return "";
				String cachefile = "";
				int serversType = PlayerConfig.cache_default_service_type;
				// A custom setup needs both cache_filedir and cache_servers_type to be non-empty;
				// otherwise the default type is used with an empty cachefile.
				if(videoInfo != null && !TextUtils.isEmpty(videoInfo.getConfigMapValue("cache_filedir",""))
						&& !TextUtils.isEmpty(videoInfo.getConfigMapValue("cache_servers_type",""))){
					cachefile = videoInfo.getConfigMapValue("cache_filedir","");
					serversType = Utils.optInt(videoInfo.getConfigMapValue("cache_servers_type",""), PlayerConfig.cache_default_service_type);
				}
				QLogUtil.printTag(FILE_NAME, 0, 40, TAG, "OpenMediaPlayerByUrl:serversType = " + serversType + ";cachefile==" +cachefile + ";current=" + mCurrentServerType );
				// The proxy is switched only when the type differs and a custom directory exists.
				// The old listener is removed and the flag cleared first, so a failed init leaves
				// the proxy uninitialized for the rest of this call.
				if(mCurrentServerType != serversType && !TextUtils.isEmpty(cachefile)){
				    if(isDownloadInit == true ){
					    VideoProxyFactory.createVideoProxy().removeCallBackListener(mCurrentServerType);
					    isDownloadInit = false;
				    }
					QLogUtil.printTag(FILE_NAME, 0, 40, TAG, "OpenMediaPlayerByUrl:serversType = " + serversType + ";cachefile==" +cachefile);

                    if(VideoProxyFactory.createVideoProxy().init(ctx, serversType, cachefile) == 0){
                    	isDownloadInit = true;
                    	mCurrentServerType = serversType;
                    	VideoProxyFactory.createVideoProxy().setCallBackListener(mCurrentServerType, listener);
                    }
					    
				}else if(isDownloadInit == false){
					// With the same type or no custom directory, the proxy is initialized lazily
					// on the default folder if it is not already running.
					File cacheDir = FileSystem.getProperCacheDirectory(ctx, PlayerConfig.preload_download_folder);
					if(null != cacheDir){
					    if(VideoProxyFactory.createVideoProxy().init(ctx, PlayerConfig.cache_default_service_type, cacheDir.getAbsolutePath()) == 0){
					    	isDownloadInit = true;
						    mCurrentServerType = PlayerConfig.cache_default_service_type;
						    VideoProxyFactory.createVideoProxy().setCallBackListener(mCurrentServerType, listener);
					    }
					}
				}
				QLogUtil.printTag(FILE_NAME, 0, 40, TAG, "OpenMediaPlayerByUrl vid = " + videoInfo.getVid() +"isDownloadInit"+isDownloadInit);
				
				// The save-path route needs a custom cache directory, cache_extend_video mode and
				// a vid; startPlayWithSavePath receives the directory together with the joined URL
				// string.
				if(isDownloadInit == true && !TextUtils.isEmpty(cachefile) && videoInfo.getConfigMapValue("playmode","").equals("cache_extend_video") 
					&& !TextUtils.isEmpty(videoInfo.getVid())){
					String vid = videoInfo.getVid();
					
					if (cdnUrls != null) {
						// Index 0 of cdnUrls is skipped and the rest are appended with ';'. For
						// example, realUrl "u0" with cdnUrls {"c0","c1","c2"} becomes "u0;c1;c2".
						for(int j = 1; j < cdnUrls.length; j++){
							realUrl = realUrl + ";" + cdnUrls[j];
						}
					}
					QLogUtil.printTag(FILE_NAME, 0, 40, TAG, "OpenMediaPlayerByUrl:cdnString = " + realUrl + ";vid==" + vid);
					
					// A missing duration or file size is passed as 0.
					int durationForCache = Utils.optInt(videoInfo.getConfigMapValue("cache_fileduration", ""),0);
					long filesize = Utils.optLong(videoInfo.getConfigMapValue("cache_filesize", ""), 0); 
					playDataId = VideoProxyFactory.createVideoProxy().startPlayWithSavePath(mCurrentServerType, realUrl, vid, filesize, durationForCache, cachefile, 1);
					VideoProxyFactory.createVideoProxy().setPlayerState(mCurrentServerType, playDataId, 6);
					return VideoProxyFactory.createVideoProxy().buildPlayURLMp4(playDataId);
	
				}else if(isDownloadInit == true){
					String fn = null;
					// The session is keyed by vid + ".msd", or by the MD5 of realUrl when there is
					// no vid.
					if(videoInfo != null && !TextUtils.isEmpty(videoInfo.getVid()))
						fn = videoInfo.getVid() + ".msd";
					else
						fn = Utils.getMd5(realUrl);
					
					// Here the session starts before its clip is described; setClipInfo then
					// attaches the joined CDN string as clip 1.
					playDataId = VideoProxyFactory.createVideoProxy().startPlay(mCurrentServerType, 1, fn,true,0);
					VideoProxyFactory.createVideoProxy().setPlayerState(mCurrentServerType, playDataId, 6);

					String cdnString = realUrl;				
					if(cdnUrls != null) {
						for( int i = 1; i < cdnUrls.length; i++){
							cdnString = cdnString + ";" + cdnUrls[i];
						}
					}
					int durationForCache = Utils.optInt(videoInfo.getConfigMapValue("cache_fileduration", ""),0);
					long filesize = Utils.optLong(videoInfo.getConfigMapValue("cache_filesize", ""), 0);
					VideoProxyFactory.createVideoProxy().setClipInfo(playDataId, 1, cdnString, filesize, durationForCache);
					return VideoProxyFactory.createVideoProxy().buildPlayURLMp4(playDataId);
				}else{
					// The proxy is not initialized, so the final return yields "" and the original
					// URL stays in use.
					QLogUtil.printTag(FILE_NAME, 0, 40, TAG, "OpenMediaPlayerByUrl: by original url == " + realUrl);
				}
			}
		}
		catch(Exception e){
			QLogUtil.e(TAG, e);
			stopPlayStartedSince(prevDataId, mCurrentServerType);
		}
		// An empty result, including after any exception, means play the original URL.
		return "";
	}

	public static void stopProxy(TVK_PlayerVideoInfo playerVideoInfo) {
		if(!PlayerConfig.is_shouq)
			return;
		// The nested test returns early only when the proxy is uninitialized or the info is null,
		// and also the mode is not cache_video. So cache_video stops the session even before init,
		// and an initialized proxy with non-null info always stops it.
		if(isDownloadInit == false || playerVideoInfo == null)
			if(playerVideoInfo == null || !playerVideoInfo.getConfigMapValue("playmode","").equals("cache_video"))
				return;
		try {
			// Stops the last session in playDataId and then resets the id to 0.
			VideoProxyFactory.createVideoProxy().stopPlay(mCurrentServerType, playDataId);
			playDataId = 0;
		} catch(Throwable throwable) {
		  QLogUtil.e(TAG, throwable); 
		}

	}

	public static void setPlayState(TVK_PlayerVideoInfo playerVideoInfo, int state) {
		if(!PlayerConfig.is_shouq || playerVideoInfo == null)
			return;
		try{
			// State is forwarded only for cache_extend_video sessions on an initialized proxy; any
			// exception is ignored.
			if(!playerVideoInfo.getConfigMapValue("playmode","").equals("cache_extend_video") || isDownloadInit == false)
				return;
					
			VideoProxyFactory.createVideoProxy().setPlayerState(mCurrentServerType, playDataId, state);
		}					
		catch(Exception ex){
		}
	}

	public static void removeCallBack() {
		if(!PlayerConfig.is_shouq)
			return;	
		try{
			if(isDownloadInit == true){
				// Unregisters the listener and clears the flag, so the next URL call initializes
				// the proxy again.
				VideoProxyFactory.createVideoProxy().removeCallBackListener(mCurrentServerType);
				isDownloadInit = false;
			}
        }
		catch(Exception ex){
		}
		
	}

	/**
	 * Returns fspreurl unchanged when nothing is proxied; otherwise it returns a proxy play URL,
	 * or an XML clip list when the video has sections.
	 */
	public static String getProxyUrl(Context ctx, TVK_PlayerVideoInfo playerVideoInfo,
			VideoInfo videoInfo, String fspreurl, ICallBackListener listener) {
		int prevDataId = playDataId;
		try {
			if(!PlayerConfig.is_shouq)
				return "";
			int serversType = PlayerConfig.cache_default_service_type;
			String cachefile = "";
			if(playerVideoInfo != null && !TextUtils.isEmpty(playerVideoInfo.getConfigMapValue("cache_filedir",""))
				&& !TextUtils.isEmpty(playerVideoInfo.getConfigMapValue("cache_servers_type",""))){
				cachefile = playerVideoInfo.getConfigMapValue("cache_filedir","");
				serversType = Utils.optInt(playerVideoInfo.getConfigMapValue("cache_servers_type",""), PlayerConfig.cache_default_service_type);
			}
			
			 // Unlike getProxyThirdPartUrl, this re-initializes whenever the type differs, passing
			 // cachefile whether or not it is empty.
			 if(mCurrentServerType != serversType){
				 if(isDownloadInit == true){
					 VideoProxyFactory.createVideoProxy().removeCallBackListener(mCurrentServerType);
					    isDownloadInit = false;
				 }
				 if(VideoProxyFactory.createVideoProxy().init(ctx, serversType, cachefile) == 0){
					 isDownloadInit = true;
					 mCurrentServerType = serversType;
					 VideoProxyFactory.createVideoProxy().setCallBackListener(mCurrentServerType, listener);
				 }	      		
			  }
			  else if(isDownloadInit != true){
				    File cacheDir = FileSystem.getProperCacheDirectory(ctx, PlayerConfig.preload_download_folder);
					if(null != cacheDir){
						if(VideoProxyFactory.createVideoProxy().init(ctx, PlayerConfig.cache_default_service_type, cacheDir.getAbsolutePath()) == 0){
							isDownloadInit = true;
							mCurrentServerType = PlayerConfig.cache_default_service_type;
			    			VideoProxyFactory.createVideoProxy().setCallBackListener(mCurrentServerType, listener);
						}
					}
			  }
			 
			 if(isDownloadInit == true){
				String fn = "";
	    		long filesize = 0;
	    		int duration = 0;
	    		String definition = "";
	    		// The file name is vid + "." + the current definition, or vid + ".msd" when there
	    		// is no definition. It stays "" when playerVideoInfo is null.
	    		if(videoInfo != null){
	    			if(videoInfo.getCurDefinition() != null && !TextUtils.isEmpty(videoInfo.getCurDefinition().getmDefn()))
	    				definition = videoInfo.getCurDefinition().getmDefn();
	    			filesize = videoInfo.getFileSize();
	    			duration = videoInfo.getDuration();
	    		}
	    		if(playerVideoInfo != null){
	    			if(!TextUtils.isEmpty(definition))
	        			fn = playerVideoInfo.getVid() + "." + definition;    				    			
	    		    else
		    			fn = playerVideoInfo.getVid() + ".msd";   
	    		}	
	    		
	    		// In cache modes with a plain (non-XML) fspreurl, that URL becomes clip 1 of a
	    		// single-clip session.
	    		if(playerVideoInfo != null && (playerVideoInfo.getConfigMapValue("playmode","").equals("cache_video") || playerVideoInfo.getConfigMapValue("playmode","").equals("cache_extend_video")) && !TextUtils.isEmpty(fspreurl) && !fspreurl.contains("<?xml")){	   			
	    			if(playerVideoInfo != null && playerVideoInfo.getConfigMapValue("keep_last_frame","").equalsIgnoreCase("true")){
    					playDataId = VideoProxyFactory.createVideoProxy().startPlay(mCurrentServerType, 1, fn,true,0);
    					VideoProxyFactory.createVideoProxy().setPlayerState(mCurrentServerType, playDataId, 6);
    					VideoProxyFactory.createVideoProxy().setClipInfo(playDataId, 1, fspreurl, filesize, duration);		    									       	
    					fspreurl = VideoProxyFactory.createVideoProxy().buildPlayURLMp4(playDataId);
    				}
	   				else{
	   					playDataId = VideoProxyFactory.createVideoProxy().startPlay(mCurrentServerType, 1, fn,true,0);
    					VideoProxyFactory.createVideoProxy().setPlayerState(mCurrentServerType, playDataId, 6);
    					VideoProxyFactory.createVideoProxy().setClipInfo(playDataId, 1, fspreurl, filesize, duration);		    									       	
    					fspreurl = VideoProxyFactory.createVideoProxy().buildPlayURLMp4(playDataId);
		            }
    				
				}
				else if(videoInfo != null && videoInfo.getSectionList() != null && videoInfo.getSectionList().size() > 0){
					playDataId = VideoProxyFactory.createVideoProxy().startPlay(mCurrentServerType, 1, fn,true,0);
					VideoProxyFactory.createVideoProxy().setPlayerState(mCurrentServerType, playDataId, 6);
					for (int i = 0; i < videoInfo.getClipUrl().length; i++)
						VideoProxyFactory.createVideoProxy().setClipInfo(playDataId, i+1, videoInfo.getClipUrl()[i], videoInfo.getSectionList().get(i).getSize(), (int)(videoInfo.getSectionList().get(i).getDuration()));
					// Builds the clip list the player receives in place of a URL; each entry
					// points at the proxy's per-clip URL for this session.
					StringBuffer xmlUrl = new StringBuffer();
					xmlUrl.append("<?xml version=\"1.0\" encoding=\"UTF-8\"?>").append("<CLIPMP4>").append("<VERSION>").append("2")
						  .append("</VERSION>").append("<CLIPSINFO>");
				
					for (int i = 0; i < videoInfo.getClipUrl().length; i++) {
						// The duration is scaled by 1,000,000, so a section duration of 12.5 is
						// written as 12500000.
						xmlUrl.append("<CLIPINFO>").append("<DURATION>").append((long)(videoInfo.getSectionList().get(i).getDuration() * 1000.0 * 1000.0)).append("</DURATION>")
							  .append("<CLIPSIZE>").append(videoInfo.getSectionList().get(i).getSize()).append("</CLIPSIZE>")
				   			  .append("<URL>").append("<![CDATA[" + VideoProxyFactory.createVideoProxy().buildClipPlayURL(playDataId, i+1) + "]]>")
				   			  .append("</URL>").append("</CLIPINFO>");
					}
				   	xmlUrl.append("</CLIPSINFO>").append("</CLIPMP4>");
				   	fspreurl = xmlUrl.toString();
				}
				else if(TextUtils.isEmpty(fspreurl) || !fspreurl.contains("<?xml")){
					playDataId = VideoProxyFactory.createVideoProxy().startPlay(mCurrentServerType, 1, fn,true,0);
					VideoProxyFactory.createVideoProxy().setPlayerState(mCurrentServerType, playDataId, 6);
					VideoProxyFactory.createVideoProxy().setClipInfo(playDataId, 1, fspreurl, filesize, duration);		    									       	
					fspreurl = VideoProxyFactory.createVideoProxy().buildPlayURLMp4(playDataId);

				}	
			  } 
        }
		catch(Throwable throwable) {
		  QLogUtil.e(TAG, throwable);
		  stopPlayStartedSince(prevDataId, mCurrentServerType);
		}
		// After an exception fspreurl may already hold a proxy URL built before the failure, even
		// though that session has been stopped.
		return fspreurl;
	}

	public static Properties parseDownloadXmlDetail(ReportTime rt, String str) {
		// Parses str as a JSON object and copies only the keys present into rt, so absent keys
		// keep rt's existing values. The Properties are built from rt's getters, so malformed JSON
		// still yields a full set.
		Properties properties = new Properties();
		try {
					 
			if(!TextUtils.isEmpty(str)) {
                JSONObject json = new JSONObject(str);
                 
                if (json.has("httpRedirectCostMs"))
					rt.setmHttpRedirectTimeMs(json.optLong("httpRedirectCostMs"));
				if (json.has("httpDNSCostMs"))
					rt.setmHttpDNSTimeMs(json.optLong("httpDNSCostMs"));
				if (json.has("httpFirstRecvCostMs"))
					rt.setmHttpFirstRecvTimeMs(json.optLong("httpFirstRecvCostMs"));
				// errorCode and speedKBS are stored in rt but are not included in the Properties
				// built below.
				if (json.has("errorCode"))
					rt.setmErrorCode(json.optInt("errorCode"));
				if (json.has("httpConnectCostMs"))
					rt.setmConnectTimeMs(json.optLong("httpConnectCostMs"));
				if (json.has("speedKBS"))
					rt.setmDownloadSpeed(json.optInt("speedKBS"));
			}
							 
		} 
		catch (JSONException e) {
			QLogUtil.e(TAG, e);
		}
				     
		// The vid-to-URL, MP4-header and frame times come only from rt; the JSON never sets them.
		properties.put("vidtourlMS", String.valueOf(rt.getmVidtoUrlTime())); 
        properties.put("getmp4headerMS", String.valueOf(rt.getmGetMp4HeaderTime())); 
        properties.put("cacheframeMS", String.valueOf(rt.getmPrePareFrameTime())); 
        properties.put("httpredirectMS", String.valueOf(rt.getmHttpRedirectTimeMs())); 
        properties.put("httpfirstrecvMS", String.valueOf(rt.getmHttpFirstRecvTimeMs())); 
        properties.put("httpconnectMS", String.valueOf(rt.getmConnectTimeMs())); 
        properties.put("httpdnsMS", String.valueOf(rt.getmHttpDNSTimeMs())); 
			 
        return properties;
	}

	public static void setNetState(int netState) {
		// The network state reaches the proxy only once it is initialized; failures are ignored.
		if(isDownloadInit == true) 	{
			try{
	    	    VideoProxyFactory.createVideoProxy().setNetWorkState(netState);
	        }
			catch(Exception ex){
			}
		}
	    	
	}
}
