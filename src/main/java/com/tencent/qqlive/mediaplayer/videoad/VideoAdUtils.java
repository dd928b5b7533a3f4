/*
 * Turns ad VideoFile arrays into what the player consumes: an XML clip list for joint play, or a
 * list of AdPlayUrlInfo for single play. PackOnlineUrlForDW writes a request listing the uncached
 * clips by array index, and parseDwXml reads the reply into DwReturnVInfo entries. The
 * two-argument Pack overloads match those entries back by that index and swap in their local URLs.
 * It also copies per-cid ad settings into the AdConfig2 singleton and caches the mid from
 * StatConfig.
 */
package com.tencent.qqlive.mediaplayer.videoad;

import android.content.Context;
import android.text.TextUtils;

import com.tencent.ad.config.AdConfig2;
import com.tencent.ads.data.VideoFile;
import com.tencent.ads.util.AdSceneManager;
import com.tencent.qqlive.mediaplayer.api.TVK_PlayerVideoInfo;
import com.tencent.qqlive.mediaplayer.config.MediaPlayerConfig;
import com.tencent.qqlive.mediaplayer.logic.PlayerStrategy;
import com.tencent.qqlive.mediaplayer.utils.QLogUtil;
import com.tencent.qqlive.mediaplayer.utils.Utils;
import com.tencent.qqlive.mediaplayer.wrapper.SDKMgrWrapper;
import com.tencent.stat2.StatConfig;

import java.io.IOException;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.Iterator;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.DOMException;
import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

public class VideoAdUtils {

	private static final String FILE_NAME = "VideoAdUtils.java";
	
	private final static String TAG = "MediaPlayerMgr";
	/**
	 * Cached result of getMid; it stays null until StatConfig returns a non-empty value, so a
	 * failed lookup is retried on the next call.
	 */
	private static String mid = null;
	
	/**
	 * One entry parsed from a playinfo element: the local URL to play, its data id, and the clip's
	 * position in the VideoFile array.
	 */
	public static class DwReturnVInfo{
		private String localUrl;
		private String dataID;
		private int index;
		
		public String getLocalUrl() {
			return localUrl;
		}
		public void setLocalUrl(String localUrl) {
			this.localUrl = localUrl;
		}
		public String getDataID() {
			return dataID;
		}
		public void setDataID(String dataID) {
			this.dataID = dataID;
		}	
		public int getIndex() {
			return index;
		}
		public void setIndex(int index) {
			this.index = index;
		}		
	}
	
	/****************
	 * videoFiles 切片的信息
	 * ****************/
	
	public  static String PackUrlForJointPlay(VideoFile[] videoFiles)throws Exception{
		
		// Builds the XML by concatenation, with one CLIPINFO per file using only its first URL and
		// its duration times 1000, so 15 becomes 15000. An empty array yields an empty CLIPSINFO,
		// and parseURL throws on an empty URL.
		String str = "";
		str += "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n";
		str += "<CLIPMP4>\n";
		str += "<ADURL>"+1+"</ADURL>\n";
		str += "<CLIPSINFO>\n";
		
		for(int i = 0;i < videoFiles.length;i++){
			str += "<CLIPINFO>\n";
			/*****URL*****/
			str += parseURL(videoFiles[i].getUrlList().get(0));

			str += "<DURATION>";
			str += (videoFiles[i].getDuration())*1000;
			str += "</DURATION>\n";
			str += "</CLIPINFO>\n";
		}
		
		str += "</CLIPSINFO>\n";
		str += "</CLIPMP4>\n";

		return str;
	}

	/**
	 * Unlike the joint-play form, durations are copied unscaled and URLs are not split into
	 * parameters. An empty first URL at any index throws with that index and discards the partial
	 * list.
	 */
	public static ArrayList<AdPlayUrlInfo> PackUrlForSinglePlay(VideoFile[] videoFiles)throws Exception{
		ArrayList<AdPlayUrlInfo> sAdPlayUrlInfos = new ArrayList<AdPlayUrlInfo>();
		int nCount = videoFiles.length;
		for(int i = 0; i < nCount; ++i)
		{
			if(TextUtils.isEmpty(videoFiles[i].getUrlList().get(0)))
			{
				throw new Exception("PackUrlForSinglePlay url is null, index: "+i);
			}

			AdPlayUrlInfo adPlayUrlInfo = new AdPlayUrlInfo();
			adPlayUrlInfo.setPlayUrl(videoFiles[i].getUrlList().get(0));
			adPlayUrlInfo.setDuration(videoFiles[i].getDuration());
			sAdPlayUrlInfos.add(adPlayUrlInfo);
		}
		
		return sAdPlayUrlInfos;
	}
	
	

