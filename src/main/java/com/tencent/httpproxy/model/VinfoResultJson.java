/*
 * Flattens a video info response into plain fields and serializes them as a JSON-shaped string.
 * The constructor copies base, format and video-node values, sums segment durations and sizes, and
 * rebuilds each segment with its URL list as private node objects. toString then formats the
 * scalar fields and calls urlNodeToString, which calls urlToString for each segment. Nothing is
 * assigned after construction, so toString reflects the response as it was at that moment, and a
 * null response leaves every field at its initial value.
 */
package com.tencent.httpproxy.model;

import com.tencent.qqlive.ona.protocol.jce.TVK_GetInfoResponse;
import com.tencent.qqlive.ona.protocol.jce.TVK_URLNode;

import java.util.ArrayList;
import java.util.List;

public class VinfoResultJson {
	/**
	 * One download address of a segment, with its vt and m3u8 values as given by the response.
	 */
	private class VInfoUrl {
		String	url		= "";
		int		vt		= 0;
		String	m3u8;

		public VInfoUrl(String url, int vt, String m3u8) {
			this.url = url;
			this.vt = vt;
			this.m3u8 = m3u8;
		}
	}

	/**
	 * One segment of the file: its own duration, size, key, md5 and candidate URLs.
	 */
	private class VInfoUrlNode {
		int				duration;
		long			fileSize;
		List<VInfoUrl>	urls;
		String			keyId;
		String			md5;

		public VInfoUrlNode(String keyId, String md5, int duration, long fileSize, List<VInfoUrl> urls) {
			this.duration = duration;
			this.fileSize = fileSize;
			this.urls = urls;
			this.keyId = keyId;
			this.md5 = md5;
		}
	}

	boolean					isSuccess		= false;
	int						errorCode		= 0;
	int						extendErrorCode	= 0;
	int						type			= 0;
	int						dlType			= 0;
	int						formatId		= 0;
	int						bitRate			= 0;
	int						ct				= 0;
	int						ch				= 0;
	int						duration		= 0;
	int						drm				= 0;
	long					tm				= 0;
	long					fileSize		= 0;
	long					serverTime		= 0;
	long					headTime		= 0;
	long					tailTime		= 0;
	String					fileKey			= "";
	String					fileName		= "";
	String					format			= "";
	String					linkVid			= "";
	String					token			= "";
	String					tstId			= "";
	int						encId			= 0;
	int						fp2p			= 0;
	String					vid				= "";
	String					ip				= "";
	int						profile			= -1;
	List<VInfoUrlNode>		vinfoUrls		= new ArrayList<VInfoUrlNode>();

	/**
	 * A null response skips all copying, so toString then reports isSuccess 0, profile -1 and an
	 * empty urlNodes list.
	 */
	public VinfoResultJson(TVK_GetInfoResponse rspInfo) {
		if (rspInfo != null) {
			errorCode = rspInfo.baseInfo.em;
			extendErrorCode = rspInfo.baseInfo.exem;
			// No break: if several formats are marked selected, the last one overwrites the values
			// taken from earlier ones.
			for (int i = 0; i != rspInfo.formatList.size(); ++i) {
				if (rspInfo.formatList.get(i).selected == 1) {
					formatId = rspInfo.formatList.get(i).formatID;
					type = rspInfo.formatList.get(i).convType;
					bitRate = rspInfo.formatList.get(i).detail.bitrate;
					drm = rspInfo.formatList.get(i).encrypt;
					format = rspInfo.formatList.get(i).name;
					profile = rspInfo.formatList.get(i).profile;
				}
			}
			dlType = rspInfo.vidNode.containerType;
			ct = rspInfo.vidNode.cookieTime;
			ch = rspInfo.vidNode.limit;
			// Totals across segments; for example, two segments of 300 and 200 give a duration of
			// 500.
			for (int i = 0; i != rspInfo.urlList.size(); ++i) {
				duration += rspInfo.urlList.get(i).duration;
				fileSize += rspInfo.urlList.get(i).fileSize;
			}
			encId = rspInfo.vidNode.encID;
			fp2p = rspInfo.vidNode.p2p;
			tm = rspInfo.baseInfo.currentTime;
			// When the server sends no time, tm falls back to the device clock in seconds, while
			// serverTime below keeps the raw 0.
			if (tm == 0) {
				tm = System.currentTimeMillis() / 1000;
			}
			serverTime = rspInfo.baseInfo.currentTime;
			headTime = rspInfo.vidNode.head;
			tailTime = rspInfo.vidNode.tail;
			fileKey = rspInfo.vidNode.fileKey;
			linkVid = rspInfo.vidNode.link;
			token = rspInfo.vidNode.drmKey;
			tstId = Long.toString(rspInfo.baseInfo.testID);
			vid = rspInfo.vidNode.vid;
			ip = rspInfo.baseInfo.userIp;
			// Success depends only on the base error code being 0; extendErrorCode is not
			// consulted.
			if (rspInfo.baseInfo.em == 0) {
				isSuccess = true;
			}
			for (int i = 0; i != rspInfo.urlList.size(); ++i) {
				TVK_URLNode kn = rspInfo.urlList.get(i);
				List<VInfoUrl> uns = new ArrayList<VInfoUrl>();
				for (int j = 0; j != kn.urlList.size(); ++j) {
					uns.add(new VInfoUrl(kn.urlList.get(j).url, kn.urlList.get(j).vt, kn.urlList.get(j).m3u8));
				}
				vinfoUrls.add(new VInfoUrlNode(kn.keyID, kn.md5, (int) (kn.duration), kn.fileSize, uns));
			}
		}
	}