	/******************
	 *  dwVInfo 中有对应 index 的切片使用本地 url，否则使用在线 url
	 *****************/
	public  static String PackUrlForJointPlay(VideoFile[] videoFiles, 
			ArrayList<DwReturnVInfo> dwVInfo)throws Exception{
		
		String str = "";
		str += "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n";
		str += "<CLIPMP4>\n";
		str += "<ADURL>"+1+"</ADURL>\n";
		str += "<CLIPSINFO>\n";
		
		// For each clip i, the first dwVInfo entry whose index equals i supplies a local URL
		// instead of the online one; a null list leaves every clip online.
		for(int i = 0;i < videoFiles.length;i++){			
			int isDwCued = 0;			
			if(dwVInfo != null){
				for(DwReturnVInfo vInfo : dwVInfo){
					if(i == vInfo.getIndex()){
						isDwCued = 1;
						str += "<CLIPINFO>\n";
						// The local URL goes through parseURL as well, so an entry parsed without
						// localurl throws here rather than falling back to the online URL.
						str += parseURL(vInfo.getLocalUrl());
						
						str += "<DURATION>";
						str += (videoFiles[i].getDuration())*1000;
						str += "</DURATION>\n";
						str += "</CLIPINFO>\n";						
						break;
					}
				}
			}
			
			// When no entry matches, the first online URL is used, exactly as in the one-argument
			// overload.
			if(0 == isDwCued){
				str += "<CLIPINFO>\n";
				str += parseURL(videoFiles[i].getUrlList().get(0));
				
				str += "<DURATION>";
				str += (videoFiles[i].getDuration())*1000;
				str += "</DURATION>\n";
				str += "</CLIPINFO>\n";				
			}			
		}
			
		str += "</CLIPSINFO>\n";
		str += "</CLIPMP4>\n";

		return str;
	}
	
	/**
	 * Uses the same index matching as the joint-play overload, but neither the local nor the
	 * online URL is checked for emptiness, so an empty or null URL goes into the list as is.
	 */
	public static ArrayList<AdPlayUrlInfo> PackUrlForSinglePlay(VideoFile[] videoFiles, 
			ArrayList<DwReturnVInfo> dwVInfo)throws Exception{
		ArrayList<AdPlayUrlInfo> sAdPlayUrlInfos = new ArrayList<AdPlayUrlInfo>();
		int nCount = videoFiles.length;
		for(int i = 0; i < nCount; ++i)
		{
			int isDwCued = 0;
			if(dwVInfo != null){
				for(DwReturnVInfo vInfo : dwVInfo){
					if(i == vInfo.getIndex()){
						isDwCued = 1;
						
						AdPlayUrlInfo adPlayUrlInfo = new AdPlayUrlInfo();
						adPlayUrlInfo.setPlayUrl(vInfo.getLocalUrl());
						adPlayUrlInfo.setDuration(videoFiles[i].getDuration());
						sAdPlayUrlInfos.add(adPlayUrlInfo);
						break;
					}
				}
			}
			
			if(0 == isDwCued){
				AdPlayUrlInfo adPlayUrlInfo = new AdPlayUrlInfo();
				adPlayUrlInfo.setPlayUrl(videoFiles[i].getUrlList().get(0));
				adPlayUrlInfo.setDuration(videoFiles[i].getDuration());
				sAdPlayUrlInfos.add(adPlayUrlInfo);		
			}
		}
		return sAdPlayUrlInfos;
	}
	
	
	/**
	 * Lists only clips not yet cached and writes each one's position in the full array as its
	 * index. With files 0 and 2 uncached, the request carries indexes 0 and 2, so the reply can be
	 * matched back to videoFiles by those numbers. Every URL of a file is listed, not just the
	 * first.
	 */
	public static String PackOnlineUrlForDW(VideoFile[] videoFiles){
		
		String str = "";
		
		str += "<?xml version=\"1.0\" encoding=\"UTF-8\" standalone=\"no\"?>\n";
		str += "<root>\n";
		
		for(int i = 0; i < videoFiles.length; ++i){
			//筛选出没有被cache的
			if(videoFiles[i].isCached() == false){
				str += "<playinfo>\n";
				
				str += "<index>\n";
				str +=  Integer.toString(i);
				str += "</index>\n";
				
				str += "<vid>\n";
				str +=  videoFiles[i].getVid();
				str += "</vid>\n";
				
				str += "<dltype>\n";
				str += "6";
				str += "</dltype>\n";
			
				str += "<format>\n";
				str += videoFiles[i].getDefinition();
				str += "</format>\n";
				
				str += "<url>\n";
				for(String url : videoFiles[i].getUrlList()){
					str += "<address>\n";
				    str += url;
					str += "</address>\n";
				}
				str += "</url>\n";
				
				str += "<savepath>\n";
				str += videoFiles[i].getEncryptKey();
				str += "</savepath>\n";
				
				str += "<formatid>\n";
				str +=  videoFiles[i].getFrameRate();
				str += "</formatid>\n";
				
				str += "<filesize>";
				str += videoFiles[i].getFileSize();
				str += "</filesize>\n";
				
				str += "<bitrate>";
				str += videoFiles[i].getBitrate();
				str += "</bitrate>\n";
				
				str += "</playinfo>\n";				
			}	
		}
		
		str += "</root>\n";
		
		return str;
	}
		
	/**
	 * Makes one DwReturnVInfo from each playinfo element found anywhere in the tree, matching
	 * child names case-insensitively and ignoring unknown children. A playinfo without an index
	 * keeps 0 and so replaces clip 0. Parse errors are logged and the entries gathered so far are
	 * returned, so the result is never null, though a null string makes StringReader throw.
	 */
	public static ArrayList<DwReturnVInfo> parseDwXml(String returnString){
		ArrayList<DwReturnVInfo> dwVInfo = new ArrayList<DwReturnVInfo>();
		//do parse
		try{
			DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
			// 禁止 DOCTYPE，防止外部实体注入；不支持该特性的解析器保持原样
			try {
				factory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
			} catch (ParserConfigurationException ignored) {
			}
			factory.setExpandEntityReferences(false);
		    DocumentBuilder builder = factory.newDocumentBuilder();
		    Document document = builder.parse(new InputSource(new StringReader(returnString)));//读取字符串

		    NodeList nodes = document.getElementsByTagName("playinfo");
			for (int i = 0;i < nodes.getLength(); i++) {
		    	DwReturnVInfo vInfo = new DwReturnVInfo();
		    	Node playinfo = nodes.item(i);
		    	NodeList playinfoChildren = playinfo.getChildNodes();
		    	for (int j = 0; j < playinfoChildren.getLength(); j++) {		    	
		    		if(playinfoChildren.item(j).getNodeName().equalsIgnoreCase("localurl")){
		    			vInfo.setLocalUrl(playinfoChildren.item(j).getTextContent());	    			
		    		}	
		    		else if(playinfoChildren.item(j).getNodeName().equalsIgnoreCase("dataid")){
		    			vInfo.setDataID(playinfoChildren.item(j).getTextContent());			    			
		    		}		    		
		    		else if(playinfoChildren.item(j).getNodeName().equalsIgnoreCase("index")){
		    			vInfo.setIndex(Utils.optInt(playinfoChildren.item(j).getTextContent(), 0));			    			
		    		}	 	    			    			    	
		    	}
		    	dwVInfo.add(vInfo);
		    }
		  
		}
		catch (DOMException e) {
			QLogUtil.printTag(FILE_NAME, 0, 10, TAG, "parseDwXml, DOMException");
			QLogUtil.e(TAG, e);
		}
		catch (ParserConfigurationException e) {
			QLogUtil.printTag(FILE_NAME, 0, 10, TAG, "parseDwXml, ParserConfigurationException");
			QLogUtil.e(TAG, e);
		}
		catch (SAXException e) {
			QLogUtil.printTag(FILE_NAME, 0, 10, TAG, "parseDwXml, SAXException");
			QLogUtil.e(TAG, e);
		}
		catch (IOException e) {
			QLogUtil.printTag(FILE_NAME, 0, 10, TAG, "parseDwXml, IOException");
			QLogUtil.e(TAG, e);
		}
		
		return dwVInfo;
	}
			
		
	
	/*****************
	 * 分析URL加上参数组成的url的提取
	 * */
	private static String parseURL(String url) throws Exception {
		// Splits on '&': the first piece becomes URL and each later piece a CLIPPARAM, so
		// "a.mp4?x=1&k=v" yields URL a.mp4?x=1 and CLIPPARAM k=v. String.split drops trailing
		// empty pieces, so "a&" passes, while "a&&b" or "&b" contains an empty piece and throws.
		String str = new String();
		
		if(TextUtils.isEmpty(url)) {
			throw new Exception("parseURL url is NULL");
		} 
		
		String[] strList = url.split("&");
		if(null == strList) {
			QLogUtil.printTag(FILE_NAME, 0, 10, TAG, "stringarray not contain&, : "+url);
		} else {
			for (int i = 0; i < strList.length; i++) {
				if (TextUtils.isEmpty(strList[i])) {
					throw new Exception("url is invalid, url: "+url);
				}
				if (0 == i) {
					str += "<URL>";
					str += strList[i];
        			str += "</URL>\n";
				} else {
					str += "<CLIPPARAM>";
					str += strList[i];
        			str += "</CLIPPARAM>\n";
				}
			}
		}
		return str;
	}