	@Override
	public String toString() {
		try {
			// profile is formatted with %s, so it appears quoted, for example "profile":"-1",
			// unlike the other numeric fields.
			return String.format("{\"isSuccess\":%d, \"errorCode\":%d, \"extendErrorCode\":%d, \"type\":%d, \"dlType\":%d, \"formatId\":%d, \"bitRate\":%d, \"ct\":%d, \"ch\":%d, \"duration\":%d, \"drm\":%d, \"tm\":%d, \"fileSize\":%d, \"serverTime\":%d, \"headTime\":%d, \"tailTime\":%d," +
					"\"vid\":\"%s\", \"fileKey\":\"%s\", \"ip\":\"%s\", \"fp2p\":%d, " +
					" \"fileName\":\"%s\", \"format\":\"%s\", \"profile\":\"%s\", \"linkVid\":\"%s\", \"token\":\"%s\", \"tstId\":\"%s\", \"encId\":%d, " +
					"\"urlNodes\":%s}"
					, (!isSuccess) ? 0 : 1
					, this.errorCode
					, this.extendErrorCode
					, this.type
					, this.dlType
					, this.formatId
					, this.bitRate
					, this.ct
					, this.ch
					, this.duration
					, this.drm
					, this.tm
					, this.fileSize
					, this.serverTime
					, this.headTime
					, this.tailTime
					, this.vid
					, this.fileKey
					, this.ip
					, this.fp2p
					, this.fileName
					, this.format
					, this.profile
					, this.linkVid
					, this.token
					, this.tstId
					, this.encId
					, urlNodeToString());
		} catch (Throwable e) {
			// Any formatting failure is printed, and an empty string is returned in place of the
			// JSON.
			e.printStackTrace();
		}
		return "";
	}

	/**
	 * An empty list gives "[]", as urlNodeToString does for an empty node
	 * list.
	 */
	private String urlToString(List<VInfoUrl> urls) {
		if (urls.isEmpty()) {
			return "[]";
		}
		String result = "[";
		for (int i = 0; i != urls.size(); ++i) {
			VInfoUrl vu = urls.get(i);
			if (i == (urls.size() - 1)) {
				result += String.format("{\"url\":\"%s\", \"vt\":%d, \"m3u8\":\"%s\"}", vu.url, vu.vt, vu.m3u8);
			} else {
				result += String.format("{\"url\":\"%s\", \"vt\":%d, \"m3u8\":\"%s\"},", vu.url, vu.vt, vu.m3u8);
			}
		}
		result += "]";
		return result;
	}

	private String urlNodeToString() {
		if (vinfoUrls.isEmpty()) {
			return "[]";
		}
		String result = "[";
		// Null nodes are skipped, and a comma follows every node whose index is not the last, so
		// two nodes give [{...},{...}].
		for (int i = 0; i != vinfoUrls.size(); ++i) {
			VInfoUrlNode vun = vinfoUrls.get(i);
			if (vun == null) {
				continue;
			}
			if (i == (vinfoUrls.size() - 1)) {
				result += String.format("{\"duration\":%d, \"fileSize\":%d, \"urls\":%s, \"keyId\":\"%s\", \"md5\":\"%s\"}"
						, vun.duration, vun.fileSize, urlToString(vun.urls), vun.keyId, vun.md5);
			} else {
				result += String.format("{\"duration\":%d, \"fileSize\":%d, \"urls\":%s, \"keyId\":\"%s\", \"md5\":\"%s\"},"
						, vun.duration, vun.fileSize, urlToString(vun.urls), vun.keyId, vun.md5);
			}
		}
		result += "]";
		return result;
	}
}