	/**
	 * Copies the per-cid settings from MediaPlayerConfig into the shared AdConfig2 singleton, so
	 * the last call applies to every later ad request; a null cid is looked up as an empty string.
	 */
	public static void setAdConfig(String cid, int nPlayerType){
		AdConfig2 adConfig= AdConfig2.getInstance();
		
		// This method only switches debug mode on; a later call with isDebug false leaves it as it
		// was.
		if(SDKMgrWrapper.isDebug){
			QLogUtil.printTag(FILE_NAME, 0, 40, TAG, "setAdConfig, debug ad");
			AdSceneManager.setDebugMode(true);
		}
		
		MediaPlayerConfig.AdConfig myAdConfig = MediaPlayerConfig.getAdConfig(cid==null?"":cid);
		
		// Any negative limit is passed on as -99 rather than as its own value, so -1 and -5 both
		// become -99.
		if (myAdConfig.ad_times_one_day >= 0) {
			adConfig.setMaxAdFrequencyPerDay(myAdConfig.ad_times_one_day);
		} else {
			adConfig.setMaxAdFrequencyPerDay(-99);
		}

		if (myAdConfig.num_of_ad_for_one_video >= 0) {
			adConfig.setVideoAdLimit(myAdConfig.num_of_ad_for_one_video);
		} else {
			adConfig.setVideoAdLimit(-99);
		}
		adConfig.setChannelId(PlayerStrategy.getAdChId());
		adConfig.setSkipText(myAdConfig.skip_ad_text);
		adConfig.setOfflineVideoUseAd(myAdConfig.offline_video_use_ad);
		// Player type 3 takes the offline request timeout; every other type takes the online one.
		if(nPlayerType == 3){
			adConfig.setRequestTimeout(myAdConfig.offline_get_ad_timeout);
		}else{
			adConfig.setRequestTimeout(myAdConfig.get_ad_timeout);
		}
		
		adConfig.setMinAdInterval(myAdConfig.min_interval_ad);
		adConfig.setMaxSameAdInterval(myAdConfig.min_interval_thesame_ad);
		adConfig.setSkipThreshold(myAdConfig.min_videosize_for_show_skip_button);
		adConfig.setShowAdDetail(myAdConfig.is_show_ad_detail);
		adConfig.setClickHintDelay(myAdConfig.show_ad_detail_time);
		adConfig.setDisplayType(myAdConfig.show_ad_mode);
		adConfig.setMinVideoDuration(myAdConfig.min_videosize_for_play_ad);
		adConfig.setFullScreenCanClick(myAdConfig.full_screen_can_click);
		adConfig.setUseMma(myAdConfig.is_use_mma);
		// The list flag is true only when url_list_type is 0.
		adConfig.setVipListAndFlag(myAdConfig.url_list, myAdConfig.url_list_type == 0);
		adConfig.setSpecialDealForSkipWarner(myAdConfig.isSpecielDealForSkipWarner);
		adConfig.setShowControls(myAdConfig.show_return, myAdConfig.show_countdown, myAdConfig.
				show_skip, myAdConfig.show_outputmute, myAdConfig.show_detail, myAdConfig.show_fullscreen);
		adConfig.setUseFullScreenClickDetail(myAdConfig.use_fullscreen_click_detail);
	}
	
	/**
	 * videoInfo must be non-null; its cid and play type drive the overload above.
	 */
	public static void setAdConfig(TVK_PlayerVideoInfo videoInfo)
	{
		String cid = videoInfo.getCid();
		setAdConfig(cid, videoInfo.getPlayType());
	}
	
	public static String getMid(Context context)
	{
		// A cached non-empty mid is returned without calling StatConfig; a null or empty value
		// triggers a fresh lookup.
		if( !TextUtils.isEmpty(mid) )
		{
			return mid;
		}
		
		try
		{
			mid = StatConfig.getMid(context);
		}catch(Throwable e)
		{
			// Any Throwable, errors included, is logged and swallowed, leaving mid unchanged, so
			// the caller can receive null.
			QLogUtil.e(TAG, e);
		}
		
		return mid;
	}
	
}
